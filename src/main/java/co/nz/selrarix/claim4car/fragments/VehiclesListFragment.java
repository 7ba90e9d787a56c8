/*
 * Shows the saved vehicles under a leading "Add vehicle" row and rebuilds the list from the
 * database each time the fragment resumes. The loaded vehicles are also stored in
 * HomeActivity.vehicleObjects for other screens, and Home pops the back stack.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.nz.selrarix.claim4car.Adapters.MyDetailsVehiclesListAdapter;
import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.models.VehicleModel;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class VehiclesListFragment extends TowerBaseFragment {

	private ListView mVehiclesList;
	private HomeActivity mHomeActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.my_details_list_fragment,
				null);
		mVehiclesList = (ListView) contentView.findViewById(R.id.myListView);
		return contentView;
	}

	/**
	 * The placeholder goes in first, so row 0 is always the add entry and saved vehicles start at
	 * row 1; with two saved vehicles the list has three rows.
	 */
	private void setData() {
		ArrayList<VehicleModel> vehicles = new ArrayList<VehicleModel>();

		VehicleModel addVehicle = new VehicleModel();
		addVehicle.setNickName("Add vehicle");

		vehicles.add(addVehicle);

		mHomeActivity.vehicleObjects = SqlQuery.getVehicles();
		vehicles.addAll(mHomeActivity.vehicleObjects);

		mVehiclesList.setAdapter(new MyDetailsVehiclesListAdapter(
				mHomeActivity, R.layout.listview_item, R.id.textView, vehicles));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_vehicles);
		// Reloading on every resume makes a vehicle added on another screen appear when the user
		// returns here.
		setData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// After popping, the event still falls through to super.
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}
}
