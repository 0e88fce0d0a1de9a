/*
 * Stand-in for the Tuya cloud that the SDK stand-in talks to (not part of the real SDK): it keeps
 * accounts, homes with their devices, scenes, firmware and push switches in memory, and answers
 * from them. Devices reach it as a real device would: one in pairing mode is put in `pairing`,
 * and firmware offered for a device in `firmware`. Answers are posted to the main thread, as the
 * SDK's are.
 */
package com.tuya.smart.home.sdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.sdk.api.ISmartUpdateListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds all cloud state in static fields that last for the whole process and are shared by every
 * caller until reset, and answers each call from memory: call posts api to the main looper and
 * hands the Answer either the result or the CloudException's code and message, instead of sending
 * a request to Tuya's servers.
 */
public final class TuyaCloud {

    /** An error answer: a code and a message, as the SDK's callbacks pass them. */
    public static class CloudException extends Exception {
        public final String code;

        CloudException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One account: its password, homes and per-user settings. */
    public static class Account {
        public final User user = new User();
        String password;
        public final List<Long> homeIds = new ArrayList<>();
        /** Push switches by PushType name; "ALL" is the master switch. */
        public final Map<String, Boolean> push = new HashMap<>();
        public String pushToken;
        public String pushProvider;
        public final Set<String> linePushDevices = new LinkedHashSet<>();
        public final Map<Integer, Boolean> noticeClosed = new HashMap<>();
        public final Map<String, Object> identities = new HashMap<>();
        public final List<JSONObject> feedback = new ArrayList<>();
    }

    public static final Map<String, Account> accounts = new LinkedHashMap<>();
    public static final Map<Long, HomeBean> homes = new LinkedHashMap<>();
    public static final Map<Long, List<SceneBean>> scenes = new HashMap<>();
    public static final Map<String, List<UpgradeInfoBean>> firmware = new HashMap<>();
    /** Devices within reach that are in pairing mode. */
    public static final List<DeviceBean> pairing = new ArrayList<>();
    /** The location the app last gave for its scenes (longitude, latitude). */
    public static double[] appLocation;

    static final List<ITuyaHomeChangeListener> homeListeners = new ArrayList<>();
    static final List<ISmartUpdateListener> smartListeners = new ArrayList<>();
    static Account current;
    private static long nextId = 1;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private TuyaCloud() {
    }

    /** Forgets everything (a fresh cloud). */
    public static void reset() {
        accounts.clear();
        homes.clear();
        scenes.clear();
        firmware.clear();
        pairing.clear();
        homeListeners.clear();
        smartListeners.clear();
        appLocation = null;
        current = null;
    }

    static void post(Runnable runnable) {
        main.post(runnable);
    }

    static long newId() {
        return nextId++;
    }

    static Account account() throws CloudException {
        if (current == null) {
            throw new CloudException("USER_SESSION_LOSS", "用户未登录");
        }
        return current;
    }

    static HomeBean home(long homeId) throws CloudException {
        HomeBean home = homes.get(homeId);
        if (home == null || !account().homeIds.contains(homeId)) {
            throw new CloudException("HOME_NOT_EXIST", "家庭不存在");
        }
        return home;
    }

    static HomeBean homeOfDevice(String devId) throws CloudException {
        for (long id : account().homeIds) {
            HomeBean home = homes.get(id);
            for (DeviceBean device : home.getDeviceList()) {
                if (device.getDevId().equals(devId)) {
                    return home;
                }
            }
        }
        throw new CloudException("DEVICE_NOT_EXIST", "设备不存在");
    }

    static DeviceBean device(String devId) throws CloudException {
        for (DeviceBean device : homeOfDevice(devId).getDeviceList()) {
            if (device.getDevId().equals(devId)) {
                return device;
            }
        }
        throw new CloudException("DEVICE_NOT_EXIST", "设备不存在");
    }

    static SceneBean scene(String sceneId) throws CloudException {
        for (long id : account().homeIds) {
            List<SceneBean> list = scenes.get(id);
            if (list == null) {
                continue;
            }
            for (SceneBean scene : list) {
                if (scene.getId().equals(sceneId)) {
                    return scene;
                }
            }
        }
        throw new CloudException("SCENE_NOT_EXIST", "场景不存在");
    }

    public static void homeChanged(long homeId) {
        for (ITuyaHomeChangeListener listener : new ArrayList<>(homeListeners)) {
            listener.onHomeInfoChanged(homeId);
        }
    }

