/*
 * Checks that broadcasting a notification-opened intent to this app starts MainActivity with the
 * notification's title and alert passed through unchanged. The started activity must carry the
 * clear-top and new-task flags.
 */
package com.valvotra.conferencephone.push

import android.content.Intent
import android.os.Looper
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PushMessageReceiverTest : AppTest() {

    @Test
    fun anOpenedNotificationOpensMainWithItsText() {
        // setPackage limits delivery to this app's receivers, and the main looper is idled
        // afterwards so the receiver has run before the started activity is read.
        App.instance.sendBroadcast(
            Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(App.instance.packageName)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "会议提醒")
                .putExtra("cn.jpush.android.ALERT", "您有一场会议即将开始")
        )
        shadowOf(Looper.getMainLooper()).idle()
        val main = shadowOf(App.instance).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        assertEquals("会议提醒", main.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))
        assertEquals("您有一场会议即将开始", main.getStringExtra("cn.jpush.android.ALERT"))
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, main.flags)
    }
}
