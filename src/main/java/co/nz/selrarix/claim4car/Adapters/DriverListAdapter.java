/*
 * Shows each driver's name as one centred row of text. getView passes every row to initView, which
 * reuses a recycled row if there is one and otherwise inflates the platform simple spinner item,
 * then treats the row as a TextView.
 */
package co.nz.selrarix.claim4car.Adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.nz.selrarix.claim4car.models.DriverModel;

import java.util.ArrayList;

public class DriverListAdapter extends ArrayAdapter<DriverModel> {

	private Context mContext = null;
	/**
	 * initView indexes this list by position, so every position asked for must be below its size.
	 */
	private ArrayList<DriverModel> mData = null;
	
	public DriverListAdapter(Context context, int layoutResourceId,
			int textViewResourceId, ArrayList<DriverModel> data) {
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
		textView.setText(mData.get(position).getName());
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// setHeight counts pixels, so each row is 100 pixels tall whatever the screen density.
		textView.setHeight(100);
		return convertView;
	}
	
}
