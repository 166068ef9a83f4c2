/*
 * Registers a new person account. The send-code button validates the phone and requests a code for
 * its normalized form. The register button checks the fields in a fixed order and verifies phone
 * and code with VerifyPhoneTask; on success verifyPhoneTaskListener rereads the fields and calls
 * AuthorizationManager.registerPerson, passing registrationListener for the outcome. For the CH
 * locale a confirmation field and live password checks are added, setting or clearing inline
 * errors on the two password fields. Success tracks an analytics event and finishes the host
 * activity, and known password errors get specific handling.
 */
package com.zenberel.delivery.client.ui.authorization;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.api.ParameterError;
import com.zenberel.delivery.client.api.tasks.OnTaskListener;
import com.zenberel.delivery.client.api.tasks.RandomPasswordTask;
import com.zenberel.delivery.client.api.tasks.SendCodeTask;
import com.zenberel.delivery.client.api.tasks.VerifyPhoneTask;
import com.zenberel.delivery.client.localization.BaseLocale;
import com.zenberel.delivery.client.localization.Locale;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.model.AuthorizationManager;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.service.WebViewActivity;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;
import com.zenberel.utils.Utils;

import java.util.List;

public class PersonRegistrationFragment extends BaseFragment {
    private Button registerButton;
    private EditText nameEditText;
    private EditText passwordEditText;
    private EditText passwordConfirmationEditText;
    private MaskedEditText phoneEditText;
    private EditText codeEditText;
    private Button sendCodeButton;

