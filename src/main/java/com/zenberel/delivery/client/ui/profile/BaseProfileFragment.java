package com.zenberel.delivery.client.ui.profile;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.EditProfileTask;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.model.User;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the profile data screens. The subclass maps each Field to its view; the values shown at
 * initChangedFields are remembered, and when the screen is left (onPause) the fields whose values
 * differ, plus those marked by changedFields, are sent to the server and the user is reloaded.
 */
public abstract class BaseProfileFragment extends BaseFragment {

    /**
     * The profile fields, each with its key in the server's profile.
     */
    public enum Field {
        NAME("user_name"), SURNAME("user_surname"), MIDDLENAME("user_middlename"), PHONE("phone"), EMAIL("email"),
        PASSPORT_NAME("passport_name"), PASSPORT_SURNAME("passport_surname"), PASSPORT_NUMBER("passport_number"),
        PASSPORT_ISSUER("passport_issuer"), PASSPORT_ADDRESS("passport_registration"),
        PASSPORT_ISSUE_DATE("passport_issue_date"), BIRTH_DATE("birth_date"),
        EMAIL_NEWS("is_subscriber"), EMAIL_NOTIFICATIONS("is_email_dnd");

        public final String key;

        Field(String key) {
            this.key = key;
        }
    }

    /**
     * Fields changed in ways the views map cannot see (the date pickers).
     */
    public static class ChangedFields {
        private Set<Field> modifiedFields = EnumSet.noneOf(Field.class);

        public void addModifiedField(Field field) {
            modifiedFields.add(field);
        }

        public Set<Field> getModifiedFields() {
            return modifiedFields;
        }
    }

    protected User currentUser;
    protected Map<Field, TextView> fields;
    protected ChangedFields changedFields;
    /**
     * Dates travel to the server in this form.
     */
    protected DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");

    private Map<Field, Object> initialValues = new EnumMap<>(Field.class);

    protected abstract void initTrackedFields();

    protected abstract void update();

    protected void initChangedFields() {
        changedFields = new ChangedFields();
        initialValues.clear();
        for (Map.Entry<Field, TextView> entry : fields.entrySet()) {
            initialValues.put(entry.getKey(), getValue(entry.getValue()));
        }
    }

    private Object getValue(TextView view) {
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        }
        if (view instanceof MaskedEditText) {
            return ((MaskedEditText) view).getUnmaskedText();
        }
        return view.getText().toString();
    }

    protected HashMap<Field, Object> getChangedFields() {
        HashMap<Field, Object> result = new HashMap<>();
        for (Map.Entry<Field, TextView> entry : fields.entrySet()) {
            Object value = getValue(entry.getValue());
            if (!value.equals(initialValues.get(entry.getKey()))) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        HashMap<Field, Object> changes = getChangedFields();
        if (changes.isEmpty() || AuthorizationManager.getInstance().getCurrentUser() == null) {
            return;
        }
        List<String> keyValues = new ArrayList<>();
        for (Map.Entry<Field, Object> change : changes.entrySet()) {
            keyValues.add(change.getKey().key);
            keyValues.add(String.valueOf(change.getKey() == Field.EMAIL_NOTIFICATIONS ? !(Boolean) change.getValue() : change.getValue()));
        }
        // What is sent now is the new starting point.
        initChangedFields();
        EditProfileTask task = new EditProfileTask(getAppContext(), keyValues.toArray(new String[0]));
        task.addOnTaskListener(new OnTaskListener() {
            @Override
            public void onTaskComplete() {
                AuthorizationManager.getInstance().updateUser();
            }

            @Override
            public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> errors, List<ParameterError> parameterErrors) {
            }
        });
        task.execute();
    }
}
