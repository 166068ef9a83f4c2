/*
 * AppCompatTextView with only the XML-inflation constructor; ProfileButton builds on it.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of the app's screens.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
