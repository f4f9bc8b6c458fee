/*
 * Turns the device's most recent stored position into an address with Geocoder, without requesting
 * a new fix.
 */
package com.torleria.qianqian.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The address of the device's last known location, or null when location permission is missing,
 * no provider knows a location, or the geocoder finds no address.
 */
public class LocationUtils {

    public static Address getLocation(Context context) {
        // Either fine or coarse permission is enough. Null comes back only when both are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The newest fix among the enabled providers.
        Location location = null;
        // Only enabled providers are asked. getLastKnownLocation returns a cached fix, which may
        // be old, or null.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Keeps the fix with the largest getTime, which is the latest one. A null from a
            // provider is skipped.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            return null;
        }
        try {
            // Asks for at most one result. The call blocks until the lookup ends.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException e) {
            // A failed lookup, for example with no network, is printed and falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }
}
