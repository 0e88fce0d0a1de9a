/*
 * A short-lived activity that gets a DeviceModel from its intent and asks the user for
 * screen-capture consent. On consent, API 26 and above hand the result and the device address to
 * CaptureScreenService; older versions send ACTION_MEDIA_READY directly as a local broadcast. Once
 * a result arrives, the activity finishes.
 */
package com.peldazo.eshowmedia.service;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldazo.eshowmedia.config.SenderConst;
import com.peldazo.eshowmedia.model.DeviceModel;

public class ServiceActivity extends FragmentActivity {
    Context activityContext;
    String TAG = ServiceActivity.class.getSimpleName();
    DeviceModel deviceModel;

    //获取权限之后的返回值，在此进行判断
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal, or a result for another request code, starts nothing and only finishes the
        // activity.
        if (SenderConst.MEDIA_START_RECORD == requestCode && resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(ServiceActivity.this, CaptureScreenService.class);
                intent.putExtra("code", resultCode);
                intent.putExtra("data", data);
                // deviceModel is non-null here, because onCreate only asks for consent after
                // reading it.
                intent.putExtra("ipaddress", deviceModel.deviceIp);
                startForegroundService(intent);
            } else {
                Intent intent = new Intent("com.example.eshowpro.ACTION_MEDIA_READY");
                intent.putExtra("ipaddress", deviceModel.deviceIp);
                // Copies the consent intent's extras into the broadcast, which MediaEventReceiver
                // passes on to startMirror.
                intent.putExtras(data);
                LocalBroadcastManager.getInstance(ServiceActivity.this.activityContext).sendBroadcast(intent);
            }
        }
        // Runs for every result, so the activity never outlives the consent dialog.
        ServiceActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        if (getIntent() == null || getIntent().getSerializableExtra("deviceModel") == null) {
            // Without a device model, no consent is requested and the activity stays open.
            return;
        }

        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mediaProjectionManager != null) {
            // The consent screen reports back through onActivityResult with this request code.
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SenderConst.MEDIA_START_RECORD);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
