/*
 * Stand-in for the maps library's SupportMapFragment (no map renderer here): a support-v4 Fragment
 * whose view is plain text showing what its GoogleMap holds (camera and pins), so the screen shows
 * something and its pin can be checked.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;
	private TextView text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		text = new TextView(inflater.getContext());
		text.setPadding(16, 16, 16, 16);
		showMap();
		return text;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		text = null;
	}

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap(this);
		return map;
	}

	void showMap() {
		if (text != null)
			text.setText(getMap().describe());
	}
}
