/*
 * Stand-in for the maps library's BitmapDescriptor: the image of a marker, which the stand-in's
 * text map does not draw.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
