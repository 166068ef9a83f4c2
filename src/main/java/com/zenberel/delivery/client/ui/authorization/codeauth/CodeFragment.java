/*
 * Second login step: shows which phone the SMS code went to, collects the code, and hands it to
 * the CodeAuthManager, which runs the login. A completed code arrives through onCodeEntered, which
 * stores the code in the manager and triggers the login. The host then calls setProgress(true),
 * and later onLoginError or onLoginSuccess, to swap the input views for a spinner and back. The
 * back and "code not received" buttons forward straight to the manager, so they depend on the
 * fragment being resumed.
 */
package com.zenberel.delivery.client.ui.authorization.codeauth;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.ui.utils.ButtonPlus;
import com.zenberel.delivery.client.ui.utils.CodeInputEditText;
import com.zenberel.delivery.client.ui.utils.TextViewPlus;
import com.zenberel.utils.DIP;
import com.zenberel.utils.Utils;

public class CodeFragment extends CodeAuthFragment implements CodeInputEditText.CodeListener {

    private static final String PHONE_EXTRA = "PHONE_EXTRA";
    private static final String CODE_EXTRA = "CODE_EXTRA";

    private ButtonPlus backButton;
    private TextViewPlus codeSentDescription;
    private ProgressBar progressBar;
    private CodeInputEditText codeInputEditText;
    private ButtonPlus codeNotReceivedButton;
    private TextViewPlus errorEditText;

    /**
     * Both values go into the arguments bundle, which the fragment keeps when it is recreated.
     */
    public static CodeFragment getInstance(String code, String phone) {
        CodeFragment codeFragment = new CodeFragment();

        Bundle args = new Bundle();
        args.putString(PHONE_EXTRA, phone);
        args.putString(CODE_EXTRA, code);

        codeFragment.setArguments(args);

        return codeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.code_fragment, container, false);

        backButton = (ButtonPlus) rootView.findViewById(R.id.backButton);
        codeSentDescription = (TextViewPlus) rootView.findViewById(R.id.codeSentDescriptionTextView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        codeInputEditText = (CodeInputEditText) rootView.findViewById(R.id.codeEditText);
        codeNotReceivedButton = (ButtonPlus) rootView.findViewById(R.id.codeNotReceivedButton);
        errorEditText = (TextViewPlus) rootView.findViewById(R.id.errorEditText);

        // The click handlers read codeAuthManager at click time, by which point onResume has set
        // it from the host.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeAuthManager.goBackward();
            }
        });
        codeNotReceivedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeAuthManager.showFrequencyExceededDialog();
            }
        });

        // The default gives an empty string when the phone key is missing or was stored as null.
        String phone = getArguments().getString(PHONE_EXTRA, "");

        // The resource string takes the decorated phone as its format argument and is rendered as
        // HTML, so any markup in it shows as styling.
        codeSentDescription.setText(Html.fromHtml(getDescriptionString(phone)));
        // Registering this fragment routes a completed code to onCodeEntered.
        codeInputEditText.setCodeListener(this);
        codeInputEditText.focus();

        return rootView;
    }

    private void showLoginError(boolean loginHasError) {
        if (loginHasError) {
            errorEditText.setVisibility(View.VISIBLE);
            errorEditText.setText(R.string.error_login);
            errorEditText.setVisibility(View.VISIBLE);
            // The error starts transparent and 3dp low, then fades in while sliding up into place
            // over 400ms.
            errorEditText.setAlpha(0);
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

    @Override
    public void onResume() {
        super.onResume();
    }

    private String getDescriptionString(String phoneNumber) {
        String phone = LocaleFactory.getInstance().getPhoneNumberUtils().toDecoratedForm(phoneNumber);
        return getString(R.string.sms_request_code_sent_success, phone);
    }

    /**
     * Called by the host on a failed login: it restores the input views, empties the code and
     * refocuses the field for a new try, then shows the error.
     */
    public void onLoginError() {
        setProgress(false);
        codeInputEditText.clear();
        codeInputEditText.focus();

        showLoginError(true);
    }

    public void onLoginSuccess() {
        showLoginError(false);
    }

    @Override
    public String getTitle() {
        return getAppContext().getString(R.string.authorization);
    }

    /**
     * true swaps the back button, code field, description and resend button for the spinner, and
     * false reverses this. Each call resets the start values, so a repeated call replays the
     * animation from the beginning.
     */
    public void setProgress(boolean progress) {
        if (progress) {
            hideViewAnimate(backButton);
            showViewAnimate(progressBar);
            hideViewAnimate(codeInputEditText);
            hideViewAnimate(codeSentDescription);
            hideViewAnimate(codeNotReceivedButton);
        } else {
            hideViewAnimate(progressBar);
            showViewAnimate(codeInputEditText);
            showViewAnimate(codeSentDescription);
            showViewAnimate(backButton);
            showViewAnimate(codeNotReceivedButton);
        }
    }

    /**
     * Fades the view in over 600ms while it rises from 5dp below its place.
     */
    private void showViewAnimate(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        view.setTranslationY(DIP.toPx(5));

        view
                .animate()
                .alpha(1)
                .translationY(0)
                .setDuration(600)
                .start();
    }

    /**
     * Fades the view out over 600ms while it moves 5dp up. Visibility is left as it was, so the
     * view keeps its space in the layout.
     */
    private void hideViewAnimate(View view) {
        view.setAlpha(1);
        view.setTranslationY(0);

        view
                .animate()
                .alpha(0)
                .translationY(-DIP.toPx(5))
                .setDuration(600)
                .start();
    }

    @Override
    public void onCodeEntered(String code) {
        // The code is stored before onCodeEntered so that the host's login call sends this code.
        Utils.hideKeyboard(getView());

        codeAuthManager.setCode(code);
        codeAuthManager.onCodeEntered();
    }
}
