/*
 * Stand-in for AMap's location client (com.amap.api:location), whose fixes come from AMap's
 * location service and servers. This one asks the platform LocationManager: the newest last known
 * fix of an enabled provider, else the first update one sends. Error 12 when the app lacks the
 * location permission or no provider is on. The address is made from the coordinates.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class AMapLocationClient {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("Context参数不能为null");
        }
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("请先调用隐私合规接口 updatePrivacyShow / updatePrivacyAgree");
        }
        this.context = context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            post(error("缺少定位权限"));
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager.getProviders(true).isEmpty()) {
            post(error("定位服务没有开启"));
            return;
        }
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null) {
            post(fix(last));
            if (option.isOnceLocation()) {
                return;
            }
        }
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (option.isOnceLocation()) {
                    stopLocation();
                }
                if (listener != null) {
                    listener.onLocationChanged(fix(location));
                }
            }
        };
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
            }
        }
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (updates != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            updates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void post(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private static AMapLocation fix(Location location) {
        AMapLocation fix = new AMapLocation(location);
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        // Every fix is typed only as GPS or network here, including a last known location. AMap,
        // by contrast, marks cached and Wi-Fi or cell positions with their own location types.
        fix.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK);
        fix.setAddress(String.format(Locale.US, "纬度%.5f 经度%.5f", location.getLatitude(), location.getLongitude()));
        return fix;
    }

    private static AMapLocation error(String info) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        location.setErrorInfo(info);
        return location;
    }
}
