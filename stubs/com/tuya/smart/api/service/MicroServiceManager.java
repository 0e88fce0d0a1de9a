/*
 * Stand-in for the Tuya business-bundle framework (not served here): finds the service for a type name. The app names its own
 * implementations in the module config, assets/tuya_services.json (type name to implementing class);
 * a type that is itself a concrete class serves as its own implementation. One instance per type.
 */
package com.tuya.smart.api.service;

import android.app.Application;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MicroServiceManager {

    private static final MicroServiceManager instance = new MicroServiceManager();
    private final Map<String, Object> services = new HashMap<>();
    private JSONObject config;

    public static MicroServiceManager getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByInterface(String name) {
        Object service = services.get(name);
        if (service == null) {
            try {
                String impl = config().getString(name);
                Class<?> type = Class.forName(impl != null ? impl : name);
                if (!Modifier.isAbstract(type.getModifiers()) && !type.isInterface()) {
                    service = type.getDeclaredConstructor().newInstance();
                    services.put(name, service);
                }
            } catch (Exception e) {
                Log.w("MicroServiceManager", "no service for " + name, e);
            }
        }
        return (T) service;
    }

    private JSONObject config() throws Exception {
        if (config == null) {
            Application app = TuyaHomeSdk.getApplication();
            if (app == null) {
                return new JSONObject();
            }
            try (InputStream in = app.getAssets().open("tuya_services.json")) {
                config = JSON.parseObject(in, JSONObject.class);
            }
        }
        return config;
    }
}
