/*
 * Each helper is static and keeps no state of its own; settings are stored as strings in the
 * default shared preferences, and a Bitmap is turned into PNG bytes and then Base64 text so that
 * it can be stored as a string and read back.
 */
package co.nz.selrarix.claim4car.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers shared by the screens: stored settings, analytics events, dialogs, calls, links
 * and the base64 form in which draft images are stored.
 */
public class Utils {

	public static String getDefaults(String key, Context context) {
		// Returns null when the key has never been set.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void setDefaults(String key, String value, Context context) {
		// commit writes synchronously and blocks until the value is stored, unlike apply.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void setGAEvents(String category, String action, String label, Context context) {
		// The event is sent without a numeric value.
		EasyTracker.getInstance(context).send(MapBuilder.createEvent(category, action, label, null).build());
	}

	/**
	 * A null message shows the title alone.
	 */
	public static void showDialogOk(String title, String message, Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	public static void callNumber(Context context, String number) {
		// ACTION_CALL places the call directly without a dialer confirmation, which requires the
		// CALL_PHONE permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and a round trip through
		// decodeFrombase64 gives back the same pixels.
		image.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap decodeFrombase64(String input) {
		byte[] bytes = Base64.decode(input, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes do not form an image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
