// Stand-in for the Baidu map SDK's MapStatus: the centre, the zoom level and the box that a view of the given size shows (Web Mercator).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        double scale = pixelsPerRadian(zoom);
        double y = mercatorY(target.latitude), dx = Math.toDegrees(width / 2.0 / scale), dy = height / 2.0 / scale;
        bound = new LatLngBounds(new LatLng(latitude(y + dy), target.longitude + dx), new LatLng(latitude(y - dy), target.longitude - dx));
    }

    static double pixelsPerRadian(double zoom) {
        return 256 * Math.pow(2, zoom) / (2 * Math.PI);
    }

    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(mercatorY)));
    }
}
