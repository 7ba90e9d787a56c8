/*
 * Shows each vehicle's nickname as one centred row of text. getView passes every row to initView,
 * which reuses a recycled row or inflates the platform simple spinner item, then sets the label,
 * gravity and height. Rows have no click handling here.
 */
package co.nz.selrarix.claim4car.Adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.nz.selrarix.claim4car.models.VehicleModel;

import java.util.ArrayList;

public class VehicleListAdapter extends ArrayAdapter<VehicleModel> {

	private Context mContext = null;
	/**
	 * Rows read from this list by position, so the adapter's count and this list's size must stay
	 * in step.
	 */
	private ArrayList<VehicleModel> mData = null;
	
	public VehicleListAdapter(Context context, int layoutResourceId,
			int textViewResourceId, ArrayList<VehicleModel> data) {
		super(context, layoutResourceId, textViewResourceId, data);
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}
	
	private View initView(int position, View convertView, ViewGroup parent){
		if(convertView == null){
			LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView textView = (TextView) convertView;
		textView.setText(mData.get(position).getNickName());
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// The height is in pixels, not density-independent units, so rows look smaller on denser
		// screens.
		textView.setHeight(100);
		return convertView;
	}
	
}
