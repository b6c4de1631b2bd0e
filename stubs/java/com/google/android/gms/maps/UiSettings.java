/*
 * Stand-in for the maps library's UiSettings: keeps the three switches ShowToMapActivity sets.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControls = true;
	private boolean zoomGestures = true;
	private boolean compass = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}
}
