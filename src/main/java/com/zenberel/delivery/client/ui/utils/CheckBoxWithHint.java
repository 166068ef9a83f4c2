/*
 * Builds both child views in code and stacks them vertically. Their texts come from the
 * CheckBoxWithHint styleable's android:text and android:hint attributes. The checked state lives
 * only in the inner CheckBox, and the accessors pass straight through to it.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.R;

/**
 * Check box with its label (android:text) and a smaller explanation below (android:hint).
 */
public class CheckBoxWithHint extends LinearLayout {

    private CheckBox checkBox;

    /**
     * This is the only constructor, so the view can be inflated from layouts but not built from a
     * lone Context.
     */
    public CheckBoxWithHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        checkBox = new CheckBox(context);
        TextView hint = new TextView(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxWithHint);
        try {
            checkBox.setText(ta.getString(R.styleable.CheckBoxWithHint_android_text));
            hint.setText(ta.getString(R.styleable.CheckBoxWithHint_android_hint));
        } finally {
            // Recycling in finally returns the TypedArray even if reading a string throws.
            ta.recycle();
        }
        hint.setTextColor(getResources().getColor(R.color.warm_grey));
        addView(checkBox);
        addView(hint);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
