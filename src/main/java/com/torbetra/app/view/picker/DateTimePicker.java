package com.torbetra.app.view.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog of five wheels (year, month, day, hour, minute) between a start and an end time, both
 * "yyyy-MM-dd HH:mm". setSelectedDate puts the wheels on a date and shows the dialog; OK hands
 * the chosen time, kept between start and end, to the callback in the same form.
 */
public class DateTimePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    public static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity activity;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final NumberPicker year, month, day, hour, minute;

    public DateTimePicker(Activity activity, ResultHandler handler, String startTime, String endTime) {
        this.activity = activity;
        this.handler = handler;
        start.setTime(parse(startTime, new Date(0)));
        end.setTime(parse(endTime, new Date()));
        year = wheel(start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        month = wheel(1, 12);
        day = wheel(1, 31);
        hour = wheel(0, 23);
        minute = wheel(0, 59);
        NumberPicker.OnValueChangeListener dayRange = (picker, oldVal, newVal) -> updateDayRange();
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);
    }

    static Date parse(String text, Date fallback) {
        if (text == null) return fallback;
        try {
            return new SimpleDateFormat(text.length() > 10 ? FORMAT : "yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return fallback;
        }
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        return picker;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Whether the wheels go round from the last value to the first. */
    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    /** The chosen wheels as a time, kept between start and end. */
    public String getSelectedTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, Math.min(day.getValue(), day.getMaxValue()),
                hour.getValue(), minute.getValue());
        if (c.before(start)) c = (Calendar) start.clone();
        if (c.after(end)) c = (Calendar) end.clone();
        return new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime());
    }

    /** Puts the wheels on the date ("yyyy-MM-dd", optionally with " HH:mm") and shows the dialog. */
    public void setSelectedDate(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date, end.getTime()));
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        updateDayRange();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        hour.setValue(c.get(Calendar.HOUR_OF_DAY));
        minute.setValue(c.get(Calendar.MINUTE));
        show();
    }

    private void show() {
        if (activity == null || activity.isFinishing()) return;
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            if (picker.getParent() != null) ((LinearLayout) picker.getParent()).removeView(picker);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(activity)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (handler != null) handler.handle(getSelectedTime());
                })
                .show();
    }
}
