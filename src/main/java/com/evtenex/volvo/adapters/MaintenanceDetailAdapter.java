/*
 * Shows one row per box entry, titled by the title at the same index, followed by a label row and
 * a button row built with MaintenanceNewDetailAdapter's helpers. Null lists are treated as empty,
 * so the count is never below 2.
 */
package com.evtenex.volvo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Checklist boxes with their titles, then a label row, then a button row (position
 * boxes.size() + 1) that opens the retailer locator.
 */
public class MaintenanceDetailAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<String> mTitles;
	private final ArrayList<String> mBoxes;
	private final String mLabel;

	public MaintenanceDetailAdapter(Context context, ArrayList<String> titles, ArrayList<String> boxes,
			String label) {
		mContext = context;
		mTitles = titles != null ? titles : new ArrayList<String>();
		mBoxes = boxes != null ? boxes : new ArrayList<String>();
		mLabel = label;
	}

	@Override
	public int getCount() {
		// Example: 3 boxes give 5 rows, with the boxes at 0 to 2, the label at 3 and the button at
		// 4.
		return mBoxes.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// The label and button rows have no item.
		return position < mBoxes.size() ? mBoxes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < mBoxes.size()) {
			// There may be fewer titles than boxes; a box without a title is shown untitled.
			String title = position < mTitles.size() ? mTitles.get(position) : "";
			return MaintenanceNewDetailAdapter.boxRow(mContext, title, mBoxes.get(position));
		}
		if (position == mBoxes.size()) {
			return MaintenanceNewDetailAdapter.boxRow(mContext, "", mLabel);
		}
		return MaintenanceNewDetailAdapter.buttonRow(mContext);
	}
}
