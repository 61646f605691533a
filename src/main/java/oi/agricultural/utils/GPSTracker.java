/*
 * Reads a position once while it is built: it tries the GPS provider, then the network provider,
 * asks each enabled one for updates with this object as listener, and keeps the first non-null
 * last known location. canGetLocation becomes true if either provider is enabled, even when no
 * position was found, and then latitude and longitude stay 0.0. onLocationChanged overwrites the
 * coordinates and removes the listener.
 */
package oi.agricultural.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The last known position from the GPS provider, else the network provider. Callers hold the
 * location permission. One update is asked for so that the next reading is fresh; the request ends
 * with the first fix, or with the screen that made the tracker.
 */
public class GPSTracker implements LocationListener {

    /**
     * Minimum time in milliseconds (60 s) and distance in metres passed with each update request.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private final Context mContext;
    private final LocationManager locationManager;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Set before the request, so it stays true even when the request throws
                    // SecurityException.
                    canGetLocation = true;
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    // Only the first provider with a cached fix is used, so a GPS fix wins over a
                    // network one; with GPS enabled but no cached GPS fix, and a cached network
                    // fix, the network position is kept.
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            // Without the location permission the loop stops at the first request, and the
            // coordinates stay 0.0.
            e.printStackTrace();
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // Only a LifecycleOwner context gets this cleanup; with any other context the request
        // stays registered until a fix arrives.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        locationManager.removeUpdates(GPSTracker.this);
                    }
                }
            });
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The positive button opens the system location settings; nothing here checks the providers
     * again after the user returns, so reading a position again needs a new tracker.
     */
    public void showSettingsAlert(String message) {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage(message)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // After one fix no further updates come, so later getter calls return this fix, not a live
        // position.
        locationManager.removeUpdates(this);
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
