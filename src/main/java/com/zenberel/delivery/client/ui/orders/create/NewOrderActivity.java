/*
 * Hosts the order-creation wizard: it owns one OrderData whose steps (departure, destination,
 * delivery) the pager fragments read and edit through the OrderManager methods. On a fresh start
 * the steps are built from defaults and saved preferences, or copied from an existing order when
 * an ORDER_ID is passed. A draft kept in a static field is used instead when the activity is
 * recreated. Price calculation results are broadcast to weakly held listeners and stored in
 * tempOrder, which the earnings-transfer figure depends on. Creating an order goes either to login
 * (when no user is signed in), through a Stripe card step, or straight to CreateOrderTask. On
 * success the back stack is cleared and the finished screen is shown.
 */
package com.zenberel.delivery.client.ui.orders.create;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.api.Error;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.CalculateOrderTask;
import com.zenberel.delivery.client.api.tasks.CreateOrderTask;
import com.zenberel.delivery.client.api.tasks.OrderCalculatedListener;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.localization.money.MoneyFactory;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.model.order.BackPaymentMethod;
import com.zenberel.delivery.client.model.order.Order;
import com.zenberel.delivery.client.model.order.OrderData;
import com.zenberel.delivery.client.model.order.OrderType;
import com.zenberel.delivery.client.model.order.OrdersList;
import com.zenberel.delivery.client.model.order.TransportType;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.zenberel.delivery.client.ui.StripeFragment;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.authorization.codeauth.LoginActivity;
import com.zenberel.delivery.client.ui.orders.create.step.Field;
import com.zenberel.delivery.client.ui.orders.create.step.FillErrors;
import com.zenberel.delivery.client.ui.orders.create.step.Step;
import com.zenberel.delivery.client.ui.orders.create.step.StepType;
import com.zenberel.delivery.client.ui.utils.pickers.TimePicker;
import com.zenberel.delivery.client.ui.utils.pickers.WeightPicker;
import com.zenberel.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class NewOrderActivity extends BaseActivity implements StripeFragment.OnStripeTokenCreated,
		OrderManager {

	public static final String ARGUMENT_ORDER_EST_PRICE = "ARGUMENT_ORDER_EST_PRICE";
	public static final String ARGUMENT_BACKPAYMENT_METHOD = "ARGUMENT_BACKPAYMENT_METHOD";
	public static final String ARGUMENT_ORDER_TYPE = "ARGUMENT_ORDER_TYPE";
	public static final String ORDER_ID = "ORDER_ID";

	NewOrderPagerFragment newOrderPagerFragment;

	private OrderType orderType;

	private SharedPreferences preferences;

	private Order tempOrder;

	/**
	 * Listeners are held weakly, so registering does not keep them alive. Cleared references stay
	 * in the list and are skipped when results are sent out.
	 */
	private List<WeakReference<OrderCalculatedListener>> orderCalculatedListeners = new ArrayList<>();

	/**
	 * This flag lives only in this instance and is not written to the saved state, so a recreated
	 * activity shows the cash-on-delivery alert again.
	 */
	private boolean cashbackAlertShowed = false;

	private OrderData orderData = new OrderData();
	/**
	 * This is set once the server has created the order, and it stops onSaveInstanceState from
	 * storing the finished order back as a draft.
	 */
	private boolean orderCreated;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("ORDER_SETTINGS", Context.MODE_APPEND);
		// This price goes only to the pager fragment. It is 0 when the extra is absent.
		Long price = getIntent().getLongExtra(ARGUMENT_ORDER_EST_PRICE, 0);
		// A fresh start drops any draft an earlier wizard left; only a recreation restores one.
		if (savedInstanceState == null)
			OrderData.discardDraft();
		// orderType is assigned only inside initSteps, so the pager below receives it only on the
		// path where initSteps has run.
		if (orderData.getSteps() == null) {
			initSteps();
		}
		newOrderPagerFragment = NewOrderPagerFragment.newItem(orderType, price);
		setCurrentFragment(newOrderPagerFragment, false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The alert is shown once per instance, and only when the intent asked for courier
		// cash-back payment.
		if (BackPaymentMethod.COURIER.equals(getBackpaymentMethod()) && !cashbackAlertShowed) {
			MessageBox.show(R.string.app_name,
					R.string.cod_courier_cashback_description_alert);
			cashbackAlertShowed = true;
		}
	}

	@Override
	public void onTokenReceived(String stripeToken) {
		// This is the callback of the Stripe step opened by createOrder. The token is stored on
		// the order data before the creation request is sent.
		orderData.setStripeToken(stripeToken);
		createOrderTask();
	}

	@Override
	public void onTokenError(Exception e) {
		Log.e("Stripe token creation error " + e.getMessage());
	}

	@Override
	public void setSteps(List<Step> steps) {
		orderData.setSteps(steps);
	}

	@Override
	public List<Step> getSteps() {
		return orderData.getSteps();
	}

	@Override
	public OrderData getOrderData() {
		return orderData;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The draft is kept in a static field rather than the Bundle. It survives recreation only
		// within the same process, and initSteps prefers it over building new steps. A created
		// order is no draft.
		if (!orderCreated)
			OrderData.orderData = orderData;
	}

	/**
	 * В зависимости от того редактируем мы заказ или собираем новый, инициализируем либо новые шаг либо берем текущие
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void initSteps() {
		// -1 means no order is being edited. An order type extra that is absent gives index 0, the
		// first OrderType constant.
		long orderId = getIntent().getLongExtra(ORDER_ID, -1);
		orderType = OrderType.values()[getIntent().getIntExtra(ARGUMENT_ORDER_TYPE, 0)];

		// A stored draft takes priority over both the new-order and edit paths, and brings its own
		// steps.
		if (OrderData.orderData != null) {
			orderData = OrderData.orderData;
		} else {
			if (orderId == -1) {
				orderData.setSteps(new ArrayList<Step>());

				Step first = new Step(StepType.DEPARTURE, orderType);
				// Comment, contents and payment details are filled in from the ORDER_SETTINGS
				// preferences and default to empty strings. The pickup time defaults to a "now"
				// label and the deadline to a "doesn't matter" label; both have a null time.
				first.setValue(Field.COMMENT, preferences.getString("COMMENT_FOR_COURIER_PREF", ""));
				first.setValue(Field.ADDRESS_ARRIVE_DATE, LocalDate.now());
				first.setValue(Field.ADDRESS_ARRIVE_TIME_SINCE, new TimePicker.Time(getResources().getString(R.string.now), null));
				first.setValue(Field.ADDRESS_ARRIVE_TIME_UNTIL, new TimePicker.Time(getResources().getString(R.string.doesnt_matter), null));
				orderData.getSteps().add(first);

				Step second = new Step(StepType.DESTINATION, orderType);
				second.setValue(Field.ADDRESS_ARRIVE_DATE, LocalDate.now());
				orderData.getSteps().add(second);

				Step third = new Step(StepType.DELIVERY, orderType);
				third.setValue(Field.MATTER, preferences.getString("ORDER_CONTENTS_PREF", ""));
				third.setValue(Field.BACKPAYMENT_DETAILS, preferences.getString("PAYMENT_DATA_PREF", ""));
				third.setValue(Field.TRANSPORT_TYPE, TransportType.WALK);
				third.setValue(Field.WEIGHT, new WeightPicker.Weight(5, getResources().getString(R.string._kilos)));

				if (getIntent().hasExtra(ARGUMENT_BACKPAYMENT_METHOD)) {
					BackPaymentMethod backPaymentMethod = BackPaymentMethod
							.values()[getIntent().getIntExtra(ARGUMENT_BACKPAYMENT_METHOD, 0)];
					third.setValue(Field.BACKPAYMENT_TYPE, backPaymentMethod);
				}
				orderData.getSteps().add(third);
			} else {
				orderData.setSteps(Step.getStepsFromOrder(OrdersList.getOrder(orderId)));
				// When editing, the order type comes from the order itself rather than the intent
				// extra.
				orderType = orderData.getSteps().get(0).getOrderType();
				orderData.getSteps().get(0).setValue(Field.ADDRESS_ARRIVE_TIME_SINCE, new TimePicker.Time(getResources().getString(R.string.now), null));

				// Every step except the last gets today's date. With the usual three steps,
				// indices 0 and 1 (the address steps) are updated, and the delivery step keeps its
				// value.
				for (int i = 0; i < orderData.getSteps().size() - 1; i++) {
					orderData.getSteps().get(i).setValue(Field.ADDRESS_ARRIVE_DATE, LocalDate.now());
				}

			}

		}
	}

	/**
	 * В зависимости от аутелифицирован пользователь или нет начинаем создавать заказ или просим пользователя
	 * зарегистрироваться.
	 * При аутелификации, если нужно для UK-Stripe, предлагаем ввести данные карты. Если нет, то сразу создаем заказ.
	 */
	@Override
	public void createOrder() {
		User user = AuthorizationManager.getInstance().getCurrentUser();
		boolean isAuthorized = user != null;
		if (isAuthorized) {
			// The Stripe card step is used only for the UK locale and only when the user record
			// requires a token. In every other case, an authorized user's order is sent at once.
			if (BaseLocale.is(Locale.UK) && user.isStripeTokenRequired()) {
				setCurrentFragment(new StripeFragment(), true, false);
			} else {
				createOrderTask();
			}
		} else {
			// Without a user, the order is only priced, with a dialog shown, and the login screen
			// opens whatever the result or errors.
			CalculateOrderTask calculateOrderTask = new CalculateOrderTask(this, orderData, true, new OrderCalculatedListener() {
				@Override
				public void onOrderCalculated(Order order, List<Error> error, List<ParameterError> parameterErrors) {
					Intent intent = new Intent(NewOrderActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			calculateOrderTask.execute();
		}
	}

	/**
	 * Собираем данные, необходимые для вызова API и запускаем сетевые операции.
	 */
	private void createOrderTask() {
		CreateOrderTask createOrderTask = new CreateOrderTask(this, orderData, orderCreateListener);
		createOrderTask.execute();
	}

	/**
	 * Рассчитывает стоимость заказа и сообщает результат подписчикам.
	 * Без forced расчёт пропускается, если в первых двух шагах есть ошибки заполнения.
	 */

	@Override
	public void calculateOrder(boolean showDialog, boolean forced) {
		if (!forced) {
			// subList(0, 2) checks only the first two steps, the address steps, so any errors in
			// the delivery step do not block pricing. This needs at least two steps.
			FillErrors fillErrors = getFillErrors(orderData.getSteps().subList(0, 2));
			if (fillErrors.getIncorrectSteps() != null && fillErrors.getIncorrectSteps().size() != 0) {
				Log.d("Skipping order calculation");
				return;
			}
		}
		CalculateOrderTask calculateOrderTask = new CalculateOrderTask(this, orderData, showDialog, new OrderCalculatedListener() {
			@Override
			public void onOrderCalculated(Order order, List<Error> error, List<ParameterError> parameterErrors) {
				// The latest calculation is stored before listeners are told of it, so
				// getEarningsToTransfer already sees the new payment when they run.
				tempOrder = order;
				notifyOrderCalculated(order, error, parameterErrors);
			}
		});
		calculateOrderTask.execute();
	}

	@Override
	public void addOrderCalculatedListener(OrderCalculatedListener listener) {
		orderCalculatedListeners.add(new WeakReference<OrderCalculatedListener>(listener));
	}

	@Override
	public synchronized void removeOrderCalculatedListener(OrderCalculatedListener listener) {
		int numberToRemove = -1;
		// The search runs from the end and stops at the first match, so if a listener was added
		// twice, only its most recent entry is removed.
		for (int i = orderCalculatedListeners.size() - 1; i >= 0; i--) {
			if (orderCalculatedListeners.get(i) != null && listener.equals(orderCalculatedListeners.get(i).get())) {
				numberToRemove = i;
				break;
			}
		}
		if (numberToRemove != -1) {
			orderCalculatedListeners.remove(numberToRemove);
		}
	}

	@Override
	public Money getEarningsSum() {
		// This sums the ADDRESS_EARNINGS text of every step and skips null or empty values. For
		// example, steps holding "100", "" and "50" give 150.
		Money result = MoneyFactory.createMoney(0, 0);

		if (orderData.getSteps() != null) {
			for (Step step : orderData.getSteps()) {
				Object value = step.getValue(Field.ADDRESS_EARNINGS);
				if (value == null || TextUtils.isEmpty(value.toString()))
					continue;
				Money toAdd = MoneyFactory.createMoney(value + "");
				result.add(toAdd);
			}
		}

		return result;
	}

	@Override
	public Money getEarningsToTransfer() {
		Money result = MoneyFactory.createMoney(0, 0);

		Money earningsSum = getEarningsSum();

		// The result stays zero until a calculation has stored tempOrder, and also when no
		// earnings were entered.
		if (tempOrder != null && !earningsSum.isZero()) {

			// Only the part of the earnings above the order payment is transferred. For example,
			// earnings of 150 with a payment of 40 give 110, while earnings of 30 with a payment
			// of 40 give 0.
			if (Money.toCountable(earningsSum) > Money.toCountable(tempOrder.getPayment())) {
				result = earningsSum;
				result.subtract(tempOrder.getPayment());
			}
		}

		return result;
	}

	private void notifyOrderCalculated(Order order, List<Error> errors, List<ParameterError> parameterErrors) {
		for (WeakReference<OrderCalculatedListener> listenerWeakReference : orderCalculatedListeners) {
			if (listenerWeakReference != null && listenerWeakReference.get() != null) {
				listenerWeakReference.get().onOrderCalculated(order, errors, parameterErrors);
			}
		}
	}

	/**
	 * Обертка над валидацией полей
	 *
	 * @param steps - шаги, поля которых проверяются
	 */

	@Override
	public FillErrors getFillErrors(List<Step> steps) {
		String requiredField = getResources().getString(R.string.required_field);
		String invalidPhoneFormat = getResources().getString(R.string.error_phone);
		String shouldAcceptAgreement = getResources().getString(R.string.insurance_agreement_required);
		String invalidBackpaymentSum = getResources().getString(R.string.invalid_backpayment_sum);
		FillErrors fillErrors = new FillErrors();
		List<StepType> types = new ArrayList<>();
		for (int i = 0; i < steps.size(); i++) {
			Step item = steps.get(i);
			types.add(item.getStepType());
			// Delivery checks: contents are required only for CLIENT orders. Insurance needs the
			// agreement flag set to true, and a flag that is not a Boolean is not checked. A
			// chosen back-payment type needs non-zero total earnings.
			if (item.getStepType().equals(StepType.DELIVERY)) {
				if (orderType == OrderType.CLIENT && valueIsEmpty(item.getValue(Field.MATTER)))
					fillErrors.addError(i, Field.MATTER, requiredField);

				if (!valueIsEmpty(item.getValue(Field.INSURANCE))) {
					Object agreement = item.getValue(Field.INSURANCE_AGREEMENT_ACCEPTED);
					if (agreement instanceof Boolean && !((Boolean) agreement)) {
						fillErrors.addError(i, Field.INSURANCE_AGREEMENT_ACCEPTED, shouldAcceptAgreement);
					}
				}

				if (!valueIsEmpty(item.getValue(Field.BACKPAYMENT_TYPE))) {
					if (getEarningsSum().isZero()) {
						// This error is filed under step index 1, the destination step, not under
						// the delivery step being checked.
						fillErrors.addError(1, Field.ADDRESS_EARNINGS, invalidBackpaymentSum);
					}
				}
			} else if (item.getStepType().equals(StepType.DEPARTURE) || item.getStepType().equals(StepType.DESTINATION)) {

				if (valueIsEmpty(item.getValue(Field.ADDRESS)))
					fillErrors.addError(i, Field.ADDRESS, requiredField);

				// An empty phone gets "required". A non-empty one is then checked against the
				// current locale's phone number rules.
				if (valueIsEmpty(item.getValue(Field.PHONE))) {
					fillErrors.addError(i, Field.PHONE, requiredField);
				} else if (!LocaleFactory.getInstance().getPhoneNumberUtils()
						.isValidNumber(item.getValue(Field.PHONE).toString())) {
					fillErrors.addError(i, Field.PHONE, invalidPhoneFormat);
				}

				if (valueIsEmpty(item.getValue(Field.ADDRESS_ARRIVE_DATE)))
					fillErrors.addError(i, Field.ADDRESS_ARRIVE_DATE, requiredField);

				if (valueIsEmpty(item.getValue(Field.ADDRESS_ARRIVE_TIME_UNTIL)))
					fillErrors.addError(i, Field.ADDRESS_ARRIVE_TIME_UNTIL, requiredField);
			}
		}

		// The cross-step check runs only when the list contains both address types. It compares
		// the deadline of the first step with the deadline of the last step in the list.
		if (types.contains(StepType.DEPARTURE) && types.contains(StepType.DESTINATION)) { // форма полная
			TimePicker.Time timeFirstStep = null;
			TimePicker.Time timeLastStep = null;

			int errStepNum = 0;
			for (int i = 0; i < steps.size(); i++) {
				Step item = steps.get(i);
				if (i == 0) {
					timeFirstStep = (TimePicker.Time) item.getValue(Field.ADDRESS_ARRIVE_TIME_UNTIL);
				} else {
					timeLastStep = (TimePicker.Time) item.getValue(Field.ADDRESS_ARRIVE_TIME_UNTIL);
					errStepNum = i;
				}
			}

			// This fires when both deadlines are labels with a null time, such as the "doesn't
			// matter" default set in initSteps. The error goes on the last step.
			if (timeFirstStep != null && timeLastStep != null
					&& timeFirstStep.getTime() == null
					&& timeLastStep.getTime() == null) {
				fillErrors.addError(errStepNum, Field.ADDRESS_ARRIVE_TIME_UNTIL, requiredField);
			}
		}

		return fillErrors;
	}

	/**
	 * Проходимся по листу полей, находим шаг, которому адресованы значения, и уже в нем меняем значения
	 *
	 * @param stepId - id Шага
	 * @param values - поля и значения
	 */
	@Override
	public void returnValue(int stepId, Map<Field, Object> values) {
		// Every value is applied to each step with a matching id. The pager is refreshed once
		// afterwards, so its pages show the new values.
		for (Map.Entry<Field, Object> e : values.entrySet()) {
			for (Step step : orderData.getSteps()) {
				if (step.getStepId() == stepId) {
					step.setValue(e.getKey(), e.getValue());
				}
			}
		}
		newOrderPagerFragment.forceUpdate();
	}

	@Override
	public void showError(List<Error> errors, List<ParameterError> parameterErrors) {
		StringBuilder errorString = new StringBuilder();
		if (parameterErrors != null) {
			// Only parameter errors that have a string resource add text, and these are joined
			// with no separator. If none has one, a generic unexpected-error message is shown
			// instead.
			for (ParameterError parameterError : parameterErrors) {
				if (parameterError.getResId() != null)
					errorString.append(getResources().getString(parameterError.getResId()));
			}
		}
		if (TextUtils.isEmpty(errorString.toString())) {
			errorString.append(getResources().getString(R.string.parameter_error_unexpected_error));
		}
		MessageBox.show(R.string.error, errorString.toString(), Icon.WARNING);
	}

	@Override
	@Nullable
	public BackPaymentMethod getBackpaymentMethod() {
		// The extra holds a BackPaymentMethod ordinal. Null means the wizard was started without a
		// back-payment method.
		return getIntent().hasExtra(ARGUMENT_BACKPAYMENT_METHOD)
				? BackPaymentMethod.values()[getIntent().getIntExtra(ARGUMENT_BACKPAYMENT_METHOD, 0)]
				: null;
	}

	private boolean valueIsEmpty(Object value) {
		if (value == null) {
			return true;
		} else if (value instanceof CharSequence) {
			return TextUtils.isEmpty((CharSequence) value);
		} else if (value instanceof TimePicker.Time) {
			return value == null;
		}
		return false;
	}

	private OrderCalculatedListener orderCreateListener = new OrderCalculatedListener() {
		@Override
		public void onOrderCalculated(Order order, List<Error> errors, List<ParameterError> parameterErrors) {
			// A non-empty list of either kind counts as failure and keeps the wizard open with a
			// message.
			if ((errors != null && errors.size() > 0) || (parameterErrors != null && parameterErrors.size() > 0)) {
				showError(errors, parameterErrors);
			} else {
				FragmentManager fragmentManager = getSupportFragmentManager();
				//noinspection StatementWithEmptyBody
				while (fragmentManager.popBackStackImmediate()) {
				}
				// The draft is dropped and orderCreated is set, so that a later
				// onSaveInstanceState cannot store this order as a draft again.
				OrderData.discardDraft();
				orderCreated = true;
				Answers.getInstance().logCustom(new CustomEvent("Order Created"));
				AuthorizationManager.getInstance().updateUser();
				AnalyticsTracker.trackEvent(NewOrderActivity.this, AnalyticsTracker.AnalyticsEvent.ORDER_CREATED);
				setCurrentFragment(CreateFinishedFragment.newItem(order.getOrderId()), true, true);
			}
		}
	};
}
