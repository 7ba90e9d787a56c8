/*
 * Provides a form for adding or editing one other vehicle in the list HomeActivity holds for the
 * current claim. The entry being edited comes from HomeActivity.selectedOtherVehicleObject, and a
 * make of "Add vehicle" marks a new entry, so the form stays blank. Saving from either the Done
 * action view or the Done menu item first checks that make, model and rego are filled in. It then
 * appends a new model or replaces the matching entry, clears the form, hides the keyboard and pops
 * back. selectedOtherVehicleObject must be set before this fragment resumes, since setData reads
 * it there.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoLightEditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtherVehiclesFragment extends TowerBaseFragment implements
		View.OnClickListener {
	private MenuItem mDone;
	private RobotoLightEditText mPolicyNo, mMake, mModel, mType, mRego,
			mInsurer, mDriverName, mEmail, mPhoneDay, mPhoneNight;
	private Pattern pattern;
	private Matcher matcher;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private OtherVehicleModel mOtherVehicleObject;
	private View mDoneView;
	private HomeActivity mHomeActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.other_vehicle_fragment,
				null);
		mPolicyNo = (RobotoLightEditText) contentView
				.findViewById(R.id.policy_no);
		mMake = (RobotoLightEditText) contentView.findViewById(R.id.make);
		mModel = (RobotoLightEditText) contentView.findViewById(R.id.model);
		mType = (RobotoLightEditText) contentView.findViewById(R.id.type);
		mRego = (RobotoLightEditText) contentView.findViewById(R.id.rego);
		mInsurer = (RobotoLightEditText) contentView.findViewById(R.id.insurer);
		mDriverName = (RobotoLightEditText) contentView
				.findViewById(R.id.driver_name);
		mEmail = (RobotoLightEditText) contentView.findViewById(R.id.email);
		mPhoneDay = (RobotoLightEditText) contentView
				.findViewById(R.id.phone_day);
		mPhoneNight = (RobotoLightEditText) contentView
				.findViewById(R.id.phone_night);

		return contentView;
	}

	/**
	 * Runs from onResume, so each time the screen comes back, the fields are filled again from the
	 * selected vehicle, replacing whatever text they held.
	 */
	private void setData() {
		OtherVehicleModel vm = mHomeActivity.selectedOtherVehicleObject;
		// The "Add vehicle" make marks a new entry and is compared ignoring case. For that entry
		// no field is filled.
		if (!vm.getMake().equalsIgnoreCase("Add vehicle")) {
			mPolicyNo.setText(vm.getPolicyNo());
			mMake.setText(vm.getMake());
			mModel.setText(vm.getModel());
			mType.setText(vm.getType());
			mRego.setText(vm.getRego());
			mInsurer.setText(vm.getInsurer());
			mDriverName.setText(vm.getDriverName());
			mEmail.setText(vm.getEmail());
			mPhoneDay.setText(vm.getPhoneDay());
			mPhoneNight.setText(vm.getPhoneNight());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The Done view is inflated once and kept in a field, so menu rebuilds reuse the same view
		// and click listener.
		if (mDoneView == null) {
			mDoneView = ((LayoutInflater) getActivity().getSystemService(
					Activity.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.done_menu, null);
			mDoneView.setOnClickListener(this);
		}
		// The Done item is added only to an empty menu, so a menu that already holds items gets
		// nothing added.
		if (menu.size() == 0) {
			mDone = menu.add(Menu.NONE, R.id.done, 1, "Done");
			mDone.setActionView(mDoneView);
			mDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the menu item and the action view's click lead to setVehicleObject.
		if (item.getItemId() == R.id.done) {
			setVehicleObject();
		} else if (item.getItemId() == android.R.id.home) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		setData();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_vehicle);
	}

	@Override
	public void onClick(View v) {
		if (v == mDoneView) {
			setVehicleObject();
		}
	}

	/**
	 * Validates the form and writes it into a fresh OtherVehicleModel. It then adds that model to,
	 * or swaps it into, the activity's shared list. Nothing is stored when validation fails.
	 */
	private void setVehicleObject() {
		mOtherVehicleObject = new OtherVehicleModel();
		pattern = Pattern.compile(EMAIL_PATTERN);
		String errorMsg = null;
		String policyNoString = mPolicyNo.getText().toString();
		String makeString = mMake.getText().toString();
		String modelString = mModel.getText().toString();
		String typeString = mType.getText().toString();
		String regoString = mRego.getText().toString();
		String insurerString = mInsurer.getText().toString();
		String driverNameString = mDriverName.getText().toString();
		String emailString = mEmail.getText().toString();
		String phoneDayString = mPhoneDay.getText().toString();
		String phoneNightString = mPhoneNight.getText().toString();

		matcher = pattern.matcher(emailString);

		// Only the first missing field is reported, checked in the order make, model, rego.
		// Trimming means blank spaces count as empty. For example, make "Ford" with model " "
		// shows "Model is required" and never checks rego. All other fields may be left empty.
		if (makeString.trim().length() == 0)
			errorMsg = "Make is required";
		else if (modelString.trim().length() == 0)
			errorMsg = "Model is required";
		else if (regoString.trim().length() == 0)
			errorMsg = "Rego is required";

		if (errorMsg != null) {
			Utils.showDialogOk("", errorMsg, getActivity());
		} else {

			// Values are stored as typed, without trimming.
			mOtherVehicleObject.setPolicyNo(policyNoString);
			mOtherVehicleObject.setMake(makeString);
			mOtherVehicleObject.setModel(modelString);
			mOtherVehicleObject.setType(typeString);
			mOtherVehicleObject.setRego(regoString);
			mOtherVehicleObject.setInsurer(insurerString);
			mOtherVehicleObject.setDriverName(driverNameString);
			mOtherVehicleObject.setEmail(emailString);
			mOtherVehicleObject.setPhoneDay(phoneDayString);
			mOtherVehicleObject.setPhoneNight(phoneNightString);

			// Whether to add or replace is decided by the make of the vehicle that was opened, not
			// by the make just typed.
			if (mHomeActivity.selectedOtherVehicleObject.getMake()
					.equalsIgnoreCase("Add vehicle")) {
				mHomeActivity.otherVehicleObjects.add(mOtherVehicleObject);
			} else {
				// Replace the existing entry with the edited vehicle's rego
				for (int i = 0; i < mHomeActivity.otherVehicleObjects.size(); i++) {
					OtherVehicleModel oVM = mHomeActivity.otherVehicleObjects
							.get(i);
					// The match is on the rego the vehicle had when opened, so a changed rego still
					// finds it. It ignores case and the loop does not stop at the first hit, so
					// every entry with that rego is replaced in its own position.
					if (oVM.getRego().equalsIgnoreCase(mHomeActivity.selectedOtherVehicleObject.getRego())) {
						mHomeActivity.otherVehicleObjects.remove(i);
						mHomeActivity.otherVehicleObjects.add(i,
								mOtherVehicleObject);
					}
				}
			}
			// The form is cleared and the keyboard hidden before the back stack is popped and the
			// previous screen shows again.
			clearFields();
			InputMethodManager imm = (InputMethodManager) mHomeActivity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mHomeActivity.getCurrentFocus()
					.getWindowToken(), 0);
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Empties every field and moves focus back to make, the first required field.
	 */
	private void clearFields() {
		mPolicyNo.setText("");
		mMake.setText("");
		mModel.setText("");
		mType.setText("");
		mRego.setText("");
		mInsurer.setText("");
		mDriverName.setText("");
		mEmail.setText("");
		mPhoneDay.setText("");
		mPhoneNight.setText("");
		mMake.requestFocus();
	}

}
