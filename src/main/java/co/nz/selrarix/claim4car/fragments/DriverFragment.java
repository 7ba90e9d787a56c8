/*
 * Shows a form to add or edit a driver and saves it to the local drivers table. On resume the form
 * is either left blank or filled from HomeActivity.selectedDriverObject, depending on
 * isFromMyDetails. Only a driver not named "Add driver" fills the fields and shows the delete
 * button. Done validates the input, builds a new DriverModel carrying the selected driver's id,
 * writes it through SqlQuery and pops back. Delete asks for confirmation, then removes the driver
 * from the table and from the activity's list. The birth-date field opens a date picker whose
 * listener writes day/month/year into it.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;
import co.nz.selrarix.claim4car.views.RobotoLightEditText;
import co.nz.selrarix.claim4car.views.RobotoRegularTextview;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriverFragment extends TowerBaseFragment implements
		OnClickListener {

	private HomeActivity mHomeActivity;
	private MenuItem mDone;
	private View mDoneView;
	/**
	 * The driver being shown, or the one just saved. setDriverObject replaces it with a fresh
	 * model.
	 */
	private DriverModel mDriverObject;

	private RobotoLightEditText mName;
	private RobotoRegularTextview mDateOfBirth;
	private RobotoLightEditText mAddress;
	private RobotoLightEditText mEmail;
	private RobotoLightEditText mPhoneDay;
	private RobotoLightEditText mPhoneNight;
	private RobotoLightEditText mLicense;
	private RobotoBoldButton mDeleteButton;

	/**
	 * Recompiled on every save rather than once.
	 */
	private Pattern pattern;
	private Matcher matcher;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.driver_fragment, null);
		mName = (RobotoLightEditText) contentView.findViewById(R.id.name);
		mDateOfBirth = (RobotoRegularTextview) contentView
				.findViewById(R.id.date_of_birth);
		mAddress = (RobotoLightEditText) contentView.findViewById(R.id.address);
		mEmail = (RobotoLightEditText) contentView.findViewById(R.id.email);
		mPhoneDay = (RobotoLightEditText) contentView.findViewById(R.id.phone);
		mPhoneNight = (RobotoLightEditText) contentView
				.findViewById(R.id.phone_night);
		mLicense = (RobotoLightEditText) contentView.findViewById(R.id.license);
		mDeleteButton = (RobotoBoldButton) contentView
				.findViewById(R.id.delete_button);

		mDateOfBirth.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);

		return contentView;
	}

	private void setData() {
		// Fields are cleared first so nothing from an earlier driver remains. This expects
		// selectedDriverObject to be set.
		clearFields();
		mDriverObject = mHomeActivity.selectedDriverObject;
		// The match is case-insensitive, so any casing of "Add driver" counts as the new-driver
		// entry and keeps the form blank.
		if (!mDriverObject.getName().equalsIgnoreCase("Add driver")) {
			mName.setText(mDriverObject.getName());
			mDateOfBirth.setText(mDriverObject.getDateOfBirth());
			mAddress.setText(mDriverObject.getAddress());
			mEmail.setText(mDriverObject.getEmail());
			mPhoneDay.setText(mDriverObject.getPhone());
			mPhoneNight.setText(mDriverObject.getPhoneNight());
			mLicense.setText(mDriverObject.getLicense());
			mDeleteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The Done view is built once and reused on later menu creation, keeping a single
		// listener.
		if (mDoneView == null) {
			LayoutInflater inflaters = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDoneView = inflaters.inflate(R.layout.done_menu, null);
			mDoneView.setOnClickListener(this);
		}
		if (menu.size() == 0) {
			mDone = menu.add(Menu.NONE, R.id.done, 1, "Done");
			mDone.setActionView(mDoneView);
			mDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.done) {

			InputMethodManager imm = (InputMethodManager) mHomeActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden from the focused view's window before saving.
			imm.hideSoftInputFromWindow(mHomeActivity.getCurrentFocus()
					.getWindowToken(), 0);
			setDriverObject();
		} else if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();

		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// When isFromMyDetails is false the form is always blank. When it is true the form is
		// filled from the selected driver.
		if (!mHomeActivity.isFromMyDetails) {
			clearFields();
		} else {
			setData();
		}
		// Focus goes to the name field on every resume.
		mName.requestFocus();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_driver);
	}

	@Override
	public void onClick(View v) {
		if (v == mDateOfBirth) {
			showDatePicker();
		} else if (v == mDeleteButton) {
			confirmDelete();
		} else if (v == mDoneView) {
			InputMethodManager imm = (InputMethodManager) mHomeActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mHomeActivity.getCurrentFocus()
					.getWindowToken(), 0);
			setDriverObject();
		}
	}

	private void setDriverObject() {
		String errorMsg = null;
		pattern = Pattern.compile(EMAIL_PATTERN);
		String nameString = mName.getText().toString();
		String dateOfBirthString = mDateOfBirth.getText().toString();
		String addressString = mAddress.getText().toString();
		String emailString = mEmail.getText().toString();
		String phoneString = mPhoneDay.getText().toString();
		String phoneNightString = mPhoneNight.getText().toString();
		String licenseString = mLicense.getText().toString();

		matcher = pattern.matcher(emailString);

		// Checks run in order and only the first failure is shown. Example: an empty name with a
		// bad email reports only "Name is required". Date, address, night phone and licence may be
		// left empty.
		if (nameString.trim().length() == 0) {
			errorMsg = "Name is required";
		} else if (emailString.trim().length() == 0) {
			errorMsg = "Email is required";
		} else if (!matcher.matches()) {
			errorMsg = "Email is invalid";
		} else if (phoneString.trim().length() == 0) {
			errorMsg = "Phone is required";
		}

		if (errorMsg != null) {
			// On an error nothing is saved and the screen stays open.
			Utils.showDialogOk("", errorMsg, getActivity());
		} else {

			// A new model is built instead of editing the selected one in place. The selected
			// driver's id is copied, so selectedDriverObject must be set even when adding.
			mDriverObject = new DriverModel();
			mDriverObject.setId(mHomeActivity.selectedDriverObject.getId());
			mDriverObject.setName(nameString);
			mDriverObject.setDateOfBirth(dateOfBirthString);
			mDriverObject.setAddress(addressString);
			mDriverObject.setEmail(emailString);
			mDriverObject.setPhone(phoneString);
			mDriverObject.setPhoneNight(phoneNightString);
			mDriverObject.setLicense(licenseString);

			// Editing an existing driver from my details does not add it to the in-memory list.
			// Every other case does.
			if (!mHomeActivity.isFromMyDetails
					|| mHomeActivity.selectedDriverObject.getName()
							.equalsIgnoreCase("Add driver")) {
				mHomeActivity.driverObjects.add(mDriverObject);

			}
			// The database is written before popping back to the previous screen.
			updateDatabase();
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	private void clearFields() {
		mName.setText("");
		mDateOfBirth.setText("");
		mAddress.setText("");
		mEmail.setText("");
		mPhoneDay.setText("");
		mPhoneNight.setText("");
		mLicense.setText("");
	}

	private void confirmDelete() {
		Dialog dlg = new AlertDialog.Builder(mHomeActivity)
				.setTitle("Warning")
				.setMessage("Are you sure you want to delete this driver?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								SqlQuery.deleteDriversTable(mDriverObject);
								// Removal uses List.remove(Object), which matches by equals.
								mHomeActivity.driverObjects
										.remove(mDriverObject);
								getActivity().getSupportFragmentManager()
										.popBackStack();
							}

						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		// Volume keys adjust the music stream while the dialog is shown.
		dlg.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dlg.show();
	}

	private void updateDatabase() {
		// Called before every write, whether updating or inserting.
		SqlQuery.createDriversTable();
		// This is exactly the opposite of the list-add condition in setDriverObject: an existing
		// driver reached from my details is updated, anything else is inserted.
		if (mHomeActivity.isFromMyDetails
				&& !mHomeActivity.selectedDriverObject.getName()
						.equalsIgnoreCase("Add driver")) {
			SqlQuery.updateDriversTable(mDriverObject);
			mHomeActivity.selectedDriverObject = mDriverObject;
		} else {
			SqlQuery.insertDriversTable(mDriverObject);
			// After an insert, the list is reloaded and its last element becomes the selected
			// driver, so this depends on the order getDrivers returns.
			mHomeActivity.driverObjects = SqlQuery.getDrivers();
			mHomeActivity.selectedDriverObject = mHomeActivity.driverObjects
					.get(mHomeActivity.driverObjects.size() - 1);
		}
		// The same event values are logged for both update and insert.
		Utils.setGAEvents("Driver", "Added", "", getActivity());
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1. No zero padding is added, so 5 March
			// 1990 becomes "5/3/1990".
			monthOfYear = monthOfYear + 1;
			String date = dayOfMonth + "/" + monthOfYear + "/" + year;
			mDateOfBirth.setText(date);
		}
	};

	/**
	 * The picker gets today's year, zero-based month and day under the keys year, month and day,
	 * not the date already in the field.
	 */
	private void showDatePicker() {
		DatePickerFragment date = new DatePickerFragment();
		Calendar calender = Calendar.getInstance();
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		date.setCallBack(ondate);
		date.show(getFragmentManager(), "Date Picker");
	}

}
