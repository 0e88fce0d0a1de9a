/*
 * Stand-in for JPush's common service (the JPush Android client is not served here): the app
 * declares a subclass of it; there is no push connection behind it.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
