/*
 * Stand-in for the maps library's BitmapDescriptorFactory: only fromResource, as ShowToMapActivity calls it.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
