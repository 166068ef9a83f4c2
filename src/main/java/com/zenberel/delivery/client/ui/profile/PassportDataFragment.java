/*
 * Edits the current user's passport details. update() fills five text fields and two date pickers
 * from the user. The text fields are tracked through the base class's field map, while each picker
 * is tracked by a listener that marks BIRTH_DATE or PASSPORT_ISSUE_DATE as modified.
 * getChangedFields() then adds the formatted dates for the marked fields to the base class result.
 * Locale checks hide some inputs: MX hides the issue date and the issuer, and CH hides the
 * surname, issuer and address.
 */
package com.zenberel.delivery.client.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.utils.EditTextPlus;
import com.zenberel.delivery.client.ui.utils.pickers.DatePicker;

import java.util.EnumMap;
import java.util.HashMap;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PassportDataFragment extends BaseProfileFragment {
    private EditTextPlus nameEditText;
    private EditTextPlus surnameEditText;
    private EditTextPlus passportNumberEditText;
    private EditTextPlus passportIssuerEditText;
    private EditTextPlus passportAddressEditText;

    private DatePicker issueDatePicker;
    private DatePicker birthDatePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.passport_data_fragment, container, false);

        nameEditText = (EditTextPlus)rootView.findViewById(R.id.nameEditText);
        surnameEditText = (EditTextPlus)rootView.findViewById(R.id.surnameEditText);
        passportNumberEditText= (EditTextPlus)rootView.findViewById(R.id.passportNumberEditText);
        passportIssuerEditText = (EditTextPlus)rootView.findViewById(R.id.passportIssuerEditText);
        passportAddressEditText = (EditTextPlus)rootView.findViewById(R.id.passportAddressEditText);

        issueDatePicker = (DatePicker)rootView.findViewById(R.id.passportIssueDatePicker);
        birthDatePicker = (DatePicker)rootView.findViewById(R.id.birthDatePicker);

		// Neither picker accepts future dates, and both start from 1 January 1910.
		issueDatePicker.setAllowFuture(false);
		birthDatePicker.setAllowFuture(false);

		// Controls only how the pickers display dates. For example, 5 March 1990 shows as
		// 05.03.1990. The values sent as changes use the inherited formatter in
		// getChangedFields().
		DateTimeFormatter displayFormatter = DateTimeFormat.forPattern("dd.MM.YYYY");
		issueDatePicker.setFormatter(displayFormatter);
		birthDatePicker.setFormatter(displayFormatter);

		issueDatePicker.setStartDate(new LocalDate(1910, 1, 1));
		birthDatePicker.setStartDate(new LocalDate(1910, 1, 1));

        if (BaseLocale.is(Locale.MX)){
            issueDatePicker.setVisibility(View.GONE);
            passportIssuerEditText.setVisibility(View.GONE);
        }

        // The widgets are filled before they are registered, and before the date listeners below
        // exist.
        update();

        initTrackedFields();

        // These listeners are added after update() has set the initial dates, so any selection
        // callback fired by setDate there cannot reach them.
        birthDatePicker.addOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(LocalDate date) {
                // Only marks the field; the date itself is read from the picker later, in
                // getChangedFields().
                changedFields.addModifiedField(Field.BIRTH_DATE);
            }
        });

        issueDatePicker.addOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(LocalDate date) {
                changedFields.addModifiedField(Field.PASSPORT_ISSUE_DATE);
            }
        });

        return rootView;
    }

    @Override
    protected HashMap<Field, Object> getChangedFields() {
        // Starts from the base class result and adds one entry for each date field the listeners
        // marked.
        HashMap<Field, Object> res = super.getChangedFields();

        for (Field field : changedFields.getModifiedFields())
        {
            // LocalDate.toDate() gives midnight of that day in the default time zone; its epoch
            // milliseconds are printed with the inherited formatter. The picker must hold a
            // non-null date once its field is marked.
            if (field.equals(Field.PASSPORT_ISSUE_DATE))
                res.put(Field.PASSPORT_ISSUE_DATE, formatter.print(issueDatePicker.getDate().toDate().getTime()));

            if (field.equals(Field.BIRTH_DATE))
                res.put(Field.BIRTH_DATE, formatter.print(birthDatePicker.getDate().toDate().getTime()));
        }

        return res;
    }

    @Override
    protected void initTrackedFields() {
        fields = new EnumMap<>(Field.class);

        // The date pickers are not in this map; their changes are tracked only by the listeners
        // added in onCreateView.
        fields.put(Field.PASSPORT_NAME, nameEditText);
        fields.put(Field.PASSPORT_SURNAME, surnameEditText);
        fields.put(Field.PASSPORT_NUMBER, passportNumberEditText);
        fields.put(Field.PASSPORT_ISSUER, passportIssuerEditText);
        fields.put(Field.PASSPORT_ADDRESS, passportAddressEditText);

        super.initChangedFields();
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.passport_data_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }

    @Override
    protected void update() {
        currentUser = AuthorizationManager.getInstance().getCurrentUser();

        // Changes visibility only. Hidden fields are still filled below and remain in the tracked
        // map.
        if (BaseLocale.is(Locale.CH)){
            surnameEditText.setVisibility(View.GONE);
            passportIssuerEditText.setVisibility(View.GONE);
            passportAddressEditText.setVisibility(View.GONE);
        }

        nameEditText.setText(currentUser.getPassportName());
        surnameEditText.setText(currentUser.getPassportSurname());
        passportNumberEditText.setText(currentUser.getPassportNumber());
        passportIssuerEditText.setText(currentUser.getPassportIssuer());
        issueDatePicker.setDate(currentUser.getPassportIssueDate());
        birthDatePicker.setDate(currentUser.getBirthDate());
        passportAddressEditText.setText(currentUser.getPassportAddress());
    }
}
