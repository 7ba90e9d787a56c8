/*
 * Collects a four-digit passcode in four one-character boxes and uses the action bar title as the
 * state of a small flow: unlock, confirm old passcode, set new, and retype. onCreate picks the
 * starting title from whether a passcode is stored and from the "change" extra. Text watchers move
 * focus from box to box, and filling the last box calls validateEntry, which compares, stores or
 * re-prompts and then clears the boxes. A correct unlock or a confirmed new passcode opens
 * HomeActivity and closes this screen. mPasscode keeps the first entry across clears so the retype
 * step can compare against it.
 */
package co.nz.selrarix.claim4car.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.utils.Utils;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

public class PassCodeActivity extends SherlockActivity implements View.OnKeyListener,
		View.OnClickListener {
	private EditText mPinBox0, mPinBox1, mPinBox2, mPinBox3;
	/**
	 * mPasscode holds the entry from the unlock, old-passcode or set step; mRetypePasscode holds
	 * only the confirmation entry.
	 */
	private String mPasscode, mRetypePasscode;
	private LinearLayout mPasscodeLayout;
	private boolean mChangePasscode = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_code);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Set passcode");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mPinBox0 = (EditText) findViewById(R.id.pinBox0);
		mPinBox1 = (EditText) findViewById(R.id.pinBox1);
		mPinBox2 = (EditText) findViewById(R.id.pinBox2);
		mPinBox3 = (EditText) findViewById(R.id.pinBox3);
		// Typed digits are masked at once in these boxes alone, whatever the device's
		// show-password setting, which stays the user's own.
		PasswordTransformationMethod masked = new PasswordTransformationMethod() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};
		mPinBox0.setTransformationMethod(masked);
		mPinBox1.setTransformationMethod(masked);
		mPinBox2.setTransformationMethod(masked);
		mPinBox3.setTransformationMethod(masked);
		mPasscodeLayout = (LinearLayout) findViewById(R.id.passcode_layout);
		mPasscodeLayout.setOnClickListener(this);
		mPinBox0.requestFocus();
		
		// With a stored passcode and no change request the user must unlock; with both, they must
		// first enter the old one. With no stored passcode the title stays "Set passcode", even
		// when "change" is true.
		mChangePasscode = getIntent().getBooleanExtra("change", false);
		if(Utils.getDefaults("PASSCODE", PassCodeActivity.this)!=null&&!mChangePasscode)
			getSupportActionBar().setTitle("Enter passcode");
		if (mChangePasscode&&Utils.getDefaults("PASSCODE", PassCodeActivity.this)!=null)
			getSupportActionBar().setTitle("Enter your old passcode");

		// Each watcher moves focus forward only when its box is non-empty, so setText("") in
		// clearFields does not advance focus.
		mPinBox0.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (mPinBox0.length() > 0) {
					mPinBox1.requestFocus();
				}
			}

		});
		mPinBox1.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (mPinBox1.length() > 0) {
					mPinBox2.requestFocus();
				}
			}

		});
		mPinBox2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (mPinBox2.length() > 0) {
					mPinBox3.requestFocus();
				}
			}

		});
		mPinBox3.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Only the last box starts validation. Its length check keeps clearFields from
				// calling validateEntry again when it empties this box.
				if (mPinBox3.length() > 0) {
					validateEntry();
				}
			}

		});
		// Box 0 gets no key listener, since there is no earlier box for delete to step back to.
		mPinBox1.setOnKeyListener(PassCodeActivity.this);
		mPinBox2.setOnKeyListener(PassCodeActivity.this);
		mPinBox3.setOnKeyListener(PassCodeActivity.this);
		showKeyBoard();
	}

	/**
	 * Every menu item closes the screen, including the home/up button enabled in onCreate.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dispatches on the current title text, ignoring case, so every title set in this class must
	 * match one of these branches. Any title other than the first three, such as "Re type
	 * passcode", falls into the final confirmation branch.
	 */
	public void validateEntry() {
		String label = getSupportActionBar().getTitle().toString();
		// Focus can be moved back with delete, so the last box may be filled while an earlier one
		// is empty. That case only shows the prompt below.
		if (!mPinBox0.getText().toString().equalsIgnoreCase("")
				&& !mPinBox1.getText().toString().equalsIgnoreCase("")
				&& !mPinBox2.getText().toString().equalsIgnoreCase("")
				&& !mPinBox3.getText().toString().equalsIgnoreCase("")) {
			if (label.equalsIgnoreCase("Enter passcode")) {
				mPasscode = mPinBox0.getText().toString()
						+ mPinBox1.getText() + mPinBox2.getText()
						+ mPinBox3.getText();
				if (mPasscode.equalsIgnoreCase(Utils.getDefaults("PASSCODE",
						PassCodeActivity.this))) {
					Utils.setGAEvents("Passcode", "Entered", "Correct", this);
					startActivity(new Intent(PassCodeActivity.this,
							HomeActivity.class));
					finish();
				} else {
					Utils.showDialogOk(
							"Passcode incorrect",
							"Incorrect password. Please re-enter your passcode",
							PassCodeActivity.this);
					clearFields();
				}
			} else if (label.equalsIgnoreCase("Enter your old passcode")) {
				mPasscode = mPinBox0.getText().toString()
						+ mPinBox1.getText() + mPinBox2.getText()
						+ mPinBox3.getText();
				if (mPasscode.equalsIgnoreCase(Utils.getDefaults("PASSCODE",
						PassCodeActivity.this))) {
					// A correct old passcode leads to the set step. The clearFields call after
					// this if/else empties the boxes for it.
					getSupportActionBar().setTitle("Set passcode");
				} else {
					Utils.setGAEvents("Passcode", "Entered", "Incorrect", this);
					Utils.showDialogOk(
							"Passcode incorrect",
							"Incorrect password. Please re-enter your passcode",
							PassCodeActivity.this);
					clearFields();
				}
				clearFields();
			} else if (label.equalsIgnoreCase("Set passcode")) {
				// For example, an entry of 1, 2, 3, 4 stores "1234" here and then waits for a
				// retype that must equal it.
				mPasscode = mPinBox0.getText().toString()
						+ mPinBox1.getText() + mPinBox2.getText()
						+ mPinBox3.getText();
				getSupportActionBar().setTitle("Re type passcode");
				clearFields();
			} else {
				mRetypePasscode = mPinBox0.getText().toString()
						+ mPinBox1.getText() + mPinBox2.getText()
						+ mPinBox3.getText();
				if (mPasscode.equalsIgnoreCase(mRetypePasscode)) {
					Utils.setDefaults("PASSCODE", mPasscode,
							PassCodeActivity.this);
					// The setup analytics event is sent only for a first-time setup, not when
					// changing an existing passcode.
					if(!mChangePasscode)
					Utils.setGAEvents("Passcode", "Setup", "", this);
					startActivity(new Intent(PassCodeActivity.this,
							HomeActivity.class));
					finish();
				} else {
					Utils.showDialogOk("Passcode mismatch",
							"Please retype the correct passcode",
							PassCodeActivity.this);
					clearFields();
				}
			}
		} else {
			Utils.showDialogOk("", "Enter the all four passcode digits",
					PassCodeActivity.this);
		}
		// Runs after every branch, including the incomplete-entry prompt.
		showKeyBoard();
	}

	/**
	 * Empties all boxes and returns focus to the first one. The soft-input mode asks the window to
	 * keep the keyboard visible for the next attempt.
	 */
	public void clearFields() {
		mPinBox0.setText("");
		mPinBox1.setText("");
		mPinBox2.setText("");
		mPinBox3.setText("");
		mPinBox0.requestFocus();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void showKeyBoard() {
		// toggleSoftInput with SHOW_FORCED is used only when the input method service is
		// available.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the area around the boxes brings the keyboard back.
		if (v == mPasscodeLayout) {
			showKeyBoard();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// When delete is pressed in a box that is already empty, focus steps back one box.
		// Returning false lets the box still handle the key as usual.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (v == mPinBox1) {
				if (mPinBox1.length() == 0) {
					mPinBox0.requestFocus();
				}
			} else if (v == mPinBox2) {
				if (mPinBox2.length() == 0) {
					mPinBox1.requestFocus();
				}
			} else if (v == mPinBox3) {
				if (mPinBox3.length() == 0) {
					mPinBox2.requestFocus();
				}
			}

		}
		return false;
	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}
}
