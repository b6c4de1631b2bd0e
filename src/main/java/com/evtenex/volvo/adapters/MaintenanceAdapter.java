/*
 * Binds mileage objects to recycled rows, showing each one's mileage text with one of two
 * backgrounds. setIndex only stores the selected position, and getView compares each position with
 * it, so the caller must notify the adapter for the highlight to move. A null list is treated as
 * empty.
 */
package com.evtenex.volvo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.volvo.R;
import com.evtenex.volvo.model.MaintenanceListObject;

import java.util.ArrayList;

/**
 * Mileage rows; the selected one is drawn highlighted.
 */
public class MaintenanceAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<MaintenanceListObject> mList;
	/**
	 * -1 never equals a position, so no row is highlighted until setIndex is called.
	 */
	private int mIndex = -1;

	public MaintenanceAdapter(Context context, ArrayList<MaintenanceListObject> list) {
		mContext = context;
		mList = list != null ? list : new ArrayList<MaintenanceListObject>();
	}

	/** Row to highlight, -1 for none; shown at the next notifyDataSetChanged. */
	public void setIndex(int index) {
		mIndex = index;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_statestyle, null);
		}
		LinearLayout row = (LinearLayout) convertView.findViewById(R.id.statell);
		TextView title = (TextView) convertView.findViewById(R.id.stateItem);
		title.setText(mList.get(position).getMileage());
		// Both branches set the background and the text color because convertView may be a
		// recycled row. For example, with index 2, a view reused from position 2 at position 5
		// must be reset to the default look.
		if (position == mIndex) {
			row.setBackgroundResource(R.drawable.btn_half_gray);
			title.setTextColor(Color.WHITE);
		} else {
			row.setBackgroundResource(R.drawable.btn_half_default);
			title.setTextColor(mContext.getResources().getColor(R.color.itemLabelColor));
		}
		return convertView;
	}
}
