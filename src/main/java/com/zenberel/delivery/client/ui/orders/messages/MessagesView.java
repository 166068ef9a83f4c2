/*
 * TextView that shows a formatted message count and switches between a bold pink style and a plain
 * grey one. Both constructors make it clickable and show zero messages in the plain style.
 */
package com.zenberel.delivery.client.ui.orders.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenberel.delivery.client.R;

/**
 * Clickable count of an order's messages; unread messages show it highlighted.
 */
public class MessagesView extends TextView {

    public MessagesView(Context context) {
        this(context, null);
    }

    public MessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setMessagesCount(0);
        setHasUnread(false);
    }

    public void setMessagesCount(int count) {
        // The count is the format argument of the messages_count resource.
        setText(getContext().getString(R.string.messages_count, count));
    }

    public void setHasUnread(boolean hasUnread) {
        setTextColor(getResources().getColor(hasUnread ? R.color.dark_pink : R.color.warm_grey));
        // The typeface is set together with the colour, so turning unread off also undoes the
        // bold.
        setTypeface(null, hasUnread ? Typeface.BOLD : Typeface.NORMAL);
    }
}
