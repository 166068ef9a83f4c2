/*
 * Shows the current user's name, surname, patronymic, phone and email, and registers all five
 * inputs as tracked fields of the base profile fragment. update() first hides inputs by locale,
 * then fills every input from the freshly read current user. The phone number is turned into its
 * decorated form by the locale's phone utilities before it is set as masked text.
 */
package com.zenberel.delivery.client.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.utils.EditTextPlus;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;

import java.util.EnumMap;

public class PersonalDataFragment extends BaseProfileFragment {

	private MaskedEditText phoneEditText;
	private EditTextPlus emailEditText;
    private EditTextPlus nameEditText;
    private EditTextPlus surnameEditText;
    private EditTextPlus patronymicEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.personal_data_fragment, container, false);

        nameEditText = (EditTextPlus)rootView.findViewById(R.id.nameEditText);
        surnameEditText = (EditTextPlus)rootView.findViewById(R.id.surnameEditText);
        patronymicEditText = (EditTextPlus)rootView.findViewById(R.id.patronymicEditText);
		phoneEditText = (MaskedEditText)rootView.findViewById(R.id.phoneEditText);
		emailEditText = (EditTextPlus)rootView.findViewById(R.id.emailEditText);

        // The inputs are filled before they are registered as tracked fields.
        update();

        initTrackedFields();

		return rootView;
	}

    @Override
    protected void initTrackedFields() {
        fields = new EnumMap<>(Field.class);

        fields.put(Field.NAME, nameEditText);
        fields.put(Field.SURNAME, surnameEditText);
        // The patronymic input is tracked under Field.MIDDLENAME.
        fields.put(Field.MIDDLENAME, patronymicEditText);
        fields.put(Field.PHONE, phoneEditText);
        fields.put(Field.EMAIL, emailEditText);

        super.initChangedFields();
    }

    @Override
    public String getTitle() {
		return getAppContext().getString(R.string.personal_data_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }

    @Override
	protected void update() {
        // CH hides the surname and patronymic, and MX hides only the patronymic. These fields are
        // only hidden, so they are still filled below.
        if (BaseLocale.is(Locale.CH)){
            surnameEditText.setVisibility(View.GONE);
            patronymicEditText.setVisibility(View.GONE);
        }
		if (BaseLocale.is(Locale.MX)) {
            patronymicEditText.setVisibility(View.GONE);
		}

        currentUser = AuthorizationManager.getInstance().getCurrentUser();

        nameEditText.setText(currentUser.getName());
        surnameEditText.setText(currentUser.getSurname());
        // The raw stored phone number is decorated by the locale's phone utilities before the
        // masked input receives it.
        phoneEditText.setMaskedText(LocaleFactory.getInstance().getPhoneNumberUtils().toDecoratedForm(currentUser.getPhone()));
		patronymicEditText.setText(currentUser.getMiddlename());
		emailEditText.setText(currentUser.getEmail());
	}
}