    /**
     * Shows the too-short error while typing, but only after the password has once reached 6
     * characters. Example: typing "abc" shows nothing; reaching "abcdef" clears firstInput;
     * deleting back to "abcde" then shows the error, and retyping a sixth character clears it.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {
        // No error is shown until the password has once reached the minimum length
        boolean firstInput = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (firstInput) {
                if (s.length() >= 6) {
                    firstInput = false;
                }
            } else {
                if (s.length() >= 6) {
                    setPasswordError(false);
                } else {
                    setPasswordError(true);
                }
            }
        }
    };
    /**
     * Leaving the password field checks the length regardless of firstInput, so a short password
     * gets its error on focus loss even if 6 characters were never typed.
     */
    private View.OnFocusChangeListener passwordFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (passwordEditText.getText().length() >= 6) {
                    setPasswordError(false);
                } else {
                    setPasswordError(true);
                }
            }
        }
    };
    private TextWatcher passwordConfirmationTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Compares only once the confirmation is at least as long as the password, so a partly
            // typed confirmation is not flagged. Example: with password "secret1" (7 characters),
            // the confirmation "secr" is skipped, while "secret2" is compared and flagged.
            if (passwordEditText.getText().length() <= s.length()) {
                setPasswordConfirmationError(!(passwordEditText.getText().toString().equals(passwordConfirmationEditText.getText().toString())));
            }
        }
    };
    /**
     * On focus loss the fields are compared whatever their lengths, so a confirmation left shorter
     * than the password is flagged here.
     */
    private View.OnFocusChangeListener passwordConfirmationFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                setPasswordConfirmationError(!(passwordEditText.getText().toString().equals(passwordConfirmationEditText.getText().toString())));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.person_registration_fragment, container, false);

        nameEditText = (EditText) rootView.findViewById(R.id.nameEditText);
        phoneEditText = (MaskedEditText) rootView.findViewById(R.id.phoneEditText);
        codeEditText = (EditText) rootView.findViewById(R.id.codeEditText);
        sendCodeButton = (Button) rootView.findViewById(R.id.sendRegistrationCode);
        passwordEditText = (EditText) rootView.findViewById(R.id.passwordEditText);
        passwordConfirmationEditText = (EditText) rootView.findViewById(R.id.passwordConfirmationEditText);
        registerButton = (Button) rootView.findViewById(R.id.registerButton);

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validity is judged by the locale's phone utilities; only a valid number is
                // normalized and sent. No listener is attached to SendCodeTask, so this fragment
                // does not react to its outcome.
                if (!LocaleFactory.getInstance().getPhoneNumberUtils().isValidNumber(phoneEditText.getText().toString())) {
                    MessageBox.show(R.string.error, R.string.error_phone);
                } else {
                    String phone = LocaleFactory.getInstance().getPhoneNumberUtils().toNormalizedForm(phoneEditText.getText().toString());
                    SendCodeTask sendCodeTask = new SendCodeTask(phone, getContext());
                    sendCodeTask.execute();
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone is taken as entered in the field and checked for presence and validity
                // below.
                String phone = phoneEditText.getText().toString();
                String code = codeEditText.getText().toString();
                String userName = nameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // Checks run in this order: name, password, confirmation match (CH only), phone
                // present, phone valid, code. The first failure focuses its field and shows one
                // error box, and the phone is verified only when all pass. Example: with both name
                // and code empty, only the name is reported.
                if (TextUtils.isEmpty(userName)) {
                    nameEditText.requestFocus();
                    MessageBox.show(R.string.error, R.string.register_all_fields_requared);
                } else if (TextUtils.isEmpty(password)) {
                    passwordEditText.requestFocus();
                    MessageBox.show(R.string.error, R.string.register_all_fields_requared);
                } else if (BaseLocale.is(Locale.CH) && !passwordEditText.getText().toString().equals(passwordConfirmationEditText.getText().toString())) {
                    passwordConfirmationEditText.requestFocus();
                    MessageBox.show(R.string.error, R.string.password_wrong_confirmation);
                } else if (TextUtils.isEmpty(phone)) {
                    phoneEditText.requestFocus();
                    MessageBox.show(R.string.error, R.string.register_all_fields_requared);
                } else if (!LocaleFactory.getInstance().getPhoneNumberUtils().isValidNumber(phone)) {
                    phoneEditText.requestFocus();
                    MessageBox.show(R.string.error, R.string.error_phone);
                } else if (TextUtils.isEmpty(code)) {
                    codeEditText.requestFocus();
                    MessageBox.show(R.string.error, R.string.register_all_fields_requared);
                } else {
                    // Registration itself happens in verifyPhoneTaskListener once this
                    // verification completes.
                    VerifyPhoneTask verifyPhoneTask = new VerifyPhoneTask(getContext(), phone, code);
                    verifyPhoneTask.addOnTaskListener(verifyPhoneTaskListener);
                    verifyPhoneTask.execute();
                }
            }
        });
        // Other locales hide the confirmation field and attach no password listeners, so only the
        // click-time emptiness check applies to the password.
        if (BaseLocale.is(Locale.CH)) {
            passwordConfirmationEditText.setVisibility(View.VISIBLE);
            passwordEditText.addTextChangedListener(passwordTextWatcher);
            passwordConfirmationEditText.addTextChangedListener(passwordConfirmationTextWatcher);
            passwordEditText.setOnFocusChangeListener(passwordFocusChangeListener);
            passwordConfirmationEditText.setOnFocusChangeListener(passwordConfirmationFocusChangeListener);
        } else {
            passwordConfirmationEditText.setVisibility(View.GONE);
        }

        TextView agreementText = (TextView) rootView.findViewById(R.id.agreementTextView);
        // The agreement text is built from the register button's label. Tapping it opens the
        // service rules in WebViewActivity with a title and the copy-block flag set.
        agreementText.setText(Utils.formatAgreementString(registerButton.getText().toString()));
        agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("URL_EXTRA", LocaleFactory.getInstance().getServiceRulesPath());
                intent.putExtra("TITLE_EXTRA_EXTRA",getString(R.string.terms_and_conditions));
                intent.putExtra("BLOCK_COPY_EXTRA",true);
                startActivity(intent);
            }
        });

        // Shown only when no user is signed in and BaseLocale.not(Locale.IN) returns false;
        // otherwise hidden.
        if (AuthorizationManager.getInstance().getCurrentUser() == null && !BaseLocale.not(Locale.IN)) {
            agreementText.setVisibility(View.VISIBLE);
        } else {
            agreementText.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Passing false clears the error, since setError(null) removes the inline message.
     */
    private void setPasswordError(boolean error) {
        passwordEditText.setError((error ? getResources().getString(R.string.password_too_short) : null));
    }

    private void setPasswordConfirmationError(boolean error) {
        passwordConfirmationEditText.setError((error ? getResources().getString(R.string.password_wrong_confirmation) : null));
    }

    /**
     * Runs on an easy-password failure. The fragment adds no listener, so what happens next is
     * left to RandomPasswordTask.
     */
    private void suggestRandomPassword() {
        RandomPasswordTask randomPasswordTask = new RandomPasswordTask(getContext());
        randomPasswordTask.execute();
    }

    OnTaskListener verifyPhoneTaskListener = new OnTaskListener() {
        @Override
        public void onTaskComplete() {
            // Fields are reread when verification finishes, so registerPerson receives any edits
            // made while the task ran.
            String phone = phoneEditText.getText().toString();
            String code = codeEditText.getText().toString();
            String userName = nameEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            AuthorizationManager.getInstance().registerPerson(getContext(), userName, phone, code, password, registrationListener);
        }

        @Override
        public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error, List<ParameterError> parameterErrors) {

        }
    };

    OnTaskListener registrationListener = new OnTaskListener() {

        @Override
        public void onTaskComplete() {

            // getActivity is checked because the fragment may already be detached when the
            // callback arrives; without a host there is nothing to finish.
            AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.REGISTRATION);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onTaskFailed(List<com.zenberel.delivery.client.api.Error> error,
                                 List<ParameterError> parameterErrors) {

            // A reused password takes precedence when both password errors are reported. Any other
            // failure, including one with an empty parameterErrors list, shows the generic
            // registration error. The list itself must be non-null, because contains is called on
            // it.
            if (parameterErrors.contains(ParameterError.INVALID_PASSWORD_REUSED)) {
                MessageBox.show(R.string.password_had_been_alredy_used, Icon.NONE);
            } else  if (parameterErrors.contains(ParameterError.INVALID_PASSWORD_EASY)) {
                suggestRandomPassword();
            } else {
                MessageBox.show(R.string.error_register, Icon.NONE);
            }
        }
    };

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.register_title);
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
