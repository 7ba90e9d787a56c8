/*
 * Runs the claim flow as one activity that shows a single screen fragment at a time in the
 * fragment_frame container, chosen by the integer constants below. onCreate builds one instance of
 * every screen fragment, opens the SQLite database into the static DB field, tries to create a
 * folder on external storage, sets up the action bar and then shows the home screen. The public
 * fields hold the claim being built: driver, vehicle and other-vehicle lists, the selected models,
 * claim flags and bitmaps. Any code holding this activity can read or change them. Back presses
 * are held back while the vehicle-or-driver screen is visible so that screen can offer to save a
 * draft, unless doForcedBackPress was set just before.
 */
package co.nz.selrarix.claim4car.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.fragments.AddOtherVehiclesFragment;
import co.nz.selrarix.claim4car.fragments.CallFragment;
import co.nz.selrarix.claim4car.fragments.DamageFragment;
import co.nz.selrarix.claim4car.fragments.DriverFragment;
import co.nz.selrarix.claim4car.fragments.DriversListFragment;
import co.nz.selrarix.claim4car.fragments.HomeFragment;
import co.nz.selrarix.claim4car.fragments.IncidentDescFragment;
import co.nz.selrarix.claim4car.fragments.InfoFragment;
import co.nz.selrarix.claim4car.fragments.MyDetailsFragment;
import co.nz.selrarix.claim4car.fragments.OtherVehiclesFragment;
import co.nz.selrarix.claim4car.fragments.PhotosFragment;
import co.nz.selrarix.claim4car.fragments.ReportFragment;
import co.nz.selrarix.claim4car.fragments.RoadsideAssistanceFragment;
import co.nz.selrarix.claim4car.fragments.VehicleFragment;
import co.nz.selrarix.claim4car.fragments.VehicleOrDriverFragment;
import co.nz.selrarix.claim4car.fragments.VehiclesListFragment;
import co.nz.selrarix.claim4car.models.AccidentDetailsModel;
import co.nz.selrarix.claim4car.models.ClaimModel;
import co.nz.selrarix.claim4car.models.DriverModel;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;
import co.nz.selrarix.claim4car.models.VehicleModel;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;

/**
 * The Class HomeActivity.
 */
public class HomeActivity extends SherlockFragmentActivity {

	/** The Constant HOME. */
	public static final int HOME = 0;

	/** The Constant CALL. */
	public static final int CALL = 1;

	/** The Constant VEHICLEORDRIVER. */
	public static final int VEHICLEORDRIVER = 2;

	/** The Constant VEHICLE. */
	public static final int VEHICLE = 3;

	/** The Constant DRIVER. */
	public static final int DRIVER = 4;

	/** The Constant DAMAGE. */
	public static final int DAMAGE = 5;

	/** The Constant DESC. */
	public static final int DESC = 6;

	/** The Constant OTHERVEHICLE. */
	public static final int OTHERVEHICLE = 7;

	/** The Constant PHOTOS. */
	public static final int PHOTOS = 8;

	/** The Constant REPORT. */
	public static final int REPORT = 9;

	/** The Constant ROADWISE. */
	public static final int ROADWISE = 10;

	/** The Constant MYDETAILS. */
	public static final int MYDETAILS = 11;

	/** The Constant INFO. */
	public static final int INFO = 12;

	/** The Constant VEHICLES. */
	public static final int VEHICLES = 13;

	/** The Constant DRIVERS. */
	public static final int DRIVERS = 14;

    /**
     * Position key for the add-other-vehicles list screen, handled in addFragment like the others;
     * the constants 0 to 15 are only switch keys, not indexes into any collection.
     */
    public static final int ADDOTHERVEHICLE = 15;

    /**
     * One-shot switch: when true, the next onBackPressed skips the draft prompt and resets this to
     * false, so it must be set again before each forced back.
     */
    public boolean doForcedBackPress = false;

	/** The is call. */
	public boolean isCall = false;

	/** The is vehicle stolen or burnt. */
	public boolean isVehicleStolenOrBurnt = false;

	/** The driver objects. */
	public ArrayList<DriverModel> driverObjects = new ArrayList<DriverModel>();

	/** The vehicle objects. */
	public ArrayList<VehicleModel> vehicleObjects = new ArrayList<VehicleModel>();

	/** The other vehicle objects. */
	public ArrayList<OtherVehicleModel> otherVehicleObjects = new ArrayList<OtherVehicleModel>();

