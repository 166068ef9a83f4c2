/*
 * AppCompatEditText with the three standard view constructors, for code and XML inflation, plus
 * one option that rewrites line breaks in input.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * Input field of the app's screens.
 */
public class EditTextPlus extends AppCompatEditText {

    public EditTextPlus(Context context) {
        super(context);
    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True turns typed or pasted line breaks into spaces.
     */
    public void setRestrictNewLine(boolean restrictNewLine) {
        // Either way the whole filter array is replaced, so false also removes any other filter
        // set earlier, such as a length limit.
        setFilters(!restrictNewLine ? new InputFilter[0] : new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the input as typed; otherwise the replacement is inserted,
                // e.g. a pasted "a\nb" becomes "a b".
                return text.indexOf('\n') < 0 ? null : text.replace('\n', ' ');
            }
        }});
    }
}
