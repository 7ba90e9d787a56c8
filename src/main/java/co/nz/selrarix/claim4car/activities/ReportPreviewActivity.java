/*
 * Shows a PDF report through the base viewer, using a PDF decode service. When the static
 * isSentDraft flag is set, it adds an always-visible "Done" action. Tapping Done shares the file
 * at the static draftName path through an ACTION_SEND intent and then shows a thank-you dialog.
 * Both static fields are shared by every instance, so they must be set before the menu is built or
 * Done is tapped.
 */
package co.nz.selrarix.claim4car.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.BaseViewerActivity;

import com.google.analytics.tracking.android.EasyTracker;

import org.lanreren.core.DecodeService;
import org.lanreren.core.DecodeServiceBase;
import org.lanreren.pdfdroid.codec.PdfContext;

public class ReportPreviewActivity extends BaseViewerActivity implements
		View.OnClickListener {
	private View mDoneView;
	private MenuItem mDone;
	private MenuItem mSearch;
	public static String draftName;
	public static boolean isSentDraft = false;

	@Override
	protected DecodeService createDecodeService() {
		// The base viewer renders pages through this service, which decodes them with PdfContext.
		return new DecodeServiceBase(new PdfContext());
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isSentDraft) {
			// The custom action view is inflated once and reused each time the menu is built.
			if (mDoneView == null) {
				mDoneView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.send_menu, null);
				mDoneView.setOnClickListener(this);
			}
			// The Done item is added only to an empty menu, so the same menu never gets a second
			// Done item.
			if (menu.size() == 0) {
				mDone = menu.add(Menu.NONE, R.id.done, 1, "Done");
				mDone.setActionView(mDoneView);
				mDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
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

	@Override
	public void onClick(View v) {
		if (v == mDoneView) {
			sendToOther();
		}
	}

	private void sendToOther() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Policy -: Vehicle Report");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Please find attached claim report.");
		Uri uri = Uri.parse("file://" + draftName);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// If no activity can take the intent, startActivity throws and the catch shows a dialog
		// instead of the thank-you message.
		try {
			startActivity(emailIntent);
			showThanksMessage();
		} catch (Exception e) {
			Utils.showDialogOk("Not sent", "No app could send the report.", this);
		}
	}

	@SuppressLint("NewApi")
	private void showThanksMessage() {
		Dialog dlg = new AlertDialog.Builder(this)
				.setTitle("Thank you")
				.setMessage(
						"Your TOWER Claim4Car report has been submitted to your chosen email address.\n\nThank you for using TOWER Claim4Car.")
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The analytics event is sent only when the user presses Close.
								Utils.setGAEvents("Message ", "Sent", "",
										ReportPreviewActivity.this);
							}
						}).create();
		// While the dialog is shown, the volume keys adjust the media stream.
		dlg.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dlg.show();
	}
}
