/*
 * Lets the user ask for a city to be added to a waiting list by composing an email. It requires a
 * city name, optionally adds a reply-to address, and hands the message to a mail app through a
 * chooser, with the recipient taken from LocaleFactory. When the chooser returns under
 * REQUEST_CODE, onActivityResult shows a non-cancelable dialog whose only button closes the app
 * through KillingActivity.
 */
package com.zenberel.delivery.client.ui.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.alerts.MessageBox;
import com.zenberel.delivery.client.ui.alerts.Messenger;
import com.zenberel.delivery.client.ui.utils.KillingActivity;

public class SelectCustomRegionFragment extends BaseFragment {

    /**
     * Ties the chooser launch to its result in onActivityResult; results with other request codes
     * only reach the superclass.
     */
    private final static int REQUEST_CODE = 4345;

    private Button sendButton;
    private EditText cityEditText;
    private EditText emailEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.select_custom_region_fragment, container, false);

        cityEditText = (EditText) rootView.findViewById(R.id.cityEditText);
        emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);
        sendButton = (Button) rootView.findViewById(R.id.sendButton);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email =  emailEditText.getText().toString();
                final String city = cityEditText.getText().toString();
                // This checks the same text as the city string above; a blank city shows an error
                // and no email is composed.
                if(TextUtils.isEmpty(cityEditText.getText())) {
                    MessageBox.show(R.string.error, R.string.region_empty_error, null);
                } else {
                    // Example: with only a city the body is just the city; with an email the body
                    // is the city, a newline, the reply_to label and the email, with no space
                    // added between label and address.
                    StringBuilder textBuilder = new StringBuilder();
                    textBuilder.append(city);
                    if(!TextUtils.isEmpty(email)) {
                        textBuilder.append("\n");
                        textBuilder.append(getResources().getString(R.string.reply_to));
                        textBuilder.append(email);
                    }


                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps; the same
                    // address is also put into EXTRA_EMAIL.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", LocaleFactory.getInstance().getCityWaitingListEmail(), null));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { LocaleFactory.getInstance().getCityWaitingListEmail() });
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.city_waiting_list));
                    intent.putExtra(Intent.EXTRA_TEXT, textBuilder.toString());
                    // Called on the fragment, so the result is delivered to this fragment's
                    // onActivityResult under REQUEST_CODE.
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.send_email)), REQUEST_CODE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not checked, so the success dialog appears however the chooser
        // or mail app returned, including a cancel.
        if(requestCode == REQUEST_CODE) {
            Messenger.MessageBuilder builder = new Messenger.MessageBuilder();
            // Not cancelable, so the close-app button is the only way out of the dialog.
            builder.setCancelable(false);
            builder.setMessage(R.string.region_request_success_message);
            builder.setTitle(R.string.region_request_success_title);
            builder.setPositiveButton(R.string.close_app, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    KillingActivity.startKillingActivity(getActivity());
                }
            });
            builder.create().show();
        }
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_close;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.app_name);
    }
}
