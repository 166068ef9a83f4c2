package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone input: shows the number as given (with its separators) and hands back only its digits.
 */
public class MaskedEditText extends EditTextPlus {

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUnmaskedText() {
        return getText().toString().replaceAll("[^0-9]", "");
    }

    public void setMaskedText(String text) {
        setText(text);
        setSelection(length());
    }
}
