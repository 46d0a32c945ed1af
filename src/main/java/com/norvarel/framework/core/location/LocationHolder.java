/*
 * Reads the cached last-known fix from LocationManager without requesting any updates. It tries
 * the network provider before GPS and copies the first non-null fix's latitude and longitude into
 * a new LocationInfo.
 */
package com.norvarel.framework.core.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norvarel.framework.core.common.App;

/**
 * The last location the system knows (network, then GPS), or null without one or the permission.
 */
public class LocationHolder {

    @SuppressLint("MissingPermission")
    public static LocationInfo getLastLocation() {
        // There is no system service to ask without an application context.
        Context context = App.getApplication();
        if (context == null) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        // The order matters: a network fix is returned even when GPS holds a more recent one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    LocationInfo info = new LocationInfo();
                    info.latitude = location.getLatitude();
                    info.longitude = location.getLongitude();
                    return info;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or no such provider
            }
        }
        // Reached when neither provider has a fix or neither can be read.
        return null;
    }
}
