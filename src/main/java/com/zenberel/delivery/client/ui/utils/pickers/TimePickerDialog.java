package com.zenberel.delivery.client.ui.utils.pickers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenberel.delivery.client.R;

import java.util.ArrayList;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimePickerDialog extends BaseListPickerDialog<TimePicker.Time> {

    public static class TimeAdapter extends BaseDialogAdapter<TimePicker.Time> {

        TimeAdapter(Context context, ArrayList<TimePicker.Time> times) {
            super(context, times);
        }

        @Override
        protected void bindView(TimePicker.Time item, View v) {
            TextView tv = (TextView) v.findViewById(R.id.text1);
            tv.setText(item.getText());
        }
    }

    /**
     * Список времени строится от startTime до endTime с шагом stepMinutes.
     */
    private LocalTime startTime;
    private LocalTime endTime;
    private int stepMinutes;
    private TimePicker.AdditionalTimeParam additionalTimeParam;


    private DateTimeFormatter formatter;

    public TimePickerDialog(Context context, LocalTime startTime, LocalTime endTime, int stepMin, TimePicker.AdditionalTimeParam additionalTimeParam, OnItemSelectedListener<TimePicker.Time> onItemSelectedListener) {
        super(context, onItemSelectedListener);
        this.startTime = startTime;
        this.endTime = endTime;
        this.stepMinutes = stepMin;
        this.additionalTimeParam = additionalTimeParam;

        // Uses a 24-hour format, so 9:05 in the evening prints as "21:05".
        formatter = DateTimeFormat.forPattern("HH:mm");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalTime time = startTime;

        ArrayList<TimePicker.Time> timeList = new ArrayList<>();

        // The extra choice, if there is one, goes first in the list and has a null time.
        if (additionalTimeParam != null) {
            switch (additionalTimeParam) {
                case DOESNT_MATTER:
                    timeList.add(new TimePicker.Time(getContext().getString(R.string.doesnt_matter), null));
                    break;
                case NOW:
                    timeList.add(new TimePicker.Time(getContext().getString(R.string.now), null));
                    break;
            }
        }

        // A step that passes endTime, or wraps past midnight to an earlier time, or does not
        // advance, lands on endTime. With 10:00 to 11:00 and a step of 40, the loop adds 10:00
        // and 10:40.
        while (time.isBefore(endTime)) {
            timeList.add(new TimePicker.Time(formatter.print(time), time));

            LocalTime next = time.plusMinutes(stepMinutes);
            time = next.isAfter(time) && next.isBefore(endTime) ? next : endTime;
        }

        // Adds endTime itself: with a step of 30 from 00:00 to 23:30 that is 23:30, and with
        // 10:00 to 11:00 and a step of 40 it is 11:00. If start is not before end, only start is
        // listed.
        timeList.add(new TimePicker.Time(formatter.print(time), time));

        adapter = new TimeAdapter(getContext(), timeList);
        listView.setAdapter(adapter);
    }
}
