/*
 * Builds a DatePickerDialog opened on the current date from the default Calendar, with this
 * fragment as its date listener. On a pick it formats the date and delivers an Intent with
 * RESULT_OK and the target request code through the target fragment's onActivityResult. The caller
 * must set a target fragment before showing the dialog; without one the pick is dropped.
 */
package com.sytevik.iitprep.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker opened on today. The picked date goes back to the target fragment's
 * onActivityResult as "selectedDate", written dd-MM-yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Intent data = new Intent();
        // month counts from 0.
        data.putExtra("selectedDate", String.format(Locale.US, "%02d-%02d-%d", dayOfMonth, month + 1, year));
        if (getTargetFragment() != null)
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }
}
