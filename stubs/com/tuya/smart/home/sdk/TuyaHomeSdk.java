/*
 * Stand-in for the Tuya smart-home SDK (not served here). Tuya's SDK fronts a cloud that
 * commands devices; this one asks the in-memory TuyaCloud and answers from it, on the main
 * thread as the SDK does. Only the members the app calls are here.
 */
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IQurryDomainCallback;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaCloud.Account;
import com.tuya.smart.home.sdk.TuyaCloud.CloudException;
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ISmartUpdateListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaOta;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.push.PushType;

import java.util.ArrayList;
import java.util.List;

public class TuyaHomeSdk {

    private static Application application;
    private static final UserInstance userInstance = new UserInstance();
    private static final HomeManager homeManager = new HomeManager();
    private static final PushInstance pushInstance = new PushInstance();
    private static final SceneManager sceneManager = new SceneManager();

    /**
     * This stub only keeps the application for getApplication; the SDK's init also reads its app
     * keys and sets up its cloud connection, and nothing of that happens here.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static UserInstance getUserInstance() {
        return userInstance;
    }

    public static HomeManager getHomeManagerInstance() {
        return homeManager;
    }

    public static Home newHomeInstance(long homeId) {
        return new Home(homeId);
    }

    public static PushInstance getPushInstance() {
        return pushInstance;
    }

    public static SceneManager getSceneManagerInstance() {
        return sceneManager;
    }

    public static Scene newSceneInstance(String sceneId) {
        return new Scene(sceneId);
    }

    public static ITuyaDevice newDeviceInstance(String devId) {
        return new Device(devId);
    }

    public static ITuyaOta newOTAInstance(String devId) {
        return new Ota(devId);
    }

    private interface Call<T> {
        T run() throws CloudException;
    }

    /** Runs a cloud call on the main thread and hands its answer or its error on. */
    private static <T> void ask(Call<T> call, ITuyaDataCallback<T> callback) {
        TuyaCloud.post(() -> {
            T result;
            try {
                result = call.run();
            } catch (CloudException e) {
                callback.onError(e.code, e.getMessage());
                return;
            }
            callback.onSuccess(result);
        });
    }

