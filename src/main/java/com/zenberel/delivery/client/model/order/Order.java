/*
 * An order from the delivery API, kept as one row of the orders table and rebuilt from JSON. The
 * JSON constructor and parseAndSave both lead into parseJson. parseJson fills the fields, rebuilds
 * the address list, saves the row and writes the order-to-address relation inside one
 * ActiveAndroid transaction. Only @Column fields are stored in the row; courier is kept in memory
 * only, and addresses reach the database only through OrderAddressConnections. getUpdateRequest
 * and parseAndSave override UpdatableModel hooks: one builds a request for this orderId, the other
 * re-parses the reply.
 */
package com.zenberel.delivery.client.model.order;

import com.activeandroid.sebbia.ActiveAndroid;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.activeandroid.sebbia.model.OneToManyRelation;
import com.zenberel.delivery.client.api.Method;
import com.zenberel.delivery.client.api.Request;
import com.zenberel.delivery.client.api.Response;
import com.zenberel.delivery.client.localization.money.Money;
import com.zenberel.delivery.client.localization.money.MoneyFactory;
import com.zenberel.delivery.client.model.Courier;
import com.zenberel.delivery.client.model.UpdatableModel;
import com.zenberel.delivery.client.ui.utils.ParseUtils;
import com.zenberel.utils.Log;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "orders")
public class Order extends UpdatableModel {

