/*
 * Builds the other-vehicles list each time the screen resumes: a placeholder model whose make is
 * "Add vehicle" comes first, followed by the models held in the home activity's
 * otherVehicleObjects, and the whole list goes to an adapter. The action bar's up item goes back
 * by popping the fragment back stack.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.nz.selrarix.claim4car.Adapters.OtherVehiclesListadapter;
import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

/**
 * Lists the claim's other vehicles behind an "Add vehicle" row; a tap opens the other-vehicle
 * form for that row.
 */
public class AddOtherVehiclesFragment extends TowerBaseFragment {

	private ListView mOtherVehiclesList;
	private HomeActivity mHomeActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		// The host is cast to HomeActivity here, so any other host activity fails with a
		// ClassCastException when the fragment is created.
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.my_details_list_fragment,
				null);
		mOtherVehiclesList = (ListView) contentView.findViewById(R.id.myListView);
		return contentView;
	}

	private void setData() {
		// The "Add vehicle" make marks the placeholder that OtherVehiclesFragment opens blank.
		ArrayList<OtherVehicleModel> vehicles = new ArrayList<OtherVehicleModel>();

		OtherVehicleModel addVehicle = new OtherVehicleModel();
		addVehicle.setMake("Add vehicle");

		vehicles.add(addVehicle);
		// Row 0 is always the placeholder, so row n shows otherVehicleObjects entry n-1; for
		// example, the tests tap row 1 to edit the first saved vehicle.
		vehicles.addAll(mHomeActivity.otherVehicleObjects);

		mOtherVehiclesList.setAdapter(new OtherVehiclesListadapter(
				mHomeActivity, R.layout.listview_item, R.id.textView, vehicles));
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_other_vehicles);
		// The list is rebuilt on every resume, so a vehicle saved on the form shows up when the
		// back stack returns here.
		setData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		// The superclass result is returned even after the up item has popped the back stack.
		return super.onOptionsItemSelected(item);
	}
}
