/*
 * First step of the claim flow: the user picks or adds a vehicle and a driver, says whether the
 * vehicle can still be driven, then moves on. All wizard state lives in fields of HomeActivity,
 * which this fragment reads and writes, and the selection dialog reports a pick back through
 * dataChanged, which copies the chosen names onto the buttons. Next, from the menu item or its
 * action view, validates by button text, records drivability and opens DESC for stolen or burnt
 * claims or DAMAGE otherwise. Home opens a confirm dialog whose Yes saves a claim draft, whose No
 * deletes the current draft, and both then force a back press.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.interfaces.OnDataChanged;
import co.nz.selrarix.claim4car.models.ClaimModel;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.models.VehicleModel;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

public class VehicleOrDriverFragment extends TowerBaseFragment implements
		View.OnClickListener, View.OnKeyListener {
	/**
	 * Set in onCreate. It holds the shared claim state (selected vehicle and driver, lists,
	 * current claim, images) that the other wizard steps also use.
	 */
	private HomeActivity mHomeActivity;
	private RobotoBoldButton mSelectVehicle, mSelectDriver;
	private ImageButton mAddVehicle, mAddDriver;
	private RadioButton mRadioYes;
	private ImageView mProgressBar;
	private TextView mSelectVehicleText;
	/**
	 * Built once and reused as the Next item's action view, so taps on it reach onClick rather
	 * than onOptionsItemSelected.
	 */
	private View mNextView;
	private MenuItem mNext;
	/**
	 * Buttons of the confirm dialog; they stay null until confirmSaveDraft runs, and onClick tells
	 * them apart by reference.
	 */
	private RobotoBoldButton yesButton, noButton, cancelButton;
	private Dialog confirmDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host is a HomeActivity; any other host throws ClassCastException
		// here.
		mHomeActivity = (HomeActivity) getActivity();

		// Without this, onCreateOptionsMenu is not called and the Next item never appears.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.vehicle_or_driver_fragment, null);

		mRadioYes = (RadioButton) contentView.findViewById(R.id.radio_yes);
		mAddVehicle = (ImageButton) contentView.findViewById(R.id.add_vehicle);
		mAddDriver = (ImageButton) contentView.findViewById(R.id.add_driver);
		mProgressBar = (ImageView) contentView.findViewById(R.id.progress_bar);
		mSelectVehicleText = (TextView) contentView
				.findViewById(R.id.select_vehicle_text);

		mSelectVehicle = (RobotoBoldButton) contentView
				.findViewById(R.id.select_vehicle);
		mSelectDriver = (RobotoBoldButton) contentView
				.findViewById(R.id.select_driver);

		// The stolen or burnt flow has its own progress image and prompt text; the same flag later
		// picks DESC or DAMAGE as the next step.
		if (mHomeActivity.isVehicleStolenOrBurnt) {
			mProgressBar.setImageResource(R.drawable.processbar_stolen_step1);
			mSelectVehicleText.setText(R.string.select_stolen_vehicle);
		} else {
			mProgressBar.setImageResource(R.drawable.processbar_step1);
			mSelectVehicleText.setText(R.string.select_accident_vehicle);
		}

		mAddDriver.setOnClickListener(this);
		mAddVehicle.setOnClickListener(this);
		mSelectVehicle.setOnClickListener(this);
		mSelectDriver.setOnClickListener(this);
		// onKey always returns false, so this listener never consumes a key event.
		contentView.setOnKeyListener(this);

		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Reusing the view keeps one listener and one instance across menu rebuilds.
		if (mNextView == null) {
			LayoutInflater li = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mNextView = li.inflate(R.layout.next_button, null);
			mNextView.setOnClickListener(this);
		}

		// The item is added only to an empty menu, so a repeated call does not add a second Next;
		// if the menu already holds items, no Next is added.
		if (menu.size() == 0) {
			mNext = menu.add(Menu.NONE, R.id.next, 1, "Next");
			mNext.setActionView(mNextView);
			mNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// This repeats the Next logic in onClick; change both together.
		if (item.getItemId() == R.id.next) {
			if (validate()) {
				if (mRadioYes.isChecked()) {
					mHomeActivity.selectedVehicleObject.setDrivable(true);
				} else {
					mHomeActivity.selectedVehicleObject.setDrivable(false);
				}
				// Stolen or burnt claims go to DESC, other claims go to DAMAGE.
				if (mHomeActivity.isVehicleStolenOrBurnt) {
					mHomeActivity.addFragment(HomeActivity.DESC);
				} else {
					mHomeActivity.addFragment(HomeActivity.DAMAGE);
				}
			}
		} else if (item.getItemId() == android.R.id.home) {
			confirmSaveDraft();
		}

		// The event is still passed to super even after it has been handled here.
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		mHomeActivity.getSupportActionBar().setTitle(R.string.title_vehicle_or_driver);
		mHomeActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mHomeActivity.getSupportActionBar().setHomeButtonEnabled(true);

		// The "Add vehicle" placeholder means an add is in progress, so the label is left alone
		// and keeps its earlier text, which validate checks.
		if (mHomeActivity.selectedVehicleObject != null
				&& mHomeActivity.selectedVehicleObject.getNickName() != null
				&& !mHomeActivity.selectedVehicleObject.getNickName()
						.equalsIgnoreCase("Add vehicle")) {
			mSelectVehicle.setText(mHomeActivity.selectedVehicleObject
					.getNickName());
		}

		if (mHomeActivity.selectedDriverObject != null
				&& mHomeActivity.selectedDriverObject.getName() != null
				&& !mHomeActivity.selectedDriverObject.getName()
						.equalsIgnoreCase("Add driver")) {
			mSelectDriver.setText(mHomeActivity.selectedDriverObject.getName());
		}
	}

	/**
	 * Given to SelectionListFragment as its callback. Unlike onResume, it calls getNickName and
	 * getName without a null check.
	 */
	OnDataChanged dataChanged = new OnDataChanged() {

		@Override
		public void datachanged() {
			if (mHomeActivity.selectedVehicleObject != null
					&& !mHomeActivity.selectedVehicleObject.getNickName()
							.equalsIgnoreCase("Add vehicle")) {
				mSelectVehicle.setText(mHomeActivity.selectedVehicleObject
						.getNickName());
			}
			if (mHomeActivity.selectedDriverObject != null
					&& !mHomeActivity.selectedDriverObject.getName()
							.equalsIgnoreCase("Add driver")) {
				mSelectDriver.setText(mHomeActivity.selectedDriverObject
						.getName());
			}
		}
	};

	@Override
	public void onClick(View v) {

		if (v == mAddVehicle) {

			// A blank model with the placeholder nickname marks an unsaved add; onResume,
			// dataChanged and validate all treat that text as no selection.
			mHomeActivity.selectedVehicleObject = new VehicleModel();
			mHomeActivity.selectedVehicleObject.setNickName("Add vehicle");
			mHomeActivity.addFragment(HomeActivity.VEHICLE);

		} else if (v == mAddDriver) {

			mHomeActivity.selectedDriverObject = new DriverModel();
			mHomeActivity.selectedDriverObject.setName("Add driver");
			mHomeActivity.addFragment(HomeActivity.DRIVER);

		} else if (v == mSelectDriver) {

			// The table is created before the query so a first run does not read a missing table.
			SqlQuery.createDriversTable();
			mHomeActivity.driverObjects = SqlQuery.getDrivers();
			// With no rows the user gets a message instead of an empty picker.
			if (mHomeActivity.driverObjects.isEmpty()) {
				Utils.showDialogOk("No drivers available",
						"Please add a driver details", getActivity());
			} else {
				// The title string is also used as the fragment tag.
				SelectionListFragment lists = new SelectionListFragment(
						"Drivers");
				lists.setCallBack(dataChanged);
				lists.show(getFragmentManager(), "Drivers");
			}

		} else if (v == mSelectVehicle) {

			SqlQuery.createVehiclesTable();
			mHomeActivity.vehicleObjects = SqlQuery.getVehicles();
			if (mHomeActivity.vehicleObjects.isEmpty()) {
				Utils.showDialogOk("No vehicles available",
						"Please add a vehicle details", getActivity());
			} else {
				SelectionListFragment lists = new SelectionListFragment(
						"Vehicles");
				lists.setCallBack(dataChanged);
				lists.show(getFragmentManager(), "Vehicles");
			}

		} else if (v == mNextView) { // Next button in the action bar

			if (validate()) {
				if (mRadioYes.isChecked()) {
					mHomeActivity.selectedVehicleObject.setDrivable(true);
				} else {
					mHomeActivity.selectedVehicleObject.setDrivable(false);
				}
				if (mHomeActivity.isVehicleStolenOrBurnt) {
					mHomeActivity.addFragment(HomeActivity.DESC);
				} else {
					mHomeActivity.addFragment(HomeActivity.DAMAGE);
				}
			}

		} else if (v == yesButton) {

			saveDraft();

		} else if (v == noButton) {

			// No discards the draft: the stored draft is deleted only when a current claim exists,
			// then the screen is left without saving.
			if (mHomeActivity.currentClaim != null) {
				SqlQuery.deleteClaimDraftsTable(mHomeActivity.currentClaim);
			}

			// The flag is set before onBackPressed so the activity sees it while handling this
			// back press.
			mHomeActivity.doForcedBackPress = true;
			confirmDlg.cancel();
			mHomeActivity.onBackPressed();

		} else if (v == cancelButton) {

			// Because setCancelable(false) is set, Cancel is the only way to close the dialog
			// without leaving.
			confirmDlg.cancel();
		}
	}

	/**
	 * Builds a ClaimModel from HomeActivity state and copies each optional field only when it is
	 * non-null. It then updates or inserts the draft and leaves the screen.
	 */
	private void saveDraft() {
		// Pattern gives day, short month name, four-digit year and 24-hour time; it becomes the
		// draft's saved date.
		CharSequence date = DateFormat.format("dd MMM yyyy HH:mm",
				new Date().getTime());
		SqlQuery.createClaimDraftsTable();
		ClaimModel claimModel = new ClaimModel();
		String otherVehiclesRegos = "";
		if (mHomeActivity.isVehicleStolenOrBurnt) {
			claimModel.setIsStolen(1);
		} else {
			claimModel.setIsStolen(0);
		}
		claimModel.setDate(date.toString());
		if (mHomeActivity.selectedVehicleObject != null) {
			claimModel.setVehicleId(mHomeActivity.selectedVehicleObject
					.getId());
		}
		if (mHomeActivity.selectedDriverObject != null) {
			claimModel.setDriverId(mHomeActivity.selectedDriverObject.getId());
		}
		if (mHomeActivity.accidentDescObject != null) {
			if (mHomeActivity.accidentDescObject.getDateTime() != null) {
				claimModel.setDateTime(mHomeActivity.accidentDescObject.getDateTime());
			}
			if (mHomeActivity.accidentDescObject.getLocation() != null) {
				claimModel.setLocation(mHomeActivity.accidentDescObject.getLocation());
			}
			if (mHomeActivity.accidentDescObject.getDescription() != null) {
				claimModel.setDescription(mHomeActivity.accidentDescObject.getDescription());
			}
		}

		// Each other vehicle is inserted and its rego is joined with a leading comma, which
		// substring(1) removes. For example, ABC1 and XYZ2 give ",ABC1,XYZ2" and then "ABC1,XYZ2".
		// The size check keeps substring from running on an empty string.
		if (mHomeActivity.otherVehicleObjects.size() > 0) {
			SqlQuery.createOtherVehiclesTable();
			for (int i = 0; i < mHomeActivity.otherVehicleObjects.size(); i++) {
				SqlQuery.insertOtherVehiclesTable(mHomeActivity.otherVehicleObjects
						.get(i));
				otherVehiclesRegos = otherVehiclesRegos + ","
						+ mHomeActivity.otherVehicleObjects.get(i).getRego();
			}
			otherVehiclesRegos = otherVehiclesRegos.substring(1);
			claimModel.setOtherVehiclesRegos(otherVehiclesRegos);
		}

		if (mHomeActivity.accidentDescObject != null) {
			if (mHomeActivity.accidentDescObject.getWitnesses() != null) {
				claimModel.setWitnesses(mHomeActivity.accidentDescObject.getWitnesses());
			}
			if (mHomeActivity.accidentDescObject.getFileNo() != null) {
				claimModel.setFileNo(mHomeActivity.accidentDescObject.getFileNo());
			}
			if (mHomeActivity.accidentDescObject.getWeather() != null) {
				claimModel.setWeather(mHomeActivity.accidentDescObject.getWeather());
			}
		}

		if (mHomeActivity.vehicleImage != null) {
			claimModel.setCarImage(mHomeActivity.vehicleImage);
		}
		if (mHomeActivity.accidentDescObject != null) {
			if (mHomeActivity.accidentDescObject.getMapImage() != null) {
				claimModel.setMapImage(mHomeActivity.accidentDescObject.getMapImage());
			}
			if (mHomeActivity.accidentDescObject.getDamageImg1() != null) {
				claimModel.setDamageImg1(mHomeActivity.accidentDescObject.getDamageImg1());
			}
			if (mHomeActivity.accidentDescObject.getDamageImg2() != null) {
				claimModel.setDamageImg2(mHomeActivity.accidentDescObject.getDamageImg2());
			}
			if (mHomeActivity.accidentDescObject.getDamageImg3() != null) {
				claimModel.setDamageImg3(mHomeActivity.accidentDescObject.getDamageImg3());
			}
			if (mHomeActivity.accidentDescObject.getDamageImg4() != null) {
				claimModel.setDamageImg4(mHomeActivity.accidentDescObject.getDamageImg4());
			}
		}

		// An existing claim is updated in place under its id; otherwise a new draft row is
		// inserted.
		if (mHomeActivity.currentClaim != null) {
			claimModel.setClaimId(mHomeActivity.currentClaim.getClaimId());
			SqlQuery.updateClaimDraftsTable(claimModel);
		} else {
			SqlQuery.insertClaimDraftsTable(claimModel);
		}

		// Same exit path as the No button: force the back press after closing the dialog.
		mHomeActivity.doForcedBackPress = true;
		confirmDlg.cancel();
		mHomeActivity.onBackPressed();

	}

	/**
	 * Checks only the button labels, not the model objects. The vehicle is checked first, so at
	 * most one message shows; "Select" or the placeholder text on either button fails.
	 */
	private boolean validate() {
		boolean isValidated = true;
		String errormsg = null;

		if ((mSelectVehicle.getText().toString().equalsIgnoreCase("Select"))
				|| (mSelectVehicle.getText().toString()
						.equalsIgnoreCase("Add vehicle"))) {
			errormsg = "Select a vehicle";
		} else if ((mSelectDriver.getText().toString()
				.equalsIgnoreCase("Select"))
				|| (mSelectDriver.getText().toString()
						.equalsIgnoreCase("Add driver"))) {
			errormsg = "Select a driver";
		}

		if (errormsg != null) {
			Utils.showDialogOk(errormsg, null, mHomeActivity);
			isValidated = false;
		}

		return isValidated;
	}

	/**
	 * A new dialog is created on each call and the three button fields are replaced, so onClick
	 * compares against the latest dialog's buttons.
	 */
	public void confirmSaveDraft() {
		confirmDlg = new Dialog(mHomeActivity);
		confirmDlg.setContentView(R.layout.confirm_save_draft);
		confirmDlg.setTitle("Confirmation");

		yesButton = (RobotoBoldButton) confirmDlg.findViewById(R.id.yes_button);
		noButton = (RobotoBoldButton) confirmDlg.findViewById(R.id.no_button);
		cancelButton = (RobotoBoldButton) confirmDlg
				.findViewById(R.id.cancel_button);

		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmDlg.setCancelable(false);
		confirmDlg.show();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
