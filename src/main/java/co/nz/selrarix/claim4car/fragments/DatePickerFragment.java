/*
 * Shows a DatePickerDialog that starts at the date given in the arguments and reports the user's
 * pick to the listener passed to setCallBack.
 */
package co.nz.selrarix.claim4car.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DatePickerFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener mOnDateSet;
    private int mYear, mMonth, mDay;

    /**
     * The listener is kept only in this field, not in the arguments bundle.
     */
    public void setCallBack(DatePickerDialog.OnDateSetListener onDate) {
    	mOnDateSet = onDate;
    }

    /**
     * Year, zero-based month and day are read as soon as arguments are set.
     */
    @Override
    public void setArguments(Bundle args) {
    	super.setArguments(args);
    	// A key that is missing from the bundle reads as 0.
    	mYear = args.getInt("year");
    	mMonth = args.getInt("month");
    	mDay = args.getInt("day");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), mOnDateSet, mYear, mMonth, mDay);
    }
}
