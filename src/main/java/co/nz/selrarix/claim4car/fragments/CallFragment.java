/*
 * Shows the call screen. Its buttons dial one of two numbers from string resources, open a web
 * page from a string resource, or ask the host HomeActivity to add the ROADWISE or VEHICLEORDRIVER
 * screen. The host is cast and cached in onCreate, so the fragment must be attached to a
 * HomeActivity. Both onCreateView and onCreateOptionsMenu read the host's isCall flag: when it is
 * set, the start-claim row and the Next action are hidden. Every resume resets the claim state
 * kept on the activity, so a claim begun from here starts with no driver, vehicle, image,
 * description, other vehicles or location.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class CallFragment extends TowerBaseFragment implements OnClickListener {

	/**
	 * The host activity, cached once in onCreate. It holds the shared claim state and does all
	 * screen changes through addFragment.
	 */
	private HomeActivity mHomeActivity;
	private RobotoBoldButton mCallTowerButton;
	private RobotoBoldButton mEmergencyButton;
	private RobotoBoldButton mRoadAssistanceButton;
	private RobotoBoldButton mYellowButton;
	private RobotoBoldButton mStartClaimButton;
	private LinearLayout mStartClaimLayout;
	private MenuItem mNext;
	/**
	 * Built once per fragment instance and reused as the Next item's action view. onClick
	 * recognises it by reference.
	 */
	private View mNextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHomeActivity = (HomeActivity) getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout's root is not attached here and gets no
		// parent layout params.
		View contentView = inflater.inflate(R.layout.call_fragment, null);

		mEmergencyButton = (RobotoBoldButton) contentView
				.findViewById(R.id.emergency_button);
		mCallTowerButton = (RobotoBoldButton) contentView
				.findViewById(R.id.call_tower_button);
		mRoadAssistanceButton = (RobotoBoldButton) contentView
				.findViewById(R.id.road_assistance_button);
		mYellowButton = (RobotoBoldButton) contentView
				.findViewById(R.id.yellow_button);
		mStartClaimButton = (RobotoBoldButton) contentView
				.findViewById(R.id.start_claim_button);
		mStartClaimLayout = (LinearLayout) contentView
				.findViewById(R.id.claim_layout);

		// isCall is read only when the view is created, so a later change of the flag shows up
		// only when the view is rebuilt.
		if (mHomeActivity.isCall) {
			mStartClaimLayout.setVisibility(View.GONE);
		} else {
			mStartClaimLayout.setVisibility(View.VISIBLE);
		}

		mEmergencyButton.setOnClickListener(this);
		mCallTowerButton.setOnClickListener(this);
		mRoadAssistanceButton.setOnClickListener(this);
		mYellowButton.setOnClickListener(this);
		mStartClaimButton.setOnClickListener(this);

		return contentView;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The view is inflated only on the first menu creation, so later calls reuse the same view
		// and its single listener.
		if (mNextView == null) {
			LayoutInflater inflaters = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mNextView = inflaters.inflate(R.layout.next_button, null);
			mNextView.setOnClickListener(this);
		}
		// The item is added only to an empty menu, so repeated menu creation does not add a second
		// Next. mNext keeps the item for the visibility step below.
		if (menu.size() == 0) {
			mNext = menu.add(Menu.NONE, R.id.next, 1, "Next");
			mNext.setActionView(mNextView);
			mNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		if (mHomeActivity.isCall) {
			mNext.setVisible(false);
		} else {
			mNext.setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.next) {
			mHomeActivity.addFragment(HomeActivity.VEHICLEORDRIVER);
		} else if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();

		}
		// Handled items are still passed to the superclass, and its result is returned for every
		// item.
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// Title and Up affordance are set again on each resume because the action bar belongs to
		// the activity, not to this screen.
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_call);
		mHomeActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mHomeActivity.getSupportActionBar().setHomeButtonEnabled(true);
		// The claim fields are nulled rather than cleared one by one, so a new claim starts with
		// nothing selected.
		mHomeActivity.selectedDriverObject = null;
		mHomeActivity.selectedVehicleObject = null;
		mHomeActivity.currentClaim = null;
		mHomeActivity.vehicleImage = null;
		mHomeActivity.accidentDescObject = null;
		// A fresh list is assigned rather than the old one cleared, so any holder of the old list
		// keeps its items.
		mHomeActivity.otherVehicleObjects = new ArrayList<>();
		// LOCATION is static, so this reset applies process-wide, not just to this activity
		// instance.
		HomeActivity.LOCATION = "";
	}

	/**
	 * Start claim, the Next action view and the R.id.next menu branch all lead to VEHICLEORDRIVER.
	 * Taps on the action view come here through its own listener.
	 */
	@Override
	public void onClick(View v) {
		if (v == mCallTowerButton) {
			// The event is recorded before dialling. The road-assistance branch records none.
			Utils.setGAEvents("Call", "TOWER", "Call screen", getActivity());
			Utils.callNumber(mHomeActivity,
					getString(R.string.call_tower_number));
		} else if (v == mEmergencyButton) {
			Utils.setGAEvents("Call", "Emergency", "Call screen",
					getActivity());
			Utils.callNumber(mHomeActivity,
					getString(R.string.call_emergency_number));
		} else if (v == mRoadAssistanceButton) {
			mHomeActivity.addFragment(HomeActivity.ROADWISE);
		} else if (v == mYellowButton) {
			Utils.setGAEvents("Website link", "Yellow", "Call screen",
					getActivity());
			Utils.openUrl(mHomeActivity, getString(R.string.yellow_site));
		} else if (v == mStartClaimButton) {
			mHomeActivity.addFragment(HomeActivity.VEHICLEORDRIVER);
		} else if (v == mNextView) {
			mHomeActivity.addFragment(HomeActivity.VEHICLEORDRIVER);
		}
	}

}
