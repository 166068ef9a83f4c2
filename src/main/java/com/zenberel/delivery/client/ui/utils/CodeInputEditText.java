/*
 * Limits an EditTextPlus to numeric input of at most CODE_LENGTH characters and watches every text
 * change. The registered CodeListener is called whenever the text reaches exactly that length. The
 * listener can be set at any time; it is read on each change.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.zenberel.utils.Utils;

/**
 * Input of the SMS code. The listener gets the code as soon as all CODE_LENGTH digits are typed.
 */
public class CodeInputEditText extends EditTextPlus {

    private static final int CODE_LENGTH = 4;

    public interface CodeListener {
        void onCodeEntered(String code);
    }

    private CodeListener codeListener;

    public CodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This replaces any filters set earlier, such as those from setRestrictNewLine. It stops
        // typing beyond 4 characters, and a longer paste is cut to its first 4.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly 4 characters, so deleting a digit and
                // typing another calls the listener again. With no listener the code is dropped,
                // not kept for later, and clear never fires it.
                if (s.length() == CODE_LENGTH && codeListener != null) {
                    codeListener.onCodeEntered(s.toString());
                }
            }
        });
    }

    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    /**
     * Focus is requested before the keyboard is shown, so the keyboard types into this field.
     */
    public void focus() {
        requestFocus();
        Utils.showKeyboard(this);
    }

    public void clear() {
        setText("");
    }
}