    static void scenesChanged() {
        for (ISmartUpdateListener listener : new ArrayList<>(smartListeners)) {
            listener.onSmartUpdateListener();
        }
    }

    private static JSONArray devicesJson(Collection<DeviceBean> devices) {
        JSONArray array = new JSONArray();
        for (DeviceBean device : devices) {
            JSONObject item = new JSONObject();
            item.put("devId", device.getDevId());
            item.put("name", device.getName());
            item.put("iconUrl", device.getIconUrl());
            array.add(item);
        }
        return array;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object item : (Collection<Object>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    private static int integer(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
    }

    /** An answer to an API call: the data, or an error code and message. */
    public interface Answer {
        void on(Object answer, String code, String message);
    }

    /** Answers a call of the cloud's API on the main thread (what Business sends). */
    public static void call(ApiParams params, Answer answer) {
        post(() -> {
            Object result;
            try {
                // The whole API call is worked out here on the main thread, which a network
                // request on Android is not allowed to do; the Answer still comes only after call
                // has returned, because it runs inside the posted runnable.
                result = api(params);
            } catch (CloudException e) {
                answer.on(null, e.code, e.getMessage());
                return;
            }
            answer.on(result, null, null);
        });
    }

    /** Answers a call of the cloud's API by name. */
    static Object api(ApiParams params) throws CloudException {
        Account account = account();
        Map<String, Object> data = params.getPostData();
        switch (params.getApiName()) {
            case "tuya.m.my.checked.push.device.list": {
                List<DeviceBean> devices = new ArrayList<>();
                for (String devId : account.linePushDevices) {
                    try {
                        devices.add(device(devId));
                    } catch (CloudException gone) {
                        // a device since removed from the homes is no longer pushed
                    }
                }
                return devicesJson(devices);
            }
            case "tuya.m.my.checked.push.device.batch.save":
            case "tuya.m.my.checked.push.device.final.save":
                account.linePushDevices.clear();
                account.linePushDevices.addAll(strings(data.get("devIds")));
                return true;
            case "tuya.m.group.support.push.device.list":
                return devicesJson(home(params.getGid()).getDeviceList());
            case "tuya.p.messier.state.identity.store": {
                String state = UUID.randomUUID().toString();
                account.identities.put(state, data.get("value"));
                return state;
            }
            case "tuya.m.msg.notice.switch.setting":
                account.noticeClosed.put(integer(data.get("type")), Boolean.TRUE.equals(data.get("close")));
                return true;
            case "tuya.m.msg.notice.switch.status": {
                Boolean closed = account.noticeClosed.get(integer(data.get("type")));
                return closed != null && !closed;
            }
            case "feedback.add": {
                JSONObject message = new JSONObject(data);
                message.put("ctime", System.currentTimeMillis());
                account.feedback.add(message);
                return message;
            }
            case "feedback.msg.list": {
                JSONArray array = new JSONArray();
                for (JSONObject message : account.feedback) {
                    if (String.valueOf(data.get("hdId")).equals(String.valueOf(message.get("hdId")))
                            && integer(data.get("hdType")) == integer(message.get("hdType"))) {
                        array.add(message);
                    }
                }
                return array;
            }
            case "feedback.talk.list": {
                // one talk per feedback target, titled with its latest message
                Map<String, JSONObject> talks = new LinkedHashMap<>();
                for (JSONObject message : account.feedback) {
                    JSONObject talk = new JSONObject();
                    talk.put("hdId", message.get("hdId"));
                    talk.put("hdType", message.get("hdType"));
                    talk.put("title", message.get("content"));
                    talk.put("ctime", message.get("ctime"));
                    talks.put(message.get("hdType") + "/" + message.get("hdId"), talk);
                }
                return new JSONArray(new ArrayList<Object>(talks.values()));
            }
            case "feedback.type.list": {
                // the app itself (hdType 0), then each device of the user's homes (hdType 1)
                JSONArray array = new JSONArray();
                JSONObject app = new JSONObject();
                app.put("type", 1);
                app.put("hdType", 0);
                app.put("hdId", "");
                array.add(app);
                for (long id : account.homeIds) {
                    for (DeviceBean device : homes.get(id).getDeviceList()) {
                        JSONObject item = new JSONObject();
                        item.put("type", 1);
                        item.put("hdType", 1);
                        item.put("hdId", device.getDevId());
                        item.put("title", device.getName());
                        array.add(item);
                    }
                }
                return array;
            }
            default:
                throw new CloudException("API_NOT_EXIST", "接口不存在：" + params.getApiName());
        }
    }
}
