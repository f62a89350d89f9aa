/*
 * Shows the platform date picker, with the header text placed in the dialog's title.
 */
package com.tools;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A date picker with a header line above the date.
 */
public class BirthdayPickerDialog extends DatePickerDialog {

    public BirthdayPickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        // The month is 0-based, as DatePickerDialog takes it.
        super(context, listener, year, month, dayOfMonth);
    }

    public void setHeaderText(String text) {
        setTitle(text);
    }
}
