/*
 * A state picker. It lists the names from a string-array resource and highlights the state the
 * caller passed under "intoState". A tapped row is highlighted, and its name and index are
 * returned as the result before the screen finishes. mStateArray and mSelectedIndex are shared by
 * the click handler and the inner adapter, which reads them for each row.
 */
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

public class StateListActivity extends BaseActivity {
	private ListView mListView;
	private ForListAdapter mAdapter;
	private String[] mStateArray = null;
	/**
	 * -1 means no row is highlighted; otherwise it is an index into mStateArray.
	 */
	private int mSelectedIndex = -1;
	private String mStateStr;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);

		ActivityHelper.setLayoutTitle(this, R.layout.colorlist,
				R.string.state_title);
		localyticsSession.open();
		localyticsSession.tagScreen("State List Screen");
		localyticsSession.upload();

		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();
		// The state extra may be absent, and the null check below covers that case.
		String selectedState = mBundle.getString("intoState");
		mStateArray = getResources().getStringArray(R.array.state_elements);
		mListView = (ListView) findViewById(R.id.List);
		mAdapter = new ForListAdapter(this);
		mListView.setAdapter(mAdapter);

		if (selectedState != null) {
			mStateStr = selectedState;
			// mSelectedIndex stays -1 when the extra is absent or matches no entry.
			mSelectedIndex = findStateIndex();
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View preItem = null;
				LinearLayout ll;
				// getChildAt counts only the rows now laid out, so preItem can be null. In that
				// case no old highlight is cleared.
				if (mSelectedIndex != -1) {
					preItem = parent.getChildAt(mSelectedIndex);
					if (preItem != null) {
						ll = (LinearLayout) preItem.findViewById(R.id.statell);
						ll.setBackgroundResource(R.drawable.btn_half_default);
					}
				}
				ll = (LinearLayout) view.findViewById(R.id.statell);
				ll.setBackgroundResource(R.drawable.btn_half_gray);
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// The name is taken from mStateArray by position, which matches the row because
				// getItemId returns the position.
				mBundle.putString("value_state", mStateArray[position]);
				mBundle.putInt("stateItem", position);
				mIntent.putExtras(mBundle);
				// The caller gets the name under "value_state" and the index under "stateItem".
				StateListActivity.this.setResult(RESULT_OK, mIntent);
				StateListActivity.this.finish();
			}
		});

	}

	/**
	 * A linear, exact, case-sensitive search. For example, with entries A, B and C, "B" returns 1,
	 * while "b" or an empty string returns -1.
	 */
	public int findStateIndex() {
		int notFound = -1;
		if (!(mStateStr.equals(""))) {
			for (int i = 0; i < mStateArray.length; i++) {
				String arrayState = mStateArray[i];
				if (mStateStr.equals(arrayState)) {
					return i;
				}
			}
		} else {
			return notFound;
		}
		return notFound;
	}

	/**
	 * Reads the enclosing activity's array and selected index, so those must be set before the
	 * list asks for rows.
	 */
	public class ForListAdapter extends BaseAdapter {
		private Context mContext;
		LayoutInflater inflater;
		HHolder holder;

		public ForListAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mStateArray.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as the item; the click handler reads names straight from
			// mStateArray.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows may still show an earlier highlight, so the background is set on every
			// call, not only when a row is first inflated.
			inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row_statestyle,
						null);
			}

			// A new holder is made for each call and stored as the row's tag; this adapter does
			// not read it back.
			holder = new HHolder();
			holder.vView = (LinearLayout) convertView.findViewById(R.id.statell);
			if (position == mSelectedIndex) {
				holder.vView.setBackgroundResource(R.drawable.btn_half_gray);
			} else {
				holder.vView.setBackgroundResource(R.drawable.btn_half_default);
			}

			holder.vTitle = (TextView) convertView.findViewById(R.id.stateItem);
			holder.vTitle.setText(mStateArray[position]);
			convertView.setTag(holder);
			return convertView;
		}
	}

	class HHolder {
		LinearLayout vView;
		TextView vTitle;
	}

}
