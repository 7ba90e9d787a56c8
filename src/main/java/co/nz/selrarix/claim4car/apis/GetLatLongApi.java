package co.nz.selrarix.claim4car.apis;

import android.os.AsyncTask;

import co.nz.selrarix.claim4car.App;
import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.interfaces.GetLatLongApiListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks up the latitude and longitude of an address at the geocoding web service, away from the
 * main thread. "0.0","0.0" is handed back when the address is not found.
 */
public class GetLatLongApi extends AsyncTask<String, Void, String[]> {

	private GetLatLongApiListener mListener;

	public GetLatLongApi(GetLatLongApiListener listener) {
		mListener = listener;
	}

	@Override
	protected String[] doInBackground(String... params) {
		String[] latLng = { "0.0", "0.0" };
		try {
			JSONArray results = getResults("address=" + URLEncoder.encode(params[0], "UTF-8"));
			if (results.length() > 0) {
				JSONObject location = results.getJSONObject(0).getJSONObject("geometry")
						.getJSONObject("location");
				latLng[0] = Double.toString(location.getDouble("lat"));
				latLng[1] = Double.toString(location.getDouble("lng"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return latLng;
	}

	@Override
	protected void onPostExecute(String[] latLng) {
		mListener.successfullyGetLatLong(latLng[0], latLng[1]);
	}

	/**
	 * Sends one query to the service's JSON interface and returns its "results" array.
	 */
	static JSONArray getResults(String query) throws Exception {
		URL url = new URL(App.getContext().getString(R.string.geocoding_url) + "?" + query);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return new JSONObject(body.toString("UTF-8")).getJSONArray("results");
		} finally {
			connection.disconnect();
		}
	}
}
