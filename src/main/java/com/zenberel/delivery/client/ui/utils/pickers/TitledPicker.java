/*
 * Base for read-only text fields whose value of type T is picked elsewhere instead of typed. Short
 * taps on the inner editText call the subclass's onClick, which in the shown subclasses opens a
 * dialog that reports back to the field itself as an OnItemSelectedListener. onItemSelected stores
 * the value through setItem, which clears any error and lets the subclass redraw in updateView,
 * then forwards the stored item to every registered listener in order of registration.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenberel.delivery.client.ui.utils.TitledEditText;
import com.zenberel.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class TitledPicker<T> extends TitledEditText implements OnItemSelectedListener<T> {
    protected T item;

    private List<OnItemSelectedListener<T>> onItemSelectedListeners = new ArrayList<>();

    public TitledPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitledPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TitledPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Делаем так, чтобы не появлялась клавиатура и не получалось ввести данные
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // onTouch always returns true, so the field's own touch handling never runs and a tap
        // reaches the subclass only through this path. A press released after 150 ms counts as a
        // click; one held 250 ms does not. Other actions, such as cancel or move, are ignored.
        editText.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;

            private long startClickTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        if (clickDuration < MAX_CLICK_DURATION) {
                            Utils.hideKeyboard(v);
                            TitledPicker.this.onClick();
                        }

                        break;
                }

                return true;
            }
        });
    }

    public void addOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        // Duplicates are kept, so a listener added twice is notified twice per selection; null
        // entries are skipped when notifying.
        onItemSelectedListeners.add(listener);
    }

    @Override
    public void onItemSelected(T item) {
        setItem(item);

        // Клиент этого элемента должен знать, что пользователь выбрал
        for (OnItemSelectedListener<T> onItemSelectedListener : onItemSelectedListeners) {
            if (onItemSelectedListener != null)
                onItemSelectedListener.onItemSelected(this.item);
        }
    }

    /**
     * Sets the value without notifying listeners; only onItemSelected does that, so code restoring
     * a value can call this without triggering callbacks.
     */
    public void setItem(T item) {
        // Убираем сообщение об ошибке
        getEditText().setError(null);

        this.item = item;
        updateView();
    }

    public T getItem() {
        return item;
    }

    /**
     * Обновляет View в соответствии с item
     */
    protected abstract void updateView();

    protected abstract void onClick();
}