    private static <T> void ask(Call<T> call, IResultCallback callback) {
        ask(call, new ITuyaDataCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /** The signed-in Tuya user. */
    public static class UserInstance {

        public boolean isLogin() {
            return TuyaCloud.current != null;
        }

        public User getUser() {
            return TuyaCloud.current == null ? null : TuyaCloud.current.user;
        }

        public void logout(ILogoutCallback callback) {
            if (TuyaCloud.current == null) {
                callback.onError("USER_NOT_LOGIN", "not logged in");
                return;
            }
            TuyaCloud.current = null;
            callback.onSuccess();
        }

        /** Signs in the account of this uid, registering it first if the cloud has none. */
        public void loginOrRegisterWithUid(String countryCode, String uid, String passwd, boolean createHome,
                                           IUidLoginCallback callback) {
            ask(() -> {
                if (uid == null || uid.isEmpty()) {
                    throw new CloudException("ILLEGAL_UID", "uid 为空");
                }
                String key = countryCode + "-" + uid;
                Account account = TuyaCloud.accounts.get(key);
                if (account == null) {
                    account = new Account();
                    account.password = passwd;
                    account.user.setUid("u" + TuyaCloud.newId());
                    account.user.setUsername(uid);
                    User.Domain domain = new User.Domain();
                    domain.setRegionCode(countryCode);
                    account.user.setDomain(domain);
                    TuyaCloud.accounts.put(key, account);
                } else if (passwd == null || !passwd.equals(account.password)) {
                    throw new CloudException("USER_PASSWD_WRONG", "密码错误");
                }
                if (createHome && account.homeIds.isEmpty()) {
                    HomeBean home = new HomeBean();
                    home.setHomeId(TuyaCloud.newId());
                    home.setName("");
                    TuyaCloud.homes.put(home.getHomeId(), home);
                    account.homeIds.add(home.getHomeId());
                }
                TuyaCloud.current = account;
                return account;
            }, new ITuyaDataCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    callback.onSuccess(account.user, account.homeIds.isEmpty() ? 0 : account.homeIds.get(0));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }
            });
        }

        /** The business domain of the account, as JSON. */
        public void queryAllBizDomains(IQurryDomainCallback callback) {
            ask(() -> {
                JSONObject domain = new JSONObject();
                domain.put("regionCode", TuyaCloud.account().user.getDomain().getRegionCode());
                return domain.toJSONString();
            }, new ITuyaDataCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }
            });
        }
    }

    /** The homes of the signed-in user. */
    public static class HomeManager {

        public void registerTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
            TuyaCloud.homeListeners.add(listener);
        }

        public void unRegisterTuyaHomeChangeListener(ITuyaHomeChangeListener listener) {
            TuyaCloud.homeListeners.remove(listener);
        }

        public void queryHomeList(ITuyaGetHomeListCallback callback) {
            ask(() -> {
                List<HomeBean> list = new ArrayList<>();
                for (long id : TuyaCloud.account().homeIds) {
                    list.add(TuyaCloud.homes.get(id));
                }
                return list;
            }, new ITuyaDataCallback<List<HomeBean>>() {
                @Override
                public void onSuccess(List<HomeBean> result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }
            });
        }
    }

    /** One home of the signed-in user. */
    public static class Home {
        private final long homeId;

        Home(long homeId) {
            this.homeId = homeId;
        }

        public void getHomeDetail(ITuyaHomeResultCallback callback) {
            ask(() -> TuyaCloud.home(homeId), new ITuyaDataCallback<HomeBean>() {
                @Override
                public void onSuccess(HomeBean result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }
            });
        }

        public void updateHome(String name, double lon, double lat, String geoName, IResultCallback callback) {
            ask(() -> {
                HomeBean home = TuyaCloud.home(homeId);
                home.setName(name);
                home.setLon(lon);
                home.setLat(lat);
                home.setGeoName(geoName);
                TuyaCloud.homeChanged(homeId);
                return home;
            }, callback);
        }
    }

    /** The push switches and the push registration of the signed-in user. */
    public static class PushInstance {

        public void registerDevice(String token, String provider, IResultCallback callback) {
            ask(() -> {
                Account account = TuyaCloud.account();
                account.pushToken = token;
                account.pushProvider = provider;
                return account;
            }, callback);
        }

        public void setPushStatus(boolean open, ITuyaDataCallback<Boolean> callback) {
            ask(() -> {
                TuyaCloud.account().push.put("ALL", open);
                return true;
            }, callback);
        }

        public void setPushStatusByType(PushType type, boolean open, ITuyaDataCallback<Boolean> callback) {
            ask(() -> {
                TuyaCloud.account().push.put(type.name(), open);
                return true;
            }, callback);
        }

        /** A switch never set is on. */
        public void getPushStatusByType(PushType type, ITuyaDataCallback<Boolean> callback) {
            ask(() -> !Boolean.FALSE.equals(TuyaCloud.account().push.get(type.name())), callback);
        }

        public void onDestroy() {
        }
    }

    /** The scenes of the signed-in user's homes. */
    public static class SceneManager {

        public void getSceneList(long homeId, ITuyaResultCallback<List<SceneBean>> callback) {
            ask(() -> {
                TuyaCloud.home(homeId);
                List<SceneBean> list = TuyaCloud.scenes.get(homeId);
                return list == null ? new ArrayList<SceneBean>() : new ArrayList<>(list);
            }, new ITuyaDataCallback<List<SceneBean>>() {
                @Override
                public void onSuccess(List<SceneBean> result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onError(errorCode, errorMessage);
                }
            });
        }

        public void registerSmartUpdateListener(ISmartUpdateListener listener) {
            TuyaCloud.smartListeners.add(listener);
        }

        public void unRegisterSmartUpdateListener(ISmartUpdateListener listener) {
            TuyaCloud.smartListeners.remove(listener);
        }

        /** Releases the listeners. */
        public void onDestroy() {
            TuyaCloud.smartListeners.clear();
        }
    }

    /** One scene: run it, or switch its automation on or off. */
    public static class Scene {
        private final String sceneId;

        Scene(String sceneId) {
            this.sceneId = sceneId;
        }

        /** Sets the data points of each action on its device. */
        public void executeScene(IResultCallback callback) {
            ask(() -> {
                SceneBean scene = TuyaCloud.scene(sceneId);
                if (scene.getActions() != null) {
                    for (SceneTask task : scene.getActions()) {
                        DeviceBean device = TuyaCloud.device(task.getEntityId());
                        if (!Boolean.TRUE.equals(device.getIsOnline())) {
                            throw new CloudException("DEVICE_OFFLINE", "设备离线：" + device.getName());
                        }
                        if (task.getExecutorProperty() != null) {
                            device.getDps().putAll(task.getExecutorProperty());
                        }
                    }
                }
                return scene;
            }, callback);
        }

        public void enableScene(String sceneId, IResultCallback callback) {
            setEnabled(sceneId, true, callback);
        }

        public void disableScene(String sceneId, IResultCallback callback) {
            setEnabled(sceneId, false, callback);
        }

        private void setEnabled(String sceneId, boolean enabled, IResultCallback callback) {
            ask(() -> {
                TuyaCloud.scene(sceneId).setEnabled(enabled);
                TuyaCloud.scenesChanged();
                return sceneId;
            }, callback);
        }
    }

    private static class Device implements ITuyaDevice {
        private final String devId;

        Device(String devId) {
            this.devId = devId;
        }

        @Override
        public void renameDevice(String name, IResultCallback callback) {
            ask(() -> {
                TuyaCloud.device(devId).setName(name);
                TuyaCloud.homeChanged(TuyaCloud.homeOfDevice(devId).getHomeId());
                return name;
            }, callback);
        }

        /** The device forgets its data and leaves its home; it is in pairing mode again. */
        @Override
        public void resetFactory(IResultCallback callback) {
            ask(() -> {
                DeviceBean device = remove();
                device.getDps().clear();
                TuyaCloud.pairing.add(device);
                return device;
            }, callback);
        }

        @Override
        public void removeDevice(IResultCallback callback) {
            ask(this::remove, callback);
        }

        private DeviceBean remove() throws CloudException {
            HomeBean home = TuyaCloud.homeOfDevice(devId);
            DeviceBean device = TuyaCloud.device(devId);
            home.getDeviceList().remove(device);
            TuyaCloud.homeChanged(home.getHomeId());
            return device;
        }

        @Override
        public void onDestroy() {
        }
    }

    private static class Ota implements ITuyaOta {
        private final String devId;
        private IOtaListener listener;

        Ota(String devId) {
            this.devId = devId;
        }

        @Override
        public void getOtaInfo(IGetOtaInfoCallback callback) {
            ask(() -> {
                TuyaCloud.device(devId);
                List<UpgradeInfoBean> list = TuyaCloud.firmware.get(devId);
                return list == null ? new ArrayList<UpgradeInfoBean>() : new ArrayList<>(list);
            }, new ITuyaDataCallback<List<UpgradeInfoBean>>() {
                @Override
                public void onSuccess(List<UpgradeInfoBean> result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }
            });
        }

        @Override
        public void setOtaListener(IOtaListener listener) {
            this.listener = listener;
        }

        /** Installs each firmware that waits (upgradeStatus 1), reporting to the listener. */
        @Override
        public void startOta() {
            ask(() -> {
                TuyaCloud.device(devId);
                List<UpgradeInfoBean> waiting = new ArrayList<>();
                List<UpgradeInfoBean> list = TuyaCloud.firmware.get(devId);
                if (list != null) {
                    for (UpgradeInfoBean bean : list) {
                        if (bean.getUpgradeStatus() == 1) {
                            waiting.add(bean);
                        }
                    }
                }
                if (waiting.isEmpty()) {
                    throw new CloudException("NO_UPGRADE", "没有可升级的固件");
                }
                return waiting;
            }, new ITuyaDataCallback<List<UpgradeInfoBean>>() {
                @Override
                public void onSuccess(List<UpgradeInfoBean> waiting) {
                    // In this stub each waiting firmware gets a single progress report of 100 and
                    // is marked installed at once, on the main thread. In the SDK, the upgrade
                    // runs on the device and progress arrives over time.
                    for (UpgradeInfoBean bean : waiting) {
                        if (listener != null) {
                            listener.onProgress(bean.getType(), 100);
                        }
                        bean.setCurrentVersion(bean.getVersion());
                        bean.setUpgradeStatus(0);
                        if (listener != null) {
                            listener.onSuccess(bean.getType());
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (listener != null) {
                        listener.onFailure(0, errorCode, errorMessage);
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            listener = null;
        }
    }
}
