/*
 * Tracks the device position from the GPS and network location providers and keeps the latest fix
 * from each. registerGPS first creates the LocationManager and one shared LocationListener, then
 * subscribes that listener to each enabled provider; unRegisterGPS removes the subscription and
 * drops both objects. The listener stores network fixes in one coordinate and GPS fixes in
 * another, and forwards only GPS fixes to an optional BingMapLocationListener. getGPSStatus and
 * GetCoordinate read those two coordinates, treating (0, 0) as no fix yet.
 */
package org.norriza.app;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.evtenex.volvo.model.Coordinate;

public class GPSManager {
	private LocationListener _locationListener;
	private LocationManager _locationManager;
	private BingMapLocationListener _bmListener = null;

	private Coordinate currentNetCoordinate;
	private Coordinate currentGPSCoordinate;

	/**
	 * Created lazily on the first call and then returned to every caller, so all callers share the
	 * same coordinates and listener.
	 */
	private static GPSManager shareInstant;

	public static GPSManager getGPSManagerInstance(Context context) {
		if (shareInstant == null) {
			shareInstant = new GPSManager();
		}
		return shareInstant;
	}

	/**
	 * Both coordinates start at (0, 0), which the status and coordinate methods read as no fix
	 * received.
	 */
	private GPSManager() {
		currentNetCoordinate = new Coordinate(0, 0);
		currentGPSCoordinate = new Coordinate(0, 0);
	}

	public void registerGPS(Context ctx) {
		// This must run first, because findCurrentLocation dereferences _locationManager and
		// passes _locationListener, and both are set here.
		initLocationChangeListen(ctx);
		findCurrentLocation();
	}

	public void unRegisterGPS(Context ctx) {
		if (_locationManager != null && _locationListener != null) {
			_locationManager.removeUpdates(_locationListener);

			// Clearing both lets the next registerGPS build fresh ones; getGPSStatus and
			// GetCoordinate must not be called until then, because _locationManager is null.
			_locationManager = null;
			_locationListener = null;
		}
	}

	// 20: no provider enabled, 21: no fix yet, 22: location available
	public int getGPSStatus() {
		boolean isGPSenable = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isAGPSenable = _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (isGPSenable || isAGPSenable) {
			// A real fix at exactly latitude 0, longitude 0 on both providers would still report
			// 21.
			if(currentNetCoordinate.Latitude == 0 && currentNetCoordinate.Longitude == 0
					&&currentGPSCoordinate.Latitude == 0 && currentGPSCoordinate.Longitude == 0)
				return 21;
			else
				return 22;

		} else {
			return 20;
		}
	}

    public Coordinate GetCoordinate(){
        boolean isGPSenable = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isAGPSenable = _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGPSenable || isAGPSenable) {
            // A GPS fix wins whenever one exists; otherwise the network coordinate is returned,
            // and it may itself still be (0, 0).
            if(currentGPSCoordinate.Latitude != 0 || currentGPSCoordinate.Longitude != 0) {
                return currentGPSCoordinate;
            }
            else {
                return currentNetCoordinate;
            }

        }
        else {
            // A new object is returned here, so callers never receive a stored coordinate when
            // both providers are off.
            return  new Coordinate(0,0);
        }
    }

	public void setBingMapLocationListener(BingMapLocationListener listener) {
		_bmListener = listener;
	}

	private void initLocationChangeListen(Context ctx) {

		if (_locationManager == null) {
			_locationManager = (LocationManager) ctx
					.getSystemService(Context.LOCATION_SERVICE);

		}

		if (_locationListener == null) {
			_locationListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}

				@Override
				public void onLocationChanged(Location location) {

					String providerName = location.getProvider();
					if (providerName.equals(LocationManager.NETWORK_PROVIDER)) {

                        currentNetCoordinate = new Coordinate(location.getLatitude(), location.getLongitude());

					}

					else if (providerName.equals(LocationManager.GPS_PROVIDER)) {

                        currentGPSCoordinate = new Coordinate(location.getLatitude(), location.getLongitude());

						// _bmListener stays null unless setBingMapLocationListener was called, and
						// forwarding is skipped in that case.
						if (_bmListener != null) {
							_bmListener.onLocationChanged(location);
						}
					}
				}
			};
		}

	}

	private void findCurrentLocation() {
		boolean isGPSenable = _locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isAGPSenable = _locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (isGPSenable || isAGPSenable) {
			// Removing earlier subscriptions first stops repeated registerGPS calls from stacking
			// duplicate provider registrations on the same listener.
			_locationManager.removeUpdates(_locationListener);
			if (isGPSenable) {
				Criteria gpsCriteria = getCriteria(LocationManager.GPS_PROVIDER);
				_locationManager.getBestProvider(gpsCriteria, true);
				// Updates arrive at most every 10 ms, and only after at least 100 metres of
				// movement.
				_locationManager
						.requestLocationUpdates(_locationManager
								.getBestProvider(gpsCriteria, true), 10, 100,
								_locationListener);
			}

			if (isAGPSenable) {
				Criteria agpsCriteria = getCriteria(LocationManager.NETWORK_PROVIDER);
				_locationManager
						.requestLocationUpdates(_locationManager
								.getBestProvider(agpsCriteria, true), 10, 100,
								_locationListener);
			}
		}
	}

	/**
	 * GPS asks for fine accuracy at high power; any other provider gets coarse accuracy, and the
	 * settings after the branch apply to both.
	 */
	private Criteria getCriteria(String provider) {
		Criteria criteria = new Criteria();

		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
		} else {
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			// 中等功耗
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		}

		// 是否要求海拔
		criteria.setAltitudeRequired(false);
		// 是否要求方向
		criteria.setBearingRequired(false);
		// 是否要求速度
		criteria.setSpeedRequired(false);
		// 是否允许付费
		criteria.setCostAllowed(true);

		return criteria;
	}
}
