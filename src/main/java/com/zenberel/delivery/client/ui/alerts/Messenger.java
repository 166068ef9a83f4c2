/*
 * Shows alert dialogs from any thread, holding them back until an activity is on screen. Callers
 * build an immutable Message, usually through MessageBuilder, and hand it to postMessage, either
 * directly or through Message.show. If BaseActivity reports a current activity, the message
 * becomes a DAlertDialog at once, re-posted to the main looper when called off the UI thread.
 * Otherwise it waits in a queue that onActivityDidAppear drains into the next activity to appear.
 * postMessage and onActivityDidAppear share that queue and are synchronized on the single enum
 * instance.
 */
package com.zenberel.delivery.client.ui.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.ui.BaseActivity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * The single enum constant gives one instance, created by the JVM on first use of the type, with
 * thread-safe initialisation.
 */
public enum Messenger implements BaseActivity.OnCurrentActivityChangedListener {
    INSTANCE;

    /**
     * Messages posted while no activity was current, kept in posting order and guarded by this
     * instance's lock.
     */
    private Queue<Message> delayedMessages = new LinkedList<Messenger.Message>();

    public static Messenger getInstance() {
        return INSTANCE;
    }

    private Messenger() {
        BaseActivity.addOnCurrentActivityChangedListener(this);
    }

    /**
     * Shorthand for a plain informational alert: no buttons set, Icon.NONE, cancellable, no cancel
     * listener, and the standard buttons kept.
     */
    public void postMessage(String title, String message) {
        postMessage(new Message(title, message,
                null, null, null, Icon.NONE, true, null, false));
    }

    public synchronized void postMessage(Message message) {
        final Context context = BaseActivity.getCurrentActivity();
        // With no current activity there is no window to attach a dialog to, so the message is
        // queued until onActivityDidAppear next fires.
        if (context == null) {
            delayedMessages.offer(message);
        } else {
            presentMessageAsAlert(context, message);
        }
    }

    private void presentMessageAsAlert(final Context context, final Message message) {
        // Dialogs must be created and shown on the UI thread, so a call from a background thread
        // posts itself to the main looper, where the second call takes the else branch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    presentMessageAsAlert(context, message);
                }
            });
        } else {
            DAlertDialog dialog = new DAlertDialog(context, message);
            dialog.show();
        }
    }

    @Override
    public synchronized void onActivityDidAppear(Activity currentActivity) {
        // Iterating and clearing happen under the same lock as postMessage, so no message can be
        // added between them and lost. Each queued message gets its own dialog, in posting order.
        for (Message message : delayedMessages) {
            presentMessageAsAlert(currentActivity, message);
        }
        delayedMessages.clear();
    }

    @Override
    public void onActivityDidDisappear() {

    }

    /**
     * Fluent builder for Message. Unset fields stay null (no title, text, buttons, icon or cancel
     * listener), while cancellable defaults to true and hidesStandardButtons to false.
     */
    public static class MessageBuilder {
        private CharSequence title;
        private CharSequence message;

        private boolean cancellable;
        private Icon icon;
        private boolean hidesStandardButtons;

        private Option positiveOption;
        private Option negativeOption;
        private Option neutralOption;

        private DialogInterface.OnCancelListener listener;

        /**
         * Used only to resolve the string resource ids passed to the int overloads, so text is
         * fixed when the setter is called, not when the dialog shows.
         */
        private Context context = DostavistaClientApplication.getInstance();

        public MessageBuilder() {
            cancellable = true;
            hidesStandardButtons = false;
        }

        public MessageBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public MessageBuilder setTitle(int titleRes) {
            title = context.getString(titleRes);
            return this;
        }

        public MessageBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageBuilder setMessage(int messageRes) {
            message = context.getString(messageRes);
            return this;
        }

        /**
         * Calling a button setter again replaces the earlier option, so each of the three slots
         * holds at most one button.
         */
        public MessageBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveOption = new Option(context.getString(textId), listener);
            return this;
        }

        public MessageBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveOption = new Option(text, listener);
            return this;
        }

        public MessageBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeOption = new Option(context.getString(textId), listener);
            return this;
        }

        public MessageBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeOption = new Option(text, listener);
            return this;
        }

        public MessageBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            neutralOption = new Option(context.getString(textId), listener);
            return this;
        }

        public MessageBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralOption = new Option(text, listener);
            return this;
        }

        public MessageBuilder setCancelable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public MessageBuilder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public MessageBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.listener = listener;
            return this;
        }

        public MessageBuilder setHidesStandardButtons(boolean hidesStandardButtons) {
            this.hidesStandardButtons = hidesStandardButtons;
            return this;
        }

        /**
         * Each call returns a new Message from the current field values, so one builder can
         * produce several messages.
         */
        public Message create() {
            return new Message(title, message, positiveOption, negativeOption,
                    neutralOption, icon, cancellable, listener, hidesStandardButtons);
        }
    }

    public static class Message {
        final CharSequence title;
        final CharSequence message;
        final Icon icon;

        final Option positiveOption;
        final Option negativeOption;
        final Option neutralOption;

        final boolean cancellable;

        final DialogInterface.OnCancelListener onCancelListener;

        final boolean hidesStandardButtons;

        /**
         * Private, so Messages come only from MessageBuilder.create or the two-string postMessage.
         */
        private Message(
                CharSequence title,
                CharSequence message,
                Option positiveOption,
                Option negativeOption,
                Option neutralOption,
                Icon icon,
                boolean cancellable,
                DialogInterface.OnCancelListener onCancelListener,
                boolean hidesStandardButtons) {
            this.title = title;
            this.message = message;
            this.icon = icon;
            this.positiveOption = positiveOption;
            this.negativeOption = negativeOption;
            this.neutralOption = neutralOption;
            this.cancellable = cancellable;
            this.onCancelListener = onCancelListener;
            this.hidesStandardButtons = hidesStandardButtons;
        }

        public void show() {
            Messenger.getInstance().postMessage(this);
        }
    }

    /**
     * A button label paired with the click listener given for it, which may be null.
     */
    public static class Option {
        public final CharSequence title;
        public final DialogInterface.OnClickListener listener;

        private Option(
                CharSequence title,
                DialogInterface.OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }
}
