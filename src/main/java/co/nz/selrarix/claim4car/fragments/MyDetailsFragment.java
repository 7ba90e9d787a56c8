/*
 * Shows a summary screen with the saved vehicle and driver counts, the stored passcode, and a list
 * of claim drafts and sent claims read from the local database. setData runs from onCreateView. It
 * makes sure the tables exist, loads drafts and sent claims, and stores the driver and vehicle
 * lists on the host HomeActivity for other screens to use. Tapping a count or the passcode opens
 * the matching screen. Tapping a draft row copies that draft into HomeActivity's shared fields
 * through setClaimData before the next step opens, while a sent row opens its PDF in
 * ReportPreviewActivity. The fragment casts its activity to HomeActivity, so it only works inside
 * that activity.
 */
package co.nz.selrarix.claim4car.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.activities.PassCodeActivity;
import co.nz.selrarix.claim4car.activities.ReportPreviewActivity;
import co.nz.selrarix.claim4car.database.SqlQuery;
import co.nz.selrarix.claim4car.models.AccidentDetailsModel;
import co.nz.selrarix.claim4car.models.ClaimModel;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;
import co.nz.selrarix.claim4car.models.SendDrafts;
import co.nz.selrarix.claim4car.utils.Utils;
import co.nz.selrarix.claim4car.views.RobotoRegularTextview;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

