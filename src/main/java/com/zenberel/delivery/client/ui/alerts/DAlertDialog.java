/*
 * Builds a dialog from a Messenger.Message: a title, either the message text or a supplied custom
 * view, and up to three buttons. The constructor applies the message's cancel settings. onCreate
 * inflates the alert_dialog layout, finds its views, then calls setupTitle, setupContent and
 * setupButtons before setContentView. The three setup steps are protected hooks, so subclasses
 * such as DProgressDialog can change content and buttons after the base versions run. Each button
 * calls its option's listener, if there is one, and then dismisses the dialog.
 */
package com.zenberel.delivery.client.ui.alerts;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;

public class DAlertDialog extends AppCompatDialog {

    protected Messenger.Message message;
    protected TextView titleView;
    protected TextView messageView;
    protected Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;
    protected LinearLayout buttonsContainer;
    protected ViewGroup contentContainer;
    private View customView;

    public DAlertDialog(Context context, Messenger.Message message) {
        this(context, message, null);
    }

    public DAlertDialog(Context context, Messenger.Message message, View customView) {
        super(context);
        this.message = message;
        // One flag controls both the back key and touches outside the dialog.
        this.setCancelable(message.cancellable);
        this.setCanceledOnTouchOutside(message.cancellable);
        if (message.onCancelListener != null) {
            this.setOnCancelListener(message.onCancelListener);
        }
        this.customView = customView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view fields below are assigned only here, so they are null until onCreate has run.
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog, null);

        titleView = (TextView) container.findViewById(R.id.titleView);
        contentContainer = (ViewGroup) container.findViewById(R.id.contentContainer);
        messageView = (TextView) container.findViewById(R.id.messageView);
        buttonsContainer = (LinearLayout) container.findViewById(R.id.buttonsContainer);
        positiveButton = (Button) container.findViewById(R.id.positiveButton);
        neutralButton = (Button) container.findViewById(R.id.neutralButton);

        negativeButton = (Button) container.findViewById(R.id.negativeButton);

        // Lets links in the message text respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        setupTitle();
        setupContent();
        setupButtons();

        setContentView(container);
    }

    protected void setupTitle() {
        if (TextUtils.isEmpty(message.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(message.title);
        }
    }

    protected void setupContent() {
        // A custom view takes the place of the message text, even when message text is also set.
        if (customView != null) {
            messageView.setVisibility(View.GONE);
            contentContainer.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (TextUtils.isEmpty(message.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message.message);
        }
    }

    protected void setupButtons() {
        // hidesStandardButtons hides the whole button row and wires no button.
        if (message.hidesStandardButtons) {
            buttonsContainer.setVisibility(View.GONE);
        } else if (message.positiveOption == null && message.negativeOption == null) {
            negativeButton.setVisibility(View.GONE);
            neutralButton.setVisibility(View.GONE);
            buttonsContainer.setWeightSum(1f);
            positiveButton.setText(DostavistaClientApplication.getInstance().getString(R.string.ok));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DAlertDialog.this.dismiss();
                }
            });
        } else {
            if (message.positiveOption != null) {
                positiveButton.setText(message.positiveOption.title);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option listener runs before dismiss and receives this dialog plus
                        // the matching DialogInterface button constant.
                        if (message.positiveOption.listener != null) message.positiveOption.listener.onClick(DAlertDialog.this,
                                DialogInterface.BUTTON_POSITIVE);
                        DAlertDialog.this.dismiss();
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            if (message.negativeOption != null) {
                negativeButton.setText(message.negativeOption.title);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.negativeOption.listener != null) message.negativeOption.listener.onClick(DAlertDialog.this,
                                DialogInterface.BUTTON_NEGATIVE);
                        DAlertDialog.this.dismiss();
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            if (message.neutralOption != null) {
                neutralButton.setText(message.neutralOption.title);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.neutralOption.listener != null) message.neutralOption.listener.onClick(DAlertDialog.this,
                                DialogInterface.BUTTON_NEUTRAL);
                        DAlertDialog.this.dismiss();
                    }
                });
            } else {
                neutralButton.setVisibility(View.GONE);
            }

            // The weight sum equals the number of shown buttons; for example, positive plus
            // negative gives 2.
            int buttonsCount = 0;
            if (message.positiveOption != null) {
                buttonsCount++;
            }
            if (message.neutralOption != null) {
                buttonsCount++;
            }
            if (message.negativeOption != null) {
                buttonsCount++;
            }
            buttonsContainer.setWeightSum(buttonsCount);
        }
    }

    // Any exception thrown while dismissing is ignored
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
