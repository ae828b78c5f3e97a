// Stand-in for the Baidu map SDK's GeoCoder: with no address data, it finds only addresses written as "lat,lng" (as the location stand-in gives them).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores option.city, unlike the SDK, which searches for the address within that city.
     */
    public boolean geocode(GeoCodeOption option) {
        if (option.address == null || option.address.trim().isEmpty()) throw new IllegalArgumentException("no address");
        final GeoCodeResult result = new GeoCodeResult(parse(option.address));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    private static LatLng parse(String address) {
        String[] parts = address.split(",");
        try {
            return parts.length == 2 ? new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
