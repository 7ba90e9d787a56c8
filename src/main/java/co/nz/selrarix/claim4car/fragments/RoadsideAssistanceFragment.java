/*
 * Shows the roadside assistance screen with two buttons. Each button first logs an analytics event
 * through Utils.setGAEvents and then either dials a fixed phone number or opens a web page, both
 * through Utils helpers using the host activity. onResume sets the action bar title, and the home
 * button pops the back stack.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;

import com.actionbarsherlock.view.MenuItem;

public class RoadsideAssistanceFragment extends TowerBaseFragment implements View.OnClickListener
{
	private HomeActivity mHomeActivity;
	private RobotoBoldButton mCallRoadwiseButton, mYellowButton;

	/**
	 * Caches the host activity for the Utils calls in onClick. Enables the options menu so the
	 * home button reaches onOptionsItemSelected.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.roadside_assistance_fragment, null);
		mCallRoadwiseButton = (RobotoBoldButton) contentView.findViewById(R.id.call_roadwise_button);
		mYellowButton = (RobotoBoldButton) contentView.findViewById(R.id.yellow_button);
		mCallRoadwiseButton.setOnClickListener(this);
		mYellowButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_roadside);
	}

	@Override
	public void onClick(View v)
	{
		// The event is logged before the call or browser intent starts, so a tap is counted even
		// if the phone or browser app fails to open.
		if(v == mCallRoadwiseButton)
		{
			Utils.setGAEvents("Call", "Roadwise","Roadside screen",getActivity());
			Utils.callNumber(mHomeActivity, "0800000000");
		}
		else if(v == mYellowButton)
		{
			Utils.setGAEvents("Website link", "Yellow","Roadside screen",getActivity());
			Utils.openUrl(mHomeActivity, "http://www.yellow.co.nz");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}
}
