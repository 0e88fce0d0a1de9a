/*
 * Stand-in for AMap's map controller (com.amap.api:3dmap), which drives the native map. This one
 * keeps the camera, applies camera updates and tells the camera listener when the camera settled;
 * with my-location on it takes one fix from the location client stand-in, hands it to the
 * my-location listeners (extras errorCode, errorInfo, desc) and, unless the style only shows it,
 * moves the camera there.
 */
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the camera state and a single location fix live in this map and nothing is drawn, unlike
 * AMap, which renders markers, controls and the location dot.
 */
public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMyLocationChangeListener> myLocationListeners = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private OnCameraChangeListener cameraListener;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private AMapLocationClient locationClient;

    AMap(Context context) {
        this.context = context;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public final void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListeners.add(listener);
    }

    /**
     * The marker is only built, neither kept nor shown, whereas AMap draws it on the map.
     */
    public final Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    /**
     * Applies a target and/or zoom; after this call returns, the camera listener hears where the
     * camera settled.
     */
    public final void moveCamera(CameraUpdate update) {
        // Only a new target or an absolute zoom takes effect here, and tilt and bearing stay as
        // they were, whereas AMap also applies tilt, bearing, scroll and bounds updates.
        AbstractCameraUpdateMessage message = update.getCameraUpdateFactoryDelegate();
        LatLng target = camera.target;
        float zoom = camera.zoom;
        if (message.cameraPosition != null) {
            if (message.cameraPosition.target != null) {
                target = message.cameraPosition.target;
            }
            if (!Float.isNaN(message.cameraPosition.zoom)) {
                zoom = message.cameraPosition.zoom;
            }
        } else if (!Float.isNaN(message.zoom) && message.zoom > 0) {
            zoom = message.zoom;
        }
        camera = new CameraPosition(target, zoom, camera.tilt, camera.bearing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(camera);
                    cameraListener.onCameraChangeFinish(camera);
                }
            }
        });
    }

    public final boolean isMyLocationEnabled() {
        return locationClient != null;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (!enabled) {
            return;
        }
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // One fix only, where AMap's my-location layer by default keeps following the device.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation fix) {
                onMyLocation(fix);
            }
        });
        locationClient.startLocation();
    }

    private void onMyLocation(AMapLocation fix) {
        Location location = new Location(fix);
        Bundle extras = new Bundle();
        extras.putInt(MyLocationStyle.ERROR_CODE, fix.getErrorCode());
        extras.putString(MyLocationStyle.ERROR_INFO, fix.getErrorInfo());
        extras.putInt(MyLocationStyle.LOCATION_TYPE, fix.getLocationType());
        extras.putString("desc", fix.getAddress());
        location.setExtras(extras);
        for (OnMyLocationChangeListener listener : new ArrayList<>(myLocationListeners)) {
            listener.onMyLocationChange(location);
        }
        if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS
                && myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_SHOW) {
            moveCamera(CameraUpdateFactory.newLatLng(new LatLng(fix.getLatitude(), fix.getLongitude())));
        }
    }
}
