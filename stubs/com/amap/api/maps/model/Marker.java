/*
 * Stand-in for AMap's Marker (com.amap.api:3dmap), an overlay the native map draws. This one
 * keeps its position and, when pinned, its screen point.
 */
package com.amap.api.maps.model;

public final class Marker {

    private LatLng position;
    private int pixelX = -1;
    private int pixelY = -1;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Pins the marker to this screen point; it then stays there while the map moves. */
    public void setPositionByPixels(int x, int y) {
        pixelX = x;
        pixelY = y;
    }
}