	/** The selected vehicle object. */
	public VehicleModel selectedVehicleObject = new VehicleModel();

	/** The selected driver object. */
	public DriverModel selectedDriverObject = new DriverModel();

	/** The selected other vehicle object. */
	public OtherVehicleModel selectedOtherVehicleObject = new OtherVehicleModel();

	/** The is from my details. */
	public boolean isFromMyDetails = false;

	/** The accident desc object. */
	public AccidentDetailsModel accidentDescObject = new AccidentDetailsModel();

	/** The m call fragment. */
	private CallFragment mCallFragment;

	/** The m damage fragment. */
	private DamageFragment mDamageFragment;

	/** The m driver fragment. */
	private DriverFragment mDriverFragment;

	/** The m home fragment. */
	private HomeFragment mHomeFragment;

	/** The m desc fragment. */
	private IncidentDescFragment mDescFragment;

	/** The m other vehicle fragment. */
	private OtherVehiclesFragment mOtherVehicleFragment;

	/** The m photos fragment. */
	private PhotosFragment mPhotosFragment;

	/** The m report fragment. */
	private ReportFragment mReportFragment;

	/** The m vehicle fragment. */
	private VehicleFragment mVehicleFragment;

	/** The m vehicle or driver fragment. */
	private VehicleOrDriverFragment mVehicleOrDriverFragment;

	/** The m roadwise assistance fragment. */
	private RoadsideAssistanceFragment mRoadwiseAssistanceFragment;

	/** The m my details fragment. */
	private MyDetailsFragment mMyDetailsFragment;

	/** The m info fragment. */
	private InfoFragment mInfoFragment;

	/** The m vehicles list fragment. */
	private VehiclesListFragment mVehiclesListFragment;

	/** The m drivers list fragment. */
	private DriversListFragment mDriversListFragment;

	/** The m other vehicles list fragment. */
	private AddOtherVehiclesFragment mAddOtherVehiclesListFragment;

	/** The LOCATION. */
	public static String LOCATION = "";

	/** The current claim. */
	public ClaimModel currentClaim;

	/** The mapimage. */
	public static Bitmap MAPIMAGE = null;

	/** The mapimage. */
	public Bitmap mapImage;

	/** The vehicle image. */
	public Bitmap vehicleImage;

	/** The D b. */
	public static SQLiteDatabase DB;

	/** The file. */
	private static String FILE = Environment.getExternalStorageDirectory()
			+ File.separator + "Claim4Car";

	/** The is draft send. */
	public boolean isDraftSend = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os
	 * .Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Each screen fragment is created once here and kept for the activity's life. addFragment
		// reuses these instances, so opening a screen again shows the same object.
		mCallFragment = new CallFragment();

		mDamageFragment = new DamageFragment();

		mDriverFragment = new DriverFragment();

		mHomeFragment = new HomeFragment();

		mDescFragment = new IncidentDescFragment();

		mOtherVehicleFragment = new OtherVehiclesFragment();

		mPhotosFragment = new PhotosFragment();

		mReportFragment = new ReportFragment();

		mVehicleFragment = new VehicleFragment();

		mVehicleOrDriverFragment = new VehicleOrDriverFragment();

		mRoadwiseAssistanceFragment = new RoadsideAssistanceFragment();

		mInfoFragment = new InfoFragment();

		mMyDetailsFragment = new MyDetailsFragment();

		mVehiclesListFragment = new VehiclesListFragment();

		mDriversListFragment = new DriversListFragment();

		mAddOtherVehiclesListFragment = new AddOtherVehiclesFragment();

		// The database handle goes into a static field, so all instances of this class share it,
		// and each run of onCreate replaces it.
		DB = SqlQuery.createDatabase(this);
		// FILE is the external storage root, a separator and the folder name, worked out once when
		// the class loads.
		File dir = new File(FILE);

