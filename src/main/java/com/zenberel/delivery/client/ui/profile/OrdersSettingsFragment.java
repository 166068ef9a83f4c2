/*
 * Shows the order settings screen, which keeps its values in two places. The two email checkboxes
 * are filled from the current user's account by update() and are registered with the base profile
 * fragment as tracked fields. The courier comment, order contents, payment data and push flag live
 * only in the ORDER_SETTINGS shared preferences: onResume copies them into the widgets and onPause
 * writes them back. onCreateView must bind every widget before update(), initTrackedFields() and
 * the lifecycle callbacks touch them.
 */
package com.zenberel.delivery.client.ui.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.utils.CheckBoxWithHint;
import com.zenberel.delivery.client.ui.utils.EditTextPlus;

import java.util.EnumMap;

public class OrdersSettingsFragment extends BaseProfileFragment {
	public static final String EMAIL_NOTIFICATIONS_PREF = "EMAIL_NOTIFICATIONS_PREF";
	public static final String EMAIL_NEWS_PREF = "EMAIL_NEWS_PREF";
	public static final String ORDER_CONTENTS_PREF = "ORDER_CONTENTS_PREF";
	public static final String PAYMENT_DATA_PREF = "PAYMENT_DATA_PREF";
	public static final String COMMENT_FOR_COURIER_PREF = "COMMENT_FOR_COURIER_PREF";
	public static final String PUSH_NOTIFICATIONS_PREF = "PUSH_NOTIFICATIONS_PREF";
	/**
	 * Name of the preferences file for the locally kept settings; onResume and onPause both open
	 * it by this name.
	 */
	public static final String ORDER_SETTINGS = "ORDER_SETTINGS";

    private EditTextPlus commentForCourierEditText;
    private EditTextPlus orderContentsEditText;
    private EditTextPlus paymentDataEditText;

    private CheckBoxWithHint emailNotificationsCheckbox;
    private CheckBoxWithHint emailNewsCheckbox;
    private CheckBoxWithHint pushNotificationsCheckbox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.orders_settings_fragment, container, false);

        commentForCourierEditText = (EditTextPlus)rootView.findViewById(R.id.commentToCourier);
		orderContentsEditText = (EditTextPlus)rootView.findViewById(R.id.orderContents);
		paymentDataEditText = (EditTextPlus)rootView.findViewById(R.id.requisites);

		emailNotificationsCheckbox = (CheckBoxWithHint)rootView.findViewById(R.id.notificationsByEmailCheckBox);
		emailNewsCheckbox = (CheckBoxWithHint)rootView.findViewById(R.id.newsByEmailCheckBox);
		pushNotificationsCheckbox = (CheckBoxWithHint)rootView.findViewById(R.id.pushNotificationsCheckBox);

        // update() runs before initTrackedFields(), so the checkboxes already hold the user's
        // values when they are registered.
        update();

        initTrackedFields();

        // The payment field is only hidden. onResume and onPause still read and write its value,
        // so stored payment data stays unchanged under the UK locale.
        if (BaseLocale.is(Locale.UK)) {
        	paymentDataEditText.setVisibility(View.GONE);
        }

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A missing key falls back to the given default: on first use the three texts are empty
		// and the push box is unchecked.
		SharedPreferences sp = getContext().getSharedPreferences(ORDER_SETTINGS, Context.MODE_APPEND);

		commentForCourierEditText.setText(sp.getString(COMMENT_FOR_COURIER_PREF, ""));
		orderContentsEditText.setText(sp.getString(ORDER_CONTENTS_PREF, ""));
		paymentDataEditText.setText(sp.getString(PAYMENT_DATA_PREF, ""));
		pushNotificationsCheckbox.setChecked(sp.getBoolean(PUSH_NOTIFICATIONS_PREF, false));
	}

    @Override
    protected void initTrackedFields() {
        fields = new EnumMap<>(Field.class);

        // The inner CheckBox of each wrapper is registered, not the wrapper itself. The push
        // checkbox is not registered here; it is kept only in local preferences.
        fields.put(Field.EMAIL_NEWS, emailNewsCheckbox.getCheckBox());
        fields.put(Field.EMAIL_NOTIFICATIONS, emailNotificationsCheckbox.getCheckBox());

        super.initChangedFields();
    }

	@Override
	public void onPause()
	{
		super.onPause();

        SharedPreferences sp = getContext().getSharedPreferences(ORDER_SETTINGS, Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(COMMENT_FOR_COURIER_PREF, commentForCourierEditText.getText().toString());
        editor.putString(ORDER_CONTENTS_PREF, orderContentsEditText.getText().toString());
        editor.putString(PAYMENT_DATA_PREF, paymentDataEditText.getText().toString());
        editor.putBoolean(PUSH_NOTIFICATIONS_PREF, pushNotificationsCheckbox.isChecked());
        // commit() writes synchronously, so the values are on disk before onPause returns.
        editor.commit();
	}

	@Override
	protected void update() {
        // Re-reads the current user on every call; only the two email checkboxes come from the
        // account.
        currentUser = AuthorizationManager.getInstance().getCurrentUser();

        emailNotificationsCheckbox.setChecked(currentUser.isEmailNotificationsEnabled());
		emailNewsCheckbox.setChecked(currentUser.isEmailNewsEnabled());
	}

	@Override
	public String getTitle() {
		return getAppContext().getString(R.string.orders_settings_title);
	}

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
