// Stand-in for the Baidu location SDK's LocationClient: start() and requestLocation() post the keyikeyi.location fix ("lat,lng") to the listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** Beijing, the one city that the app's code names; used when keyikeyi.location is not set. */
    private static final String DEFAULT_FIX = "39.915,116.404";
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unregisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void requestLocation() {
        if (!started) return;
        // The fix comes from the keyikeyi.location property or the default, not from GPS or the
        // network as in the Baidu SDK, and one fix is posted per call whatever the scan span.
        String[] fix = System.getProperty("keyikeyi.location", DEFAULT_FIX).split(",");
        double lat = Double.parseDouble(fix[0].trim()), lng = Double.parseDouble(fix[1].trim());
        final BDLocation location = new BDLocation(lat, lng, option.needAddress ? lat + "," + lng : null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(location);
            }
        });
    }
}
