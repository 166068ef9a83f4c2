/*
 * Maps an Order between SQLite rows and its fields in three ways: loadFromCursor copies a query
 * row into the fields, fillContentValues writes the fields into a ContentValues map keyed by
 * column name, and bindStatement binds them to a prepared SQLiteStatement by parameter index. Each
 * method first hands the model to superModelFiller when one is set, so a parent model's fields are
 * handled before the Order's own. Column names here must match the @Column names on Order. The
 * String field backpaymentMethod uses column "backPaymentMethod", while the enum field
 * backPaymentMethod uses "backpaymentMethodEnum". Money and DateTime values are kept only through
 * ModelHelper's serializable path, while enums fall back to their name.
 */
package com.zenberel.delivery.client.model.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.internal.ModelFiller;
import com.activeandroid.sebbia.internal.ModelHelper;
import com.zenberel.delivery.client.localization.money.Money;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Holds no state of its own; superModelFiller, inherited from ModelFiller, is the only shared
 * value the three methods read.
 */
public class Order$$ActiveAndroidModelFiller extends ModelFiller {

	/**
	 * Column positions are looked up by name, so the cursor may return its columns in any order;
	 * each field costs one linear indexOf over the name list.
	 */
	public void loadFromCursor(Model model, Cursor cursor) {
		// Parent fields are filled first; with no parent filler this step is skipped.
		if(superModelFiller != null) superModelFiller.loadFromCursor(model, cursor);
		// The column names are copied into a List so indexOf can be used; a name absent from the
		// cursor yields -1, and that -1 is passed straight to the cursor getter.
		List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
		Order entity = (Order)model;
		// The deprecated String form of the back-payment method; the enum form is read separately,
		// further down, from column backpaymentMethodEnum.
		entity.backpaymentMethod = cursor.getString(columnsOrdered.indexOf("backPaymentMethod"));
		// When ModelHelper reports no serializer for Money, the stored value is ignored and the
		// field is set to null, so every Money column below depends on that registration.
		if (ModelHelper.isSerializable(Money.class)) {
			entity.outsideFee = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("outsideFee"));
		}
		else {
			entity.outsideFee = null;
		}
		// orderId is the unique key of the orders table (see Order) and is read as a plain long.
		entity.orderId = cursor.getLong(columnsOrdered.indexOf("orderId"));
		if (ModelHelper.isSerializable(Money.class)) {
			entity.backpaymentAmount = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("backpaymentAmount"));
		}
		else {
			entity.backpaymentAmount = null;
		}
		// Booleans are stored as integers: 0 reads as false, and any other value, for example 1 or
		// 2, reads as true.
		entity.timed = cursor.getInt(columnsOrdered.indexOf("timed")) == 0? false : true;
		// Enums differ from Money: without a serializer they are still restored through getEnum
		// from the stored name, which is the name() text that fillContentValues writes.
		if (ModelHelper.isSerializable(TransportType.class)) {
			entity.transportType = (TransportType)ModelHelper.getSerializable(cursor, TransportType.class, columnsOrdered.indexOf("transportType"));
		}
		else {
			entity.transportType = (TransportType)ModelHelper.getEnum(cursor, TransportType.class, columnsOrdered.indexOf("transportType"));
		}
		if (ModelHelper.isSerializable(Money.class)) {
			entity.earlyDiscount = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("earlyDiscount"));
		}
		else {
			entity.earlyDiscount = null;
		}
		entity.requireLoading = cursor.getInt(columnsOrdered.indexOf("requireLoading")) == 0? false : true;
		entity.smsNotification = cursor.getInt(columnsOrdered.indexOf("smsNotification")) == 0? false : true;
		// DateTime follows the Money rule: with no serializer, finished becomes null whatever the
		// column holds.
		if (ModelHelper.isSerializable(DateTime.class)) {
			entity.finished = (DateTime)ModelHelper.getSerializable(cursor, DateTime.class, columnsOrdered.indexOf("finished"));
		}
		else {
			entity.finished = null;
		}
		entity.ratingComment = cursor.getString(columnsOrdered.indexOf("ratingComment"));
		if (ModelHelper.isSerializable(Money.class)) {
			entity.payment = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("payment"));
		}
		else {
			entity.payment = null;
		}
		entity.totalWeightLabel = cursor.getString(columnsOrdered.indexOf("totalWeightLabel"));
		entity.rateable = cursor.getInt(columnsOrdered.indexOf("rateable")) == 0? false : true;
		// The enum field backPaymentMethod reads column backpaymentMethodEnum, not
		// backPaymentMethod; that column belongs to the deprecated String field.
		if (ModelHelper.isSerializable(BackPaymentMethod.class)) {
			entity.backPaymentMethod = (BackPaymentMethod)ModelHelper.getSerializable(cursor, BackPaymentMethod.class, columnsOrdered.indexOf("backpaymentMethodEnum"));
		}
		else {
			entity.backPaymentMethod = (BackPaymentMethod)ModelHelper.getEnum(cursor, BackPaymentMethod.class, columnsOrdered.indexOf("backpaymentMethodEnum"));
		}
		entity.matter = cursor.getString(columnsOrdered.indexOf("matter"));
		if (ModelHelper.isSerializable(Money.class)) {
			entity.operatorFee = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("operatorFee"));
		}
		else {
			entity.operatorFee = null;
		}
		if (ModelHelper.isSerializable(Money.class)) {
			entity.deliveryFee = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("deliveryFee"));
		}
		else {
			entity.deliveryFee = null;
		}
		if (ModelHelper.isSerializable(DateTime.class)) {
			entity.created = (DateTime)ModelHelper.getSerializable(cursor, DateTime.class, columnsOrdered.indexOf("created"));
		}
		else {
			entity.created = null;
		}
		entity.backpaymentDetails = cursor.getString(columnsOrdered.indexOf("backPaymentDetails"));
		if (ModelHelper.isSerializable(Money.class)) {
			entity.cargoFee = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("cargoFee"));
		}
		else {
			entity.cargoFee = null;
		}
		if (ModelHelper.isSerializable(Money.class)) {
			entity.takingTransferFee = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("takingTransferFee"));
		}
		else {
			entity.takingTransferFee = null;
		}
		entity.courierId = cursor.getLong(columnsOrdered.indexOf("courierId"));
		if (ModelHelper.isSerializable(Money.class)) {
			entity.insurance = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("insurance"));
		}
		else {
			entity.insurance = null;
		}
		entity.recipientsSmsNotification = cursor.getInt(columnsOrdered.indexOf("recipientsSmsNotification")) == 0? false : true;
		// rating is read as stored; Order uses -1 when the JSON carried no rating, and that value
		// round-trips unchanged.
		entity.rating = cursor.getInt(columnsOrdered.indexOf("rating"));
		if (ModelHelper.isSerializable(Money.class)) {
			entity.weightFee = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("weightFee"));
		}
		else {
			entity.weightFee = null;
		}
		if (ModelHelper.isSerializable(Money.class)) {
			entity.chargefreeDiscount = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("chargefreeDiscount"));
		}
		else {
			entity.chargefreeDiscount = null;
		}
		// orderListType is the int passed to the Order JSON constructor, restored as is.
		entity.orderListType = cursor.getInt(columnsOrdered.indexOf("orderListType"));
		if (ModelHelper.isSerializable(OrderStatus.class)) {
			entity.orderStatus = (OrderStatus)ModelHelper.getSerializable(cursor, OrderStatus.class, columnsOrdered.indexOf("orderStatus"));
		}
		else {
			entity.orderStatus = (OrderStatus)ModelHelper.getEnum(cursor, OrderStatus.class, columnsOrdered.indexOf("orderStatus"));
		}
		if (ModelHelper.isSerializable(Money.class)) {
			entity.annualDiscount = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("annualDiscount"));
		}
		else {
			entity.annualDiscount = null;
		}
		entity.unreadMessagesCount = cursor.getInt(columnsOrdered.indexOf("unreadMessagesCount"));
		if (ModelHelper.isSerializable(Money.class)) {
			entity.insuranceFee = (Money)ModelHelper.getSerializable(cursor, Money.class, columnsOrdered.indexOf("insuranceFee"));
		}
		else {
			entity.insuranceFee = null;
		}
		// totalWeight is the last field read; addresses and courier are not columns, and this
		// method leaves them untouched.
		entity.totalWeight = cursor.getDouble(columnsOrdered.indexOf("totalWeight"));
	}

	@SuppressWarnings("deprecation")
	public void fillContentValues(Model model, ContentValues values) {
		// Parent columns are written first into the same map.
		if(superModelFiller != null) superModelFiller.fillContentValues(model, values);
		Order entity = (Order)model;
		// Strings are written through toString(), which for a String returns the same text.
		if(entity.backpaymentMethod != null) {
			values.put("backPaymentMethod", entity.backpaymentMethod.toString());
		}
		else {
			values.putNull("backPaymentMethod");
		}
		// Money and DateTime fields have two NULL paths. Either the field is null, or ModelHelper
		// has no serializer for the type; in that second case a non-null value is dropped and NULL
		// is stored.
		if(entity.outsideFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.outsideFee, "outsideFee");
			}
			else {
				values.putNull("outsideFee");
			}
		}
		else {
			values.putNull("outsideFee");
		}
		// Primitives are always written because they have no null case; an Order built with the
		// no-argument constructor and never parsed writes 0 here.
		values.put("orderId", entity.orderId);
		if(entity.backpaymentAmount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.backpaymentAmount, "backpaymentAmount");
			}
			else {
				values.putNull("backpaymentAmount");
			}
		}
		else {
			values.putNull("backpaymentAmount");
		}
		// ContentValues takes the boolean directly, and loadFromCursor reads the column back as an
		// int compared with 0.
		values.put("timed", entity.timed);
		if(entity.transportType != null) {
			if (ModelHelper.isSerializable(TransportType.class)) {
				ModelHelper.setSerializable(values, TransportType.class, entity.transportType, "transportType");
			}
			else {
				// Without a serializer the enum is stored as its name() text, the form getEnum
				// reads back in loadFromCursor.
				values.put("transportType", entity.transportType.name());
			}
		}
		else {
			values.putNull("transportType");
		}
		if(entity.earlyDiscount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.earlyDiscount, "earlyDiscount");
			}
			else {
				values.putNull("earlyDiscount");
			}
		}
		else {
			values.putNull("earlyDiscount");
		}
		values.put("requireLoading", entity.requireLoading);
		values.put("smsNotification", entity.smsNotification);
		if(entity.finished != null) {
			if (ModelHelper.isSerializable(DateTime.class)) {
				ModelHelper.setSerializable(values, DateTime.class, entity.finished, "finished");
			}
			else {
				values.putNull("finished");
			}
		}
		else {
			values.putNull("finished");
		}
		if(entity.ratingComment != null) {
			values.put("ratingComment", entity.ratingComment.toString());
		}
		else {
			values.putNull("ratingComment");
		}
		if(entity.payment != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.payment, "payment");
			}
			else {
				values.putNull("payment");
			}
		}
		else {
			values.putNull("payment");
		}
		if(entity.totalWeightLabel != null) {
			values.put("totalWeightLabel", entity.totalWeightLabel.toString());
		}
		else {
			values.putNull("totalWeightLabel");
		}
		values.put("rateable", entity.rateable);
		// The enum field goes to backpaymentMethodEnum; the deprecated String field was already
		// written to backPaymentMethod at the start of this method.
		if(entity.backPaymentMethod != null) {
			if (ModelHelper.isSerializable(BackPaymentMethod.class)) {
				ModelHelper.setSerializable(values, BackPaymentMethod.class, entity.backPaymentMethod, "backpaymentMethodEnum");
			}
			else {
				values.put("backpaymentMethodEnum", entity.backPaymentMethod.name());
			}
		}
		else {
			values.putNull("backpaymentMethodEnum");
		}
		if(entity.matter != null) {
			values.put("matter", entity.matter.toString());
		}
		else {
			values.putNull("matter");
		}
		if(entity.operatorFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.operatorFee, "operatorFee");
			}
			else {
				values.putNull("operatorFee");
			}
		}
		else {
			values.putNull("operatorFee");
		}
		if(entity.deliveryFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.deliveryFee, "deliveryFee");
			}
			else {
				values.putNull("deliveryFee");
			}
		}
		else {
			values.putNull("deliveryFee");
		}
		if(entity.created != null) {
			if (ModelHelper.isSerializable(DateTime.class)) {
				ModelHelper.setSerializable(values, DateTime.class, entity.created, "created");
			}
			else {
				values.putNull("created");
			}
		}
		else {
			values.putNull("created");
		}
		if(entity.backpaymentDetails != null) {
			values.put("backPaymentDetails", entity.backpaymentDetails.toString());
		}
		else {
			values.putNull("backPaymentDetails");
		}
		if(entity.cargoFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.cargoFee, "cargoFee");
			}
			else {
				values.putNull("cargoFee");
			}
		}
		else {
			values.putNull("cargoFee");
		}
		if(entity.takingTransferFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.takingTransferFee, "takingTransferFee");
			}
			else {
				values.putNull("takingTransferFee");
			}
		}
		else {
			values.putNull("takingTransferFee");
		}
		values.put("courierId", entity.courierId);
		if(entity.insurance != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.insurance, "insurance");
			}
			else {
				values.putNull("insurance");
			}
		}
		else {
			values.putNull("insurance");
		}
		values.put("recipientsSmsNotification", entity.recipientsSmsNotification);
		// rating is written even when it is -1, so an order without a rating keeps -1 after a save
		// and reload.
		values.put("rating", entity.rating);
		if(entity.weightFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.weightFee, "weightFee");
			}
			else {
				values.putNull("weightFee");
			}
		}
		else {
			values.putNull("weightFee");
		}
		if(entity.chargefreeDiscount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.chargefreeDiscount, "chargefreeDiscount");
			}
			else {
				values.putNull("chargefreeDiscount");
			}
		}
		else {
			values.putNull("chargefreeDiscount");
		}
		values.put("orderListType", entity.orderListType);
		if(entity.orderStatus != null) {
			if (ModelHelper.isSerializable(OrderStatus.class)) {
				ModelHelper.setSerializable(values, OrderStatus.class, entity.orderStatus, "orderStatus");
			}
			else {
				// As with transportType, the status is stored by constant name when OrderStatus
				// has no serializer.
				values.put("orderStatus", entity.orderStatus.name());
			}
		}
		else {
			values.putNull("orderStatus");
		}
		if(entity.annualDiscount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.annualDiscount, "annualDiscount");
			}
			else {
				values.putNull("annualDiscount");
			}
		}
		else {
			values.putNull("annualDiscount");
		}
		values.put("unreadMessagesCount", entity.unreadMessagesCount);
		if(entity.insuranceFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(values, Money.class, entity.insuranceFee, "insuranceFee");
			}
			else {
				values.putNull("insuranceFee");
			}
		}
		else {
			values.putNull("insuranceFee");
		}
		// totalWeight is stored as a double, separately from the totalWeightLabel text column.
		values.put("totalWeight", entity.totalWeight);
	}

	/**
	 * Binds the same fields as fillContentValues, looking up each parameter index by column name
	 * in columns. Unlike fillContentValues, a null field, or a Money or DateTime without a
	 * serializer, is not bound at all, so that parameter keeps whatever the statement already
	 * holds.
	 */
	@SuppressWarnings("deprecation")
	public void bindStatement(Model model, SQLiteStatement statement, Map<String, Integer> columns) {
		// Parent bindings come first and use the same columns map.
		if (superModelFiller != null) superModelFiller.bindStatement(model, statement, columns);
		Order entity = (Order)model;
		if(entity.backpaymentMethod != null) {
			// columns.get returns an Integer that is unboxed, so a column name missing from the
			// map throws NullPointerException here and at each bind below.
			statement.bindString(columns.get("backPaymentMethod"), entity.backpaymentMethod.toString());
		}
		if(entity.outsideFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.outsideFee, "outsideFee");
			}
		}
		// Primitives are bound unconditionally through bindLong; int fields such as rating and
		// orderListType are widened to long.
		statement.bindLong(columns.get("orderId"), entity.orderId);
		if(entity.backpaymentAmount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.backpaymentAmount, "backpaymentAmount");
			}
		}
		// Booleans become 1 or 0, the integer form loadFromCursor expects.
		statement.bindLong(columns.get("timed"), entity.timed ? 1 : 0);
		if(entity.transportType != null) {
			if (ModelHelper.isSerializable(TransportType.class)) {
				ModelHelper.setSerializable(statement, columns, TransportType.class, entity.transportType, "transportType");
			}
			else {
				// The enum fallback binds the name() text, the same form fillContentValues writes.
				statement.bindString(columns.get("transportType"), entity.transportType.name());
			}
		}
		if(entity.earlyDiscount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.earlyDiscount, "earlyDiscount");
			}
		}
		statement.bindLong(columns.get("requireLoading"), entity.requireLoading ? 1 : 0);
		statement.bindLong(columns.get("smsNotification"), entity.smsNotification ? 1 : 0);
		if(entity.finished != null) {
			if (ModelHelper.isSerializable(DateTime.class)) {
				ModelHelper.setSerializable(statement, columns, DateTime.class, entity.finished, "finished");
			}
		}
		if(entity.ratingComment != null) {
			statement.bindString(columns.get("ratingComment"), entity.ratingComment.toString());
		}
		if(entity.payment != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.payment, "payment");
			}
		}
		if(entity.totalWeightLabel != null) {
			statement.bindString(columns.get("totalWeightLabel"), entity.totalWeightLabel.toString());
		}
		statement.bindLong(columns.get("rateable"), entity.rateable ? 1 : 0);
		// The enum goes to parameter backpaymentMethodEnum, separate from the deprecated String
		// bound at the start of this method.
		if(entity.backPaymentMethod != null) {
			if (ModelHelper.isSerializable(BackPaymentMethod.class)) {
				ModelHelper.setSerializable(statement, columns, BackPaymentMethod.class, entity.backPaymentMethod, "backpaymentMethodEnum");
			}
			else {
				statement.bindString(columns.get("backpaymentMethodEnum"), entity.backPaymentMethod.name());
			}
		}
		if(entity.matter != null) {
			statement.bindString(columns.get("matter"), entity.matter.toString());
		}
		if(entity.operatorFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.operatorFee, "operatorFee");
			}
		}
		if(entity.deliveryFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.deliveryFee, "deliveryFee");
			}
		}
		if(entity.created != null) {
			if (ModelHelper.isSerializable(DateTime.class)) {
				ModelHelper.setSerializable(statement, columns, DateTime.class, entity.created, "created");
			}
		}
		if(entity.backpaymentDetails != null) {
			statement.bindString(columns.get("backPaymentDetails"), entity.backpaymentDetails.toString());
		}
		if(entity.cargoFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.cargoFee, "cargoFee");
			}
		}
		if(entity.takingTransferFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.takingTransferFee, "takingTransferFee");
			}
		}
		statement.bindLong(columns.get("courierId"), entity.courierId);
		if(entity.insurance != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.insurance, "insurance");
			}
		}
		statement.bindLong(columns.get("recipientsSmsNotification"), entity.recipientsSmsNotification ? 1 : 0);
		statement.bindLong(columns.get("rating"), entity.rating);
		if(entity.weightFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.weightFee, "weightFee");
			}
		}
		if(entity.chargefreeDiscount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.chargefreeDiscount, "chargefreeDiscount");
			}
		}
		statement.bindLong(columns.get("orderListType"), entity.orderListType);
		if(entity.orderStatus != null) {
			if (ModelHelper.isSerializable(OrderStatus.class)) {
				ModelHelper.setSerializable(statement, columns, OrderStatus.class, entity.orderStatus, "orderStatus");
			}
			else {
				statement.bindString(columns.get("orderStatus"), entity.orderStatus.name());
			}
		}
		if(entity.annualDiscount != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.annualDiscount, "annualDiscount");
			}
		}
		statement.bindLong(columns.get("unreadMessagesCount"), entity.unreadMessagesCount);
		if(entity.insuranceFee != null) {
			if (ModelHelper.isSerializable(Money.class)) {
				ModelHelper.setSerializable(statement, columns, Money.class, entity.insuranceFee, "insuranceFee");
			}
		}
		// totalWeight is bound as a double, which completes the same field set that loadFromCursor
		// reads.
		statement.bindDouble(columns.get("totalWeight"), entity.totalWeight);
	}
}
