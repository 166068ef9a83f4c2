package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tappable row of the profile and information screens, labelled by android:text.
 */
public class ProfileButton extends TextViewPlus {

    public ProfileButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
