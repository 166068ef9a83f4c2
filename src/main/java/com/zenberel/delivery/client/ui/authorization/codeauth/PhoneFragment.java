/*
 * First login step: reads the phone from a masked input, checks that it is a valid number and that
 * the internet is reachable, then hands the number to the CodeAuthManager and asks it to advance.
 * Errors appear under the field, and an invalid number also shakes the field. The keyboard opens
 * when the view is created and closes on pause, so it is hidden when the code step replaces this
 * screen.
 */
package com.zenberel.delivery.client.ui.authorization.codeauth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.ui.utils.ButtonPlus;
import com.zenberel.delivery.client.ui.utils.MaskedEditText;
import com.zenberel.delivery.client.ui.utils.TextViewPlus;
import com.zenberel.utils.DIP;
import com.zenberel.utils.Utils;

public class PhoneFragment extends CodeAuthFragment {
    private static final String PHONE_EXTRA = "PHONE_EXTRA";
    private MaskedEditText phoneEditText;
    private ButtonPlus nextButton;
    private TextViewPlus errorEditText;

    /**
     * A null phone is stored as is; onCreateView then reads it as an empty string and leaves the
     * field empty.
     */
    public static PhoneFragment getInstance(@Nullable String phone) {
        PhoneFragment phoneFragment = new PhoneFragment();

        Bundle args = new Bundle();
        args.putString(PHONE_EXTRA, phone);

        phoneFragment.setArguments(args);

        return phoneFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.phone_fragment, container, false);

        phoneEditText = (MaskedEditText) rootView.findViewById(R.id.phoneEditText);
        nextButton = (ButtonPlus) rootView.findViewById(R.id.nextButton);
        errorEditText = (TextViewPlus) rootView.findViewById(R.id.errorEditText);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unmasked text is what gets validated and stored as the phone.
                String phone = phoneEditText.getUnmaskedText();
                login(phone);
            }
        });

        // Without arguments, the field keeps its layout default.
        if (getArguments() != null) {
            String phone = getArguments().getString(PHONE_EXTRA, "");
            phoneEditText.setMaskedText(phone);
        }

        Utils.showKeyboard(phoneEditText);
        return rootView;
    }

    private void login(String phone) {
        // Validity is checked before connectivity, so an invalid number shows only the number
        // error. The manager is called only when both checks pass, and the error is hidden after
        // advancing.
        if (!LocaleFactory.getInstance().getPhoneNumberUtils().isValidNumber(phone)) {
            showError(true, getString(R.string.invalid_phone_number));
            shakePhone();
        } else if (!Utils.isInternetAvailable(getContext())) {
            showError(true, getString(R.string.no_internet));
        } else {
            codeAuthManager.setPhone(phone);
            codeAuthManager.goForward();
            showError(false, "");
        }
    }

    private void showError(boolean phoneHasError, String error) {
        if (phoneHasError) {
            errorEditText.setVisibility(View.VISIBLE);
            errorEditText.setText(error);
            errorEditText.setVisibility(View.VISIBLE);
            errorEditText.setAlpha(0);
            // The error starts transparent and 3dp low, then slides up while fading in over 400ms.
            errorEditText.setTranslationY(DIP.toPx(3));
            errorEditText
                    .animate()
                    .alpha(1)
                    .translationY(0)
                    .setDuration(400)
                    .start();
        } else {
            errorEditText.setVisibility(View.GONE);
        }
    }

    private void shakePhone() {
        // CycleInterpolator(3) makes the 1dp offset swing back and forth three times over 300ms
        // and end at zero, so the field settles where it started.
        phoneEditText
                .animate()
                .translationX(DIP.toPx(1))
                .setInterpolator(new CycleInterpolator(3))
                .setDuration(300)
                .start();
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.authorization);
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the base pause runs, which also drops codeAuthManager.
        Utils.hideKeyboard(phoneEditText);
        super.onPause();
    }
}
