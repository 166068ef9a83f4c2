/*
 * A button whose text uses the Roboto Medium typeface from FontsManager, applied by every
 * constructor. In the layout editor's preview, where isInEditMode is true, the button keeps the
 * default font.
 */
package com.zenberel.delivery.client.ui.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class ButtonPlus extends AppCompatButton {

    public ButtonPlus(Context context) {
        super(context);
        if (!isInEditMode())
            init();
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init();
    }

    public ButtonPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode())
            init();
    }

    private void init() {
        setTypeface(FontsManager.getTypeface(FontsManager.ROBOTO_MEDIUM));
    }

}
