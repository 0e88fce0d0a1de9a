/*
 * Stand-in for the Tuya panel bundle (not served here): its caller service. It checks the device as the bundle does and
 * tells the user when it cannot be controlled; the control panel itself belongs to the bundle,
 * which is not here.
 */
package com.tuya.smart.panelcaller.api;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;

public class AbsPanelCallerService extends MicroService {

    public void goPanelWithCheckAndTip(Activity activity, String devId) {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homes) {
                for (HomeBean home : homes) {
                    for (DeviceBean device : home.getDeviceList()) {
                        if (device.getDevId().equals(devId)) {
                            if (!Boolean.TRUE.equals(device.getIsOnline())) {
                                Toast.makeText(activity, "设备已离线", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.i("PanelCaller", "no control panel for " + devId);
                            }
                            return;
                        }
                    }
                }
                Toast.makeText(activity, "设备不存在", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String errorCode, String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
