/*
 * Callback interface that receives location fixes passed on by GPSManager.
 */
package org.norriza.app;

import android.location.Location;

public interface BingMapLocationListener {
    public void onLocationChanged(Location location);
}