	/**
	 * orderId is unique, and a conflict replaces the row, so saving an order whose id is already
	 * stored overwrites that row instead of adding a second one.
	 */
	@Column(name = "orderId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	long orderId;

	@Column(name = "transportType")
	TransportType transportType;

	@Column(name = "orderStatus")
	OrderStatus orderStatus;

	@Column(name = "created")
	DateTime created;

	@Column(name = "totalWeight")
	double totalWeight;

	@Column(name = "totalWeightLabel")
	String totalWeightLabel;

	@Column(name = "recipientsSmsNotification")
	boolean recipientsSmsNotification;

	@Column(name = "unreadMessagesCount")
	int unreadMessagesCount;

	@Column(name = "rateable")
	boolean rateable;

	@Column(name = "deliveryFee")
	Money deliveryFee;

	@Column(name = "cargoFee")
	Money cargoFee;

	@Column(name = "finished")
	DateTime finished;

	@Column(name = "insuranceFee")
	Money insuranceFee;

	@Column(name = "weightFee")
	Money weightFee;

	@Column(name = "matter")
	String matter;

	@Column(name = "payment")
	Money payment;

	/**
	 * -1 is the value used when no rating is known; parseJson resets it to -1 whenever the JSON
	 * rating is absent or null.
	 */
	@Column(name = "rating")
	int rating = -1;

	@Column(name = "chargefreeDiscount")
	Money chargefreeDiscount;

	@Column(name = "earlyDiscount")
	Money earlyDiscount;

	@Column(name = "annualDiscount")
	Money annualDiscount;

	@Column(name = "insurance")
	Money insurance;

	@Column(name = "takingTransferFee")
	Money takingTransferFee;

	@Column(name = "operatorFee")
	Money operatorFee;

	@Column(name = "outsideFee")
	Money outsideFee;

	@Column(name = "requireLoading")
	boolean requireLoading;

	@Column(name = "smsNotification")
	boolean smsNotification;

	@Column(name = "timed")
	boolean timed;

	@Column(name = "ratingComment")
	String ratingComment;

	/**
	 * The column for the String form is still mapped, but parseJson never sets it; the parsed
	 * value goes into the enum field backPaymentMethod.
	 */
	@Column(name = "backPaymentMethod")
	@Deprecated
	String backpaymentMethod;

	@Column(name = "backPaymentDetails")
	String backpaymentDetails;

	@Column(name = "backpaymentAmount")
	Money backpaymentAmount;

	@Column(name = "backpaymentMethodEnum")
	BackPaymentMethod backPaymentMethod;

	/**
	 * aтрибут, содержащий идентификатор курьера
	 */
	@Column(name = "courierId")
	long courierId;

	/**
	 * поле для хранения информации о курьере из API
	 */
	Courier courier;

	/**
	 * тип списка заказов, в который входит заказ
	 */
	@Column(name = "orderListType")
	int orderListType;

	/**
	 * Not a column: an Order loaded from the database starts with this list empty, and parseJson
	 * rebuilds it and stores it through OrderAddressConnections.
	 */
	private ArrayList<Address> addresses = new ArrayList<>();

	public Order() {
	}

	/**
	 * orderListType is set before parsing so that it is part of the row saved in parseJson. A
	 * JSONException is logged and swallowed, which leaves fields filled only up to the failing key
	 * and no committed save.
	 */
	public Order(JSONObject json, int typeId) {
		try {
			orderListType = typeId;
			parseJson(json);
		} catch (JSONException e) {
			Log.d("error during parsing order");
			e.printStackTrace();
		}
	}

	/**
	 * разбирает заказ из JSON и сохраняет его вместе с адресами в одной транзакции
	 * 
	 * @throws JSONException
	 */
	private void parseJson(JSONObject json) throws JSONException {
		// Everything up to setTransactionSuccessful commits together. If json.get throws,
		// endTransaction runs without success, and neither the order nor its relations are
		// written.
		ActiveAndroid.beginTransaction();
		try {
			// Keys read with json.get alone are required, and a missing one throws JSONException.
			// Keys guarded by isNull are optional; when absent or null they leave the field at its
			// previous value, which matters when parseAndSave re-parses an existing order.
			this.orderId = ParseUtils.objToLong(json.get("order_id"));
			this.transportType = TransportType.fromLabel(ParseUtils.objToStr(json.get("require_car")));
			this.created = DateTime.parse(ParseUtils.objToStr(json.get("created")));
			this.timed = ParseUtils.objToBoolean(json.get("is_timed"));
			this.matter = ParseUtils.objToStr(json.get("matter"));
			this.totalWeight = ParseUtils.objToDouble(json.get("total_weight"));
			this.totalWeightLabel = ParseUtils.objToStr(json.get("total_weight_label"));
			this.payment = MoneyFactory.createMoney(ParseUtils.objToStr(json.get("payment")));
			this.deliveryFee = MoneyFactory.createMoney(ParseUtils.objToStr(json.get("delivery_fee")));

			if (!json.isNull("status")) {
				this.orderStatus = OrderStatus.fromLabel(ParseUtils.objToStr(json.get("status")));
			}

			if (!json.isNull("is_rateable")) {
				this.rateable = ParseUtils.objToBoolean(json.get("is_rateable"));
			}

			if (!json.isNull("courier")) {
				this.courier = new Courier(json.getJSONObject("courier"));
				// Only the courier's user id is persisted; the Courier object itself is not a
				// column.
				this.courierId = courier.getUserId();
			}

			if (!json.isNull("rating")) {
				this.rating = ParseUtils.objToInt(json.get("rating"));
			} else {
				this.rating = -1;
			}

			if (!json.isNull("insurance_fee")) {
				this.insuranceFee = MoneyFactory.createMoney(ParseUtils.objToStr(json.get("insurance_fee")));
			}

			if (!json.isNull("rating_comment")) {
				this.ratingComment = ParseUtils.objToStr(json.get("rating_comment"));
			}

			if (!json.isNull("backpayment_method")) {
				backPaymentMethod = BackPaymentMethod.fromLabel(ParseUtils.objToStr(json.get("backpayment_method")));
			}

			if (!json.isNull("backpayment_details")) {
				backpaymentDetails = ParseUtils.objToStr(json.get("backpayment_details"));
			}

			if (!json.isNull("finished")) {
				finished = DateTime.parse(ParseUtils.objToStr(json.get("finished")));
			}

			if (!json.isNull("unread_messages_count")) {
				unreadMessagesCount = ParseUtils.objToInt(json.get("unread_messages_count"));
			}

			JSONArray pointsArray = ParseUtils.objToJSONArray(json.get("points"));
			// Cleared first so that a re-parse replaces the addresses instead of appending to
			// them.
			addresses.clear();
			for (int i = 0; i < pointsArray.length(); i++) {
				Address address = new Address(pointsArray.getJSONObject(i));
				addresses.add(address);
			}
			// The order row is saved before setRelations, and both run inside the same
			// transaction.
			save();

			OrderAddressConnections.setRelations(OrderAddressConnections.class, this, addresses);

			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	public static class OrderAddressConnections extends OneToManyRelation<Order, Address> {
	}

	@Override
	protected long getUpdatePeriod() {
		return 0;
	}

	@Override
	protected Request getUpdateRequest() {
		// Builds an ORDERS request carrying order_id set to this order's id as text; for example,
		// orderId 42 is sent as "42".
		return new Request(Method.ORDERS, new ArrayList(), "order_id", String.valueOf(getOrderId()));
	}

	/**
	 * Only the first element of orders is parsed. A reply without orders changes nothing, and an
	 * empty array makes getJSONObject(0) throw JSONException. orderListType is not in the JSON and
	 * keeps its current value.
	 */
	@Override
	protected void parseAndSave(Response response) throws JSONException {
		JSONObject json = response.getJson();
		if (json.has("orders")) {
			JSONArray array = ParseUtils.objToJSONArray(json.get("orders"));
			parseJson(array.getJSONObject(0));
		}
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	/**
	 * Returns null for an empty list; with a single address, first and last are the same object.
	 */
	public Address getFirstAddress() {
		return (addresses != null && addresses.size() > 0) ? (addresses.get(0)) : null;
	}

	public Address getLastAddress() {
		return (addresses != null && addresses.size() > 0) ? (addresses.get(addresses.size() - 1)) : null;
	}

	/**
	 * Returns the list itself, so a caller's changes affect this order, and the next parseJson
	 * clears that same list.
	 */
	public ArrayList<Address> getAddresses() {
		return addresses;
	}

	/**
	 * Replaces the in-memory reference only; the relation table is written only by parseJson.
	 */
	public void setAddresses(ArrayList<Address> addresses) {
		this.addresses = addresses;
	}

	/**
	 * @return идентификатор заказа
	 */
	public long getOrderId() {
		return orderId;
	}

	public Money getPayment() {
		return payment;
	}

	public String getMatter() {
		return matter;
	}

	public Money getDeliveryFee() {
		return deliveryFee;
	}

	public DateTime getCreated() {
		return created;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public long getCourierId() {
		return courierId;
	}

	public Courier getCourier() {
		return courier;
	}

	public void setCourier(Courier courier) {
		this.courier = courier;
	}

	public DateTime getFinished() {
		return finished;
	}

	public int getRating() {
		return rating;
	}

	public String getRatingComment() {
		return ratingComment;
	}

	public TransportType getTransportType() {
		return transportType;
	}

	public Money getInsuranceFee() {
		return insuranceFee;
	}

	public BackPaymentMethod getBackPaymentMethod() {
		return backPaymentMethod;
	}

	public String getBackpaymentDetails() {
		return backpaymentDetails;
	}

	public String getTotalWeightLabel() {
		return totalWeightLabel;
	}

	public int getUnreadMessagesCount() {
		return unreadMessagesCount;
	}

	public boolean isRateable() {
		return rateable;
	}

	/**
	 * @return тип списка, в котором размещается заказ
	 */
	public int getOrderListType() {
		return orderListType;
	}

}
