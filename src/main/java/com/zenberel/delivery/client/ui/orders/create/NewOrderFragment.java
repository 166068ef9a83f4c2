/*
 * Shows the four order-type choices (single, multiple, cash-back and prepaid delivery) and starts
 * NewOrderActivity with intent extras that depend on the tapped row. One shared click listener
 * tells the rows apart by comparing the clicked view with the fields set in onCreateView, so those
 * fields must be assigned before any tap. The prepaid choice first checks the current user's
 * buyout permission and, when it is missing, shows a message with a link instead of opening the
 * order screen. Two help icons only show explanatory message boxes.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.alerts.Messenger;
import com.zenberel.delivery.client.ui.utils.NoUnderlineSpan;

public class NewOrderFragment extends BaseFragment {
    /**
     * Row and icon views are looked up in onCreateView and are used by the click listener to
     * identify which row was tapped.
     */
    private LinearLayout singleDelivery;
    private LinearLayout multipleDelivery;
    private LinearLayout cashbackDelivery;
    private LinearLayout prepaidDelivery;
    private ImageView helpMultipleDeliveryImageView;
    private ImageView helpPrepaidDeliveryImageView;

    /**
     * Shared by all four rows; order type and back-payment method are passed as enum ordinals, so
     * NewOrderActivity must map them back with the same enum order.
     */
    private OnClickListener orderClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), NewOrderActivity.class);
            if (v.equals(singleDelivery)) {
                intent.putExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, OrderType.CLIENT.ordinal());
                AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.TAP_NORMAL_ORDER);
            } else if (v.equals(multipleDelivery)) {
                // The multiple-delivery row currently sends the same order type and analytics
                // event as the single-delivery row, so both open an identical screen.
                intent.putExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, OrderType.CLIENT.ordinal());
                AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.TAP_NORMAL_ORDER);
            } else if (v.equals(cashbackDelivery)) {
                AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.TAP_RETURN_ORDER);
                // Cash-back orders are STORE orders whose back payment is collected by the
                // courier.
                intent.putExtra(NewOrderActivity.ARGUMENT_BACKPAYMENT_METHOD, BackPaymentMethod.COURIER.ordinal());
                intent.putExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, OrderType.STORE.ordinal());
            } else if (v.equals(prepaidDelivery)) {
                AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.TAP_PREPAID_ORDER);
                // Stays false when no user is logged in, so anonymous users always get the
                // unavailable message.
                boolean buyoutAllowed = false;
                User user = AuthorizationManager.getInstance().getCurrentUser();
                if (user != null) {
                    buyoutAllowed = user.isBuyoutAllowed();
                }

                if (!buyoutAllowed) {
                    Messenger.MessageBuilder builder = new Messenger.MessageBuilder();
                    SpannableString ss = new SpannableString(getContext().getString(R.string.cod_buyout_unavailable));

                    // The colour and the clickable link cover the same fixed character range
                    // 94–107 of the localized string, so that resource must be at least 107
                    // characters long or setSpan throws IndexOutOfBoundsException.
                    ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dark_pink)), 94, 107, 0);
                    ss.setSpan(new NoUnderlineSpan(), 107, ss.length(), 0);

                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The link opens the locale's service URL in an external browser.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LocaleFactory.getInstance().getServiceUrl()));
                            startActivity(browserIntent);
                        }
                    }, 94, 107, 0);

                    builder.setMessage(ss);
                    builder.setTitle(R.string.app_name);
                    builder.setCancelable(true);

                    builder.create().show();

                    // Returning here skips startActivity below, so no order screen opens for a
                    // user without buyout permission.
                    return;
                }

                // Prepaid orders are STORE orders with the BUYOUT back-payment method.
                intent.putExtra(NewOrderActivity.ARGUMENT_BACKPAYMENT_METHOD, BackPaymentMethod.BUYOUT.ordinal());
                intent.putExtra(NewOrderActivity.ARGUMENT_ORDER_TYPE, OrderType.STORE.ordinal());
            }

            // A view matching none of the rows would still start NewOrderActivity, but with no
            // extras.
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.new_order_fragment, container, false);

        singleDelivery = (LinearLayout) rootView.findViewById(R.id.singleDelivery);
        multipleDelivery = (LinearLayout) rootView.findViewById(R.id.multipleDelivery);
        cashbackDelivery = (LinearLayout) rootView.findViewById(R.id.cashBackDelivery);
        prepaidDelivery = (LinearLayout) rootView.findViewById(R.id.prepaidDelivery);
        helpMultipleDeliveryImageView = (ImageView) rootView.findViewById(R.id.helpMultipleDeliveryImageView);
        helpPrepaidDeliveryImageView = (ImageView) rootView.findViewById(R.id.helpPrepaidDeliveryImageView);

        // Every row uses the same listener, which branches on the clicked view.
        multipleDelivery.setOnClickListener(orderClickListener);
        cashbackDelivery.setOnClickListener(orderClickListener);
        prepaidDelivery.setOnClickListener(orderClickListener);
        singleDelivery.setOnClickListener(orderClickListener);

        // Help icons only show an informational message box and do not start any activity.
        helpMultipleDeliveryImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBox.show(R.string.order_type_multiple_delivery, R.string.multiple_delivery_help, Icon.NONE);
            }
        });

        helpPrepaidDeliveryImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBox.show(R.string.cod_prepaid_delivery_title, R.string.prepaid_delivery_help, Icon.NONE);
            }
        });

        return rootView;
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.new_order_title);
    }

    @Override
    public Integer getNavigationIcon() {
        // In the IN locale a close icon replaces the base class's default navigation icon.
        if (BaseLocale.is(Locale.IN)) {
            return R.drawable.ic_close;
        }

        return super.getNavigationIcon();
    }

}
