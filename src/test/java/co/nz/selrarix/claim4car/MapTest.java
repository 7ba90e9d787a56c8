/*
 * Robolectric tests for the map screen where the user marks the accident spot. A local geocoding
 * stub on port 8765 answers address searches and reverse lookups from a places file; searches,
 * long presses and the first location fix each leave one marker titled with an address. Done opens
 * an "Accident Spot" dialog: Yes finishes the map and records the spot in HomeActivity's static
 * fields, No finishes without changing them. The SearchManager shadow lets the map's search box be
 * set up under Robolectric.
 */
package co.nz.selrarix.claim4car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;

import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.activities.MapViewActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.fragments.ReportFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import geocoding.GeocodeServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs the SearchManager shadow below for every test in this class.
 */
@Config(shadows = MapTest.DeviceSearchService.class)
public class MapTest extends AppTest {

    /** A device's search service lists its global searchables; Robolectric's answers null. */
    @Implements(SearchManager.class)
    public static class DeviceSearchService {
        @Implementation
        protected List<SearchableInfo> getSearchablesInGlobalSearch() {
            // A fresh empty list on each call.
            return new ArrayList<SearchableInfo>();
        }
    }

    /**
     * The address the stub returns for Lambton Quay and for points near it.
     */
    private static final String WELLINGTON = "Lambton Quay, Wellington Central, Wellington 6011, New Zealand";
    /**
     * Started for each test instance and stopped after each test, so the next test can bind the
     * same fixed port.
     */
    private final GeocodeServer geocoder = startGeocoder();
    private HomeActivity home;
    private MapViewActivity map;

    private static GeocodeServer startGeocoder() {
        try {
            GeocodeServer server = new GeocodeServer(8765, "stubs/geocoding/places.txt");
            server.start();
            return server;
        } catch (Exception e) {
            // Wrapping checked exceptions lets the field initialiser call this.
            throw new AssertionError(e);
        }
    }

    @After
    public void stopGeocoder() {
        geocoder.stop();
    }

