/*
 * A Picker field for a LocalDate that opens the Material date picker dialog when tapped, preset to
 * the chosen date or to today. The dialog's callback converts its zero-based month, stores the
 * date as the field's item and shows it formatted, prefixed with "today" or "tomorrow" where that
 * applies. It then notifies the date listeners. The earliest selectable day is startDate, or today
 * if none is set; the latest is today when future dates are disallowed.
 */
package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import com.zenberel.delivery.client.R;
import com.zenberel.delivery.client.ui.BaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DatePicker extends Picker<LocalDate> implements DatePickerDialog.OnDateSetListener {

    /**
     * Kept apart from Picker's item listeners, which onDateSet does not notify.
     */
    private List<OnDateSelectedListener> onDateSelectedListeners = new ArrayList<>();
    private LocalDate startDate;
    /**
     * Null means no date has been chosen, and the field then shows empty text.
     */
    private LocalDate date = null;
    private boolean allowFuture = true;
    private DateTimeFormatter formatter;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onClick() {
        showPickDialog();
    }

    public void showPickDialog() {
        int year;
        int month;
        int day;

        if (date != null) {
            year = date.getYear();
            // LocalDate months run 1..12, but the dialog uses Calendar's 0..11; March, for
            // example, goes from 3 to 2.
            month = date.getMonthOfYear() - 1;
            day = date.getDayOfMonth();
        } else {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dialog = DatePickerDialog.newInstance(this, year, month, day);
        // An empty OK label combined with autoDismiss(true) makes a single tap on a day close the
        // dialog.
        dialog.setOkText("");
        dialog.autoDismiss(true);
        if (startDate != null) {
            Calendar calendar = Calendar.getInstance();
            // Combines startDate with the current time of day to build the minimum Calendar.
            calendar.setTimeInMillis(startDate.toDateTime(new LocalTime()).getMillis());
            dialog.setMinDate(calendar);
        } else {
            // With no startDate, days before today cannot be picked.
            dialog.setMinDate(Calendar.getInstance());
        }

        if (!allowFuture) {
            dialog.setMaxDate(Calendar.getInstance());
        }

        dialog.setThemeDark(false);

        dialog.setAccentColor(getContext().getResources().getColor(R.color.dark_pink));

        // Requires BaseActivity to have a current activity recorded; the string is the tag of the
        // dialog fragment.
        dialog.show(BaseActivity.getCurrentActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // The pattern comes from the date string resource; setFormatter can replace it later.
        formatter = DateTimeFormat.forPattern(context.getString(R.string.date));
    }


    @Override
    protected void updateView() {
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The dialog's month is zero-based, so monthOfYear 0 becomes LocalDate month 1.
        date = new LocalDate(year, monthOfYear + 1, dayOfMonth);
        setItem(date);
        refreshView();

        for (OnDateSelectedListener listener : onDateSelectedListeners) {
            if (listener != null) {
                listener.onDateSelected(date);
            }
        }
    }

    /**
     * If the date is today, the text is the today string, a space and the formatted date; a date
     * that is neither today nor tomorrow gives just the formatted date.
     */
    protected void refreshView() {
        String text = "";
        if (isToday()) {
            text = String.format("%s %s", getContext().getResources().getString(R.string.today), formatter.print(date));
        } else if (isTomorrow()) {
            text = String.format("%s %s", getContext().getResources().getString(R.string.tomorrow), formatter.print(date));
        } else if (date != null) {
            text = formatter.print(date);
        }

        setText(text);
    }


    public boolean isToday() {
        // The current time of day is attached so the millis fall on the date in the default time
        // zone.
        return date == null ? false : DateUtils.isToday(date.toDateTime(new LocalTime()).getMillis());
    }

    public boolean isTomorrow() {
        // Counts as tomorrow exactly when the day before the date is today.
        return date == null ? false : DateUtils.isToday(date.minusDays(1).toDateTime(new LocalTime()).getMillis());
    }

    /**
     * Changes only the date and the text; no listener is called.
     */
    public void setDate(LocalDate date) {
        this.date = date;
        refreshView();
    }

    public LocalDate getDate() {
        return date;
    }


    public void addOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        onDateSelectedListeners.add(onDateSelectedListener);
    }

    /**
     * An existing date equal to the new start is kept, and an earlier one is cleared. A dialog
     * that is already open keeps its old minimum.
     */
    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
        if (date != null && date.isBefore(startDate)) {
            setDate(null);
        }
    }

    /**
     * Read each time the dialog is opened.
     */
    public void setAllowFuture(boolean allowFuture) {
        this.allowFuture = allowFuture;
    }

    /**
     * Affects only later refreshView calls; the current text keeps its old format.
     */
    public void setFormatter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }


    public interface OnDateSelectedListener {
        public void onDateSelected(LocalDate date);
    }
}
