package com.evtenex.volvo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;

/**
 * Colour picker that returns the chosen name ("color") and its index ("colorItem") to the caller.
 */
public class ColorListActivity extends BaseActivity {
	private ListView mListView;
	private ForListAdapter mAdapter;
	private String[] mColorArray = null;
	private int mSelectedIndex = -1;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);

		ActivityHelper.setLayoutTitle(this, R.layout.colorlist,
				R.string.color_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Color List Screen");
		localyticsSession.upload();

		mColorArray = getResources().getStringArray(R.array.color_elements);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// The row matching the current colour name is highlighted, else the passed index
			// when it is in range.
			mSelectedIndex = findColorIndex(mBundle.getString("forColorName"));
			int forColor = mBundle.getInt("forColor", -1);
			if (mSelectedIndex == -1 && forColor >= 0 && forColor < mColorArray.length) {
				mSelectedIndex = forColor;
			}
		}
		mListView = (ListView) findViewById(R.id.List);
		mAdapter = new ForListAdapter(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout ll;
				if (mSelectedIndex != -1) {
					View preItem = parent.getChildAt(mSelectedIndex);
					if (preItem != null) {
						ll = (LinearLayout) preItem.findViewById(R.id.statell);
						ll.setBackgroundResource(R.drawable.btn_half_default);
					}
				}
				ll = (LinearLayout) view.findViewById(R.id.statell);
				ll.setBackgroundResource(R.drawable.btn_half_gray);
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("color", mColorArray[position]);
				mBundle.putInt("colorItem", position);
				mIntent.putExtras(mBundle);
				ColorListActivity.this.setResult(RESULT_OK, mIntent);
				ColorListActivity.this.finish();
			}
		});
	}

	/**
	 * Index of an exact match in mColorArray, or -1 for null, "" or no match.
	 */
	private int findColorIndex(String colorName) {
		if (colorName != null && !colorName.equals("")) {
			for (int i = 0; i < mColorArray.length; i++) {
				if (colorName.equals(mColorArray[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	public class ForListAdapter extends BaseAdapter {
		private Context mContext;

		public ForListAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mColorArray.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_row_statestyle, null);
			}
			LinearLayout row = (LinearLayout) convertView.findViewById(R.id.statell);
			// Set on every row, because a recycled view may carry another row's highlight.
			if (position == mSelectedIndex) {
				row.setBackgroundResource(R.drawable.btn_half_gray);
			} else {
				row.setBackgroundResource(R.drawable.btn_half_default);
			}
			((TextView) convertView.findViewById(R.id.stateItem)).setText(mColorArray[position]);
			return convertView;
		}
	}
}
