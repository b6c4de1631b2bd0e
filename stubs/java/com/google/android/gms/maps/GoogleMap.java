/*
 * Stand-in for the maps library's GoogleMap (no map renderer here): keeps its markers, camera and
 * map type, and has its SupportMapFragment show them as text.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final SupportMapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
		fragment.showMap();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		fragment.showMap();
		return marker;
	}

	/** Moves at once: there is nothing to animate. */
	public void animateCamera(CameraUpdate update) {
		camera = update.position;
		fragment.showMap();
	}

	/** What the fragment's view shows: camera, then one line block per marker. */
	String describe() {
		StringBuilder b = new StringBuilder();
		b.append("Map (type ").append(mapType).append(")\nCamera: ");
		b.append(String.format(java.util.Locale.US, "%.5f, %.5f zoom %.1f", camera.target.latitude,
				camera.target.longitude, camera.zoom));
		for (Marker m : markers) {
			b.append(String.format(java.util.Locale.US, "\nPin at %.5f, %.5f", m.getPosition().latitude,
					m.getPosition().longitude));
			if (m.getTitle() != null)
				b.append(":\n").append(m.getTitle());
		}
		return b.toString();
	}
}
