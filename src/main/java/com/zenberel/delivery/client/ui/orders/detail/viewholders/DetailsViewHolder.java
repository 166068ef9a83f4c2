/*
 * Shows one order's summary on the order detail screen and turns its buttons into actions. The
 * constructor looks up every view once and attaches click handlers, and refresh() copies the
 * current order's fields into those views. The handlers read the inherited order field when they
 * are clicked, not when they are attached, so they always act on the order that refresh() last
 * displayed. Cancelling goes through a yes/no dialog, then a CancelOrderTask, and finally closes
 * the detail screen if it is still in front. Cloning, reporting a problem and calling the courier
 * each start another screen or a phone call.
 */
package com.zenberel.delivery.client.ui.orders.detail.viewholders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.CancelOrderTask;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.model.order.OrderListType;
import com.zenberel.delivery.client.model.order.OrderStatus;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.alerts.Messenger;
import com.zenberel.delivery.client.ui.orders.create.NewOrderActivity;
import com.zenberel.delivery.client.ui.orders.detail.DetailOrderActivity;
import com.zenberel.delivery.client.ui.orders.detail.OrderStatusIndicator;
import com.zenberel.delivery.client.ui.service.ServiceActivity;
import com.zenberel.utils.CircleTransform;
import com.zenberel.utils.PicassoExtended;

