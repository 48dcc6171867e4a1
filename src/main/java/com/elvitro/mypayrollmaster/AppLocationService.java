/*
 * Reads the cached last fix of one named location provider through the system LocationManager.
 * Nothing here registers for updates, so getLocation can only return what the provider already
 * holds, and repeated calls never make the fix fresher.
 */
package com.elvitro.mypayrollmaster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

public class AppLocationService {

    private final Context mContext;
    protected LocationManager locationManager;

    public AppLocationService(Context context) {
        this.mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The provider's last fix, or null when it is disabled or has none. */
    public Location getLocation(String provider) {
        // Without fine location permission the method returns null before touching the
        // LocationManager, so a null result can also mean the permission is missing.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (locationManager.isProviderEnabled(provider)) {
            return locationManager.getLastKnownLocation(provider);
        }
        return null;
    }
}
