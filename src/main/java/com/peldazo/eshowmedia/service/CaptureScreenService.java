/*
 * A foreground service, started on API 26 and above by ServiceActivity with the user's
 * screen-capture consent. It posts its notification, turns the consent into a MediaProjection, and
 * gives that projection to RecorderFacade. It then sends ACTION_MEDIA_READY as a local broadcast
 * with the target address and the consent extras, and MediaEventReceiver turns that broadcast into
 * MessageSender.startMirror. The notification is posted first, so the service is already in the
 * foreground when the projection is requested.
 */
package com.peldazo.eshowmedia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldazo.eshowmedia.R;
import com.peldazo.eshowmedia.discovery.MessageSender;
import com.peldazo.eshowmedia.media.RecorderFacade;

import java.util.Objects;

/**
 * 前台服务，常驻通知栏（处理屏幕录制）
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CaptureScreenService extends Service {
    private int resultCode;
    private Intent resultData;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private String ipAddress;

    private void showForegroundNotification() {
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
            // Uses notification id 1, the same id MediaService uses.
            startForeground(1, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this.getApplicationContext());
            builder.setPriority(Notification.PRIORITY_HIGH);
            Notification notification = builder.build();
            startForeground(1, notification);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification.
        stopForeground(true);
        Log.e("TAG", "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        // -1 is used when the extra is missing; it is then passed on unchecked to
        // getMediaProjection.
        resultCode = intent.getIntExtra("code", -1);
        resultData = intent.getParcelableExtra("data");
        ipAddress = intent.getStringExtra("ipaddress");
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Throws NullPointerException when the intent has no "data" extra, before anything is
        // broadcast.
        mediaProjection = projectionManager.getMediaProjection(resultCode, Objects.requireNonNull(resultData));
        RecorderFacade.getInstance().setMediaProjection(mediaProjection);
        Intent readyIntent = new Intent("com.example.eshowpro.ACTION_MEDIA_READY");
        readyIntent.putExtra("ipaddress", ipAddress);
        // Copies the consent intent's extras into the broadcast; the receiver passes the whole
        // intent on to startMirror.
        readyIntent.putExtras(resultData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(readyIntent);

        // Not sticky: the consent dies with the process, and the system would restart the service
        // with a null intent.
        return START_NOT_STICKY;
    }


}
