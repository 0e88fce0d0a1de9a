/*
 * Holds process-wide state as statics. It keeps message and request codes, mutable defaults read
 * by MediaParameter, FEC block parameters, the listener registries that MediaHandler walks when it
 * dispatches events, and lists of activities to finish together. Registration, clearing and lookup
 * are all static calls with no synchronization, so every caller shares the same ArrayLists.
 * odmBcName keeps the last non-empty value set, and two known values are rewritten when it is
 * read.
 */
package com.peldazo.eshowmedia.config;

import android.app.Activity;

import com.peldazo.eshowmedia.listener.AudioListener;
import com.peldazo.eshowmedia.listener.IConnection;
import com.peldazo.eshowmedia.listener.IDeviceFound;
import com.peldazo.eshowmedia.listener.IMirroring;

import java.util.ArrayList;

public class SenderConst {


    public static int MEDIA_START_RECORD = 12289;
    public static final String TAG = "IPTAG";
    public static final int MEDIA_DEVICE = 0;
    public static final int CAMERA_DEVICE = 2;
    public static final int MEDIA_TASK_ROTATION = 8193;
    public static final int MEDIA_TASK_PLAYER = 8194;
    public static final int MEDIA_TASK_DISPLAY_PAUSED = 8195;
    public static final int MEDIA_TASK_DISPLAY_TEARDOWN = 8197;
    public static final int MEDIA_TASK_BJ01_STOPVIDEOED = 8198;
    public static final int MEDIA_CMD_INNER_HOSTPORT = 4097;
    public static final int MEDIA_CMD_BJ01_DISCONNECTION = 0;
    public static final String ACTION_MEDIA_READY = "com.example.eshowpro.ACTION_MEDIA_READY";
    public static final String ACTION_SYSTEM_LANGUAGE_CHANGE = "com.example.eshowpro.ACTION_SYSTEM_LANGUAGE_CHANGE";
    public static final int BJ_MSG_VSTART_SHARE = 19;
    public static final int BJ_MSG_VSTOP_SHARE = 20;
    public static final int BJ_MSG_ASTART_SHARE = 21;
    public static final int BJ_MSG_ASTOP_SHARE = 22;
    public static final int BJ_MSG_QUIT = 23;
    public static final int BJ_MSG_FULL_SCREEN = 24;
    public static final int BJ_MSG_CONNECTION_OVERFLOW = 25;
    public static final int BJ_MSG_TICK = 102;
    public static final int BJ_MSG_HOSTINFO = 48;
    public static final int BJ_MSG_REQ_PIN_CODE = 85;
    public static final int BJ_MSG_GREETING = 153;
    public static final int BJ_MSG_ENCODER_RESET = 32;
    public static final int FINE_LOCATION_PERMISSION_REQUEST = 103;
    public static final int CAMERA_DEVICE_PERMISSION_REQUEST = 100;
    public static final int MULTI_DEVICE_PERMISSION_REQUEST = 101;
    public static final int SERVER_ANDROID_RECV = 10;
    public static final int SERVER_WIN_RECV = 11;
    public static final int SERVER_LINUX = 12;
    public static final int ODM_ESHOW = 1;
    public static final int ODM_MR = 2;
    public static final int MIRROR_IMAGE = 1;
    public static final int EXIT_SCREEN = 3;
    public static final int SINGLE_SCREEN = 4;
    public static final int MIRRORINGCODE = 5;
    public static final int MIRRORINGING = 6;
    public static final int TV_MIRROR = 5;
    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_DIALOG_PERMISSION = 102;

    /**
     * Mutable default; any code may reassign it at runtime.
     */
    public static int HOSTSERVER_PORT = 10000;
    private static String odmBcName = "ESHOW";
    public static String VERIFICATIONCODE = null;
    /**
     * These are MediaParameter's fallbacks when no preference is stored, so changing them at
     * runtime changes what an unset preference reads as.
     */
    public static boolean FORCE_PROP_SCALE = false;
    public static boolean USE_HWACC_ENCODER = true;

    public static final int[][] FEC_KR_VAL_ARRAY = {	// per row: AP k, AP r, WLAN k, WLAN r
            {8, 1, 10, 2},
            {16, 2, 15, 5},
            {16, 3, 16, 6}};

    /**
     * Fallback for MediaParameter.getFecLevel when no level has been saved.
     */
    public static int FEC_LEVEL = 2;
    public static boolean ENABLE_FEC = true;
    /**
     * The four FEC_OVER_* values are copied from row 1 once, at class initialization: AP k=16, r=2
     * and WLAN k=15, r=5. Later changes to FEC_LEVEL or to the array leave them as they are.
     */
    public static int FEC_OVER_AP_K_VAL = FEC_KR_VAL_ARRAY[1][0];
    public static int FEC_OVER_AP_R_VAL = FEC_KR_VAL_ARRAY[1][1];
    public static int FEC_OVER_WLAN_K_VAL = FEC_KR_VAL_ARRAY[1][2];
    public static int FEC_OVER_WLAN_R_VAL = FEC_KR_VAL_ARRAY[1][3];
    public static boolean WaitScreenRecorderToStop = false;

