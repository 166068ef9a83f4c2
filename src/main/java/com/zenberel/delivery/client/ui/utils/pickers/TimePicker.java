/*
 * A form field that holds a chosen time of day and, when clicked, opens a list dialog of times to
 * pick from. The window bounds startTime and endTime, the step read from the intervalMinutes
 * attribute and an optional extra entry are handed to TimePickerDialog, which reports the pick
 * back to this picker as its listener. The choice lives in the inherited item as a Time that pairs
 * the display text with a LocalTime. setStartTime and setAdditionalTimeParam may replace the item
 * and refresh the text at once, while setEndTime and setIntervalInMinutes only affect the next
 * dialog.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Window;

import com.zenberel.delivery.client.R;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimePicker extends Picker<TimePicker.Time> {

    private String dialogTitle;

    /**
     * Время начала интервала доступного для выбора
     */
    private LocalTime startTime = new LocalTime(0, 0, 0, 0);
    /**
     * Время конца интервала доступного для выбора
     */
    private LocalTime endTime = new LocalTime(23, 30, 0, 0);

    /**
     * Интервал для шага выбора
     */
    private int intervalInMinutes;
    /**
     * Дополнительный параметр для выбора
     */
    private AdditionalTimeParam additionalTimeParam;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onClick() {
        showPickDialog();
    }

    public void showPickDialog() {
        // The dialog gets the bounds, step and extra option as they are at click time, so setters
        // called earlier in the same screen shape the list; this picker is passed as the listener
        // that receives the chosen Time.
        TimePickerDialog dialog = new TimePickerDialog(getContext(), startTime, endTime, intervalInMinutes, additionalTimeParam, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Resources res = getContext().getResources();
        String title = res.getString(R.string.pick_time);

        // A title set through setDialogTitle wins; otherwise the pick_time string resource is
        // used.
        dialog.setTitle(dialogTitle != null ? dialogTitle : title);
        dialog.show();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TimePicker, 0, 0
        );
        try {
            // The step defaults to 30 minutes when that attribute is not set. The recycle in
            // finally runs even if the read throws.
            intervalInMinutes = a.getInteger(R.styleable.TimePicker_intervalMinutes, 30);
        }
        finally {
            a.recycle();
        }
    }

    @Override
    protected void updateView() {
        if (item == null)
            setText("");
        else
            setText(item.getText());
    }

    /**
     * Returns null both when nothing is chosen and when a text-only option such as DOESNT_MATTER
     * or NOW is chosen, because those Time entries carry a null time.
     */
    public LocalTime getTime() {
        if (item != null)
            return item.getTime();
        return null;
    }

    public void setIntervalInMinutes(int intervalInMinutes) {
        this.intervalInMinutes = intervalInMinutes;
    }

    /**
     * Если выбранное время раньше нового startTime, выбор сдвигается на startTime
     */
    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;

        if (item != null && item.getTime() != null)
            if (item.getTime().getMillisOfDay() < startTime.getMillisOfDay()) {
                // The same HH:mm pattern as the dialog's list, so the moved selection reads like a
                // list entry.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");

                item = new Time(formatter.print(startTime), startTime);
                updateView();
            }
    }

    /**
     * Only the lower bound goes back to midnight; the current selection and endTime are left as
     * they are.
     */
    public void resetStartHour() {
        this.startTime = new LocalTime(0, 0, 0, 0);
    }

    public void setEndTime(LocalTime endTime) {
        this.endTime = endTime;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setAdditionalTimeParam(AdditionalTimeParam additionalTimeParam) {
        this.additionalTimeParam = additionalTimeParam;

        // A placeholder is only put in when no real time is chosen, so a picked time survives this
        // call; an existing text-only choice is replaced by the new option, and a null option
        // changes nothing.
        if ((item == null || item.getTime() == null) && additionalTimeParam != null) {
            switch (additionalTimeParam) {
                case DOESNT_MATTER:
                    item = new TimePicker.Time(getContext().getString(R.string.doesnt_matter), null);
                    break;
                case NOW:
                    item = new TimePicker.Time(getContext().getString(R.string.now), null);
                    break;
            }
            updateView();
        }
    }

    public enum AdditionalTimeParam {
        DOESNT_MATTER,
        NOW
    }

    /**
     * Pairs the label shown in the field and the list with its value; the value is null for the
     * extra options.
     */
    public static class Time {
        private LocalTime time;
        private String text;

        public Time(String text, LocalTime time) {
            this.time = time;
            this.text = text;
        }

        public LocalTime getTime() {
            return time;
        }

        public String getText() {
            return text;
        }
    }
}
