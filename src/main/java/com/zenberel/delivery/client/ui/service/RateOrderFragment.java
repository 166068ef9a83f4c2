/*
 * Shows one order's number, status, price and first address and lets the user submit a star rating
 * with a comment for it. The order id goes into the arguments bundle in newItem and is read back
 * in onCreate. onCreateView then uses it to look the order up in OrdersList, fill the views and
 * pre-select any existing rating. The OK menu item checks that a rating was chosen and sends it
 * with RateOrderTask. rateServiceListener then either offers the app-rating dialog or leaves the
 * screen, or shows an error message chosen from the failure details.
 */
package com.zenberel.delivery.client.ui.service;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.RateOrderTask;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderStatus;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.rateapp.RateAppDialog;
import com.zenberel.delivery.client.ui.utils.RateSelectView;

import java.util.List;

public class RateOrderFragment extends BaseFragment {
    /**
     * Bundle key shared by newItem and onCreate; both must use the same string for the id to reach
     * the fragment after the framework recreates it.
     */
    private final static String ORDER_ID = "ORDER_ID";
    private TextView number;
    private TextView orderStatus;
    private TextView orderPrice;
    private TextView orderAddress;
    private EditText commentEditText;
    private RateSelectView rateSelectView;

    /**
     * Stays 0 when there are no arguments or no id key; the same value is passed to both
     * OrdersList and RateOrderTask.
     */
    private long orderId;

    /**
     * The id is stored in the arguments bundle so the framework can restore it on recreation; a
     * null orderId throws NullPointerException when it is unboxed for putLong.
     */
    public static RateOrderFragment newItem(Long orderId) {
        RateOrderFragment fragment = new RateOrderFragment();

        Bundle args = new Bundle();
        args.putLong(ORDER_ID, orderId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey(ORDER_ID)) {
                orderId = args.getLong(ORDER_ID, 0);
            }
        }
        // Without this call the framework never invokes onCreateOptionsMenu, so the OK item would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.rate_service_fragment, container, false);

        number = (TextView) rootView.findViewById(R.id.order_number);
        orderStatus = (TextView) rootView.findViewById(R.id.order_status);
        orderPrice = (TextView) rootView.findViewById(R.id.order_price);
        orderAddress = (TextView) rootView.findViewById(R.id.order_address);
        commentEditText = (EditText) rootView.findViewById(R.id.commentEditText);
        rateSelectView = (RateSelectView) rootView.findViewById(R.id.rateView);

        // onCreate has already run, so orderId holds the argument value here; a null lookup result
        // leaves every view as inflated.
        Order order = OrdersList.getOrder(orderId);
        setOrder(order);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_ok, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  R.id.okButton) {
            AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.TAP_CONFIRM_RATING);
            // The selector reports 0 when no star is picked, which is treated as no rating and
            // blocks sending.
            if (rateSelectView.getRateCurrent() == 0) {
                MessageBox.show(R.string.you_should_chose_rating, Icon.NONE);
            } else {
                int rating = rateSelectView.getRateCurrent();
                String comment = commentEditText.getText().toString();
                RateOrderTask task = new RateOrderTask(orderId, rating, comment, getContext());
                task.addOnTaskListener(rateServiceListener);
                task.execute();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Created together with the fragment; the same instance is registered on every RateOrderTask
     * the OK item starts, and its callbacks read the selector again rather than the value that was
     * sent.
     */
    private OnTaskListener rateServiceListener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.RATING_SENT);
            // Example: a rating of 5 shows the app-rating dialog only if RateAppDialog currently
            // allows it; a rating of 3, or a 5 when it is not allowed, leaves the screen through
            // the current activity's back press.
            if (rateSelectView.getRateCurrent() >= 4 && RateAppDialog.shouldShowRateAppDialog(getContext())) {
                RateAppDialog.showRateAppDialog(getContext());
            } else {
                BaseActivity.getCurrentActivity().onBackPressed();
            }
        }

        @Override
        public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors) {
            // A NOT_NULLABLE parameter error is reported as a missing comment; every other
            // failure, including one with only general errors, gets the generic send-rating
            // message.
            if (parameterErrors.contains(ParameterError.NOT_NULLABLE)) {
                MessageBox.show(R.string.error_enter_comment, Icon.NONE);
            } else {
                MessageBox.show(R.string.error_send_rating, Icon.NONE);
            }
        }
    };

    private void setOrder(Order order) {
        if (order != null) {
            number.setText(String.valueOf(order.getOrderId()));
            orderStatus.setText(OrderStatus.getStringForOrder(getContext(), order));
            orderStatus.setTextColor(getContext().getResources().getColor(OrderStatus.getColorResIdForStatus(order.getOrderStatus())));
            orderPrice.setText(order.getPayment().getShortFormatString());
            // -1 marks an order that has not been rated yet, so the selector keeps its default;
            // any other value is pre-selected.
            if (order.getRating() != -1) {
                rateSelectView.setRate(order.getRating(), 5);
            }
            // The stored comment is copied in even for an unrated order, so the user edits from
            // it; an order with no first address leaves the address view unchanged.
            commentEditText.setText(order.getRatingComment());
            if (order.getFirstAddress() != null) {
                orderAddress.setText(order.getFirstAddress().getAddress());
            }
        }
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.rate_service_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
