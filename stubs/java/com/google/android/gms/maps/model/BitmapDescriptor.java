/*
 * Stand-in for the maps library's BitmapDescriptor: names the image of a marker (a drawable id).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
