/*
 * Stand-in for the Tuya scene bundle (not served here): its service. The scene editor pages (add, edit) belong to the
 * bundle, which is not here, so those calls open nothing; the app location for scenes is kept in
 * the cloud.
 */
package com.tuya.smart.scene.business.api;

import android.app.Activity;
import android.util.Log;

import com.tuya.smart.api.service.MicroService;
import com.tuya.smart.home.sdk.TuyaCloud;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;

public class ITuyaSceneBusinessService extends MicroService {

    public void addScene(Activity activity, long homeId, int requestCode) {
        Log.i("SceneBusiness", "no scene editor to add a scene to home " + homeId);
    }

    public void editScene(Activity activity, long homeId, SceneBean sceneBean, int requestCode) {
        Log.i("SceneBusiness", "no scene editor for scene " + (sceneBean == null ? null : sceneBean.getId()));
    }

    public void setAppLocation(double lng, double lat) {
        TuyaCloud.appLocation = new double[]{lng, lat};
    }
}
