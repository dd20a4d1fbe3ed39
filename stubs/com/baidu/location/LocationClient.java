// Stands in for com.baidu.location.LocationClient (Baidu location SDK, served by no registry): reports the newest
// last known location of the system LocationManager to its listeners, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving;
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!gps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                // This reads only the last fix the system holds and never asks for a new one,
                // unlike the SDK, which gets a current position from GPS or its network service.
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return new BDLocation("no location permission", Double.MIN_VALUE, Double.MIN_VALUE);
        }
        if (newest == null) {
            return new BDLocation("no location known", Double.MIN_VALUE, Double.MIN_VALUE);
        }
        return new BDLocation("location from " + newest.getProvider(), newest.getLatitude(), newest.getLongitude());
    }
}
