/*
 * Stand-in for the maps library's UiSettings: the three switches ShowToMapActivity sets. The stand-in's
 * map is plain text, with no zoom controls, gestures or compass for them to switch.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
