/*
 * Collects card details from Stripe's CardInputWidget and a separate zip field, checks them, asks
 * Stripe for a card token, and hands the token id or the error to the host through
 * OnStripeTokenCreated. A click on the submit button runs validateCard, which shows a progress
 * dialog first; every outcome after that closes the dialog again: a local rejection, a token error
 * or a token success. Token creation is asynchronous, so results arrive through TokenCallback
 * after validateCard has returned. The listener is set in onAttach only for a NewOrderActivity
 * host and is cleared in onDetach, so the callbacks check it for null.
 */
package com.zenberel.delivery.client.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.analytics.AnalyticsTracker;
import com.zenberel.delivery.client.ui.alerts.DProgressDialog;
import com.zenberel.delivery.client.ui.alerts.Icon;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.orders.create.NewOrderActivity;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.exception.CardException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardInputWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StripeFragment extends BaseFragment
{
    private CardInputWidget cardInputView;
    private EditText zipEditText;
    /**
     * Built once per view in onCreateView and not cancellable by the user, so the code itself must
     * close it on every outcome of validateCard.
     */
    private DProgressDialog progressDialog;
    private Button submitButton;
    private OnStripeTokenCreated listener;
    private List<EditText> cardFields = new ArrayList<>();
    /**
     * Compiled once for all instances; zipIsValid uses matches(), so the whole input must fit the
     * pattern, and leading or trailing spaces make it fail.
     */
    private static final Pattern zipPattern = Pattern.compile("([Gg][Ii][Rr] 0[Aa]{2})|((([A-Za-z][0-9]{1,2})|(([A-Za-z][A-Ha-hJ-Yj-y][0-9]{1,2})|(([A-Za-z][0-9][A-Za-z])|([A-Za-z][A-Ha-hJ-Yj-y][0-9]?[A-Za-z]))))\\s?[0-9][A-Za-z]{2})");

    /**
     * Implemented by the host activity: onTokenReceived gets the token id string, and onTokenError
     * gets the exception that Stripe reported.
     */
    public interface OnStripeTokenCreated {
        void onTokenReceived(String token);

        void onTokenError(Exception error);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.stripe_fragment, container, false);
        cardInputView = (CardInputWidget) v.findViewById(R.id.cardInputView);
        zipEditText = (EditText) v.findViewById(R.id.stripeCardZipCodeEditText);
        progressDialog = DProgressDialog.newInstance(getActivity(), getString(R.string.card_message_validate), "");
        submitButton = (Button) v.findViewById(R.id.stripeSubmitButton);
        // A refused key when creating the Stripe client (AuthenticationException, or
        // IllegalArgumentException from this SDK) closes the progress dialog and shows the error.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    validateCard();
                } catch (AuthenticationException | IllegalArgumentException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    MessageBox.show(R.string.error, e.getMessage(), Icon.WARNING);
                }
            }
        });

        // Logged on each onCreateView call, so a view recreated for the same fragment logs the
        // event again.
        AnalyticsTracker.trackEvent(getContext(), AnalyticsTracker.AnalyticsEvent.PAYMENT_OPENED);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a NewOrderActivity host is used as the listener; with any other host the listener
        // stays null, and results go no further than the error dialog.
        if (context instanceof NewOrderActivity) {
            this.listener = (OnStripeTokenCreated) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a token callback completing after detach does not call into the old
        // host.
        this.listener = null;
    }

    private void showError(String msg, EditText view) {
        view.setError(msg);
    }

    private void removeErrors() {
        for (EditText field: cardFields) {
            field.setError(null);
        }
    }

    private void validateCard() throws AuthenticationException {
        progressDialog.show();
        // The client is created after the dialog is shown and before any check, so a rejected key
        // raises before card validation and is handled in the click listener.
        Stripe stripe = new Stripe(getAppContext(), "");
        Card card = cardInputView.getCard();
        // A null card and a card failing validateCard both take the same rejection path at the
        // bottom.
        boolean cardIsValid = card != null && card.validateCard();
        if (cardIsValid) {
            String zip = zipEditText.getText().toString();
            if (!zipIsValid(zip)) {
                MessageBox.show(R.string.error, R.string.incorrect_zip, Icon.WARNING);
                zipEditText.setError(getContext().getString(R.string.incorrect_zip));
                progressDialog.dismiss();
            } else {
                // The zip is stored on the card only after it passes zipIsValid, so it goes out
                // with the token request.
                card.setAddressZip(zip);
                stripe.createToken(card, new TokenCallback() {
                    @Override
                    public void onError(Exception error) {
                        String errorToShow = error.getMessage();
                        if (error instanceof CardException) {
                            CardException cardError = (CardException) error;
                            // Only the incorrect_number code gets a localized text; any other
                            // code, or a non-card exception, shows the exception's own message.
                            switch (cardError.getCode()) {
                                case "incorrect_number":
                                    errorToShow = getString(R.string.card_error_number_invalid);
                                    break;
                                default:
                                    errorToShow = error.getMessage();
                                    break;
                            }
                        }
                        MessageBox.show(R.string.error, errorToShow, Icon.WARNING);
                        // Both callbacks close the dialog before the host is told.
                        progressDialog.cancel();
                        if (listener != null) {
                            listener.onTokenError(error);
                        }
                    }

                    @Override
                    public void onSuccess(Token token) {
                        progressDialog.cancel();
                        if (listener != null) {
                            // Only the token id string is passed on, not the Token object.
                            listener.onTokenReceived(token.getId());
                        }
                    }
                });
            }
        } else {
            MessageBox.show(R.string.error, R.string.card_data_is_incorrect, Icon.WARNING);
            progressDialog.dismiss();
        }
    }

    private boolean zipIsValid(String zip) {
        return !TextUtils.isEmpty(zip)
                && zipPattern.matcher(zip).matches();
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_arrow_back;
    }
}
