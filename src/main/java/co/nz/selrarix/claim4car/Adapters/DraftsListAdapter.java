package co.nz.selrarix.claim4car.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.models.AccidentDetailsModel;
import co.nz.selrarix.claim4car.models.ClaimModel;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;

import java.util.ArrayList;

/**
 * Lists saved draft claims. Tapping one loads that draft into HomeActivity's fields and opens
 * the VEHICLEORDRIVER screen.
 */
public class DraftsListAdapter extends ArrayAdapter<ClaimModel> {

	private Context mContext = null;
	private HomeActivity mHomeActivity;
	private ArrayList<ClaimModel> mData = null;
	
	public DraftsListAdapter(Context context, int layoutResourceId,
			int textViewResourceId, ArrayList<ClaimModel> data) {
		super(context, layoutResourceId, textViewResourceId, data);
		this.mContext = context;
		this.mData = data;
		// The context must be a HomeActivity. Any other context throws ClassCastException here.
		mHomeActivity = (HomeActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}
	
	private View initView(final int position, View convertView, ViewGroup parent){
		if(convertView == null){
			LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// simple_spinner_item's root is a TextView, so the cast below holds. Recycled views
			// are reused without reinflating.
			convertView=inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView textView = (TextView) convertView;
		// The font is read from assets on every getView call, and createFromAsset fails if the
		// file is missing.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Bold.ttf");
		textView.setTypeface(tf);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setHeight(100);
		// A single row gets btn_white_bg. Otherwise the first row gets the top piece, the last row
		// the bottom piece, and the rest the middle piece.
		if(mData.size() == 1){
			textView.setBackgroundResource(R.drawable.btn_white_bg);
		}else{
			if(position == 0){
				textView.setBackgroundResource(R.drawable.btn_top_white);
			}else if(position == mData.size()-1){
				textView.setBackgroundResource(R.drawable.btn_bottom_white);
			}else{
				textView.setBackgroundResource(R.drawable.btn_white);
			}
		}
		textView.setText(mData.get(position).getDate() + "  " + "draft");
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The claim is stored and its data loaded before the fragment is added, so
				// the VEHICLEORDRIVER screen finds the fields already filled.
				ClaimModel claim = mData.get(position);
				mHomeActivity.currentClaim = claim;
				setClaimData(claim);
				mHomeActivity.addFragment(HomeActivity.VEHICLEORDRIVER);
			}
		});
		return convertView;
	}
	
	/**
	 * Getting the data from the tables and a claim object and setting that data to the corresponding objects
	 * @param claim
	 */
	protected void setClaimData(ClaimModel claim) {
		
		//creating the tables
		SqlQuery.createVehiclesTable();
		// Both tables must exist before getOtherVehicle, getVehicle and getDriver query them
		// below.
		SqlQuery.createDriversTable();
		
		AccidentDetailsModel accidentDetails = new AccidentDetailsModel();
		
		accidentDetails.setDamageImg1(claim.getDamageImg1());
		accidentDetails.setDamageImg2(claim.getDamageImg2());
		accidentDetails.setDamageImg3(claim.getDamageImg3());
		accidentDetails.setDamageImg4(claim.getDamageImg4());
		accidentDetails.setDateTime(claim.getDateTime());
		accidentDetails.setDescription(claim.getDescription());
		accidentDetails.setFileNo(claim.getFileNo());
		accidentDetails.setLocation(claim.getLocation());
		accidentDetails.setMapImage(claim.getMapImage());
		//getting all the other vehicle objects from the database
		String otherVehicleRegos = claim.getOtherVehiclesRegos();
		// A null or empty string leaves the claim with no other vehicles. Regos are comma-separated,
		// so "ABC1,XYZ2" gives two lookups.
		mHomeActivity.otherVehicleObjects = new ArrayList<OtherVehicleModel>();
		if(otherVehicleRegos != null && otherVehicleRegos.length() > 0){
			//there is attached vehicles
			String[] otherVehicles = otherVehicleRegos.split(",");
			ArrayList<OtherVehicleModel> otherVehiclesArray = new ArrayList<OtherVehicleModel>();
			for(int i=0;i<otherVehicles.length;i++){
				// There is one lookup per rego, in stored order. split does not trim, so "A, B"
				// looks up " B".
				otherVehiclesArray.add(SqlQuery.getOtherVehicle(otherVehicles[i]));
			}
			//going to store them to the current claim
			mHomeActivity.otherVehicleObjects = otherVehiclesArray;
		}
		accidentDetails.setWeather(claim.getWeather());
		accidentDetails.setWitnesses(claim.getWitnesses());
		//getting the vehicle object from the database
		mHomeActivity.selectedVehicleObject = SqlQuery.getVehicle(claim.getVehicleId());
		//getting the driver object from the database
		mHomeActivity.selectedDriverObject = SqlQuery.getDriver(claim.getDriverId());
		//setting the accident details to the current claim
		mHomeActivity.accidentDescObject = accidentDetails;
		//assigning the car image to a variable
		mHomeActivity.vehicleImage = claim.getCarImage();
	}

}
