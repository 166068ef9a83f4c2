/*
 * Static shortcuts that show a cancellable message with an OK button. Each overload resolves any
 * resource ids through the application instance, and fills in a null title or Icon.NONE where one
 * is missing. Every overload ends in show(String, String, Icon), which builds and shows the
 * message.
 */
package com.zenberel.delivery.client.ui.alerts;

import com.zenberel.delivery.client.DostavistaClientApplication;
import com.zenberel.delivery.client.R;

public class MessageBox {

    public static final void show(String title, String message, Icon icon) {
        Messenger.MessageBuilder messageBuilder = new Messenger.MessageBuilder();
        messageBuilder.setTitle(title);
        messageBuilder.setMessage(message);
        // OK is added with no listener, so it carries no action of its own.
        messageBuilder.setPositiveButton(R.string.ok, null);
        messageBuilder.setCancelable(true);
        messageBuilder.setIcon(icon);
        messageBuilder.create().show();
    }

    public static final void show(int titleRes, String message, Icon icon) {
        // Strings come from the application instance, so callers need no Activity context.
        String title = DostavistaClientApplication.getInstance().getString(titleRes);
        show(title, message, icon);
    }

    public static final void show(String title, int messageRes, Icon icon) {
        String message = DostavistaClientApplication.getInstance().getString(messageRes);
        show(title, message, icon);
    }

    public static final void show(int titleRes, int messageRes, Icon icon) {
        String title = DostavistaClientApplication.getInstance().getString(titleRes);
        String message = DostavistaClientApplication.getInstance().getString(messageRes);
        show(title, message, icon);
    }

    public static final void show(String message, Icon icon) {
        show(null, message, icon);
    }

    public static final void show(int messageRes, Icon icon) {
        String message = DostavistaClientApplication.getInstance().getString(messageRes);
        show(null, message, icon);
    }

    public static final void show(int titleRes, int messageRes) {
        show(titleRes, messageRes, Icon.NONE);
    }

    public static final void show(String title, int messageRes) {
        show(title, messageRes, Icon.NONE);
    }

    public static final void show(int titleRes, String message) {
        show(titleRes, message, Icon.NONE);
    }

    public static final void show(String title, String message) {
        show(title, message, Icon.NONE);
    }
}
