package com.evtenex.volvo.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Dealer rows. An image key without a value leaves the row's own image as the layout has it.
 */
public class RetailerLocatorAdapter extends SimpleAdapter {

	public RetailerLocatorAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		super.setViewImage(v, value);
	}
}
