/*
 * Listens for location fixes and keeps the latest one in public fields. The constructor registers
 * at once: the GPS provider is preferred, and the network provider is used only when GPS gave no
 * cached fix. Each fix, cached or new, goes through setLocation, so location, latitude, longitude
 * and accuracy always come from the same fix. Callers must call stopUsingGPS to end the updates
 * they started by constructing the object.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

public class GPS_locator implements LocationListener {

    /**
     * Both limits go to requestLocationUpdates, so updates come no more often than once a minute
     * and only after a move of about 10 metres.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // meters
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute

    private final Context mContext;
    protected LocationManager locationManager;
    Location location;
    /**
     * True when either provider is enabled, even if permission is missing or no fix has arrived
     * yet.
     */
    public boolean canGetLocation = false;
    /**
     * Stays 0.0, as does longitude, until the first fix arrives.
     */
    public double latitude;
    public double longitude;
    float accuracy;

    public GPS_locator(Context context) {
        this.mContext = context;
        // Building the object starts listening right away; each instance holds its own
        // registration until stopUsingGPS.
        getLocation();
    }

    /**
     * Takes the last fix of the GPS provider, else of the network provider, and keeps listening
     * to that provider for fresher ones until stopUsingGPS().
     */
    public Location getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        // Without permission nothing registers, and the current field, null on the first call, is
        // returned even though canGetLocation may be true.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        if (isGPSEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                setLocation(last);
            }
        }
        // When GPS is enabled but has no cached fix, the network provider is registered too, so
        // both providers feed onLocationChanged.
        if (location == null && isNetworkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                setLocation(last);
            }
        }
        return location;
    }

    /**
     * Sets all four fields together so the coordinates and accuracy never mix values from
     * different fixes.
     */
    private void setLocation(Location fix) {
        location = fix;
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        accuracy = fix.getAccuracy();
    }

    /**
     * Removes this listener from every provider it was registered with; the last stored values
     * stay readable afterwards.
     */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(GPS_locator.this);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * The newest fix from either provider replaces the stored one, with no comparison of accuracy.
     */
    @Override
    public void onLocationChanged(Location location) {
        setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
