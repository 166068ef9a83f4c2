/*
 * Progress dialog built on DAlertDialog: a spinner beside the message text, no buttons, and no way
 * for the user to cancel it. The static show methods create the dialog and show it at once.
 * newInstance only creates it, for callers that show and close it later.
 */
package com.zenberel.delivery.client.ui.alerts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenberel.utils.DIP;

public class DProgressDialog extends DAlertDialog {

    public static DProgressDialog show(Context context, int title, int message) {
        return show(context, context.getString(title), context.getString(message));
    }

    public static DProgressDialog show(Context context, CharSequence title, CharSequence message) {
        DProgressDialog dialog = DProgressDialog.newInstance(context, title, message);
        dialog.show();
        return dialog;
    }

    public static DProgressDialog newInstance(Context context) {
        return newInstance(context, null, null);
    }

    /**
     * With cancellable set to false, neither the back key nor an outside touch closes the dialog;
     * the caller must dismiss or cancel it.
     */
    public static DProgressDialog newInstance(Context context, CharSequence title, CharSequence message) {
        Messenger.MessageBuilder messageBuilder = new Messenger.MessageBuilder();
        messageBuilder.setTitle(title);
        messageBuilder.setMessage(message);
        messageBuilder.setCancelable(false);
        return new DProgressDialog(context, messageBuilder.create());
    }

    /**
     * Private, so instances come only from the factories, with cancellation off.
     */
    private DProgressDialog(Context context, Messenger.Message message) {
        super(context, message);
    }

    @Override
    protected void setupContent() {
        // The base step runs first, so an empty message leaves messageView hidden and only the
        // spinner is seen.
        super.setupContent();

        LinearLayout horizontalLayout = new LinearLayout(getContext());
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout.setWeightSum(1);
        int padding = DIP.toPx(8);
        horizontalLayout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        horizontalLayout.addView(progressBar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // messageView is taken out of contentContainer before being added to the row, because an
        // Android view can have only one parent.
        contentContainer.removeView(messageView);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        // Weight 1 within the row's weight sum of 1 gives the text the width left after the
        // spinner.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = padding;
        
        horizontalLayout.addView(messageView, textParams);
        contentContainer.addView(horizontalLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void setupButtons() {
        // The base step still wires an OK button; hiding the container leaves no buttons visible.
        super.setupButtons();
        buttonsContainer.setVisibility(View.GONE);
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
