/*
 * Shows a 24-hour time picker, starting at the hour and minute passed in the arguments. It sends
 * the chosen time to the listener set through setCallBack.
 */
package co.nz.selrarix.claim4car.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class TimePickerFragment extends DialogFragment {
    private TimePickerDialog.OnTimeSetListener mOntimeSet;
    private int mHour, mMin;
    
    public void setCallBack(TimePickerDialog.OnTimeSetListener onTime) {
    	mOntimeSet = onTime;
    }
    
    /**
     * Copies the hour and minute as soon as the arguments are set. A missing key reads as 0.
     */
    @Override
    public void setArguments(Bundle args) {
    	super.setArguments(args);
    	mHour = args.getInt("hour");
    	mMin = args.getInt("min");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new TimePickerDialog(getActivity(), mOntimeSet, mHour, mMin, true);
    }
}