    /**
     * @描述 应用 ID
     */
    public static String APP_ID = "YOUR_APP_ID";

    /**
     * @描述 API token
     */
    public static String API_TOKEN = "YOUR_API_TOKEN";


    /**
     * ArrayList keeps duplicates, so a listener added twice gets every callback twice.
     * MediaHandler walks these lists with enhanced for loops, so a callback that adds or removes a
     * listener in the list being walked can throw ConcurrentModificationException.
     */
    public static ArrayList<IDeviceFound> deviceList = new ArrayList<>();

    public static ArrayList<IConnection> connections = new ArrayList<IConnection>();

    public static ArrayList<AudioListener> audios = new ArrayList<AudioListener>();

    public static ArrayList<IMirroring> mirrorings = new ArrayList<IMirroring>();

    private static ArrayList<Activity> activityList = new ArrayList<Activity>();

    /**
     * Only clearActivity finishes these, and it does so after the activityList entries.
     */
    private static ArrayList<Activity> finishableActivityList = new ArrayList<>();

    public static void addActivity (Activity activity) { activityList.add(activity); }

    public static void addFinishableActivity (Activity activity) {finishableActivityList.add(activity);}

    public static void finishActivities(){
        for (int index = 0; index < activityList.size(); index++) {
            activityList.get(index).finish();
        }
    }



    /**
     * Neither list is emptied, so a second call invokes finish again on the same Activity objects.
     */
    public static void clearActivity(){
        finishActivities ();
        for (int index = 0; index < finishableActivityList.size(); index++) {
            finishableActivityList.get(index).finish();
        }
    }


    /**
     * Compares exact runtime classes with equals, so an instance of a subclass of cls is not
     * matched. Every matching entry in activityList is finished, and finishableActivityList is not
     * searched.
     */
    public static void killActivity(Class<?> cls){
        for (int index = 0; index < activityList.size(); index++) {
            Activity activity = activityList.get(index);
            if (activity.getClass().equals(cls)){
                activity.finish();
            }
        }
    }

    /**
     * Each remove* method drops every registered listener of its kind at once, not a single one.
     */
    public static void removeDeviceList(){
        deviceList.clear();
    }

    public static void removeAudio(){
        audios.clear();
    }

    public static void removeConnection(){
        connections.clear();
    }

    public static void removeMirrorings(){
        mirrorings.clear();
    }

    public static void addDeviceList(IDeviceFound dev){
        deviceList.add(dev);
    }

    public static void addConnection(IConnection con){
        connections.add(con);
    }

    public static void addAudio(AudioListener audio){
        audios.add(audio);
    }

    public static void addMirroring(IMirroring mirror){
        mirrorings.add(mirror);
    }


    /**
     * These getters return the live lists, not copies, so changes made through them affect every
     * later dispatch.
     */
    public static ArrayList<IDeviceFound> getDeviceList() {
        return deviceList;
    }

    public static ArrayList<IConnection> getConnections() { return connections; }

    public static ArrayList<AudioListener> getAudios() { return audios; }

    public static ArrayList<IMirroring> getMirrorings() { return mirrorings; }

    public static int ODM_CUSTOMER_CHANNEL = ODM_ESHOW;
    public static String ODM_NAME = "ESHOW";
    public static String ODM_QRCODE_SCHEMES = "eshwcast";


    static {
        APP_ID = "YOUR_APP_ID";
        API_TOKEN = "YOUR_API_TOKEN";
        ODM_NAME = "ESHOW";
        ODM_QRCODE_SCHEMES = "eshwcast";
    }


    /**
     * The null check must come first because switching on a null String throws
     * NullPointerException; a null name yields an empty string. Two specific names are rewritten
     * to fixed values, and any other name is returned unchanged.
     */
    public static String getOdmBcName() {
        if (odmBcName == null) {
            return "";
        }
        switch (odmBcName) {
            case "Eshow":
                return "ESHOW";
            case "Q-Share":
                return "BJB";


            default:
                return odmBcName;
        }
    }
    /**
     * Null and empty inputs are ignored and the previous name is kept, so the setter can never
     * make the field null.
     */
    public static void setOdmBcName(String odmBcName) {
        if (!"".equals(odmBcName) && odmBcName!=null) {
            SenderConst.odmBcName = odmBcName;
        }
    }


}
