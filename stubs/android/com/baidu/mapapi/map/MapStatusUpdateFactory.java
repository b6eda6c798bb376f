// Stand-in for the Baidu map SDK (com.baidu.mapapi.map) MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * zoomTo clamps zoom to 3–21; newLatLng moves only the centre.
 */
public final class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, Math.max(3f, Math.min(21f, zoom)));
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, null);
    }
}
