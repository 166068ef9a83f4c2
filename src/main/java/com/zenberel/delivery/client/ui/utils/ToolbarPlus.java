/*
 * A Toolbar that draws its title in the Roboto Medium typeface and its subtitle in Roboto Regular.
 * Each text is wrapped in a CustomTypefaceSpan before it is handed to the support Toolbar.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

public class ToolbarPlus extends Toolbar {
    public ToolbarPlus(Context context) {
        super(context);
    }

    public ToolbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null becomes an empty string so the SpannableStringBuilder always has text to wrap.
        title = title == null ? "" : title;
        Typeface font = FontsManager.getTypeface(FontsManager.ROBOTO_MEDIUM);
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        // The span covers the whole text, and EXCLUSIVE_INCLUSIVE also stretches it over text
        // appended at the end later.
        ssb.setSpan(new CustomTypefaceSpan("", font), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        super.setTitle(ssb);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // Uses the same null handling and span as setTitle, with the regular face.
        subtitle = subtitle == null ? "" : subtitle;
        Typeface font = FontsManager.getTypeface(FontsManager.ROBOTO_REGULAR);
        SpannableStringBuilder ssb = new SpannableStringBuilder(subtitle);
        ssb.setSpan(new CustomTypefaceSpan("", font), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        super.setSubtitle(ssb);
    }
}
