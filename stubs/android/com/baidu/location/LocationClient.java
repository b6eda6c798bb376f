// Stand-in for the Baidu location SDK (com.baidu.location) LocationClient, a device (GPS simulator) stand-in: it
// reports the position given by the system properties "gps.latitude" and "gps.longitude" (optional "gps.radius" in
// metres, default 30, and "gps.address"), read at each report. With no position set it reports "no fix"
// (BDLocation.TypeCriteriaException). Reports go to the listeners on the main thread: one soon after start() or
// requestLocation(), then every scanSpan ms (if at least 1000) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (!started) {
            started = true;
            reportSoon();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Asks for a report now; the periodic reports then continue from it. */
    public void requestLocation() {
        if (started) {
            reportSoon();
        }
    }

    private void reportSoon() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    private BDLocation currentLocation() {
        try {
            String lat = System.getProperty("gps.latitude");
            String lng = System.getProperty("gps.longitude");
            if (lat != null && lng != null) {
                float radius = Float.parseFloat(System.getProperty("gps.radius", "30"));
                String address = option.isNeedAddress ? System.getProperty("gps.address") : null;
                return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(lat.trim()),
                        Double.parseDouble(lng.trim()), radius, address);
            }
        } catch (NumberFormatException e) {
            // An unreadable setting is no fix.
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
    }
}
