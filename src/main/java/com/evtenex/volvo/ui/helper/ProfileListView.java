package com.evtenex.volvo.ui.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalroria.rsa.models.RSAObject;

/**
 * A non-scrolling list for the profile editor: every adapter row is a direct child, rebuilt when
 * the adapter's data changes, and carries the click listener. Holds the model object the rows
 * edit.
 */
public class ProfileListView extends LinearLayout {

	private BaseAdapter mAdapter;
	private View.OnClickListener mOnClickListener;
	private RSAObject mModelObject;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildRows();
		}

		@Override
		public void onInvalidated() {
			buildRows();
		}
	};

	public ProfileListView(Context context) {
		super(context);
	}

	/** Listener given to each row; set it before setAdapter. */
	public void setOnclickLinstener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		buildRows();
	}

	private void buildRows() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View row = mAdapter.getView(i, null, this);
			if (row == null) {
				continue;
			}
			addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (mOnClickListener != null) {
				row.setOnClickListener(mOnClickListener);
			}
		}
	}

	public void setModelObject(RSAObject modelObject) {
		mModelObject = modelObject;
	}

	public RSAObject getModelObject() {
		return mModelObject;
	}
}
