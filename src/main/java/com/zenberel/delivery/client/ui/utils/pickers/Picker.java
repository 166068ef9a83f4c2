/*
 * Base for read-only EditText fields that show a chosen value and open a chooser when tapped. init
 * makes the field single-line and unfocusable, adds a dropdown icon, and installs a touch listener
 * that treats a short press as a click and calls the subclass's onClick. setItem clears any error,
 * stores the item and calls updateView so the subclass can show it. onItemSelected does the same,
 * then informs each registered non-null listener. Picker implements OnItemSelectedListener itself,
 * so it can be passed directly as a dialog's selection listener.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zenberel.delivery.client.R;
import com.zenberel.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class Picker<T> extends AppCompatEditText implements OnItemSelectedListener<T> {
    protected T item;

    private List<OnItemSelectedListener<T>> onItemSelectedListeners = new ArrayList<>();

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Picker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        setSingleLine(true);
        // Both focus flags are off, so the field never takes focus and its text cannot be typed
        // into.
        setFocusable(false);
        setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setFocusableInTouchMode(false);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.edit_text_font_size));
        setHintTextColor(context.getResources().getColor(R.color.greyish));

        setCompoundDrawablePadding(0);
        // Puts a dropdown arrow at the right end; 0 means no drawable on that side.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown, 0);

        setOnTouchListener(new OnTouchListener() {
            // Measured in milliseconds.
            private final static int MAX_CLICK_DURATION = 200;
            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        // Example: a press released after 150 ms opens the chooser, while one
                        // released after 250 ms is ignored. Other actions, such as ACTION_MOVE or
                        // ACTION_CANCEL, leave the start time as it is.
                        if (clickDuration < MAX_CLICK_DURATION) {
                            Utils.hideKeyboard(v);
                            onClick();
                        }
                    }
                }
                // Consuming every event keeps EditText's default touch handling, such as cursor
                // placement and long-press selection, from running.
                return true;
            }
        });
    }

    protected abstract void onClick();

    protected abstract void updateView();

    public void addOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        onItemSelectedListeners.add(onItemSelectedListener);
    }

    @Override
    public void onItemSelected(T item) {
        setItem(item);
        for (OnItemSelectedListener<T> listener : onItemSelectedListeners) {
            if (listener != null) {
                // Passes the stored item, which is the same object that was just set.
                listener.onItemSelected(this.item);
            }
        }
    }

    public void setItem(T item) {
        // A new choice clears any error shown on the field.
        setError(null);
        this.item = item;
        updateView();
    }

    public T getItem() {
        return item;
    }
}
