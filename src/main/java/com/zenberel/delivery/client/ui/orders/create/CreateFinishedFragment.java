/*
 * Shows the confirmation screen after an order is created. newItem stores the order id in the
 * fragment arguments, and onCreate copies it into orderId. onCreateView then inflates the layout,
 * wires three buttons, and fills the status indicator, price and delivery time from the order that
 * OrdersList returns for that id. The same id also builds the title and is passed to the order
 * detail screen. The buttons open a reference-information fragment in the current activity, the
 * detail activity for this order, or a web view of the locale's service rules.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.localization.SharedDateFormatter;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.orders.detail.DetailOrderActivity;
import com.zenberel.delivery.client.ui.orders.detail.OrderStatusIndicator;
import com.zenberel.delivery.client.ui.service.WebViewActivity;
import com.zenberel.delivery.client.ui.utils.ButtonPlus;
import com.zenberel.delivery.client.ui.utils.TextViewPlus;

public class CreateFinishedFragment extends BaseFragment {

    /**
     * Arguments key shared by newItem, which writes the id, and onCreate, which reads it back.
     */
    private final static String ORDER_ID = "ORDER_ID";

    private TextViewPlus deliveryTextView;
    private TextViewPlus forwardPriceTextView;
    private ButtonPlus orderDetailsButton;
    private ButtonPlus openCourierOfferButton;
    private ButtonPlus referenceInformationButton;
    private OrderStatusIndicator orderStatusIndicator;

    /**
     * Stays 0 when the fragment has no arguments or they lack ORDER_ID, and 0 is then used for the
     * lookup, the title and the detail intent.
     */
    private long orderId;

    /**
     * The Long is unboxed by putLong, so passing null throws a NullPointerException here rather
     * than later.
     */
    public static CreateFinishedFragment newItem(Long orderId) {
        CreateFinishedFragment fragment = new CreateFinishedFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(ORDER_ID, orderId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ORDER_ID)) {
                // The containsKey check above means the default of 0 is only a fallback for a
                // stored value of the wrong type.
                orderId = bundle.getLong(ORDER_ID, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.create_finished_fragment, container, false);

        orderStatusIndicator = (OrderStatusIndicator) rootView.findViewById(R.id.orderStatusIndicator);
        forwardPriceTextView = (TextViewPlus) rootView.findViewById(R.id.forwardPriceTextView);
        deliveryTextView = (TextViewPlus) rootView.findViewById(R.id.deliveryTextView);
        orderDetailsButton = (ButtonPlus) rootView.findViewById(R.id.orderDetailsButton);
        openCourierOfferButton = (ButtonPlus) rootView.findViewById(R.id.courierOfferButton);
        referenceInformationButton = (ButtonPlus) rootView.findViewById(R.id.referenceInformationButton);

        referenceInformationButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                BaseActivity.getCurrentActivity().setCurrentFragment(new ReferenceInformationFragment(),true,false);
            }
        });


        orderDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same id used for this screen to the detail activity under its ORDER_ID
                // extra.
                Intent intent = new Intent(v.getContext(), DetailOrderActivity.class);
                intent.putExtra(DetailOrderActivity.ORDER_ID, orderId);
                getContext().startActivity(intent);
            }
        });

        openCourierOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The URL comes from the current locale's configuration, so the rules page shown
                // follows the app's active locale.
                intent.putExtra(WebViewActivity.URL_EXTRA, LocaleFactory.getInstance().getServiceRulesPath());
                intent.putExtra(WebViewActivity.TITLE_EXTRA, getResources().getString(R.string.terms_and_conditions));
                intent.putExtra(WebViewActivity.BLOCK_COPY_EXTRA, true);
                getContext().startActivity(intent);
            }
        });

        // Must run after every findViewById above, because setOrder writes straight into those
        // views; if no order is found, the views keep their layout defaults.
        setOrder(OrdersList.getOrder(orderId));

        return rootView;
    }

    private void setOrder(Order order) {
        if(order != null) {
            orderStatusIndicator.setOrder(order);
            forwardPriceTextView.setText(order.getPayment().getShortFormatString());

            // The delivery time is shown only when the order has a last address with a required
            // end time; otherwise the text view keeps whatever the layout set.
            if (order.getLastAddress() != null && order.getLastAddress().getRequiredTimeEnd() != null) {
                deliveryTextView.setText(SharedDateFormatter.DAY_SMART.format(order.getLastAddress().getRequiredTimeEnd()));
            }
        }
    }

    @Override
    public String getTitle() {
        // Uses getActivity(), so it needs the fragment to be attached; with an id of 42 the order_
        // string receives "42" as its argument.
        return String.format(getActivity().getResources().getString(R.string.order_), String.valueOf(orderId));
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }

}
