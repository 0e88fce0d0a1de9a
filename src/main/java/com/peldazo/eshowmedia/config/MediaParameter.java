/*
 * Persists user settings in the private SharedPreferences file "emedias", reached through a lazily
 * created singleton. The constructor takes the application context from MediaService, so
 * MediaService.getAppContext must already return a context before the first getInstance call. When
 * a key is absent, each getter falls back to a default. Video dimension and read permission use
 * literals (1 and false). FEC level, proportional scaling and hardware encoding use whatever the
 * mutable SenderConst fields hold at that moment. Every setter opens a fresh editor into the
 * shared editor field and commits it synchronously on the calling thread.
 */
package com.peldazo.eshowmedia.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldazo.eshowmedia.service.MediaService;

public class MediaParameter {
    private static Context s_Context;
    private static MediaParameter s_instance;

    private static final String dimensVideoKey = "dimens_video";
    private static final String hostIpKey = "host_ip";
    private static final String permissionKey = "permission";
    private static final String fecLevelKey = "f_level";
    private static final String propScaleKey = "prop_scale";
    private static final String hwAccEncKey = "hw_acc_enc";
    private SharedPreferences  sharedPref;
    private SharedPreferences.Editor editor;

    /**
     * The first call fixes the context and preferences file for as long as the class stays loaded;
     * later calls return that same object.
     */
    public static MediaParameter getInstance(){

        if(s_instance == null){
            s_instance = new MediaParameter();
        }

        return s_instance;
    }


    private MediaParameter(){
        s_Context = MediaService.getAppContext();
        sharedPref = s_Context.getSharedPreferences("emedias", Context.MODE_PRIVATE);
    }

    public int getDimensVideo(){
        return sharedPref.getInt(dimensVideoKey, 1);
    }

    public int getFecLevel() { return sharedPref.getInt(fecLevelKey, SenderConst.FEC_LEVEL); }

    public void setAlwaysPropScale(Boolean isChecked) {
        editor = sharedPref.edit();
        editor.putBoolean(propScaleKey, isChecked);
        editor.commit();
    }

    public boolean IsAlwaysPropScale() {
        return sharedPref.getBoolean(propScaleKey, SenderConst.FORCE_PROP_SCALE);
    }

    public void EnableHwAccEncoder(Boolean isChecked) {
        editor = sharedPref.edit();
        editor.putBoolean(hwAccEncKey, isChecked);
        editor.commit();
    }

    public boolean IsHwAccEncoderEnabled() {
        return sharedPref.getBoolean(hwAccEncKey, SenderConst.USE_HWACC_ENCODER);
    }

    public boolean getAllowReadData(){
        return sharedPref.getBoolean(permissionKey, false);
    }

    public void saveAllowReadData(boolean isAllow){
        editor = sharedPref.edit();
        editor.putBoolean(permissionKey, isAllow);
        editor.commit();
    }

    public void setDimensVideo(int dimensVideo){
        editor = sharedPref.edit();
        editor.putInt(dimensVideoKey, dimensVideo);
        editor.commit();
    }

    public void setFecLevel(int level){
        editor = sharedPref.edit();
        editor.putInt(fecLevelKey, level);
        editor.commit();
    }

}
