/*
 * Edits one vehicle or adds a new one. In onResume, the form is filled from the host's
 * selectedVehicleObject only when isFromMyDetails is set and the selection is not the "Add
 * vehicle" entry; otherwise the form is cleared. Done, from either the menu item or its action
 * view, checks the required fields. It then either updates the existing row or inserts a new one,
 * refreshes the host's list and selection, and pops back. Delete asks for confirmation, then
 * removes the vehicle from the database and from the host list.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.models.VehicleModel;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;
import co.nz.selrarix.claim4car.views.RobotoLightEditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class VehicleFragment extends TowerBaseFragment implements View.OnClickListener
{
	private RobotoLightEditText mNickName, mPolicyNo, mMake, mModel, mType, mRego;
	private HomeActivity mHomeActivity;
	private MenuItem mDone;
	private View mDoneView;
	private RobotoBoldButton mDeleteButton;
	/**
	 * Holds the vehicle being shown. confirmDelete deletes this object, and setVehicleObject
	 * replaces it with a new model on save.
	 */
	private VehicleModel mVehicleObject;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.vehicle_fragment, null);
		mNickName = (RobotoLightEditText) contentView.findViewById(R.id.nick_name);
		mPolicyNo = (RobotoLightEditText) contentView.findViewById(R.id.policy_no);
		mMake = (RobotoLightEditText) contentView.findViewById(R.id.make);
		mModel = (RobotoLightEditText) contentView.findViewById(R.id.model);
		mType = (RobotoLightEditText) contentView.findViewById(R.id.type);
		mRego = (RobotoLightEditText) contentView.findViewById(R.id.rego);
		mDeleteButton = (RobotoBoldButton) contentView.findViewById(R.id.delete_button);
		mDeleteButton.setOnClickListener(this);
		return contentView;
	}
	
	private void setData()
	{
		clearFields();
		mVehicleObject = mHomeActivity.selectedVehicleObject;
		// A nickname of "Add vehicle" marks the entry used to add a vehicle. For that entry the
		// form stays empty and the delete button is not made visible.
		if(!mVehicleObject.getNickName().equalsIgnoreCase("Add vehicle"))
		{
			mNickName.setText(mVehicleObject.getNickName());
			mPolicyNo.setText(mVehicleObject.getPolicyNo());
			mMake.setText(mVehicleObject.getMake());
			mModel.setText(mVehicleObject.getModel());
			mType.setText(mVehicleObject.getType());
			mRego.setText(mVehicleObject.getRego());
			mDeleteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The Done action view is inflated once and reused. Done is added only when the menu is
		// empty, so a rebuild does not duplicate it.
		if (mDoneView == null)
		{
			LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDoneView = inflate.inflate(R.layout.done_menu, null);
			mDoneView.setOnClickListener(this);
		}
		if (menu.size() == 0)
		{
			mDone = menu.add(Menu.NONE, R.id.done, 1, "Done");
			mDone.setActionView(mDoneView);
			mDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.done)
		{
			setVehicleObject();
			InputMethodManager imm = (InputMethodManager) mHomeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mHomeActivity.getCurrentFocus().getWindowToken(), 0);
		}
		else if (item.getItemId() == android.R.id.home)
		{
			getActivity().getSupportFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		// Coming from another route always shows an empty form, ready for a new vehicle.
		if(!mHomeActivity.isFromMyDetails)
			clearFields();
		else
			setData();
		mNickName.requestFocus();
		getSherlockActivity().getSupportActionBar().setTitle(R.string.title_vehicle);
	}

	@Override
	public void onClick(View v)
	{
		if(v == mDeleteButton)
		{
			confirmDelete();
		}
		else if (v == mDoneView)
		{
			// Same save path as the Done menu item. It also hides the keyboard, whether or not the
			// checks pass.
			setVehicleObject();
			InputMethodManager imm = (InputMethodManager) mHomeActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mHomeActivity.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	private void setVehicleObject()
	{
		String errorMsg = null;
		String nickNameString = mNickName.getText().toString();
		String policyNoString = mPolicyNo.getText().toString();
		String makeString = mMake.getText().toString();
		String modelString = mModel.getText().toString();
		String typeString = mType.getText().toString();
		String regoString = mRego.getText().toString();
		// Checks stop at the first empty field, so only one message is shown. For example, a
		// nickname with a blank make and a blank model reports only "Make is required". A field
		// that is only spaces counts as empty, but the untrimmed text is what gets stored. Policy
		// number and type are optional.
		if (nickNameString.trim().length() == 0)
		{
			errorMsg = "NickName is required";
		}
		else if (makeString.trim().length() == 0)
		{
			errorMsg = "Make is required";
		}
		else if (modelString.trim().length() == 0)
		{
			errorMsg = "Model is required";
		}
		else if (regoString.trim().length() == 0)
		{
			errorMsg = "Rego is required";
		}
		if (errorMsg != null)
			Utils.showDialogOk("", errorMsg, getActivity());
		else
		{
			mVehicleObject = new VehicleModel();
			// Keeps the selected entry's id, so the update branch in updateDatabase targets the
			// same row.
			mVehicleObject.setId(mHomeActivity.selectedVehicleObject.getId());
			mVehicleObject.setNickName(nickNameString);
			mVehicleObject.setPolicyNo(policyNoString);
			mVehicleObject.setMake(makeString);
			mVehicleObject.setModel(modelString);
			mVehicleObject.setType(typeString);
			mVehicleObject.setRego(regoString);
			// New vehicles are added to the list here. For inserts, updateDatabase then replaces
			// the whole list with a fresh read.
			if(!mHomeActivity.isFromMyDetails || mHomeActivity.selectedVehicleObject.getNickName().equalsIgnoreCase("Add vehicle"))
				mHomeActivity.vehicleObjects.add(mVehicleObject);
			// Runs before selectedVehicleObject changes, so updateDatabase checks the same
			// nickname as the line above and picks the matching branch.
			updateDatabase();
			clearFields();
			getActivity().getSupportFragmentManager().popBackStack();
		}
		
	}
	
	private void clearFields()
	{
		mNickName.setText("");
		mPolicyNo.setText("");
		mMake.setText("");
		mModel.setText("");
		mType.setText("");
		mRego.setText("");
	}
	
	private void confirmDelete()
	{
		Dialog dlg = new AlertDialog.Builder(mHomeActivity).setTitle("Warning").setMessage("Are you sure you want to delete this vehicle?").setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Deletes the vehicle currently shown, removes it from the host's list, and
				// returns to the previous screen.
				SqlQuery.deleteVehiclesTable(mVehicleObject);
				mHomeActivity.vehicleObjects.remove(mVehicleObject);
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int resId)
			{
			}
		}).create();
		// While the dialog is open, the volume keys control the music stream.
		dlg.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dlg.show();
	}
	
	private void updateDatabase()
	{
		// Called before each write, so the table is requested before any update or insert.
		SqlQuery.createVehiclesTable();
		if(mHomeActivity.isFromMyDetails && !mHomeActivity.selectedVehicleObject.getNickName().equalsIgnoreCase("Add vehicle"))
		{
			// Updates the existing row and makes the new model the selection.
			SqlQuery.updateVehiclesTable(mVehicleObject);
			mHomeActivity.selectedVehicleObject = mVehicleObject;
		}
		else
		{
			SqlQuery.insertVehiclesTable(mVehicleObject);
			// Reloads all vehicles from the database and selects the last one as the vehicle just
			// inserted. This relies on getVehicles returning that vehicle last.
			mHomeActivity.vehicleObjects = SqlQuery.getVehicles();
			mHomeActivity.selectedVehicleObject = mHomeActivity.vehicleObjects.get(mHomeActivity.vehicleObjects.size()-1);
		}
		// Logged with the "Added" label after both an update and an insert.
		Utils.setGAEvents("Vehicle", "Added","",getActivity());
	}
}
