/*
 * Reads the wait time and phone from its arguments, then drives a countdown with a Handler. tick
 * runs once from onCreateView and reposts itself each second until the count reaches 0, keeping
 * the resend button disabled meanwhile. Resend asks the host activity for a new code when it is a
 * CodeAuthManager. Both buttons dismiss the parent DialogFragment.
 */
package com.zenberel.delivery.client.ui.utils;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.localization.LocaleFactory;
import com.zenberel.delivery.client.ui.BaseFragment;
import com.zenberel.delivery.client.ui.authorization.codeauth.CodeAuthManager;

/**
 * Shown in a BaseDialogFragment when a new SMS code may not be asked yet: counts the seconds down,
 * then lets the user ask for a new code to the same phone.
 */
public class PreventSmsSpamFragment extends BaseFragment {
    private static final String REMAIN_SECONDS = "REMAIN_SECONDS";
    private static final String PHONE = "PHONE";

    private int remainSeconds;
    private TextView messageTextView;
    private Button resendButton;
    /**
     * Created with no looper argument, so it posts to the thread that builds the fragment, where
     * the views are touched.
     */
    private Handler handler = new Handler();

    /**
     * Both values go into the arguments: BaseDialogFragment keeps only the class and arguments.
     */
    public static PreventSmsSpamFragment getInstance(int remainSeconds, String phone) {
        PreventSmsSpamFragment fragment = new PreventSmsSpamFragment();
        Bundle args = new Bundle();
        args.putInt(REMAIN_SECONDS, remainSeconds);
        args.putString(PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prevent_sms_spam_fragment, container, false);
        messageTextView = (TextView) rootView.findViewById(R.id.messageTextView);
        resendButton = (Button) rootView.findViewById(R.id.resendButton);
        // Read on every view creation, so a rebuilt view restarts the countdown from the full
        // value, not from where it stopped.
        remainSeconds = getArguments().getInt(REMAIN_SECONDS);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a CodeAuthManager host no code is requested, yet the dialog still
                // closes.
                if (getActivity() instanceof CodeAuthManager) {
                    ((CodeAuthManager) getActivity()).requestSmsCode();
                }
                close();
            }
        });
        rootView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The first call shows the message at once; later calls come from postDelayed.
        tick.run();
        return rootView;
    }

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The phone is decorated anew on each tick, using the current locale's phone
            // utilities.
            String phone = LocaleFactory.getInstance().getPhoneNumberUtils().toDecoratedForm(getArguments().getString(PHONE));
            // With 3, the message shows 3, 2 and 1 a second apart; the fourth tick, 3 seconds
            // after start, shows the ready text and enables resend.
            if (remainSeconds > 0) {
                messageTextView.setText(getString(R.string.prevent_sms_spam_wait, phone, remainSeconds));
                resendButton.setEnabled(false);
                remainSeconds--;
                handler.postDelayed(this, 1000);
            } else {
                messageTextView.setText(getString(R.string.prevent_sms_spam_ready, phone));
                resendButton.setEnabled(true);
            }
        }
    };

    private void close() {
        ((DialogFragment) getParentFragment()).dismiss();
    }

    @Override
    public void onDestroyView() {
        // Removes a pending tick before the view goes away; otherwise it would set text on views
        // of a destroyed view.
        handler.removeCallbacks(tick);
        super.onDestroyView();
    }
}
