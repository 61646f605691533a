package oi.agricultural.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * A date picker held between an earliest and a latest date. Months are 0-based; a day of 0 or
 * past the month's end rolls into the next or previous month.
 */
public class DatePickerDialogWithMaxMinRange extends DatePickerDialog {

    public DatePickerDialogWithMaxMinRange(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth,
                                           int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(minYear, minMonth, minDay);
        getDatePicker().setMinDate(calendar.getTimeInMillis());
        calendar.clear();
        calendar.set(maxYear, maxMonth, maxDay);
        getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }
}
