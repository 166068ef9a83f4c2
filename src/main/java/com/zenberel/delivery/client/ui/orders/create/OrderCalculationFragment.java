/*
 * Final confirmation screen: shows the calculated price passed in at creation and a numbered list
 * of addresses taken from the hosting activity's OrderManager steps. The create button and the
 * step list both go through that OrderManager, so the host activity must implement it before
 * onCreateView runs. When the last step's back payment is COURIER, the first address is repeated
 * at the end as the return point. A terms link opens the service rules in WebViewActivity.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.orders.create.step.StepAddress;
import com.zenberel.delivery.client.ui.service.WebViewActivity;
import com.zenberel.delivery.client.ui.utils.TextViewPlus;
import com.zenberel.utils.Utils;

import java.util.List;

public class OrderCalculationFragment extends BaseFragment {
    /**
     * Bundle key under which newItem stores the calculated price.
     */
    private static String PAYMENT_EXTRA = "PAYMENT_EXTRA";

    private Money payment;
    private Button createOrderButton;

    private LinearLayout addressesContainer;
    private TextView finalPriceTextView;

    private OrderManager orderManager;

    /**
     * The price travels as a serializable argument so it is restored when the system recreates the
     * fragment.
     */
    public static OrderCalculationFragment newItem(Money payment) {
        OrderCalculationFragment instance = new OrderCalculationFragment();
        Bundle b = new Bundle();
        b.putSerializable(PAYMENT_EXTRA, payment);
        instance.setArguments(b);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null && b.containsKey(PAYMENT_EXTRA)) {
            payment = (Money) b.getSerializable(PAYMENT_EXTRA);
        }

        // Precondition: the host activity must implement OrderManager; otherwise orderManager
        // stays null and the calls in onCreateView fail.
        if (getActivity() instanceof OrderManager) {
            orderManager = (OrderManager) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.order_calculation_fragment, container, false);

        addressesContainer = (LinearLayout) rootView.findViewById(R.id.addressesContainer);
        finalPriceTextView = (TextView) rootView.findViewById(R.id.finalPriceTextView);

        createOrderButton = (Button) rootView.findViewById(R.id.createOrderButton);

        final TextView agreementText = (TextView) rootView.findViewById(R.id.agreementTextView);

        createOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.TAP_CREATE_ORDER);
                orderManager.createOrder();
            }
        });

        // The agreement sentence is built from the button's own label, so it stays in step with
        // the button text.
        agreementText.setText(Utils.formatAgreementString(createOrderButton.getText().toString()));
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Copying is blocked in the web view showing the rules.
                intent.putExtra(WebViewActivity.URL_EXTRA, LocaleFactory.getInstance().getServiceRulesPath());
                intent.putExtra(WebViewActivity.TITLE_EXTRA, getString(R.string.terms_and_conditions));
                intent.putExtra(WebViewActivity.BLOCK_COPY_EXTRA, true);
                startActivity(intent);
            }
        });

        // Shown only when no user is logged in and BaseLocale.not(Locale.IN) returns false; in
        // every other case it is hidden.
        if (AuthorizationManager.getInstance().getCurrentUser() == null && !BaseLocale.not(Locale.IN)) {
            agreementText.setVisibility(View.VISIBLE);
        } else {
            agreementText.setVisibility(View.GONE);
        }

        // Relies on payment having been set from the arguments, so the fragment must be created
        // through newItem.
        finalPriceTextView.setText(payment.getShortFormatString());

        updateAddresses(orderManager.getSteps());

        return rootView;
    }

    /**
     * Rebuilds the list from scratch; the counter grows only when a line is actually added, so
     * steps without an address leave no gap: steps A, (none), C give 1. A and 2. C.
     */
    private void updateAddresses(List<Step> steps) {
        addressesContainer.removeAllViews();
        int number = 1;
        for (Step step : steps) {
            if (addAddressLine(step, number)) {
                number++;
            }
        }

        // The last step carries the back-payment choice; an empty step list would throw here.
        Step deliveryStep = steps.get(steps.size() - 1);
        if (deliveryStep.getValue(Field.BACKPAYMENT_TYPE) != null
                && deliveryStep.getValue(Field.BACKPAYMENT_TYPE).equals(BackPaymentMethod.COURIER)) {
            // Обратным адресом является первый адрес
            Step returnAddressStep = steps.get(0);
            // Repeats the first step's address with the next number, e.g. 3 after two listed
            // addresses.
            addAddressLine(returnAddressStep, number);
        }
    }

    /**
     * Returns true only when the step's ADDRESS value is a StepAddress with non-null text; any
     * other value adds nothing.
     */
    private boolean addAddressLine(Step step, int number) {
        LayoutInflater li = LayoutInflater.from(this.getContext());

        boolean added = false;

        String addressString = null;
        if (step.getValue(Field.ADDRESS) instanceof StepAddress) {
            addressString = ((StepAddress) step.getValue(Field.ADDRESS)).getAddressText();
        }

        if (addressString != null) {
            // Inflated without a parent, so the item root's layout_ attributes are not applied
            // until addView gives it default parameters.
            View addressLine = li.inflate(R.layout.address_item, null);

            TextViewPlus addressTextView = (TextViewPlus) addressLine.findViewById(R.id.addressTextView);
            TextViewPlus numberTextView = (TextViewPlus) addressLine.findViewById(R.id.numberTextView);

            addressTextView.setText(addressString);

            // Produces labels such as "3.".
            numberTextView.setText(String.format("%s.", String.valueOf(number)));
            addressesContainer.addView(addressLine);
            added = true;
        }
        return added;
    }

    @Override
    public String getTitle() {
        return getActivity().getResources().getString(R.string.order_calculation_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
