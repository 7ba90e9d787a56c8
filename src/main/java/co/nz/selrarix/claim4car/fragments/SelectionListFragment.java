/*
 * A dialog that lists either the saved vehicles or the saved drivers held on the host activity.
 * The list is chosen by the "type" argument, which also becomes the title. Picking a row stores
 * that model as the activity's selected vehicle or driver and then calls the OnDataChanged
 * callback. Both list branches call mDataChanged directly, so setCallBack must be called before a
 * row can be picked.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import co.nz.selrarix.claim4car.Adapters.DriverListAdapter;
import co.nz.selrarix.claim4car.Adapters.VehicleListAdapter;
import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.interfaces.OnDataChanged;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.models.VehicleModel;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SelectionListFragment extends DialogFragment implements DialogInterface.OnClickListener
{
	private String mType;
	private HomeActivity mHomeActivity;
	private OnDataChanged mDataChanged;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setStyle(DialogFragment.STYLE_NORMAL, 0);
		mHomeActivity = (HomeActivity) getActivity();
		// The type is read back from the arguments. This works whether the dialog was built with
		// the type constructor or restored through the empty one.
		mType = getArguments().getString("type");
	}

	/**
	 * Used by the framework when it restores the dialog; the type comes back from the arguments.
	 */
	public SelectionListFragment()
	{
	}
	
	/**
	 * Stores the type in the arguments rather than a field, so onCreate finds it again after the
	 * dialog is recreated.
	 */
	public SelectionListFragment(String type)
	{
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}
	
	public void setCallBack(OnDataChanged dataChanged)
	{
		mDataChanged = dataChanged;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mType);
		builder.setNegativeButton("Cancel", this);
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View view = inflate.inflate(R.layout.listview_fragment, null);
		builder.setView(view);
		// Only "Vehicles", in any letter case, shows vehicles; any other type shows the driver
		// list.
		if(mType.equalsIgnoreCase("Vehicles"))
		{
			// The list reference is captured when the dialog is built. A row index from the click
			// is looked up in that same list. For example, which = 2 selects vehicles.get(2).
			final ArrayList<VehicleModel> vehicles = mHomeActivity.vehicleObjects;
			builder.setAdapter(new VehicleListAdapter(mHomeActivity, R.layout.listview_item, R.id.textView, vehicles), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	mHomeActivity.selectedVehicleObject = vehicles.get(which);
			    	mDataChanged.datachanged();
			    }
			});
		}
		else
		{
			final ArrayList<DriverModel> drivers = mHomeActivity.driverObjects;
			builder.setAdapter(new DriverListAdapter(mHomeActivity, R.layout.listview_item, R.id.textView, drivers), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	mHomeActivity.selectedDriverObject = drivers.get(which);
			    	mDataChanged.datachanged();
			    }
			});
		}
		return builder.create();
	}

	/**
	 * Cancel needs no work here, because the dialog closes itself when one of its buttons is
	 * pressed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
}
