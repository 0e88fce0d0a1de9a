/*
 * Stand-in for the Tuya device activator bundle (not served here): pairs the devices that are in pairing mode within
 * reach (TuyaCloud.pairing) into the home, which the cloud reports as a home change, then ends the flow.
 */
package com.tuya.smart.activator.config.api;

import android.app.Activity;

import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaDeviceActivatorManager {

    public static void startDeviceActiveAction(Activity activity, long homeId, ITuyaDeviceActiveListener listener) {
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean home) {
                List<String> added = new ArrayList<>();
                for (DeviceBean device : TuyaCloud.pairing) {
                    home.getDeviceList().add(device);
                    added.add(device.getDevId());
                }
                TuyaCloud.pairing.clear();
                if (!added.isEmpty()) {
                    TuyaCloud.homeChanged(homeId);
                    listener.onDevicesAdd(added);
                }
                listener.onExitConfigBiz();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                listener.onExitConfigBiz();
            }
        });
    }
}
