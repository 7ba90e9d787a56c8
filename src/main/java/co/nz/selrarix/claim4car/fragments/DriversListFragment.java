/*
 * Shows the saved drivers in a list whose first row is an "Add driver" entry, with the remaining
 * rows loaded from the database each time the screen resumes. onCreate keeps the hosting
 * HomeActivity, onCreateView finds the list, and onResume sets the title and then fills the list
 * through setData. The home button pops this screen off the back stack.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import co.nz.selrarix.claim4car.Adapters.MyDetailsDriversListAdapter;
import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.models.DriverModel;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class DriversListFragment extends TowerBaseFragment {

	private HomeActivity mHomeActivity;
	private ListView mDriversList;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.my_details_list_fragment, null);
		mDriversList = (ListView) contentView.findViewById(R.id.myListView);
		return contentView;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Index 0 holds the placeholder model, so the driver at index i of driverObjects appears at
	 * list position i + 1. Storing the query result on the activity lets other screens read the
	 * same list.
	 */
	private void setData() {
		ArrayList<DriverModel> drivers = new ArrayList<DriverModel>();
		DriverModel addDriver = new DriverModel();
		addDriver.setName("Add driver");
		drivers.add(addDriver);
		mHomeActivity.driverObjects = SqlQuery.getDrivers();
		drivers.addAll(mHomeActivity.driverObjects);
		mDriversList.setAdapter(new MyDetailsDriversListAdapter(mHomeActivity, R.layout.listview_item, R.id.textView, drivers));
	}
	
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_drivers);
		setData();
	}
}
