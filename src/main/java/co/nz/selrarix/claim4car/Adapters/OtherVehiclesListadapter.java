/*
 * Lists the other vehicles involved in a claim, each labelled by its make, with a background
 * chosen by its position. A tap switches HomeActivity to its OTHERVEHICLE screen and then writes
 * the tapped OtherVehicleModel into the activity's shared selectedOtherVehicleObject field. The
 * constructor casts its context to HomeActivity, so only that activity can host this adapter.
 */
package co.nz.selrarix.claim4car.Adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.nz.selrarix.claim4car.R;
import co.nz.selrarix.claim4car.activities.HomeActivity;
import co.nz.selrarix.claim4car.models.OtherVehicleModel;

import java.util.ArrayList;

/**
 * Lists other vehicles by make. Tapping a row opens the OTHERVEHICLE screen for that vehicle.
 */
public class OtherVehiclesListadapter extends ArrayAdapter<OtherVehicleModel> {

	private Context mContext = null;
	private HomeActivity mHomeActivity;
	private ArrayList<OtherVehicleModel> mData = null;
	
	public OtherVehiclesListadapter(Context context, int layoutResourceId,
			int textViewResourceId, ArrayList<OtherVehicleModel> data) {
		super(context, layoutResourceId, textViewResourceId, data);
		this.mContext = context;
		this.mData = data;
		// Throws ClassCastException if the context is not a HomeActivity.
		mHomeActivity = (HomeActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}
	
	/**
	 * position is final so the anonymous listener can capture it. Each bind sets a new listener,
	 * so a recycled row taps through to its current position.
	 */
	private View initView(final int position, View convertView, ViewGroup parent){
		if(convertView == null){
			LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView textView = (TextView) convertView;
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		textView.setHeight(100);
		// For a single other vehicle the row gets btn_white_bg. For four vehicles, positions 1 and
		// 2 both get btn_white between the top and bottom pieces.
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
		// Rows show only the make, so two vehicles of the same make look the same in this list.
		textView.setText(mData.get(position).getMake());
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// addFragment runs before selectedOtherVehicleObject is set. Anything that
				// reads the selection during addFragment sees the previous vehicle.
				mHomeActivity.addFragment(HomeActivity.OTHERVEHICLE);
				// This reads mData at tap time. If the list has changed since the row was bound,
				// the vehicle stored is whatever now sits at this index.
				mHomeActivity.selectedOtherVehicleObject = mData.get(position);
			}
		});
		return convertView;
	}
	
}
