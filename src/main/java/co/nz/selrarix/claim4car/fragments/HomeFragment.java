/*
 * Acts as the start screen: it resets the shared claim state held on HomeActivity and sends each
 * of four tappable panels and two action-bar items to another screen through addFragment. onCreate
 * replaces the activity's claim objects with empty ones and records the first launch in shared
 * preferences. onResume clears the per-claim selections every time this screen comes back to the
 * front, so a new report starts blank. The flags isVehicleStolenOrBurnt and isCall are set in
 * onClick before navigating, and they tell later screens which flow the user chose.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.models.AccidentDetailsModel;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class HomeFragment extends TowerBaseFragment implements View.OnClickListener {

	private LinearLayout mManageMyDetails;
	private LinearLayout mReportAccident;
	private LinearLayout mReportStolenOrBurntVehicle;
	private LinearLayout mTalkToSomeone;
	private MenuItem mMyProfile;
	private MenuItem mInfo;
	private HomeActivity mHomeActivity;
	private String mIntroText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mHomeActivity = (HomeActivity)getActivity();
		setHasOptionsMenu(true);
		// A fresh empty model and empty lists replace whatever a previous claim left on the
		// activity, because these fields live on the activity rather than on this fragment.
		mHomeActivity.accidentDescObject = new AccidentDetailsModel();
		mHomeActivity.driverObjects = new ArrayList<>();
		mHomeActivity.vehicleObjects = new ArrayList<>();
		mHomeActivity.mapImage = null;
		mHomeActivity.vehicleImage = null;
		// Only the first launch writes the flag; later launches read false and skip the write.
		if (isFirstRun())
		{
			saveState();
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View contentView = inflater.inflate(R.layout.home_fragment, null);
		mManageMyDetails = (LinearLayout)contentView.findViewById(R.id.manage_my_details);
		mReportAccident = (LinearLayout)contentView.findViewById(R.id.report_an_accident);
		mReportStolenOrBurntVehicle = (LinearLayout)contentView.findViewById(R.id.report_a_stolenvehicle);
		mTalkToSomeone = (LinearLayout)contentView.findViewById(R.id.talk2someone);
	
		mManageMyDetails.setOnClickListener(this);
		mReportAccident.setOnClickListener(this);
		mReportStolenOrBurntVehicle.setOnClickListener(this);
		mTalkToSomeone.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The size check stops the items from being added a second time when the menu is rebuilt
		// while they already exist. The order values 1 and 2 place My details before Info.
		if(menu.size()==0)
    	{
	 		mMyProfile = menu.add(Menu.NONE, R.id.user_details, 1, "My details");
	    	mMyProfile.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    	mMyProfile.setIcon(R.drawable.ic_mydetails);
			mInfo = menu.add(Menu.NONE, R.id.info, 2, "Info");
	    	mInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    	mInfo.setIcon(R.drawable.ic_info_button);
    	}
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.user_details)
		{
			mHomeActivity.addFragment(HomeActivity.MYDETAILS);
		}
		if(item.getItemId() == R.id.info)
		{
			mHomeActivity.addFragment(HomeActivity.INFO);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	public void onResume()
	{
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.app_title);
		mHomeActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mHomeActivity.getSupportActionBar().setHomeButtonEnabled(false);
		// Resuming here ends any claim in progress: the selections, the current claim, the image
		// and the static LOCATION are reset. The other-vehicle list is replaced with an empty one,
		// so later screens start from no vehicles.
		mHomeActivity.isFromMyDetails = false;
		mHomeActivity.selectedDriverObject = null;
		mHomeActivity.selectedVehicleObject = null;
		mHomeActivity.currentClaim = null;
		mHomeActivity.vehicleImage = null;
		mHomeActivity.accidentDescObject = null;
		mHomeActivity.otherVehicleObjects = new ArrayList<>();
		mHomeActivity.isDraftSend = false;
		HomeActivity.LOCATION = "";
	}

	@Override
	public void onClick(View v) {
		// Reporting an accident and talking to someone both open CALL and differ only in isCall.
		// The stolen-or-burnt panel skips CALL and opens VEHICLEORDRIVER.
		if(v == mManageMyDetails)
		{
			mHomeActivity.addFragment(HomeActivity.MYDETAILS);
		}
		else if(v == mReportAccident)
		{
			mHomeActivity.isVehicleStolenOrBurnt = false;
			mHomeActivity.isCall = false;
			mHomeActivity.addFragment(HomeActivity.CALL);
		}
		else if(v == mReportStolenOrBurntVehicle)
		{
			mHomeActivity.isVehicleStolenOrBurnt = true;
			mHomeActivity.isCall = false;
			mHomeActivity.addFragment(HomeActivity.VEHICLEORDRIVER);
		}
		else if(v == mTalkToSomeone)
		{
			mHomeActivity.isVehicleStolenOrBurnt = false;
			mHomeActivity.isCall = true;
			mHomeActivity.addFragment(HomeActivity.CALL);
		}
	}
	
	private boolean isFirstRun()
	{
		// Reads the firstboot flag from the private BOOT_PREF file, which returns true when the
		// key has never been written.
		SharedPreferences sharedPreferences = mHomeActivity.getSharedPreferences("BOOT_PREF", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("firstboot",true);
	}
	
	private void saveState()
	{
		SharedPreferences sharedPreferences = mHomeActivity.getSharedPreferences("BOOT_PREF", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before onCreate continues.
		sharedPreferences.edit().putBoolean("firstboot", false).commit();
	}
}
