/*
 * Fills one address row of the order detail list: the address text, an optional phone number with
 * a call button, a taking amount and a required time window. setAddress stores the Address and
 * calls refresh. The inherited setOrder also calls refresh, which does nothing until an address is
 * set. setAddressNumber sets the row title on its own.
 */
package com.zenberel.delivery.client.ui.orders.detail.viewholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.localization.SharedDateFormatter;
import com.zenberel.delivery.client.model.order.Address;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class AddressViewHolder extends AbstractViewHolder {

    private Address address;
    private TextView addressTextView;
    private TextView timeRangeTextView;
    private TextView phoneNumberTextView;
    private TextView pointValueTextView;
    private TextView addressTitleTextView;
    private ImageView callImage;
    private View phoneNumberContainer;

    public AddressViewHolder(final Context context, ViewType viewType, View itemView) {
        super(context, viewType, itemView);

        addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
        timeRangeTextView = (TextView) itemView.findViewById(R.id.timeRangeTextView);
        phoneNumberTextView = (TextView) itemView.findViewById(R.id.phoneNumberTextView);
        pointValueTextView = (TextView) itemView.findViewById(R.id.pointValueTextView);
        callImage = (ImageView) itemView.findViewById(R.id.callImageView);
        phoneNumberContainer = itemView.findViewById(R.id.phoneNumberContainer);
        addressTitleTextView = (TextView) itemView.findViewById(R.id.addressTitleTextView);

        // The call uses the number as displayed, in its decorated form, together with the current
        // activity. When the phone utility reports that it could not call, a warning message box
        // is shown instead.
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LocaleFactory.getInstance().getPhoneNumberUtils().
                        call(BaseActivity.getCurrentActivity(), phoneNumberTextView.getText())) {
                    MessageBox.show(R.string.no_phone, Icon.WARNING);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // With no address, refresh leaves every view as it was.
        if (address != null) {
            addressTextView.setText(address.getAddress());

            if (!TextUtils.isEmpty(address.getPhone())) {
                phoneNumberContainer.setVisibility(View.VISIBLE);
                phoneNumberTextView.setText(
                        LocaleFactory.getInstance().getPhoneNumberUtils().toDecoratedForm(address.getPhone()));
            } else {
                phoneNumberContainer.setVisibility(View.GONE);
            }

            // The amount is written only when a taking exists and is not zero.
            if (address.getTaking() != null && !address.getTaking().isZero()) {
                pointValueTextView.setText(address.getTaking().getShortFormatString());
            }

            // When neither bound of the time window is set, the time line is hidden.
            if (address.getRequiredTimeStart() == null && address.getRequiredTimeEnd() == null) {
                timeRangeTextView.setVisibility(View.GONE);
            } else {
                timeRangeTextView.setVisibility(View.VISIBLE);
                LocalDate startDate = null;
                LocalDate endDate = null;

                if (address.getRequiredTimeStart() != null) {
                    // Both bounds are turned into calendar dates in UTC, so the day comparison
                    // below counts UTC days, not days in the device's time zone.
                    startDate = new LocalDate(address.getRequiredTimeStart(), DateTimeZone.UTC);
                }

                if (address.getRequiredTimeEnd() != null) {
                    endDate = new LocalDate(address.getRequiredTimeEnd(), DateTimeZone.UTC);
                }

                // This is true only when both bounds exist and the end falls on a later UTC day.
                // For example, a start at 22:00 and an end at 02:00 the next day give 1 day, so
                // both times and both days go into the complex format.
                boolean daysAreDifferent = startDate != null && endDate != null && Days.daysBetween(startDate, endDate).getDays() > 0;

                if (daysAreDifferent) {
                    timeRangeTextView.setText(String.format(context.getString(R.string.time_interval_complex),
                            SharedDateFormatter.TIME.format(address.getRequiredTimeStart()),
                            SharedDateFormatter.DAY_SMART.format(address.getRequiredTimeStart()),
                            SharedDateFormatter.TIME.format(address.getRequiredTimeEnd()),
                            SharedDateFormatter.DAY_SMART.format(address.getRequiredTimeEnd())));
                } else {

                    StringBuilder builder = new StringBuilder();

                    // A start for which isEmptyTimeStart returns true is handled like a missing
                    // start: the day comes from the end, and the start time is not printed on its
                    // own.
                    boolean startTimeIsZeroHours = address.isEmptyTimeStart();

                    // The day prefix comes from the start when there is a usable start, and from
                    // the end otherwise.
                    builder.append(startDate != null && !startTimeIsZeroHours
                            ? SharedDateFormatter.DAY_SMART.format(address.getRequiredTimeStart())
                            : SharedDateFormatter.DAY_SMART.format(address.getRequiredTimeEnd()));

                    builder.append(" ");

                    // There are three cases. A usable start with an end gives the time_interval
                    // text with both times. A missing or flagged start with an end gives the
                    // time_until text with the end time. A usable start with no end gives the
                    // time_exact text with the start time.
                    if (startDate == null || startTimeIsZeroHours || endDate != null) {
                        if (startDate != null && !startTimeIsZeroHours || endDate == null) {
                            builder.append(String.format(context.getString(R.string.time_interval),
                                    SharedDateFormatter.TIME.format(address.getRequiredTimeStart()),
                                    SharedDateFormatter.TIME.format(address.getRequiredTimeEnd())));
                        } else {
                            builder.append(String.format(context.getString(R.string.time_until),
                                    SharedDateFormatter.TIME.format(address.getRequiredTimeEnd())));
                        }
                    } else {
                        builder.append(String.format(context.getString(R.string.time_exact),
                                SharedDateFormatter.TIME.format(address.getRequiredTimeStart())));
                    }

                    timeRangeTextView.setText(builder);
                }
            }



        }
    }

    public void setAddress(Address address) {
        this.address = address;
        refresh();
    }

    /**
     * number is the row's adapter position, so the first address after the description row is
     * titled 1.
     */
    public void setAddressNumber(int number) {
         addressTitleTextView.setText(String.format(context.getString(R.string.address_), number));
    }
}
