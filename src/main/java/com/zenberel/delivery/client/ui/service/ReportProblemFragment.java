/*
 * Shows an order's number, status, price and first address with a text box where the user
 * describes a problem, then sends that text for the order. The order id travels from newItem
 * through the arguments bundle to onCreate. onCreateView uses it twice: to fill the views from
 * OrdersList, and in the send button handler that starts ReportProblemTask. On success
 * reportProblemTaskListener shows a confirmation dialog whose OK button leaves the screen.
 */
package com.zenberel.delivery.client.ui.service;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.ReportProblemTask;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderStatus;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.alerts.Messenger;

import java.util.List;

public class ReportProblemFragment extends BaseFragment {
    /**
     * Same key used by newItem and onCreate; the id survives recreation only through the arguments
     * bundle.
     */
    private final static String ORDER_ID = "ORDER_ID";
    private TextView number;
    private TextView orderStatus;
    private TextView orderPrice;
    private TextView orderAddress;
    private EditText problemDescription;
    private Button sendButton;

    /**
     * 0 when the arguments are missing or lack the id key.
     */
    private long orderId;

    /**
     * A null orderId throws NullPointerException when it is unboxed for putLong.
     */
    public static ReportProblemFragment newItem(Long orderId) {
        ReportProblemFragment fragment = new ReportProblemFragment();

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.report_problem_fragment, container, false);

        number = (TextView) rootView.findViewById(R.id.order_number);
        orderStatus = (TextView) rootView.findViewById(R.id.order_status);
        orderPrice = (TextView) rootView.findViewById(R.id.order_price);
        orderAddress = (TextView) rootView.findViewById(R.id.order_address);
        problemDescription = (EditText) rootView.findViewById(R.id.problemDescriptionEditText);
        sendButton = (Button) rootView.findViewById(R.id.sendButton);

        // onCreate has already filled orderId; a missing order leaves the header views as
        // inflated, but the send button still works with the id.
        Order order = OrdersList.getOrder(orderId);
        setOrder(order);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = problemDescription.getText().toString();

                // TextUtils.isEmpty rejects only an empty string, so a description made of spaces
                // alone is still sent.
                if(TextUtils.isEmpty(comment)) {
                    MessageBox.show(R.string.error_provide_problem_description, Icon.NONE);
                } else {
                    // Each tap with text starts a new task using the same listener, so repeated
                    // taps send repeated reports.
                    ReportProblemTask task = new ReportProblemTask(orderId, comment, getContext());
                    task.addOnTaskListener(reportProblemTaskListener);
                    task.execute();
                }
            }
        });

        return rootView;
    }

    /**
     * Package-private field created together with the fragment; one instance handles every task
     * started from this screen.
     */
    OnTaskListener reportProblemTaskListener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            // The confirmation dialog is built only after the task reports success; the user
            // leaves the screen only by pressing its OK button.
            Messenger.MessageBuilder builder = new Messenger.MessageBuilder();
            builder.setTitle(R.string.report_title);
            builder.setMessage(R.string.report_send_success);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The back press is skipped when no current activity is registered at the
                    // moment OK is pressed.
                    if (BaseActivity.getCurrentActivity() != null) {
                        BaseActivity.getCurrentActivity().onBackPressed();
                    }
                }
            });
            builder.create().show();
        }

        @Override
        public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors) {
        }
    };


    private void setOrder(Order order) {
        if (order != null) {
            number.setText(String.valueOf(order.getOrderId()));
            // Only the status text is set here, without the colour or rating data the rating
            // screen also shows.
            orderStatus.setText(OrderStatus.getStringForOrder(getContext(), order));
            orderPrice.setText(order.getPayment().getShortFormatString());
            if (order.getFirstAddress() != null) {
                orderAddress.setText(order.getFirstAddress().getAddress());
            }
        }
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.report_problem_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
