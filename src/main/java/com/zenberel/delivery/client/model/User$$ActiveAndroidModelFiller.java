/*
 * Copies a User's columns between the SQLite database and the object in three directions:
 * loadFromCursor reads a query row into the fields, fillContentValues writes the fields into a
 * ContentValues map, and bindStatement binds them to a prepared SQLiteStatement. Each method first
 * passes the call to superModelFiller when one is set, so columns declared higher in the model
 * hierarchy are handled before User's own. Column names match the @Column names on User. Both
 * LocalDate columns go through ModelHelper's serializer, and only when
 * ModelHelper.isSerializable(LocalDate.class) is true.
 */
package com.zenberel.delivery.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.internal.ModelFiller;
import com.activeandroid.sebbia.internal.ModelHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class User$$ActiveAndroidModelFiller extends ModelFiller {
	public void loadFromCursor(Model genericModel, Cursor cursor) {
		if (superModelFiller != null) {
			superModelFiller.loadFromCursor(genericModel, cursor);
		}
    	// Column positions are looked up by name in a list of the cursor's column names, so the
    	// query's column order does not matter. Every name used below must be in the result,
    	// because indexOf returns -1 for an absent name.
    	List<String> columnsOrdered = new ArrayList<String>(Arrays.asList(cursor.getColumnNames()));
    	User model = (User)genericModel;
    	model.phone = cursor.getString(columnsOrdered.indexOf("phone"));
    	model.name = cursor.getString(columnsOrdered.indexOf("name"));
    	// With no LocalDate serializer the date is set to null instead of keeping its old value,
    	// the same outcome the write paths give.
    	if (ModelHelper.isSerializable(LocalDate.class)) {
			model.birthDate = (LocalDate)ModelHelper.getSerializable(cursor, LocalDate.class, columnsOrdered.indexOf("passport_birth_date"));
		} else {
			model.birthDate = null;
		}
    	model.passportAddress = cursor.getString(columnsOrdered.indexOf("passport_address"));
    	model.passportSurname = cursor.getString(columnsOrdered.indexOf("passport_surname"));
    	model.passportName = cursor.getString(columnsOrdered.indexOf("passport_name"));
    	// Booleans are stored as integers, and any nonzero value reads as true, so a stored 2
    	// loads as true just as 1 does.
    	model.stripeTokenRequired = (cursor.getInt(columnsOrdered.indexOf("stripe_token_required")) == 0)? false: true;
    	model.middlename = cursor.getString(columnsOrdered.indexOf("middle_name"));
    	model.userId = cursor.getLong(columnsOrdered.indexOf("userId"));
    	if (ModelHelper.isSerializable(LocalDate.class)) {
			model.passportIssueDate = (LocalDate)ModelHelper.getSerializable(cursor, LocalDate.class, columnsOrdered.indexOf("passport_issue_date"));
		} else {
			model.passportIssueDate = null;
		}
    	model.passportNumber = cursor.getString(columnsOrdered.indexOf("passport_number"));
    	model.email = cursor.getString(columnsOrdered.indexOf("email"));
    	model.buyoutAllowed = (cursor.getInt(columnsOrdered.indexOf("buyoutAllowed")) == 0)? false: true;
    	model.passportIssuer = cursor.getString(columnsOrdered.indexOf("passport_issuer"));
    	model.emailNotificationsEnabled = (cursor.getInt(columnsOrdered.indexOf("email_notifications_enabled")) == 0)? false: true;
    	model.emailNewsEnabled = (cursor.getInt(columnsOrdered.indexOf("email_news_enabled")) == 0)? false: true;
    	model.surname = cursor.getString(columnsOrdered.indexOf("surname"));
    	
    }
	
	/**
	 * Every nullable field gets an explicit key here: present values are put, and null values are
	 * written with putNull, so an update sets the column to NULL rather than leaving its old
	 * content.
	 */
	public void fillContentValues(Model genericModel, ContentValues contentValues) {
		if (superModelFiller != null) {
			superModelFiller.fillContentValues(genericModel, contentValues);
		}
		User model = (User)genericModel;
    	if (model.phone != null) {
			contentValues.put("phone", model.phone.toString());
		} else {
			contentValues.putNull("phone");
		}
    	if (model.name != null) {
			contentValues.put("name", model.name.toString());
		} else {
			contentValues.putNull("name");
		}
    	 
		// The birth date is written as NULL in two cases: when it is null, and when LocalDate has
		// no serializer.
		if (model.birthDate != null) {
			if (ModelHelper.isSerializable(LocalDate.class)) {
				ModelHelper.setSerializable(contentValues, LocalDate.class, model.birthDate, "passport_birth_date");
			} else {
				contentValues.putNull("passport_birth_date");
			}
		} else {
			contentValues.putNull("passport_birth_date");
		} 
    	if (model.passportAddress != null) {
			contentValues.put("passport_address", model.passportAddress.toString());
		} else {
			contentValues.putNull("passport_address");
		}
    	if (model.passportSurname != null) {
			contentValues.put("passport_surname", model.passportSurname.toString());
		} else {
			contentValues.putNull("passport_surname");
		}
    	if (model.passportName != null) {
			contentValues.put("passport_name", model.passportName.toString());
		} else {
			contentValues.putNull("passport_name");
		}
    	// Primitive booleans are put directly, with no null branch, because they always have a
    	// value.
    	contentValues.put("stripe_token_required", model.stripeTokenRequired);
    	if (model.middlename != null) {
			contentValues.put("middle_name", model.middlename.toString());
		} else {
			contentValues.putNull("middle_name");
		}
    	contentValues.put("userId", model.userId);
    	 
		// This follows the same two-level rule as the birth date: a date that is present is still
		// stored as NULL when LocalDate has no serializer.
		if (model.passportIssueDate != null) {
			if (ModelHelper.isSerializable(LocalDate.class)) {
				ModelHelper.setSerializable(contentValues, LocalDate.class, model.passportIssueDate, "passport_issue_date");
			} else {
				contentValues.putNull("passport_issue_date");
			}
		} else {
			contentValues.putNull("passport_issue_date");
		} 
    	if (model.passportNumber != null) {
			contentValues.put("passport_number", model.passportNumber.toString());
		} else {
			contentValues.putNull("passport_number");
		}
    	if (model.email != null) {
			contentValues.put("email", model.email.toString());
		} else {
			contentValues.putNull("email");
		}
    	contentValues.put("buyoutAllowed", model.buyoutAllowed);
    	if (model.passportIssuer != null) {
			contentValues.put("passport_issuer", model.passportIssuer.toString());
		} else {
			contentValues.putNull("passport_issuer");
		}
    	contentValues.put("email_notifications_enabled", model.emailNotificationsEnabled);
    	contentValues.put("email_news_enabled", model.emailNewsEnabled);
    	if (model.surname != null) {
			contentValues.put("surname", model.surname.toString());
		} else {
			contentValues.putNull("surname");
		}
    	
    }

	/**
	 * The columns map gives each column name's parameter index, and every name used here must be
	 * present, since unboxing a missing entry throws NullPointerException. Unlike
	 * fillContentValues, null strings and dates are skipped rather than bound, so those parameters
	 * are not set by this method.
	 */
	public void bindStatement(Model genericModel, SQLiteStatement statement, Map<String, Integer> columns) {
		if (superModelFiller != null) {
			superModelFiller.bindStatement(genericModel, statement, columns);
		}
		User model = (User)genericModel;
    	if (model.phone != null) {
			statement.bindString(columns.get("phone"), model.phone.toString());
		}
    	if (model.name != null) {
			statement.bindString(columns.get("name"), model.name.toString());
		}
    	
		if (model.birthDate != null) {
			if (ModelHelper.isSerializable(LocalDate.class)) {
				ModelHelper.setSerializable(statement, columns, LocalDate.class, model.birthDate, "passport_birth_date");
			}
		}
    	if (model.passportAddress != null) {
			statement.bindString(columns.get("passport_address"), model.passportAddress.toString());
		}
    	if (model.passportSurname != null) {
			statement.bindString(columns.get("passport_surname"), model.passportSurname.toString());
		}
    	if (model.passportName != null) {
			statement.bindString(columns.get("passport_name"), model.passportName.toString());
		}
    	// Booleans are bound as 1 or 0, the encoding loadFromCursor turns back into true or false.
    	statement.bindLong(columns.get("stripe_token_required"), model.stripeTokenRequired ? 1 : 0);
    	if (model.middlename != null) {
			statement.bindString(columns.get("middle_name"), model.middlename.toString());
		}
    	// userId is a primitive long, so it is bound unconditionally, even when it is 0.
    	statement.bindLong(columns.get("userId"), model.userId);
    	
		if (model.passportIssueDate != null) {
			if (ModelHelper.isSerializable(LocalDate.class)) {
				ModelHelper.setSerializable(statement, columns, LocalDate.class, model.passportIssueDate, "passport_issue_date");
			}
		}
    	if (model.passportNumber != null) {
			statement.bindString(columns.get("passport_number"), model.passportNumber.toString());
		}
    	if (model.email != null) {
			statement.bindString(columns.get("email"), model.email.toString());
		}
    	statement.bindLong(columns.get("buyoutAllowed"), model.buyoutAllowed ? 1 : 0);
    	if (model.passportIssuer != null) {
			statement.bindString(columns.get("passport_issuer"), model.passportIssuer.toString());
		}
    	// The two e-mail preference flags are bound independently, each as 1 or 0.
    	statement.bindLong(columns.get("email_notifications_enabled"), model.emailNotificationsEnabled ? 1 : 0);
    	statement.bindLong(columns.get("email_news_enabled"), model.emailNewsEnabled ? 1 : 0);
    	if (model.surname != null) {
			statement.bindString(columns.get("surname"), model.surname.toString());
		}
    	
	}

}
