/*
 * Builds a compound field: an EditTextPlus filling the width, with a TextView title laid over its
 * left edge and centered vertically. initAttrs creates both children and reads the title, hint and
 * left padding from the TitledEditText styleable attributes. It then pads the input so typed text
 * starts to the right of the title. setTitle keeps the raw title in titleText, so setMandatory can
 * rebuild the label with or without a trailing " *". Most other public methods pass straight
 * through to the inner EditTextPlus.
 */
package com.zenberel.delivery.client.ui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenberel.delivery.client.R;

/**
 * EditText with a title label shown over its left side.
 */
public class TitledEditText extends RelativeLayout {
    /**
     * Inner input; it is created in initAttrs, so it exists once any constructor returns.
     */
    protected EditTextPlus editText;
    protected TextView title;

    protected String titleText;
    protected String hint;
    /**
     * Left padding of the input in pixels, taken from the editTitlePadding attribute or, if that
     * is absent, from the default margin dimension.
     */
    private float editTextPadding;

    /**
     * When true, setTitle appends " *" to the shown title.
     */
    private boolean mandatory;

    public TitledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public TitledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public TitledEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    /**
     * Every constructor calls this, and each one receives attrs, so the styled attributes can
     * always be read here.
     */
    protected void initAttrs(Context context, AttributeSet attrs) {
        editText = new EditTextPlus(context);
        title = new TextView(context);
        // The title is added after the input, so it is drawn on top of it.
        addView(editText);
        addView(title);

        // edittext params
        LayoutParams params = (LayoutParams) editText.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // set title params
        LayoutParams paramsTitle = (LayoutParams) title.getLayoutParams();
        paramsTitle.width = LayoutParams.WRAP_CONTENT;
        paramsTitle.height = LayoutParams.WRAP_CONTENT;
        paramsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        // getDimension returns float pixels and the cast truncates, e.g. 16.5 becomes 16.
        int marginLeft = (int) context.getResources().getDimension(R.dimen.edit_text_title_margin);
        paramsTitle.setMargins(marginLeft, 0, 0, 0);

        // COMPLEX_UNIT_PX is used because getDimension has already converted the size to pixels;
        // the default sp unit would scale it a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.edit_text_font_size));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.edit_text_title_size));
        title.setTextColor(context.getResources().getColor(R.color.black));

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitledEditText, 0, 0);
        // The finally block recycles the TypedArray even if a lookup throws.
        try {
            editTextPadding = ta.getDimension(R.styleable.TitledEditText_editTitlePadding, context.getResources().getDimension(R.dimen.edit_text_default_margin));
            titleText = ta.getString(R.styleable.TitledEditText_editTitle);
            hint = ta.getString(R.styleable.TitledEditText_editHint);
        } finally {
            ta.recycle();
        }

        // Only the left padding is replaced; top, right and bottom keep the input's own values.
        // The title's width is not measured, so this padding must be wide enough to clear it.
        editText.setPadding((int) editTextPadding, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
        editText.setHint(hint);

        setTitle(titleText);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Example: with mandatory true, setTitle("Name") shows "Name *" while titleText stays "Name".
     */
    public void setTitle(String text) {
        this.titleText = text;
        if (isMandatory()) {
            this.title.setText(titleText + " *");
        } else {
            this.title.setText(titleText);
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setRestrictNewLine(boolean restrictNewLine) {
        editText.setRestrictNewLine(restrictNewLine);
    }

    /**
     * Set listener for keyboard actions
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    public float getEditTextPadding() {
        return editTextPadding;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Focus on input
     */
    public void setFocus() {
        editText.requestFocus();
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Re-applies the stored title so the asterisk appears or disappears at once.
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        setTitle(titleText);
    }
}
