/*
 * Entry screen that shows a styled welcome line and then routes the user. After the first run,
 * onCreate goes straight to PassCodeActivity when a passcode is stored, or to HomeActivity
 * otherwise, and finishes. On the first run it stays open, and its two buttons lead either to
 * passcode setup or, with a "Skipped" analytics event, straight to HomeActivity.
 */
package co.nz.selrarix.claim4car.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;
import co.nz.selrarix.claim4car.views.RobotoRegularTextview;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.analytics.tracking.android.EasyTracker;

public class WelcomeActivity extends SherlockActivity implements
		View.OnClickListener {
	private String mIntroText;
	private RobotoRegularTextview mIntroTextView;
	private RobotoBoldButton mSkipButton, mPasscodeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mIntroTextView = (RobotoRegularTextview) findViewById(R.id.home_intro);
		mSkipButton = (RobotoBoldButton) findViewById(R.id.skip_button);
		mPasscodeButton = (RobotoBoldButton) findViewById(R.id.pin_btn);

		mSkipButton.setOnClickListener(this);
		mPasscodeButton.setOnClickListener(this);
		// The claim string from resources is wrapped in a colored font tag, which Html.fromHtml
		// turns into a colored span.
		mIntroText = "Welcome to  <font color='#ffcf00'>"
				+ getString(R.string.claim) + "</font>4Car for TOWER";
		mIntroTextView.setText(Html.fromHtml(mIntroText),
				TextView.BufferType.SPANNABLE);
		// The routing runs after the layout is set, so on a later run the welcome content is built
		// and then replaced at once.
		if (!isFirstRun()) {
			if(Utils.getDefaults("PASSCODE", WelcomeActivity.this)!=null)
			{
				startActivity(new Intent(WelcomeActivity.this,
						PassCodeActivity.class));
				finish();
			}
			else
			{
				startActivity(new Intent(WelcomeActivity.this,
						HomeActivity.class));
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pin_btn:
			// No passcode extra is passed here, so PassCodeActivity picks "Enter passcode" or "Set
			// passcode" by whether one is stored.
			startActivity(new Intent(WelcomeActivity.this, PassCodeActivity.class));
			finish();
			break;
		case R.id.skip_button:
			Utils.setGAEvents("Passcode", "Skipped", "", this);
			startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads "firstboot" from the private BOOT_PREF store and returns true when the key has never
	 * been written.
	 */
	private boolean isFirstRun() {
		SharedPreferences settings = getSharedPreferences("BOOT_PREF", MODE_PRIVATE);
		return settings.getBoolean("firstboot", true);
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
