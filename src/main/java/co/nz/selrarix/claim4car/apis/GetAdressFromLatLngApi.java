package co.nz.selrarix.claim4car.apis;

import android.os.AsyncTask;

import co.nz.selrarix.claim4car.interfaces.GetAdressFromLatLngApiListener;

import org.json.JSONArray;

/**
 * Looks up the address nearest to a latitude and longitude at the geocoding web service, away
 * from the main thread. Nothing is handed back when the service finds no address.
 */
public class GetAdressFromLatLngApi extends AsyncTask<String, Void, String> {

	private GetAdressFromLatLngApiListener mListener;

	public GetAdressFromLatLngApi(GetAdressFromLatLngApiListener listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			JSONArray results = GetLatLongApi.getResults("latlng=" + params[0] + "," + params[1]);
			if (results.length() > 0) {
				return results.getJSONObject(0).getString("formatted_address");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String address) {
		if (address != null) {
			mListener.successfullyGetAddress(address);
		}
	}
}
