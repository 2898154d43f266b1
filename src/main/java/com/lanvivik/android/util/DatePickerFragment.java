/*
 * Date dialog bound to a TextView set through setContiner. It opens on the date parsed from that
 * view's text, or today, and writes the chosen date back into it.
 */
package com.lanvivik.android.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date dialog that writes the chosen date as "yyyy-MM-dd" into its container TextView, starting
 * from the date already there (or today).
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private TextView container;

    /**
     * Must be called before the dialog is shown; otherwise it opens on today and the chosen date
     * is dropped.
     */
    public void setContiner(TextView container) {
        this.container = container;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // When there is no container, or TimeUtils gives null, the calendar stays on today.
        Date shown = container == null ? null : TimeUtils.formatNormalString(container.getText().toString());
        if (shown != null) {
            c.setTime(shown);
        }
        // Calendar months are 0-based, the same as DatePickerDialog expects.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (container != null) {
            // The month is 0-based here: year 2016, month 2, day 5 gives "2016-03-05".
            container.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
        }
    }
}
