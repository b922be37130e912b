// Stand-in for the spinner date picker library's SpinnerDatePickerDialogBuilder (com.tsongkha.spinnerdatepicker): builds Android's DatePickerDialog in spinner mode.
package com.tsongkha.spinnerdatepicker;

import android.app.DatePickerDialog;
import android.content.Context;

public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    private int year = 1980;
    private int monthOfYear;
    private int dayOfMonth = 1;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    /** Called with (picker, year, zero-based month, day) when the user sets a date. */
    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    /** Accepted for the caller's form; the dialog always uses the platform's spinner theme. */
    public SpinnerDatePickerDialogBuilder spinnerTheme(int themeResId) {
        return this;
    }

    public SpinnerDatePickerDialogBuilder year(int year) {
        this.year = year;
        return this;
    }

    /** Zero-based, as Calendar.MONTH. */
    public SpinnerDatePickerDialogBuilder monthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
        return this;
    }

    public SpinnerDatePickerDialogBuilder dayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                callback, year, monthOfYear, dayOfMonth);
    }
}