    /** Opens the map from What happened's location row, as a user does. */
    private void openMap() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted before the activity starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        home = startHome();
        // What happened opens with no earlier accident details.
        home.accidentDescObject = null;
        View desc = open(home, HomeActivity.DESC).getView();
        tap(desc.findViewById(R.id.location));
        map = follow(home, MapViewActivity.class);
        idle();
    }

    private GoogleMap googleMap() {
        return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private void search(String address) {
        // The box needs focus, and the shadow must report the focused view, before a submitted
        // query reaches the map's search handling.
        SearchView box = (SearchView) first(map.getWindow().getDecorView(), v -> v instanceof SearchView);
        box.requestFocus();
        shadowOf(map).setCurrentFocus(map.getWindow().getCurrentFocus());
        box.setQuery(address, true);
    }

    private Marker awaitMarker() throws Exception {
        // Lookups finish off the main thread, so this waits for exactly one marker.
        await("a marker", () -> googleMap().getMarkers().size() == 1);
        return googleMap().getMarkers().get(0);
    }

    private Dialog done() {
        tap(map, "Done");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Accident Spot", shadowOf(confirm).getTitle());
        return confirm;
    }

    @Test
    public void theMapOpensWithItsHintSearchBoxAndDone() {
        openMap();
        // The hint alert's title and message, joined by "|".
        assertEquals("Mark accident spot|Long press on the map to mark the spot.", alertText());
        assertNotNull((SearchView) first(map.getWindow().getDecorView(), v -> v instanceof SearchView));
        assertNotNull(withText(map.getWindow().getDecorView(), "Done"));
    }

    @Test
    public void searchingAKnownAddressMarksAndCentresIt() throws Exception {
        openMap();
        search("lambton quay");
        Marker marker = awaitMarker();
        assertEquals(WELLINGTON, marker.getTitle());
        // The 1e-9 tolerance checks the stub's coordinates exactly, and the camera is centred on
        // the found place.
        assertEquals(-41.2820, marker.getPosition().latitude, 1e-9);
        assertEquals(174.7762, marker.getPosition().longitude, 1e-9);
        assertEquals(-41.2820, googleMap().getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void aLongPressMarksThePressedPointWithTheNearestAddress() throws Exception {
        openMap();
        search("Lambton Quay");
        awaitMarker();
        View mapView = map.getFragmentManager().findFragmentById(R.id.map).getView();
        LatLng camera = googleMap().getCameraTarget();
        // A touch 100 px right of centre, then a long click, marks a point east of Lambton Quay on
        // the same row.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f, 0));
        mapView.performLongClick();
        await("the new marker", () -> googleMap().getMarkers().size() == 1
                && googleMap().getMarkers().get(0).getPosition().longitude > 174.7762);
        Marker marker = googleMap().getMarkers().get(0);
        // The reverse lookup gives the nearest known address, the latitude holds within 1e-6
        // because only x moved, and the camera stays where it was.
        assertEquals(WELLINGTON, marker.getTitle());
        assertEquals(-41.2820, marker.getPosition().latitude, 1e-6);
        assertEquals(camera, googleMap().getCameraTarget());
    }

    @Test
    public void onlyTheFirstLocationFixCentresTheMap() throws Exception {
        openMap();
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(-45.8742, 170.5036));
        Marker marker = awaitMarker();
        assertEquals("The Octagon, Dunedin Central, Dunedin 9016, New Zealand", marker.getTitle());
        assertEquals(-45.8742, googleMap().getCameraTarget().latitude, 1e-9);

        // A second fix, at Auckland, neither adds a marker nor moves the camera off Dunedin; the
        // sleep and idle give it time to act if it were going to.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(-36.8440, 174.7669));
        Thread.sleep(300);
        idle();
        assertEquals(1, googleMap().getMarkers().size());
        assertEquals(-45.8742, googleMap().getCameraTarget().latitude, 1e-9);
    }

    private static Location fix(double lat, double lng) {
        // A GPS fix stamped with the current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void yesTakesTheSpotIntoTheClaimAndItsReport() throws Exception {
        openMap();
        ClaimFlowTest.selectSavedVehicleAndDriver(home);
        home.vehicleImage = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        search("Cathedral Square");
        awaitMarker();
        Dialog confirm = done();
        // Cancel closes the dialog but keeps the map open; Yes finishes the map and leaves a map
        // image.
        tap(confirm.findViewById(R.id.cancel_button));
        assertTrue(!confirm.isShowing() && !map.isFinishing());
        tap(done().findViewById(R.id.yes_button));
        assertTrue(map.isFinishing());
        assertNotNull(HomeActivity.MAPIMAGE);

        // Pausing and resuming home lets What happened pick up the chosen spot, as returning from
        // the map would.
        homeController.pause().resume();
        idle();
        View desc = screen(home).getView();
        String address = "Cathedral Square, Christchurch Central City, Christchurch 8011, New Zealand";
        assertEquals(address, text(desc, R.id.location));
        // Two Next taps reach the report, whose PDF shows the location and a map.
        tap(home, "Next");
        tap(home, "Next");
        assertTrue(screen(home) instanceof ReportFragment);
        assertEquals(address, home.accidentDescObject.getLocation());
        String report = ClaimFlowTest.pdfText(new File(ClaimFlowTest.claimFolder(), "Claim4Car.pdf"));
        ClaimFlowTest.assertHas(report, "Location Cathedral Square,", "Map");

        tap(home, "Done");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_button));
        // Saving the claim as a draft stores the map image with it.
        assertNotNull(SqlQuery.getClaimDrafts().get(0).getMapImage());
    }

    @Test
    public void yesBeforeThePinsAddressArrivesStoresNoEarlierAddress() throws Exception {
        openMap();
        search("Lambton Quay");
        awaitMarker();
        // With the stub down the long press gets no address, so Yes stores an empty location
        // rather than Lambton Quay's.
        geocoder.stop();
        View mapView = map.getFragmentManager().findFragmentById(R.id.map).getView();
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.performLongClick();
        tap(done().findViewById(R.id.yes_button));
        assertEquals("", HomeActivity.LOCATION);
    }

    @Test
    public void noLeavesTheClaimAloneAndFailedLookupsChangeNothing() throws Exception {
        // LOCATION is static, so it is reset to empty before this test.
        HomeActivity.LOCATION = "";
        openMap();
        search("Nowhere Road");
        // An unknown address shows the not-found alert and adds no marker; a stopped stub shows
        // the same alert.
        await("the not-found message", () -> "Address not found|The searched address is not found".equals(alertText()));
        assertTrue(googleMap().getMarkers().isEmpty());
        alert().dismiss();

        geocoder.stop();
        search("Lambton Quay");
        await("the not-found message", () -> alert().isShowing());
        assertEquals("Address not found|The searched address is not found", alertText());

        // With no active network the search adds no marker.
        shadowOf((ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("Lambton Quay");
        Thread.sleep(300);
        idle();
        assertTrue(googleMap().getMarkers().isEmpty());

        tap(done().findViewById(R.id.no_button));
        assertTrue(map.isFinishing());
        // No finishes the map and LOCATION keeps its empty value.
        assertEquals("", HomeActivity.LOCATION);
    }
}
