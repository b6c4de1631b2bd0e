package com.evtenex.volvo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtenex.volvo.R;
import com.evtenex.volvo.model.MaintenanceDetailObject;

import java.util.ArrayList;

/**
 * The service items of one mileage, then a button row (position size()) that opens the retailer
 * locator. No list (loading failed) shows nothing.
 */
public class MaintenanceNewDetailAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<MaintenanceDetailObject> mList;

	public MaintenanceNewDetailAdapter(Context context, ArrayList<MaintenanceDetailObject> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// Without a list there is no button row either: its click reads the list's size.
		return mList == null ? 0 : mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == mList.size()) {
			return buttonRow(mContext);
		}
		MaintenanceDetailObject item = mList.get(position);
		return boxRow(mContext, item.getTitle(), item.getBoxContent());
	}

	/** A box: its title (bold, when not "") over its text. */
	static View boxRow(Context context, String title, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.recall_textonly_item, null);
		TextView textView = (TextView) view.findViewById(R.id.recall_textonly);
		String content = text == null ? "" : text;
		if (title == null || title.length() == 0) {
			textView.setText(content);
		} else {
			SpannableString shown = new SpannableString(title + "\n" + content);
			shown.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(shown);
		}
		return view;
	}

	/** The closing button row; the list's item click handles it. */
	static View buttonRow(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.profile_button, null);
		TextView button = (TextView) view.findViewById(R.id.profile_btn);
		button.setText(R.string.maintenance_find_retailer);
		button.setClickable(false);
		button.setFocusable(false);
		return view;
	}
}
