/*
 * A long-running foreground service that holds the app's event handling. On creation it registers
 * MediaEventReceiver for local and system broadcasts, records the current language and
 * orientation, posts its notification, and copies the MediaParameter settings into the static
 * SenderConst flags that ScreenRecorderSw reads. While it runs, a change in orientation with a
 * connection open is passed to MessageSender, and a change in language is sent out as a local
 * broadcast. It must be started through start(), because onCreate reads the appContext field that
 * start() sets.
 */
package com.peldazo.eshowmedia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldazo.eshowmedia.R;
import com.peldazo.eshowmedia.discovery.MessageSender;
import com.peldazo.eshowmedia.config.MediaParameter;
import com.peldazo.eshowmedia.config.SenderConst;

public class MediaService extends Service {
    /**
     * Set only by start(); getAppContext and onCreate read it.
     */
    public static Context appContext;
    public static MediaService instance;
    int orientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * A single receiver instance, registered twice in onCreate and unregistered twice in
     * onDestroy.
     */
    BroadcastReceiver eventReceiver = new MediaEventReceiver(MediaService.this);
    String language;


    public static Context getAppContext() {
        if (appContext == null) {
            // Falls back to instance when start() has not set the application context.
            return instance;
        } else {
            return appContext;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground has already been called in onCreate, which runs before this method; the
        // service is not restarted if its process is killed.
        return START_NOT_STICKY;
    }

    private void applyMediaParameters() {
        // Level 0 turns FEC off, and levels 1 and 3 use rows 0 and 2 of FEC_KR_VAL_ARRAY in the
        // order AP k, AP r, WLAN k, WLAN r. Any other level, such as 2, leaves the flag and the
        // k/r values as they were.
        switch (MediaParameter.getInstance().getFecLevel()) {
            case 0:
                SenderConst.ENABLE_FEC = false;
                break;
            case 1:
                SenderConst.ENABLE_FEC = true;
                SenderConst.FEC_OVER_AP_K_VAL = SenderConst.FEC_KR_VAL_ARRAY[0][0];
                SenderConst.FEC_OVER_AP_R_VAL = SenderConst.FEC_KR_VAL_ARRAY[0][1];
                SenderConst.FEC_OVER_WLAN_K_VAL = SenderConst.FEC_KR_VAL_ARRAY[0][2];
                SenderConst.FEC_OVER_WLAN_R_VAL = SenderConst.FEC_KR_VAL_ARRAY[0][3];
                break;
            case 3:
                SenderConst.ENABLE_FEC = true;
                SenderConst.FEC_OVER_AP_K_VAL = SenderConst.FEC_KR_VAL_ARRAY[2][0];
                SenderConst.FEC_OVER_AP_R_VAL = SenderConst.FEC_KR_VAL_ARRAY[2][1];
                SenderConst.FEC_OVER_WLAN_K_VAL = SenderConst.FEC_KR_VAL_ARRAY[2][2];
                SenderConst.FEC_OVER_WLAN_R_VAL = SenderConst.FEC_KR_VAL_ARRAY[2][3];
                break;
        }

        // These flags are copied only once, in onCreate, so later changes to MediaParameter take
        // effect only when the service is created again.
        SenderConst.USE_HWACC_ENCODER = MediaParameter.getInstance().IsHwAccEncoderEnabled();
        SenderConst.FORCE_PROP_SCALE = MediaParameter.getInstance().IsAlwaysPropScale();
    }

    public void showForegroundNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 只在API>=26运行
            String CHANNEL_ID = "com.appname.notification.channel";
            String CHANNEL_NAME = getString(R.string.app_name);
            // 创建通知管道
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            mBuilder.setSmallIcon(MessageSender.getInstance().getNotificationIcon())
                    .setContentText(getResources().getString(R.string.Eshow_is_running))
                    .setAutoCancel(true)
                    .setOngoing(true);
            // 配置通知管道
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            Notification notification = mBuilder.build();
            startForeground(1, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            builder.setPriority(Notification.PRIORITY_HIGH);
            Notification notification = builder.build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored orientation is updated only while connected. A rotation made while
        // disconnected is therefore reported on the first configuration change after connecting.
        if (orientation != newConfig.orientation && MessageSender.getInstance().isConnected()) {
            orientation = newConfig.orientation;

            MessageSender.getInstance().onOrientationChanged();
        }
        // language is stored on each change, so this broadcast is sent once per new locale.
        if (!language.equals(newConfig.locale.getLanguage())) {
            language = newConfig.locale.getLanguage();
            Intent intent = new Intent("com.example.eshowpro.ACTION_SYSTEM_LANGUAGE_CHANGE");
            LocalBroadcastManager.getInstance(MediaService.this).sendBroadcast(intent);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One receiver takes the app's actions through LocalBroadcastManager and the system actions through
        // registerReceiver.
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction("com.example.eshowpro.ACTION_MEDIA_READY");
        appFilter.addAction("com.example.eshowpro.ACTION_SYSTEM_LANGUAGE_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, appFilter);

        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
        systemFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(eventReceiver, systemFilter);


        // appContext is null unless the service was started through start(), and in that case this
        // line throws NullPointerException.
        language = appContext.getResources().getConfiguration().locale.getLanguage();
        orientation = appContext.getResources().getConfiguration().orientation;
        showForegroundNotification();
        applyMediaParameters();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the system registration first and then the local one; both were made in
        // onCreate.
        unregisterReceiver(eventReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        MessageSender.getInstance().release();
        SenderConst.removeConnection();
        SenderConst.removeDeviceList();
        SenderConst.removeAudio();

    }

    /**
     * Stores the application context for getAppContext() and onCreate() before starting the
     * service, so the static field holds no Activity.
     */
    public static void start(Context context) {
        appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, MediaService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startForegroundService(intent);
        } else {
            appContext.startService(intent);
        }
    }
}
