// Stand-in for the Baidu map SDK's MapStatusUpdate: a move to a point, or to the zoom that fits a box.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final LatLng target;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, LatLngBounds bounds) {
        this.target = target;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus status, int width, int height) {
        if (bounds == null) return new MapStatus(target, status.zoom, width, height);
        LatLngBounds b = bounds;
        double dx = Math.toRadians(b.northeast.longitude - b.southwest.longitude);
        double dy = MapStatus.mercatorY(b.northeast.latitude) - MapStatus.mercatorY(b.southwest.latitude);
        double fit = Math.min(width / Math.max(dx, 1e-9), height / Math.max(dy, 1e-9));
        float zoom = (float) Math.max(3, Math.min(21, Math.log(fit / MapStatus.pixelsPerRadian(0)) / Math.log(2)));
        LatLng center = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2, (b.northeast.longitude + b.southwest.longitude) / 2);
        return new MapStatus(center, zoom, width, height);
    }
}