		try {
			// mkdir returns false both when the folder already exists and when it cannot be made,
			// so the second message covers both cases. It creates only the last path level.
			if (dir.mkdir()) {
				System.out.println("Directory created");
			} else {
				System.out.println("Directory is not created");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		getSupportActionBar().setIcon(R.drawable.ic_launcher);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setTitle(R.string.app_title);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The home screen is added last, after the fragments and database exist. Because
		// addFragment never puts HOME on the back stack, it is the bottom screen.
		addFragment(HOME);

	}

	/**
	 * Adds the fragment.
	 * 
	 * @param position
	 *            the position
	 */
	public void addFragment(int position) {
		// Builds one transaction that replaces whatever fills fragment_frame with the kept
		// instance for the given position. Each is tagged so findFragmentByTag can find it later,
		// as onBackPressed does for the vehicle-or-driver screen.
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		switch (position) {
		case HOME:
			ft.replace(R.id.fragment_frame, mHomeFragment, "HOME_FRAGMENT");
			break;

		case CALL:
			ft.replace(R.id.fragment_frame, mCallFragment, "CALL_FRAGMENT");
			break;

		case VEHICLEORDRIVER:
			ft.replace(R.id.fragment_frame, mVehicleOrDriverFragment,
					"VEHICLE_OR_DRIVER_FRAGMENT");
			break;

		case VEHICLE:
			ft.replace(R.id.fragment_frame, mVehicleFragment, "VEHICLE_FRAGMENT");
			break;

		case DRIVER:
			ft.replace(R.id.fragment_frame, mDriverFragment, "DRIVER_FRAGMENT");
			break;

		case DAMAGE:
			ft.replace(R.id.fragment_frame, mDamageFragment, "DAMAGE_FRAGMENT");
			break;

		case DESC:
			ft.replace(R.id.fragment_frame, mDescFragment, "DESC_FRAGMENT");
			break;

		case OTHERVEHICLE:
			ft.replace(R.id.fragment_frame, mOtherVehicleFragment,
					"OTHER_VEHICLE_FRAGMENT");
			break;

		case PHOTOS:
			ft.replace(R.id.fragment_frame, mPhotosFragment, "PHOTOS_FRAGMENT");
			break;

		case REPORT:
			ft.replace(R.id.fragment_frame, mReportFragment, "REPORT_FRAGMENT");
			break;

		case ROADWISE:
			ft.replace(R.id.fragment_frame, mRoadwiseAssistanceFragment,
					"ROADWISE_FRAGMENT");
			break;

		case MYDETAILS:
			ft.replace(R.id.fragment_frame, mMyDetailsFragment,
					"MYDETAILS_FRAGMENT");
			break;

		case INFO:
			ft.replace(R.id.fragment_frame, mInfoFragment, "INFO_FRAGMENT");
			break;

		case VEHICLES:
			ft.replace(R.id.fragment_frame, mVehiclesListFragment,
					"VEHICLES_LIST_FRAGMENT");
			break;

		case DRIVERS:
			ft.replace(R.id.fragment_frame, mDriversListFragment,
					"DRIVERS_LIST_FRAGMENT");
			break;

        case ADDOTHERVEHICLE:
            ft.replace(R.id.fragment_frame, mAddOtherVehiclesListFragment,
                    "ADD_OTHER_VEHICLES_LIST_FRAGMENT");
            break;

		// An unknown position adds no fragment, but the transition, back-stack and commit steps
		// below still run on the empty transaction.
		default:
			break;
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Every screen but HOME is put on the back stack, so Back returns to the screen before it.
		// For example, HOME then CALL then VEHICLE leaves two entries, and two Back presses return
		// to HOME.
		if (position != HOME) {
			ft.addToBackStack(null);
		}
		// commit applies the change later on the main thread; per the support library it throws
		// IllegalStateException if called after the activity's state has been saved.
		ft.commit();

	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// Finds the screen by the tag given in addFragment's VEHICLEORDRIVER case. The result is
		// null if that screen has not been added.
		VehicleOrDriverFragment vfm = (VehicleOrDriverFragment) fm.findFragmentByTag("VEHICLE_OR_DRIVER_FRAGMENT");

        // A forced back clears the found screen, so the else branch runs and the flag is used up.
        if(doForcedBackPress) {
            doForcedBackPress = false;
            vfm = null;
        }

		// Only when the vehicle-or-driver screen is present and visible is the press redirected.
		// The prompt is called on the kept instance, which is the same object that was added under
		// that tag.
		if (vfm != null && vfm.isVisible()) {
            System.out.println("Back pressed "+fm.findFragmentByTag("VEHICLE_OR_DRIVER_FRAGMENT").getTag());
			mVehicleOrDriverFragment.confirmSaveDraft();
		} else {
			// Otherwise the normal handling pops the last back-stack entry or, on the home screen,
			// closes the activity.
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Each configuration change that reaches this method first locks the activity to portrait,
		// then passes the change on.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics tracking starts here and is paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