public class MyDetailsFragment extends TowerBaseFragment implements View.OnClickListener{
	private RobotoRegularTextview mVehicles,mDrivers,mChangePasscode;
	private LinearLayout draftsLayout,mDraftsList;
	private HomeActivity mHomeActivity;
	private ArrayList<ClaimModel> claims;
	private ArrayList<SendDrafts> sentdrafts;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mHomeActivity = (HomeActivity)getActivity();
		mHomeActivity.isFromMyDetails=true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View contentView =	inflater.inflate(R.layout.my_details_fragment, null);
		mVehicles = (RobotoRegularTextview) contentView.findViewById(R.id.vehicles);
		mDrivers = (RobotoRegularTextview) contentView.findViewById(R.id.drivers);
		mChangePasscode = (RobotoRegularTextview) contentView.findViewById(R.id.change_passcode);
		draftsLayout = (LinearLayout) contentView.findViewById(R.id.drafts_layout);
		mDraftsList =  (LinearLayout) contentView.findViewById(R.id.drafts_list);
		mVehicles.setOnClickListener(this);
		mDrivers.setOnClickListener(this);
		mChangePasscode.setOnClickListener(this);
		setData();
		return contentView;
	}
	
	/**
	 * Every create call comes before the reads, so the getters below always run against tables
	 * that were set up first.
	 */
	private void setData(){	
		SqlQuery.createDriversTable();			
		SqlQuery.createVehiclesTable();			
		SqlQuery.createClaimDraftsTable();
		SqlQuery.createOtherVehiclesTable();
		SqlQuery.createSendClaimsTable();
		claims = SqlQuery.getClaimDrafts();
		sentdrafts = SqlQuery.getSendClaims();
		
		// These lists are stored on the shared activity rather than here. The counts shown are
		// simply their sizes, so three saved vehicles display as "3".
		mHomeActivity.driverObjects = SqlQuery.getDrivers();			
		mHomeActivity.vehicleObjects = SqlQuery.getVehicles();
		mVehicles.setText(""+mHomeActivity.vehicleObjects.size());
		mDrivers.setText(""+mHomeActivity.driverObjects.size());
		// The passcode text is replaced only when a stored value exists; otherwise the label keeps
		// its layout text.
		if(Utils.getDefaults("PASSCODE", mHomeActivity)!=null)
		mChangePasscode.setText(Utils.getDefaults("PASSCODE", mHomeActivity));
		// setDraftsList is called and the section shown only when at least one draft or sent claim
		// exists. With both lists empty, the section keeps its layout visibility.
		if(claims.size()>0 || sentdrafts.size()>0)
		{
			draftsLayout.setVisibility(View.VISIBLE);
			setDraftsList(claims,sentdrafts);
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The Up button pops this fragment off the back stack, and the call still falls through to
	    // the superclass.
	    if (item.getItemId() == android.R.id.home) {
	    	getActivity().getSupportFragmentManager().popBackStack();
	    } 
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume(){
		super.onResume();
		mHomeActivity.getSupportActionBar().setTitle(R.string.title_mydetails);
        mHomeActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mHomeActivity.getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	   @Override
		public void onClick(View v) {
			// Views are matched by identity against the three labels wired in onCreateView, and
			// clicks from any other view are ignored.
			if(v==mDrivers)
			{
				mHomeActivity.addFragment(HomeActivity.DRIVERS);
			}
			else if(v==mVehicles)
			{
				mHomeActivity.addFragment(HomeActivity.VEHICLES);
			}
			else if(v==mChangePasscode)
			{
				Intent i=new Intent(getActivity(),PassCodeActivity.class);
				// The boolean extra "change" is passed as true, and the activity is started
				// without waiting for a result.
				i.putExtra("change", true);
				getActivity().startActivity(i);
			}
		}
	   /**
	    * Builds one tappable row per entry, with drafts first and then sent claims, in the order
	    * the queries returned them. A 2-pixel black divider goes between rows, so 3 rows get 2
	    * dividers.
	    */
	   private void setDraftsList(ArrayList<ClaimModel> claimsList,ArrayList<SendDrafts> sentDrafts)
		{
			ArrayList<ClaimModel> sentClaims = new ArrayList<ClaimModel>();
			// Sent claims are marked through their date-time field so they can be told apart below
			for(int i=0;i<sentDrafts.size();i++)
			{
				ClaimModel cM = new ClaimModel();
				cM.setClaimId(sentDrafts.get(i).getClaimId());
				cM.setDate(sentDrafts.get(i).getDate());
				cM.setDateTime("Send drafts");
				sentClaims.add(cM);
			}
			// addAll appends to the list passed in, which here is the claims field, so after this
			// call that field also holds the marked sent entries.
			claimsList.addAll(sentClaims);
			for(int i=0;i<claimsList.size();i++)
			{
				TextView textView = new TextView(mHomeActivity);
	    		Typeface tf = Typeface.createFromAsset(mHomeActivity.getAssets(), "Roboto-Bold.ttf");
	    		textView.setTypeface(tf);	    		
	    		textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setHeight(100);
				// A lone row gets the single background. With several rows, the first gets the top
				// drawable, the last gets the bottom one and the rest get the middle one. For
				// example, 3 rows map to top, middle, bottom.
				if(claimsList.size()==1)
					textView.setBackgroundResource(R.drawable.btn_white_bg);
				else
				{
					if(i==0)
						textView.setBackgroundResource(R.drawable.btn_top_white);
					else if(i==(claimsList.size()-1))
						textView.setBackgroundResource(R.drawable.btn_bottom_white);
					else
						textView.setBackgroundResource(R.drawable.btn_white);
				}				
				final ClaimModel cM =claimsList.get(i);
				// Rows marked in the loop above are labelled "sent" and open the stored PDF by
				// their date. Every other row is labelled "draft" and reopens the claim flow.
				if(cM.getDateTime()!=null && cM.getDateTime().equalsIgnoreCase("Send drafts"))
				{
					textView.setText(claimsList.get(i).getDate()+"  "+"sent");
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							previewContent(cM.getDate());
						}
					});
				}
				else
				{
					textView.setText(claimsList.get(i).getDate()+"  "+"draft");
					textView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Order matters here: the claim and its shared fields are set on the
							// activity before the next fragment is added, so that fragment reads
							// filled-in state.
							mHomeActivity.currentClaim = cM;
							setClaimData(cM);
							mHomeActivity.addFragment(HomeActivity.VEHICLEORDRIVER);
						}
					});
				}				
				mDraftsList.addView(textView);	
				// A divider is added after every row except the last, and none at all when there
				// is only one row.
				if(claimsList.size()!=1)
				{
					if(i<(claimsList.size()-1))
					{
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
						lp.height=2;
						lp.width=RelativeLayout.LayoutParams.MATCH_PARENT;
						ImageView im = new ImageView(mHomeActivity);
						im.setBackgroundColor(Color.BLACK);
						im.setLayoutParams(lp);
						mDraftsList.addView(im);
					}
				}				       
			}
		}
	   /**
	    * Builds the PDF path from the date alone. For a date D it is <external
	    * storage>/Claim4Car/Claim4CarD.pdf. The static fields on ReportPreviewActivity are set
	    * before the launch so the activity finds them when it starts.
	    */
	   public void previewContent(String date)
	   {	
		    String path =  Environment.getExternalStorageDirectory()+File.separator+"Claim4Car"+File.separator+"Claim4Car"+date+".pdf";
			Uri uri = Uri.fromFile(new File(path));
			ReportPreviewActivity.draftName = path;
			ReportPreviewActivity.isSentDraft = true;
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    intent.setClass(getActivity(),ReportPreviewActivity.class);
		    startActivity(intent); 
	   }
	   /**
	    * Rebuilds the activity's shared claim state from one draft. Accident fields are copied
	    * into a new AccidentDetailsModel. The selected vehicle, driver and other vehicles are
	    * looked up again from the database by id and rego.
	    */
	   protected void setClaimData(ClaimModel claim)
	   {
			SqlQuery.createVehiclesTable();
			SqlQuery.createDriversTable();
			AccidentDetailsModel aDM = new AccidentDetailsModel();
			aDM.setDamageImg1(claim.getDamageImg1());
			aDM.setDamageImg2(claim.getDamageImg2());
			aDM.setDamageImg3(claim.getDamageImg3());
			aDM.setDamageImg4(claim.getDamageImg4());
			aDM.setDateTime(claim.getDateTime());
			aDM.setDescription(claim.getDescription());
			aDM.setFileNo(claim.getFileNo());
			aDM.setLocation(claim.getLocation());
			aDM.setMapImage(claim.getMapImage());
			// The map image also goes into a static field on HomeActivity, in addition to the
			// accident model.
			HomeActivity.MAPIMAGE = claim.getMapImage();
			String otherVehicleRegos = claim.getOtherVehiclesRegos();
			// otherVehicleObjects is emptied, then filled only when the draft has regos, so an
			// empty or null value leaves the claim with no other vehicles.
			mHomeActivity.otherVehicleObjects = new ArrayList<OtherVehicleModel>();
			if(otherVehicleRegos!=null && otherVehicleRegos.length()>0)
			{
				// Regos are stored comma-separated. "ABC1,XYZ2" gives two lookups, and the results
				// stay in that order.
				String otherVehicles [] = otherVehicleRegos.split(",");
				ArrayList<OtherVehicleModel> otherVehiclesArray = new  ArrayList<OtherVehicleModel>();
				for(int i=0;i<otherVehicles.length;i++)
				{
					otherVehiclesArray.add(SqlQuery.getOtherVehicle(otherVehicles[i]));
				}
				mHomeActivity.otherVehicleObjects = otherVehiclesArray;
			}
			aDM.setWeather(claim.getWeather());
			aDM.setWitnesses(claim.getWitnesses());
			
			// An isStolen value of 0 clears the flag, and any other value sets it.
			if(claim.getIsStolen()==0)
				mHomeActivity.isVehicleStolenOrBurnt = false;
			else
				mHomeActivity.isVehicleStolenOrBurnt = true;
			
			mHomeActivity.selectedVehicleObject = SqlQuery.getVehicle(claim.getVehicleId());
			mHomeActivity.selectedDriverObject = SqlQuery.getDriver(claim.getDriverId());
			mHomeActivity.accidentDescObject = aDM;
			mHomeActivity.vehicleImage = claim.getCarImage();	
	   }
}
