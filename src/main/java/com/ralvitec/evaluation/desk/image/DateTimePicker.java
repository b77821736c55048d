/*
 * Shows date and time picker dialogs that open at the current date or time and report the choice
 * through a Message: the listener puts the formatted text in message.obj and calls sendToTarget,
 * delivering it to the handler that obtained the message. Dates are written as year-month-day with
 * no zero padding, followed by a weekday label. Times are written as hour:minute in 24-hour form.
 */
package com.ralvitec.evaluation.desk.image;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker {

    /**
     * Maps a Calendar DAY_OF_WEEK constant to a short Chinese weekday label; any other value gives
     * an empty string.
     */
    private String weekdayName(int key) {
        String weekday = "";

        switch (key) {
            case Calendar.MONDAY:
                weekday = "周一";
                break;
            case Calendar.TUESDAY:
                weekday = "周二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "周三";
                break;
            case Calendar.THURSDAY:
                weekday = "周四";
                break;
            case Calendar.FRIDAY:
                weekday = "周五";
                break;
            case Calendar.SATURDAY:
                weekday = "周六";
                break;
            case Calendar.SUNDAY:
                weekday = "周日";
                break;

            default:
                break;
        }
        return weekday;
    }

    public String formatTime(Date date) {

        // "HH" is the 24-hour clock, so 14:05 formats as "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }

    public void showDatePicker(Context context, final Message message) {
        // Kept final because the listener reuses it to compute the weekday of the picked date.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as the dialog's month argument expects.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1: picking the third month, day 7, gives
                // "<year>-3-7".
                message.obj = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                // Moving the calendar to the picked date lets DAY_OF_WEEK give that date's weekday
                // for the label appended below.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                message.obj = message.obj + " " + weekdayName(calendar.get(Calendar.DAY_OF_WEEK));
                // sendToTarget needs a target handler, which handler.obtainMessage sets for the
                // callers shown.
                message.sendToTarget();

            }
        };
        DatePickerDialog dialog = new DatePickerDialog(context, dateListener, year, month, day);
        dialog.show();
    }

    /**
     * Goes through the same steps as showDatePicker and produces the same "year-month-day weekday"
     * text.
     */
    public void showWeekdayDatePicker(Context context, final Message message) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                message.obj = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                message.obj = message.obj + " " + weekdayName(calendar.get(Calendar.DAY_OF_WEEK));
                message.sendToTarget();

            }
        };
        DatePickerDialog dialog = new DatePickerDialog(context, dateListener, year, month, day);
        dialog.show();
    }

    public void showTimePicker(Context context, final Message message) {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Not zero-padded, unlike formatTime: 9 hours and 5 minutes give "9:5".
                message.obj = hourOfDay + ":" + minute;
                message.sendToTarget();
            }

        };
        // true selects the 24-hour layout, matching the hourOfDay value reported.
        TimePickerDialog dialog = new TimePickerDialog(context, timeListener, hour, minute, true);

        dialog.show();
    }

}
