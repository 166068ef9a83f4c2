/*
 * A numeric input that keeps its text as digits followed by the locale's weight-unit suffix. After
 * each user edit, the watcher strips every non-digit character, re-appends the suffix and puts the
 * cursor just before it. It then reports the value to an optional listener. getValue returns that
 * digit string with the suffix removed.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.zenberel.delivery.client.localization.LocaleFactory;

public class WeightEditText extends EditTextPlus {
    /**
     * A space plus the unit suffix from LocaleFactory, read once at construction.
     */
    private String suffix;

    private OnValueChangedListener onValueChangedListener;

    public WeightEditText(Context context) {
        super(context);
        init();
    }

    public WeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        suffix = " " + LocaleFactory.getInstance().getWeightUnit().getSuffix();

        addTextChangedListener(new TextWatcher() {
            // Set just before the watcher's own setText, so the re-entrant afterTextChanged call
            // that setText triggers returns at once instead of looping.
            boolean programmaticChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (programmaticChange) {
                    programmaticChange = false;
                    return;
                }

                String value = s.toString();
                // This also strips the old suffix, which therefore must contain no digits.
                // Example: typing 5 before the suffix of "12"+suffix gives "125"+suffix; stripping
                // leaves "125", the rebuilt text is "125"+suffix, and the cursor lands at index 3.
                value = value.replaceAll("\\D+", "");
                StringBuilder builder = new StringBuilder();
                builder.append(value).append(suffix);

                programmaticChange = true;
                String textValue = builder.toString();
                setText(builder.toString());
                // If every digit is deleted, only the suffix remains and the cursor sits at index
                // 0.
                setSelection(textValue.length() - suffix.length());

                // Fires once per user edit, with the value after the rebuild.
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(getValue());
                }
            }
        });
    }


    /**
     * Get value without suffix
     */
    public String getValue() {
        // Text shorter than the suffix has never been rebuilt (an empty field, for example) and is
        // returned unchanged; text that is just the suffix yields "".
        Editable text = super.getText();
        if (text.length() < suffix.length()) {
            return text.toString();
        }
        return text.toString().replace(suffix, "").trim();
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public interface OnValueChangedListener {
        void onValueChanged(String value);
    }
}
