/*
 * ActiveAndroid model for the couriers table, filled from a JSON object and saved straight away.
 * userId is unique, and a save that conflicts on it replaces the existing row.
 */
package com.zenberel.delivery.client.model;

import com.activeandroid.sebbia.Model;
import com.activeandroid.sebbia.annotation.Column;
import com.activeandroid.sebbia.annotation.Table;
import com.zenberel.delivery.client.ui.utils.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "couriers")
public class Courier extends Model {
	@Column(name = "userId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	long userId;

	@Column(name = "name")
	String name;

	@Column(name = "photo_url")
	String photoUrl;

	@Column(name = "phone")
	String phone;

	public Courier() {
		super();
	}

	/**
	 * user_id and name are required: if either key is missing, json.get throws, the exception is
	 * printed and save() is skipped, leaving an unsaved, partly filled object. photo_url and phone
	 * stay null when they are absent or JSON null.
	 */
	public Courier(JSONObject json) {
		super();
		try {
			userId = ParseUtils.objToLong(json.get("user_id"));
			name = ParseUtils.objToStr(json.get("name"));
			if (!json.isNull("photo_url")) {
				photoUrl = ParseUtils.objToStr(json.get("photo_url"));
			}
			if (!json.isNull("phone")) {
				phone = ParseUtils.objToStr(json.get("phone"));
			}
			save();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public long getUserId() {
		return userId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPhone() {
		return phone;
	}
}