import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DetailsViewHolder extends AbstractViewHolder {

	private OrderStatusIndicator orderIndicator;

	private TextView priceTextView;
	private TextView courierName;
	private ImageView courierAvatar;
	private Button cloneButton;
	private Button cancelButton;
	private Button reportProblemButton;
	private LinearLayout documentsContainer;

	private RelativeLayout routeContainer;
	private RelativeLayout receiptContainer;

	private TextView routeMapSizeTextView;
	private TextView receiptSizeTextView;
	private TextView createdTextView;
	private TextView weightTextView;
	private TextView deliveryTypeTextView;
	private TextView contentsTextView;
	private TextView addressTextView;
	private View cancelButtonDivider;
	private TextView courierPhoneTextView;
	private ImageView callImage;
	private View courierPhoneContainer;
	private Button messagesButton;

	/**
	 * The pattern is read from the date_time string resource once, when the class loads, and every
	 * instance shares the resulting formatter.
	 */
	private static DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(DostavistaClientApplication.getAppContext().getString(R.string.date_time));

	public DetailsViewHolder(Context context, ViewType viewType, View itemView) {
		super(context, viewType, itemView);
		orderIndicator = (OrderStatusIndicator) itemView.findViewById(R.id.orderStatus);

		priceTextView = (TextView) itemView.findViewById(R.id.priceTextView);
		addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
		cloneButton = (Button) itemView.findViewById(R.id.repeatButton);
		cancelButton = (Button) itemView.findViewById(R.id.cancelButton);
		reportProblemButton = (Button) itemView.findViewById(R.id.reportProblemButton);
		courierName = (TextView) itemView.findViewById(R.id.courierName);
		courierAvatar = (ImageView) itemView.findViewById(R.id.courierAvatar);
		documentsContainer = (LinearLayout) itemView.findViewById(R.id.documentsContainer);
		routeContainer = (RelativeLayout) itemView.findViewById(R.id.routeContainer);
		receiptContainer = (RelativeLayout) itemView.findViewById(R.id.receiptContainer);
		routeMapSizeTextView = (TextView) itemView.findViewById(R.id.routeMapSize);
		receiptSizeTextView = (TextView) itemView.findViewById(R.id.receiptSize);
		createdTextView = (TextView) itemView.findViewById(R.id.createdTextView);
		weightTextView = (TextView) itemView.findViewById(R.id.weightTextView);
		deliveryTypeTextView = (TextView) itemView.findViewById(R.id.deliveryTypeTextView);
		contentsTextView = (TextView) itemView.findViewById(R.id.contentsTextView);
		cancelButtonDivider = itemView.findViewById(R.id.cancelDivider);
		courierPhoneTextView = (TextView) itemView.findViewById(R.id.courierPhoneNumberTextView);
		callImage = (ImageView) itemView.findViewById(R.id.callImageView);
		courierPhoneContainer = itemView.findViewById(R.id.phoneNumberContainer);

		// Opens the service screen for this order in problem-report mode.
		reportProblemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), ServiceActivity.class);
				i.putExtra(ServiceActivity.ORDER_ID, order.getOrderId());
				// The service type is sent as its ordinal, so the receiving screen has to map the
				// int back through the same enum order. Reordering the ServiceType constants
				// changes which screen opens.
				i.putExtra(ServiceActivity.SERVICE_TYPE, ServiceActivity.ServiceType.REPORT_PROBLEM.ordinal());
				v.getContext().startActivity(i);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Messenger.MessageBuilder builder = new Messenger.MessageBuilder();
				builder.setTitle(R.string.cancel_order_title);
				builder.setMessage(R.string.cancel_order_message);
				builder.setCancelable(true);
				// A null listener on the No button means it only dismisses the dialog and nothing
				// is sent.
				builder.setNegativeButton(R.string.no, null);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cancel request is built only after the user confirms, and it uses
						// whichever order is bound at that moment.
						CancelOrderTask cancelOrderTask = new CancelOrderTask(order.getOrderId(), context);
						cancelOrderTask.addOnTaskListener(new OnTaskListener() {
							@Override
							public void onTaskComplete() {
								// The screen that is current when the task completes is closed
								// only if it is a DetailOrderActivity. If the user has already
								// moved to another screen, that screen stays open.
								if (BaseActivity.getCurrentActivity().getClass().equals(DetailOrderActivity.class)) {
									BaseActivity.getCurrentActivity().finish();
								}
							}

							@Override
							public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors) {

							}
						});
						cancelOrderTask.execute();
					}
				});
				builder.create().show();
			}
		});

		// Starts order creation with this order's id, so the new order is built from this one.
		cloneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), NewOrderActivity.class);
				i.putExtra(NewOrderActivity.ORDER_ID, order.getOrderId());
				v.getContext().startActivity(i);
			}
		});

		callImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone utilities return false when no call could be started, and in that case
				// a warning box is shown instead. The call row can be tapped only while the
				// courier row is visible, which requires a courier and ACTIVE status.
				if (!LocaleFactory.getInstance().getPhoneNumberUtils().call(BaseActivity.getCurrentActivity(), order.getCourier().getPhone())) {
					MessageBox.show(R.string.no_phone, Icon.WARNING);
				}
			}
		});
	}

	@Override
	public void refresh() {
		// Rebinds every field from the current order and is meant to be called each time the order
		// changes. It also hides or shows the courier phone row and the cancel button.
		orderIndicator.setOrder(order);

		priceTextView.setText(order.getPayment().getShortFormatString());
		if (order.getFirstAddress() != null) {
			addressTextView.setText(order.getFirstAddress().getAddress());
		}

		// Without a courier, the name shows a "not assigned" text and the phone row is hidden.
		// With a courier, the avatar is loaded as a circle, and the placeholder is shown until the
		// image arrives.
		if (order.getCourier() != null) {
			courierName.setText(order.getCourier().getName());
			PicassoExtended.with(context)
					.load(order.getCourier().getPhotoUrl())
					.transform(new CircleTransform())
					.placeholder(R.drawable.courier_placeholder)
					.into(courierAvatar);
			// The courier's phone is shown only while the order is ACTIVE. Any other status hides
			// the whole phone row.
			if (order.getOrderStatus().equals(OrderStatus.ACTIVE)) {
				courierPhoneTextView.setText(LocaleFactory.getInstance().getPhoneNumberUtils().toDecoratedForm(order.getCourier().getPhone()));
				courierPhoneContainer.setVisibility(View.VISIBLE);
			} else {
				courierPhoneContainer.setVisibility(View.GONE);
			}
		} else {
			courierName.setText(context.getString(R.string.courier_is_not_assigned));
			courierPhoneContainer.setVisibility(View.GONE);
		}

		// The list type is an int code, so it is compared with the int from
		// OrderListType.COMPLETED.getType(). Orders in the completed list cannot be cancelled, so
		// the button is hidden there.
		if (order.getOrderListType() == OrderListType.COMPLETED.getType()) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}

		createdTextView.setText(dateTimeFormatter.print(order.getCreated()));
		contentsTextView.setText(order.getMatter());

		// A ready-made weight label from the order takes priority. When the label is null or
		// empty, the numeric total weight is substituted into the _kilos format string instead.
		if (!TextUtils.isEmpty(order.getTotalWeightLabel())) {
			weightTextView.setText(order.getTotalWeightLabel());
		} else {
			weightTextView.setText(String.format(context.getString(R.string._kilos), order.getTotalWeight()));
		}

		// The transport type supplies a string resource id, which is resolved here into the
		// displayed text.
		deliveryTypeTextView.setText(context.getString(order.getTransportType().getResId()));
	}
}
