/*
 * Front for the sender side of screen mirroring. init starts MediaService, sets up MessageSender
 * on the sender port and stores the host port in SenderConst, and the other methods rely on
 * MediaService's application context or MessageSender's state. Settings calls write to
 * MediaParameter or SenderConst, and they restart mirroring only while MessageSender reports it is
 * running, so the change takes effect. Starting mirroring hands control to ServiceActivity through
 * an intent, and stopping it stops CaptureScreenService and then MessageSender.
 */
package com.peldazo.eshowmedia.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.peldazo.eshowmedia.discovery.MessageSender;
import com.peldazo.eshowmedia.config.MediaParameter;
import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.model.DeviceModel;
import com.peldazo.eshowmedia.service.CaptureScreenService;
import com.peldazo.eshowmedia.service.MediaService;
import com.peldazo.eshowmedia.service.ServiceActivity;

/**
 * 媒体设备 API 类，用于管理媒体设备的初始化、镜像等操作。
 */
public class MediaDevicesApi {
    private static MediaDevicesApi instance;

    private boolean initialized = false;

    private MediaDevicesApi() {}

    /**
     * 获取单例实例。
     *
     * @return MediaDevicesApi 实例
     */
    public static MediaDevicesApi getInstance() {
        if(instance == null) {
            instance = new MediaDevicesApi();
        }
        return instance;
    }

    /**
     * 获取本地应用程序的版本号。
     *
     * @return 本地版本号
     */
    public int getLocalVersion() {
        // Stays 0 when the package lookup throws NameNotFoundException, so 0 means the version
        // could not be read.
        int result = 0;
        try {
            Context context = MediaService.getAppContext().getApplicationContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            result = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取镜像状态。
     *
     * @return 镜像状态是否为真
     */
    public boolean getMirroringState() {
        return MessageSender.getInstance().isMirroring();
    }

    /**
     * 初始化媒体设备服务。
     *
     * @param context 上下文
     * @param senderPort 发送端口
     * @param hostPort 主机端口
     */
    public void init(Context context, int senderPort, int hostPort) {
        // Only the first call takes effect; later calls return here even with different ports,
        // since nothing resets the flag.
        if(initialized) {
            return;
        }
        initialized = true;
        //启动发送端
        MediaService.start(context);
        MessageSender.getInstance().init(context, senderPort);
        SenderConst.HOSTSERVER_PORT = hostPort;
    }

    /**
     * 设置镜像分辨率。
     *
     * @param newRes 新的分辨率
     */
    public void mirroringResolution(int newRes) {
        // Setting the same value again changes nothing and does not restart; a new value is stored
        // even when not mirroring, in which case there is no restart.
        if(MediaParameter.getInstance().getDimensVideo() == newRes) return;
        MediaParameter.getInstance().setDimensVideo(newRes);
        if(!getMirroringState()) return;
        //重启镜像
        MessageSender.getInstance().restartMirroring();
    }

    /**
     * 设置硬件加速编码。
     *
     * @param useHwAcc 是否使用硬件加速
     */
    public void setHwAccEncode(boolean useHwAcc) { SenderConst.USE_HWACC_ENCODER = useHwAcc; }

    //是否按比例
    public void setProportion(boolean proportionEncode) {
        MediaParameter.getInstance().setAlwaysPropScale(proportionEncode);
        // Unlike mirroringResolution, there is no same-value check, so any call made while
        // mirroring restarts it.
        SenderConst.FORCE_PROP_SCALE = proportionEncode;
        if(!getMirroringState()) return;
        //重启镜像
        MessageSender.getInstance().restartMirroring();
    }

    /**
     * 单次镜像。
     */
    public void singleMirroring() {
        if(!getMirroringState()) return;
        // The command is sent only while mirroring; when idle the call does nothing.
        MessageSender.getInstance().sendCommand(24);
    }

    /**
     * 开始镜像。
     *
     * @param deviceModel 设备模型
     * @param startSource 开始源
     */
    public void startMirroring(DeviceModel deviceModel, int startSource) {
        // Source 5 opens ServiceActivity only when a verification code is set, and source 6 opens
        // it unconditionally. Any other source, or source 5 without a code, does nothing here.
        if(startSource == 5 &&
                (!TextUtils.isEmpty(SenderConst.VERIFICATIONCODE))) {
            //进入配对
            Intent intent = new Intent(MediaService.getAppContext(), ServiceActivity.class);
            // Required because the activity is started from an application context rather than
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("deviceModel", deviceModel);
            MediaService.getAppContext().startActivity(intent);
        } else if(startSource == 6) {
            Intent intent = new Intent(MediaService.getAppContext(), ServiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("deviceModel", deviceModel);
            MediaService.getAppContext().startActivity(intent);
        }
    }

    /**
     * 停止镜像。
     */
    public void stopMirroring(){
        Intent intentStop = new Intent(MediaService.getAppContext(), CaptureScreenService.class);
        MediaService.getAppContext().stopService(intentStop);
        MessageSender.getInstance().stopMirroring();
    }
}
