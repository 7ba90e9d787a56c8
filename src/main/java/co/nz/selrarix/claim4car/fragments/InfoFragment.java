/*
 * Shows an info screen with three buttons: one dials a number, one opens a web address and one
 * starts an email, each value taken from string resources. Before acting, the call and site
 * buttons call Utils.setGAEvents with an action name and the label Info screen. onResume sets the
 * title and turns on the home button, and pressing home pops this screen off the back stack.
 * onCreateOptionsMenu adds no items of its own.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class InfoFragment extends TowerBaseFragment implements View.OnClickListener {

	private HomeActivity mHomeActivity;
	private RobotoBoldButton mEmailSupportButton;
	private RobotoBoldButton mTowerSiteButton;
	private RobotoBoldButton mCallTowerButton;
	private MenuItem mInfo;
	private MenuItem mMyProfile;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHomeActivity = (HomeActivity)getActivity();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View contentView = inflater.inflate(R.layout.info_fragment, null);
		 mEmailSupportButton = (RobotoBoldButton) contentView.findViewById(R.id.email_support_button);
		 mTowerSiteButton = (RobotoBoldButton) contentView.findViewById(R.id.tower_site_button);
		 mCallTowerButton = (RobotoBoldButton) contentView.findViewById(R.id.call_tower_button);
		 
		 mEmailSupportButton.setOnClickListener(this);
		 mTowerSiteButton.setOnClickListener(this);
		 mCallTowerButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	public void onResume()
	{
		super.onResume();
		mHomeActivity.getSupportActionBar().setTitle(R.string.title_info);
		// Enabling home here lets onOptionsItemSelected receive android.R.id.home; HomeFragment
		// turns both settings off again when it resumes.
		mHomeActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mHomeActivity.getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if(v == mCallTowerButton)
		{
			Utils.setGAEvents("Call", "TOWER", "Info screen", getActivity());
			Utils.callNumber(mHomeActivity, getString(R.string.call_tower_number));
		}
		else if(v == mTowerSiteButton)
		{
			Utils.setGAEvents("Website link", "TOWER", "Info screen", getActivity());
			Utils.openUrl(mHomeActivity, getString(R.string.tower_site));
		}
		else if(v == mEmailSupportButton)
		{
			emailSupport();
		}
	}
	
	private void emailSupport(){
		// ACTION_SEND with the address in EXTRA_EMAIL leaves the choice of app to the system. If
		// startActivity throws, as it does with ActivityNotFoundException when no app handles the
		// intent, the exception is caught and the screen stays as it is.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ getString(R.string.tower_email_support)});
		try{
			startActivity(emailIntent);
		}
		catch(Exception e){
			
		}
	}
}
