/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: turns COMMON (GCJ-02)
 * coordinates into the map's BD-09 by the published formula.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { COMMON }

    private LatLng from;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng from) {
        this.from = from;
        return this;
    }

    public LatLng convert() {
        double x = from.longitude, y = from.latitude, k = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * k);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * k);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
