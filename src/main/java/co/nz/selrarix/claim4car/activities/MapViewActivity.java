/*
 * Lets the user pick an accident location on a Google map and hands it back through HomeActivity's
 * static LOCATION and MAPIMAGE fields. A pin comes from the first my-location fix, a long press,
 * or a searched address that GetLatLongApi turns into coordinates. Each path sets currentLocation
 * and calls getAddress. The reverse lookup answers in successfullyGetAddress, which records the
 * address and places the marker. Done opens a three-button dialog: Yes stores the address, asks
 * for a map snapshot whose callback fills MAPIMAGE, and finishes; No finishes without storing;
 * Cancel only closes the dialog.
 */
package co.nz.selrarix.claim4car.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.apis.GetAdressFromLatLngApi;
import co.nz.selrarix.claim4car.apis.GetLatLongApi;
import co.nz.selrarix.claim4car.interfaces.GetAdressFromLatLngApiListener;
import co.nz.selrarix.claim4car.interfaces.GetLatLongApiListener;
import co.nz.selrarix.claim4car.utils.NetworkUtil;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoBoldButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class MapViewActivity extends Activity implements GoogleMap.OnMapLongClickListener,
		GoogleMap.OnMyLocationChangeListener, GoogleMap.SnapshotReadyCallback, SearchView.OnQueryTextListener,
		View.OnClickListener, GetLatLongApiListener, GetAdressFromLatLngApiListener {

	/**
	 * Once true, later location fixes no longer move the pin. Long press and search set it too, so
	 * a user's choice is not replaced by GPS.
	 */
	private boolean mMarkerAdded = false;
	private GoogleMap mMap;
	private MenuItem mSearch;
	private SearchView mLocationsearch;
	private MenuItem mDone;
	/**
	 * The address of the current pin; null while its lookup is pending or when it found none.
	 */
	private String mAddress = "";
	/**
	 * Static, so it lasts across instances of this activity. It holds the last address returned,
	 * which is used as the marker title.
	 */
	private static String currentAddress = "";
	/**
	 * Stays at (0, 0) until a fix, long press or search sets a pin.
	 */
	private LatLng currentLocation = new LatLng(0.0, 0.0);
	private Dialog confirmDlg;
	private RobotoBoldButton yesButton;
	private RobotoBoldButton noButton;
	private RobotoBoldButton cancelButton;
	private View mDoneView;
	/**
	 * Set by a long press so that successfullyGetAddress leaves the camera where the user is
	 * looking. It is reset after every address answer.
	 */
	private boolean isLongPressed = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);

		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
				.getMap();
		mMap.setMyLocationEnabled(true);
		mMap.setOnMapLongClickListener(this);
		mMap.setOnMyLocationChangeListener(this);
		mMap.getMyLocation();
		
		Utils.showDialogOk("Mark accident spot",
				"Long press on the map to mark the spot.", this);

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Done view is inflated once and kept, so rebuilding the menu reuses it along with its
		// click listener.
		if (mDoneView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mDoneView = inflater.inflate(R.layout.done_menu, null);
			mDoneView.setOnClickListener(this);
		}
		// Inflates only into an empty menu, so a call with a menu that already has items adds no
		// copies.
		if (menu.size() == 0) {
			getMenuInflater().inflate(R.menu.search_menu, menu);
			mSearch = menu.findItem(R.id.action_search);
			mLocationsearch = (SearchView) mSearch.getActionView();
			mLocationsearch.clearFocus();
			setupSearchView(mSearch);

			mDone = menu.findItem(R.id.done);
			// Done uses a custom action view. Taps on such a view go to the view's own listener,
			// which is why onClick also calls confirmLocation for mDoneView.
			mDone.setActionView(mDoneView);
			mDone.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mDone.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					confirmLocation();
					return true;
				}
			});
		}

		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes the picker without storing a location or snapshot.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void getAddress(LatLng latLng) {
		GetAdressFromLatLngApi addressApi = new GetAdressFromLatLngApi(this);
		// Latitude and longitude are passed as strings in that order. For example, (-36.85,
		// 174.76) becomes "-36.85", "174.76"; the answer arrives in successfullyGetAddress.
		String[] ltlng = {
				Double.toString(latLng.latitude),
				Double.toString(latLng.longitude) };

		// Without internet no lookup runs, so no marker appears and currentAddress keeps its old
		// value. The new pin has no address until its lookup answers.
		mAddress = null;
		if (NetworkUtil.hasInternetAccess(this))
			addressApi.execute(ltlng);

	}

	@Override
	public void onMyLocationChange(Location location) {
		// Only the first fix acts, and only if no pin has been set by other means. It centres the
		// map at zoom 18 and starts the address lookup.
		if (!mMarkerAdded) {
			mMarkerAdded = true;
			LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());
		
			
			mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			mMap.animateCamera(CameraUpdateFactory.zoomTo(18));
			
		
			currentLocation = latLng;

			getAddress(latLng);

		}
	}

	@Override
	public void onSnapshotReady(Bitmap snapshot) {
		// Called by the map after mMap.snapshot in onClick; it hands the image to HomeActivity
		// through the static field.
		HomeActivity.MAPIMAGE = snapshot;
	}

	private void confirmLocation() {
		// A new dialog is built on every call. Because it cannot be cancelled by Back or an
		// outside touch, one of its three buttons must be used.
		confirmDlg = new Dialog(this);
		confirmDlg.setContentView(R.layout.confirm_map_location);
		confirmDlg.setTitle("Accident Spot");

		yesButton = (RobotoBoldButton) confirmDlg.findViewById(R.id.yes_button);
		noButton = (RobotoBoldButton) confirmDlg.findViewById(R.id.no_button);
		cancelButton = (RobotoBoldButton) confirmDlg.findViewById(R.id.cancel_button);

		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmDlg.setCancelable(false);
		confirmDlg.show();

	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting a query starts a geocode; returning true marks the submit as handled.
		getLocation(query);
		return true;
	}

	private void getLocation(String address) {
		GetLatLongApi latlongApi = new GetLatLongApi(this);

		// With no internet the search does nothing, and the current pin stays as it was.
		if (NetworkUtil.hasInternetAccess(this))
			latlongApi.execute(address);
	}

	@SuppressLint("NewApi")
	private void setupSearchView(MenuItem searchItem) {
		// The search field is expanded at setup so it shows open in the action bar.
		searchItem.expandActionView();
		mLocationsearch.clearFocus();
		mLocationsearch.setIconifiedByDefault(false);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {

			List<SearchableInfo> searchables = searchManager
					.getSearchablesInGlobalSearch();

			SearchableInfo info = searchManager.getSearchableInfo(this
					.getComponentName());
			// If several global searchables have a suggestion authority starting with "locations",
			// the last one wins; if none do, this activity's own searchable info is kept.
			for (SearchableInfo inf : searchables) {
				if (inf.getSuggestAuthority() != null
						&& inf.getSuggestAuthority().startsWith("locations")) {
					info = inf;

				}
			}

			mLocationsearch.setSearchableInfo(info);
			mLocationsearch.setQueryHint("Search for address");
		}

		mLocationsearch.setOnQueryTextListener(this);
	}

	public boolean onClose() {
		return false;
	}

	protected boolean isAlwaysExpanded() {
		return false;
	}

	@Override
	public void onMapLongClick(LatLng point) {
		isLongPressed = true;
		mMarkerAdded = true;
		currentLocation = point;
		mMap.clear();
		mMarkerAdded = true;
		getAddress(point);

	}

	@Override
	public void onClick(View v) {

		if (v == yesButton) {
			// While a lookup is pending mAddress is null, so LOCATION keeps its earlier value.
			if (!(mAddress == null)) {
				// Stores the address found for the current pin. It is empty if no pin was set here.
				HomeActivity.LOCATION = mAddress;

			}
			// The snapshot is delivered later to onSnapshotReady; the dialog is dismissed and the
			// activity finished right after asking.
			mMap.snapshot(this);
			confirmDlg.dismiss();
			finish();

		} else if (v == noButton) {
			confirmDlg.dismiss();
			finish();
		} else if (v == cancelButton) {
			// Cancel closes only the dialog, so the user can keep choosing a spot.
			confirmDlg.cancel();
		} else if (v == mDoneView) {
			confirmLocation();
		}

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
	public void successfullyGetLatLong(String lat, String lng) {
		double latitude = Double.parseDouble(lat);
		double longtitude = Double.parseDouble(lng);

		// Both coordinates being 0.0 is the case treated as address not found, so no pin is set
		// and the map is not cleared.
		if (latitude == 0.0 && longtitude == 0.0) {
			Utils.showDialogOk("Address not found",
					"The searched address is not found", this);
		} else {
			mMap.clear();
			mMarkerAdded = true;

			final LatLng pos = new LatLng(latitude, longtitude);

			getAddress(pos);

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard using the window of the view that currently has focus.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			currentLocation = pos;
		}

	}

	@Override
	public void successfullyGetAddress(String address) {
		// The marker is placed at currentLocation as it is when the answer arrives. If another pin
		// was set while the lookup ran, the marker goes at the newer spot.
		currentAddress = address;
		mAddress = address;
		CameraUpdate center = CameraUpdateFactory.newLatLng(currentLocation);
		CameraUpdate zoom = CameraUpdateFactory.zoomTo(18);
		Marker marker = mMap
				.addMarker(new MarkerOptions()
						.position(currentLocation)
						.title(currentAddress)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_marker)));
		// The camera moves only for the first fix and for searches; for a long press it stays
		// where the user pressed.
		if (!isLongPressed) {
			mMap.moveCamera(center);
			mMap.animateCamera(zoom);
		}
		isLongPressed = false;
		// Opens the marker's info window so its address title shows without a tap.
		marker.showInfoWindow();
		
	}

}
