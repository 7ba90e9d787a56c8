/*
 * Collects what happened in an incident (date, time, location, description, other vehicles,
 * witnesses, file number and weather) and keeps it in the activity's shared accidentDescObject.
 * Each onResume clears the fields and refills them from that model. It then overlays the static
 * LOCATION and the makes of the other vehicles, so values chosen on the map or the add-vehicle
 * screen appear on return. saveData copies every field back into the model before the user leaves
 * for the map, the add-vehicle screen or the next step. The isVehicleStolenOrBurnt flag picks the
 * progress image, hides two rows, and sends Next to REPORT instead of PHOTOS.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.activities.MapViewActivity;
import co.nz.selrarix.claim4car.models.AccidentDetailsModel;
import co.nz.selrarix.claim4car.views.RobotoLightEditText;
import co.nz.selrarix.claim4car.views.RobotoRegularTextview;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;

public class IncidentDescFragment extends TowerBaseFragment implements View.OnClickListener {

	private HomeActivity mHomeActivity;
	private View mNextView;
	private MenuItem mNext;
	private RobotoRegularTextview mLocation;
	private RobotoRegularTextview mDate;
	private RobotoRegularTextview mTime;
	private RobotoRegularTextview mOtherVehicles;
	private RobotoLightEditText mDesc;
	private RobotoLightEditText mWitnesses;
	private RobotoLightEditText mFileNo;
	private RobotoLightEditText mWeather;
	private LinearLayout mOtherVehiclesLayout;
	private LinearLayout mWeatherLayout;
	private ImageView mProgressBar;
	/**
	 * Indexed by the zero-based month from the date picker, so 0 gives Jan and 11 gives Dec.
	 */
	private String months[] = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	
	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// For example, dayOfMonth 5 and monthOfYear 2 give "5 Mar " followed by the year.
			String accidentdate = dayOfMonth+ " " +months[monthOfYear]+" "+ year;
			mDate.setText(accidentdate);
		}
	};

	TimePickerDialog.OnTimeSetListener onTime = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String accidenttime;
			// Minutes below 10 get a leading zero but the hour never does, so hour 9 and minute 5
			// give 9:05, and hour 14 and minute 30 give 14:30.
			if(minute>9)
			accidenttime = hourOfDay + ":" + minute;
			else
			accidenttime = hourOfDay + ":0" + minute;
			mTime.setText(accidenttime);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View contentView = inflater.inflate(R.layout.incident_desc_fragment, null);
		 mProgressBar = (ImageView) contentView.findViewById(R.id.progress_bar);
		 mDate = (RobotoRegularTextview) contentView.findViewById(R.id.date);
		 mTime = (RobotoRegularTextview) contentView.findViewById(R.id.time);
		 mLocation = (RobotoRegularTextview) contentView.findViewById(R.id.location);
		 mDesc = (RobotoLightEditText) contentView.findViewById(R.id.describe);
		 mOtherVehicles = (RobotoRegularTextview) contentView.findViewById(R.id.other_vehicles);
		 mWitnesses = (RobotoLightEditText) contentView.findViewById(R.id.witnesses);
		 mFileNo = (RobotoLightEditText) contentView.findViewById(R.id.file_no);
		 mWeather = (RobotoLightEditText) contentView.findViewById(R.id.weather);
		 mOtherVehiclesLayout = (LinearLayout) contentView.findViewById(R.id.other_vehicles_layout);
		 mWeatherLayout = (LinearLayout) contentView.findViewById(R.id.weather_layout);
		 // Each flow gets its own progress image. GONE removes the other-vehicle and weather rows
		 // from the layout entirely, so they take up no space.
		 if(mHomeActivity.isVehicleStolenOrBurnt)
		 {
			 mProgressBar.setImageResource(R.drawable.processbar_stolen_step2);
			 mOtherVehiclesLayout.setVisibility(View.GONE);
			 mWeatherLayout.setVisibility(View.GONE);
		 } 
		 else
		 {
			 mProgressBar.setImageResource(R.drawable.processbar_step3);
			 mOtherVehiclesLayout.setVisibility(View.VISIBLE);
			 mWeatherLayout.setVisibility(View.VISIBLE);
		 }

		 mLocation.setOnClickListener(this);
		 mDate.setOnClickListener(this);
		 mTime.setOnClickListener(this);
		 mOtherVehicles.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The Next button is a custom action view that is inflated once and then reused, and
		// clicks on it reach onClick as mNextView. The menu-size check stops a second Next item
		// from being added.
		if(mNextView == null)
    	{
        	mNextView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.next_button, null);
        	mNextView.setOnClickListener(this);
    	}
		
		if(menu.size()==0)
    	{
			mNext = menu.add(Menu.NONE, R.id.next, 1, "Next");
			mNext.setActionView(mNextView);
			mNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.next)
		{
			// Input is saved into accidentDescObject before moving on. The stolen-or-burnt flow
			// goes to REPORT and the other flows go to PHOTOS.
			if(saveData())
			{
				// saveData returns true in every path, so Next always proceeds. Only the
				// stolen-or-burnt branch hides the keyboard here, whereas onClick hides it before
				// any of its branches.
				if(mHomeActivity.isVehicleStolenOrBurnt)
				{
					InputMethodManager imm = (InputMethodManager)mHomeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	 			    imm.hideSoftInputFromWindow(mHomeActivity.getCurrentFocus().getWindowToken(),0);
					mHomeActivity.addFragment(HomeActivity.REPORT);
				}
				else
				{
					mHomeActivity.addFragment(HomeActivity.PHOTOS);
				}
			}
		}
		else if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	public void onResume()
	{
		super.onResume();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_what_happened);
		// clearFields runs first so that values from an earlier visit do not linger when the model
		// lacks them. setData must come before the overlays below, or the saved model would hide a
		// location just picked on the map.
		clearFields();
		setData();
		if(HomeActivity.LOCATION.trim().length()>0){
			mLocation.setText(HomeActivity.LOCATION);
		}
		
		if(mHomeActivity.otherVehicleObjects != null){
			String otherVehiclesString = "";
			// Each make is appended after a comma, and then the leading character is dropped:
			// makes A and B give ",A,B" and then "A,B". An empty list produces an empty string,
			// which still replaces the text that setData restored.
			for(int i=0 ; i < mHomeActivity.otherVehicleObjects.size();i++){
				otherVehiclesString = otherVehiclesString + ","+ mHomeActivity.otherVehicleObjects.get(i).getMake();
			}
			if(otherVehiclesString.length() > 0)
				otherVehiclesString = otherVehiclesString.substring(1);
			
			mOtherVehicles.setText(otherVehiclesString);
		}
		
		mDesc.requestFocus();
	}
	
	private void setData()
	{
		
		if(mHomeActivity.accidentDescObject != null)
		{
			AccidentDetailsModel aDM = mHomeActivity.accidentDescObject;
			mLocation.setText(aDM.getLocation());
			// saveData stores the date and time joined by one space, such as 5 Mar followed by the
			// year and then 14:05. That value splits into four parts: the first three are the date
			// and the fourth is the time. With no date, the stored value starts with a space, so
			// the split gives an empty first part with the time second, and the next branch
			// handles that case.
			if((aDM.getDateTime() != null) && aDM.getDateTime().split(" ").length >2){
				String[] dateSplits = aDM.getDateTime().split(" ");
				mDate.setText(dateSplits[0] + " "+  dateSplits[1] + " "+  dateSplits[2]);
				if(dateSplits.length > 3)
					mTime.setText(dateSplits[3]);
			}
			else if((aDM.getDateTime() != null) && aDM.getDateTime().split(" ").length >1){
				String[] dateSplits = aDM.getDateTime().split(" ");
				mTime.setText(dateSplits[1]);
			}
			mOtherVehicles.setText(aDM.getOtherVehicles());
			mDesc.setText(aDM.getDescription());
			mWitnesses.setText(aDM.getWitnesses());
			mFileNo.setText(aDM.getFileNo());
			mWeather.setText(aDM.getWeather());
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)mHomeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed before any branch runs, so it is already hidden when a picker or
		// another screen opens.
		imm.hideSoftInputFromWindow(mHomeActivity.getCurrentFocus().getWindowToken(),0);
		if(v == mLocation)
		{
			// Saving first keeps typed text in the shared model, because onResume clears every
			// field and refills them from that model when the user returns from the map.
			saveData();
			Intent mapIntent = new Intent(getActivity(),MapViewActivity.class);
			getActivity().startActivity(mapIntent);
		}
		else if(v == mDate)
		{
			showDatePicker();
		}
		else if(v == mTime)
		{
			showTimePicker();
		}
		else if(v == mOtherVehicles)
		{
			saveData();
			mHomeActivity.addFragment(HomeActivity.ADDOTHERVEHICLE);
		}
		else if(v == mNextView)
		{
			if(saveData())
			{
				if(mHomeActivity.isVehicleStolenOrBurnt)
				{
					mHomeActivity.addFragment(HomeActivity.REPORT);
				}
				else
				{
					mHomeActivity.addFragment(HomeActivity.PHOTOS);
				}
			}
		}
	}
	
	private boolean saveData()
	{
			AccidentDetailsModel accidentDesc;
			// A null model, as HomeFragment.onResume leaves it, is replaced by a new one;
			// otherwise the existing model is updated in place.
			if(mHomeActivity.accidentDescObject == null)
				accidentDesc = new AccidentDetailsModel();
			else
				accidentDesc = mHomeActivity.accidentDescObject;
			String dateString = mDate.getText().toString();
			String timeString = mTime.getText().toString();
			String locationString = mLocation.getText().toString();
			String descString = mDesc.getText().toString();
			String otherVehiclesString = mOtherVehicles.getText().toString();
			String witnessesString = mWitnesses.getText().toString();
			String fileNoString = mFileNo.getText().toString();
			String weatherString = mWeather.getText().toString();
			
			// Date and time are joined by a space even when either one is empty, and this is the
			// format that setData splits apart.
			accidentDesc.setDateTime(dateString + " "+ timeString);
			accidentDesc.setDescription(descString);
			accidentDesc.setLocation(locationString);
			accidentDesc.setOtherVehicles(otherVehiclesString);
			accidentDesc.setWitnesses(witnessesString);
			accidentDesc.setFileNo(fileNoString);
			accidentDesc.setWeather(weatherString);
			accidentDesc.setMapImage(HomeActivity.MAPIMAGE);
			
			mHomeActivity.accidentDescObject = accidentDesc;
			return true;

	}
	
	private void showDatePicker() {
		DatePickerFragment date = new DatePickerFragment();

		Calendar calender = Calendar.getInstance();

		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		// The arguments carry the current date. Calendar.MONTH is zero-based, like the index into
		// months that ondate uses.
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		date.setCallBack(ondate);
		date.show(getFragmentManager(), "Date Picker");
	}
	
	private void showTimePicker() {
		TimePickerFragment time = new TimePickerFragment();
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		// HOUR_OF_DAY gives the 24-hour value from 0 to 23, which is the range onTime formats.
		args.putInt("hour", calender.get(Calendar.HOUR_OF_DAY));
		args.putInt("min", calender.get(Calendar.MINUTE));
		time.setArguments(args);
		time.setCallBack(onTime);
		time.show(getFragmentManager(), "Time Picker");
	}
	
	private void clearFields(){
		mDate.setText("");
		mTime.setText("");
		mLocation.setText("");
		mDesc.setText("");
		mOtherVehicles.setText("");
		mWitnesses.setText("");
		mFileNo.setText("");
		mWeather.setText("");
	}
}
