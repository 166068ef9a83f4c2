/*
 * Shows and edits one address stop of an order being created: the address, phone, optional contact
 * fields, arrival date and a from/till time window. onCreateView binds the widgets and chains the
 * input, so that finishing one field opens the next picker or focuses the next empty field.
 * addObserver links each widget to its Field in the step, initFromStep copies stored values back
 * into the widgets, and setFillErrors puts validation messages on the matching widget.
 * checkDateTimeRules works out the earliest selectable times from the clock, the first step's date
 * and from-time, and minAllowedTime. It runs after a date is picked and after initFromStep.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.FillErrors;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.orders.create.step.StepType;
import com.zenberel.delivery.client.ui.utils.AddressSelectFragment;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;
import com.zenberel.delivery.client.ui.utils.TitledEditText;
import com.zenberel.delivery.client.ui.utils.pickers.AddressPicker;
import com.zenberel.delivery.client.ui.utils.pickers.DatePicker;
import com.zenberel.delivery.client.ui.utils.pickers.OnItemSelectedListener;
import com.zenberel.delivery.client.ui.utils.pickers.TimePicker;
import com.zenberel.utils.Log;
import com.zenberel.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class AddressFragment extends OrderStepFragment {
    protected LinearLayout root;
    protected AddressPicker addressPicker;
    protected MaskedEditText phoneEditText;
    protected TitledEditText contactPersonEditText;
    protected TitledEditText innerNumberEditText;
    protected TitledEditText earningsEditText;
    protected TitledEditText commentEditText;
    protected TimePicker fromTimePicker;
    protected TimePicker tillTimePicker;
    protected DatePicker datePicker;
    /**
     * Optional lower bound set from outside through setMinAllowedTime. When it carries a time,
     * checkDateTimeRules starts the from picker 30 minutes after it.
     */
    protected TimePicker.Time minAllowedTime;
    protected ImageView chooseFromContacts;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_fragment, container, false);
        root = (LinearLayout) view.findViewById(R.id.root);
        addressPicker = (AddressPicker) view.findViewById(R.id.addressPicker);
        phoneEditText = (MaskedEditText) view.findViewById(R.id.phoneEditText);
        contactPersonEditText = (TitledEditText) view.findViewById(R.id.contactEditText);
        innerNumberEditText = (TitledEditText) view.findViewById(R.id.innerNumberEditText);
        earningsEditText = (TitledEditText) view.findViewById(R.id.earningsEditText);
        commentEditText = (TitledEditText) view.findViewById(R.id.commentEditText);
        fromTimePicker = (TimePicker) view.findViewById(R.id.fromTimePicker);
        tillTimePicker = (TimePicker) view.findViewById(R.id.tillTimePicker);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        chooseFromContacts = (ImageView) view.findViewById(R.id.choseFromContacts);
        commentEditText.setRestrictNewLine(true);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        contactPersonEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        innerNumberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        earningsEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        commentEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // This reads orderType, so the order type must already be set when the view is created, or
        // the wrong set of fields is shown.
        updateFieldsVisibility();
        addressPicker.setMandatory(true);

        fromTimePicker.setDialogTitle(getContext().getResources().getString(R.string.arrive_time_from));
        tillTimePicker.setDialogTitle(getContext().getResources().getString(R.string.arrive_time_until));

        fromTimePicker.setEndTime(new LocalTime(23, 0, 0, 0));

        contactPersonEditText.setRestrictNewLine(true);
        innerNumberEditText.setRestrictNewLine(true);


        addressPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's y-coordinate in the window, its current text and the step id are
                // passed to the address dialog. The activity must be a BaseActivity, or the cast
                // fails.
                int[] location = new int[2];
                addressPicker.getLocationInWindow(location);
                ((BaseActivity) getActivity()).openNewDialog(AddressSelectFragment.getInstance(step.getStepId(), location[1],
                        addressPicker.getEditText().getText().toString()));
            }
        });

        datePicker.addOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(LocalDate date) {
                // A new date changes the allowed time range, so the limits are recomputed first.
                // Then, if no from-time is chosen yet, the from dialog opens to carry on the input
                // chain.
                checkDateTimeRules();
                if (fromTimePicker.getItem() == null) {
                    fromTimePicker.showPickDialog();
                }
            }
        });

        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Client orders hide the contact person, inner number and earnings fields, so Next
                // from the phone jumps straight to the date dialog. Returning false for other
                // order types keeps the default focus move.
                if (actionId == EditorInfo.IME_ACTION_NEXT && orderType == OrderType.CLIENT) {
                    datePicker.showPickDialog();
                    return true;
                }
                return false;
            }
        });

        contactPersonEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next from the contact person opens the date dialog instead of moving focus.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    datePicker.showPickDialog();
                    return true;
                }
                return false;
            }
        });

        chooseFromContacts.setOnClickListener(chooseFromContactsListener);

        // Each picker gets one extra choice besides clock times: NOW for the start and
        // DOESNT_MATTER for the end.
        fromTimePicker.setAdditionalTimeParam(TimePicker.AdditionalTimeParam.NOW);
        tillTimePicker.setAdditionalTimeParam(TimePicker.AdditionalTimeParam.DOESNT_MATTER);

        fromTimePicker.addOnItemSelectedListener(fromTimeSelectedListener);
        tillTimePicker.addOnItemSelectedListener(tillTimeSelectedListener);

        commentEditText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The keyboard is hidden once the last character in the comment is a newline,
                // meaning Enter was typed at the end.
                if (s.length() > 0 && s.subSequence(s.length() - 1, s.length()).toString().equalsIgnoreCase("\n")) {
                    Utils.hideKeyboard(commentEditText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    /**
     * Keeps the till picker at least 30 minutes after the chosen from-time; for example, from
     * 10:00 lets till start at 10:30. When the item has no concrete time and the date is today,
     * till starts at the rounded current time, so 14:10 gives 14:30. On other days its start hour
     * is reset. Afterwards the till dialog opens if till is still empty, except under the IN
     * locale.
     */
    OnItemSelectedListener<TimePicker.Time> fromTimeSelectedListener = new OnItemSelectedListener<TimePicker.Time>() {
        @Override
        public void onItemSelected(TimePicker.Time item) {
            if (item.getTime() == null) {
                if (datePicker.isToday()) {
                    tillTimePicker.setStartTime(getRoundTime(LocalTime.now()));
                } else {
                    tillTimePicker.resetStartHour();
                }
            } else {
                tillTimePicker.setStartTime(item.getTime().plusMinutes(30));
            }
            if (tillTimePicker.getItem() == null && BaseLocale.not(Locale.IN)) {
                tillTimePicker.showPickDialog();
            }
        }
    };

    // Rounds up to the next half hour; the last hour of the day is left as is.
    @NonNull
    private LocalTime getRoundTime(LocalTime newStartTime) {
        // Minutes 0 to 30 become :30, and minutes 31 to 59 move to the next full hour. So 14:00
        // and 14:10 give 14:30, 14:30 stays as it is, 14:45 gives 15:00, and 23:45 comes back
        // unchanged.
        if (newStartTime.getMinuteOfHour() >= 0 && newStartTime.getMinuteOfHour() <= 30) {
            newStartTime = newStartTime.withMinuteOfHour(30);
        } else {
            if (newStartTime.getHourOfDay() != 23) {
                newStartTime = newStartTime.withHourOfDay(newStartTime.getHourOfDay() + 1).withMinuteOfHour(0);
            }
        }
        return newStartTime;
    }

    OnItemSelectedListener<TimePicker.Time> tillTimeSelectedListener = new OnItemSelectedListener<TimePicker.Time>() {
        @Override
        public void onItemSelected(TimePicker.Time item) {
            // After a till time is picked, focus moves to the next empty text field. For client
            // orders that is the comment, because the inner number field is hidden; for other
            // orders it is the inner number. A field that already has text is left alone.
            if (orderType == OrderType.CLIENT) {
                if (TextUtils.isEmpty(commentEditText.getEditText().getText())) {
                    commentEditText.setFocus();
                    Utils.showKeyboard(commentEditText);
                }
            } else {
                if (TextUtils.isEmpty(innerNumberEditText.getEditText().getText())) {
                    innerNumberEditText.setFocus();
                    Utils.showKeyboard(innerNumberEditText);
                }
            }
        }
    };

    /**
     * Request code that ties the contact picker launch to its result in onActivityResult.
     */
    private static final int PICK_CONTACT = 101;

    private View.OnClickListener chooseFromContactsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens the system picker limited to phone entries; the Uri of the chosen entry comes
            // back in onActivityResult.
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI);
            contactPickerIntent.setType("vnd.android.cursor.dir/phone");
            startActivityForResult(contactPickerIntent, PICK_CONTACT);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for PICK_CONTACT is handled; other codes and cancelled picks
        // stop after the super call.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
            // Only the first row of the query is read.
            cursor.moveToFirst();
            String number = null;

            try {
                // Two column names are tried in turn: "number" first, then Phone.DATA. A missing
                // column throws, the exception is logged, and number stays null for the next try.
                number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
            } catch (Exception e) {
                Log.e(e.getMessage());
            }

            if (number == null) {
                try {
                    number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA));
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
            }
            cursor.close();

            if (number != null) {
                // The raw number is converted to the current locale's local form before it fills
                // the masked field. If neither column gave a value, the field keeps its old text.
                phoneEditText.setMaskedText(LocaleFactory.getInstance().getPhoneNumberUtils().toLocalForm(number));
            }
        }
    }

    private void updateFieldsVisibility() {
        if (orderType == OrderType.CLIENT) {
            contactPersonEditText.setVisibility(View.GONE);
            innerNumberEditText.setVisibility(View.GONE);
            earningsEditText.setVisibility(View.GONE);
        } else {
            contactPersonEditText.setVisibility(View.VISIBLE);
            innerNumberEditText.setVisibility(View.VISIBLE);
            earningsEditText.setVisibility(View.VISIBLE);
            earningsEditText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addObserver(Step step) {
        // Registers each widget as the watcher of its Field in the step. The same Field keys are
        // read back in initFromStep and matched in setFillErrors.
        step.addFieldWatcher(Field.COMMENT, commentEditText);
        step.addFieldWatcher(Field.PHONE, phoneEditText);

        step.addFieldWatcher(Field.CONTACT_PERSON, contactPersonEditText);
        step.addFieldWatcher(Field.INNER_ORDER_NUMBER, innerNumberEditText);
        step.addFieldWatcher(Field.ADDRESS_EARNINGS, earningsEditText);
        step.addFieldWatcher(Field.ADDRESS_ARRIVE_DATE, datePicker);
        step.addFieldWatcher(Field.ADDRESS, addressPicker);
        step.addFieldWatcher(Field.ADDRESS_ARRIVE_TIME_SINCE, fromTimePicker);
        step.addFieldWatcher(Field.ADDRESS_ARRIVE_TIME_UNTIL, tillTimePicker);
    }

    @Override
    protected void removeObservers(Step step) {

    }

    @Override
    public void checkDateTimeRules() {

        // Nothing is limited until a date is picked, and DELIVERY steps are skipped entirely.
        if (datePicker.getDate() != null && step.getStepType() != StepType.DELIVERY) {
            // On the first step with today's date, the window starts 30 minutes from now, rounded:
            // at 14:10 that is 14:40, which rounds to 15:00. So from starts at 15:00, and till
            // starts at 15:30, or 30 minutes after a from-time already chosen. On any other date,
            // from starts at 06:30 and till at 07:00.
            if (isFirstStep()) {
                if (datePicker.isToday()) {
                    LocalTime minTime = LocalTime.now();
                    minTime = minTime.plusMinutes(30);
                    minTime = getRoundTime(minTime);
                    fromTimePicker.setStartTime(minTime);
                    LocalTime fromTime = fromTimePicker.getTime();
                    tillTimePicker.setStartTime(fromTime == null ? minTime.plusMinutes(30) : fromTime.plusMinutes(30));

                } else {
                    LocalTime minTime = new LocalTime(6, 30, 0, 0);
                    fromTimePicker.setStartTime(minTime);
                    tillTimePicker.setStartTime(minTime.plusMinutes(30));
                }

            } else {

                // On the last address step, the till picker loses the DOESNT_MATTER choice set in
                // onCreateView.
                if (isLastAddressStep) {
                    tillTimePicker.setAdditionalTimeParam(null);
                }

                // Later steps default to 06:30 and cannot be dated before the first step; an
                // earlier date is moved forward to the first step's date.
                LocalTime minTime = new LocalTime(6, 30, 0, 0);
                LocalDate date = (LocalDate) firstStep.getValue(Field.ADDRESS_ARRIVE_DATE);
                if (datePicker.getDate().isBefore(date)) {
                    datePicker.setDate(date);
                }
                TimePicker.Time sinceTimeFirstStep = (TimePicker.Time) firstStep.getValue(Field.ADDRESS_ARRIVE_TIME_SINCE);
                // On the first step's date, the window follows the first step: a from-time of
                // 12:00 there gives from 12:30 and till 13:00 here. The extra from choice becomes
                // NOW only if that date is today. If the first step has no concrete from-time, the
                // start is now plus 30 minutes, rounded.
                if (datePicker.getDate().isEqual(date)) {

                    if (sinceTimeFirstStep.getTime() != null) {
                        fromTimePicker.setAdditionalTimeParam(datePicker.isToday() ? TimePicker.AdditionalTimeParam.NOW
                                : TimePicker.AdditionalTimeParam.DOESNT_MATTER);
                        if (sinceTimeFirstStep.getTime() != null) {
                            minTime = sinceTimeFirstStep.getTime().plusMinutes(30);
                        }
                    } else {
                        minTime = getRoundTime(new LocalTime(DateTime.now().plusMinutes(30)));
                    }
                }

                fromTimePicker.setStartTime(minTime);
                tillTimePicker.setStartTime(minTime.plusMinutes(30));

            }

            // This is applied last, so it overrides the from start computed above, while the till
            // start stays where it was. For example, a bound of 16:00 makes from start at 16:30.
            if (minAllowedTime != null && minAllowedTime.getTime() != null) {
                fromTimePicker.setStartTime(minAllowedTime.getTime().plusMinutes(30));
            }
        }
    }

    @Override
    public void onFragmentSelected() {
    }

    @Override
    protected void initFromStep(Step step) {
        // Copies the stored step values into the widgets, then recomputes the time limits, which
        // depend on the restored date.
        setTextSafe(commentEditText, step.getValue(Field.COMMENT));
        setTextSafe(phoneEditText, step.getValue(Field.PHONE));
        setTextSafe(contactPersonEditText, step.getValue(Field.CONTACT_PERSON));
        setTextSafe(innerNumberEditText, step.getValue(Field.INNER_ORDER_NUMBER));
        setTextSafe(earningsEditText, step.getValue(Field.ADDRESS_EARNINGS));
        setDateSafe(datePicker, step.getValue(Field.ADDRESS_ARRIVE_DATE));
        setValueSafe(fromTimePicker, step.getValue(Field.ADDRESS_ARRIVE_TIME_SINCE));
        setValueSafe(tillTimePicker, step.getValue(Field.ADDRESS_ARRIVE_TIME_UNTIL));
        setValueSafe(addressPicker, step.getValue(Field.ADDRESS));
        checkDateTimeRules();
    }

    @Override
    public void setFillErrors(List<FillErrors.Error> errors) {
        // Each error is shown on the widget for its field, with address and earnings errors placed
        // on the inner EditText. Errors for fields without a case, such as COMMENT or
        // CONTACT_PERSON, are skipped; here the continue acts like break.
        for (FillErrors.Error error : errors) {
            switch (error.getField()) {
                case ADDRESS:
                    addressPicker.getEditText().setError(error.getDescription());
                    break;
                case PHONE:
                    phoneEditText.setError(error.getDescription());
                    break;
                case ADDRESS_ARRIVE_DATE:
                    datePicker.setError(error.getDescription());
                    break;
                case ADDRESS_ARRIVE_TIME_UNTIL:
                    tillTimePicker.setError(error.getDescription());
                    break;
                case ADDRESS_ARRIVE_TIME_SINCE:
                    fromTimePicker.setError(error.getDescription());
                    break;
                case ADDRESS_EARNINGS:
                    earningsEditText.getEditText().setError(error.getDescription());
                    break;
                default:
                    continue;
            }
        }
    }

    /**
     * Only stores the bound; it takes effect on the next checkDateTimeRules call.
     */
    public void setMinAllowedTime(TimePicker.Time minAllowedTime) {
        this.minAllowedTime = minAllowedTime;
    }
}
