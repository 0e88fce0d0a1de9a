/*
 * Stand-in for JPush's notification record (the JPush Android client is not served here): title and
 * body of one notification, read from the extras of the broadcast that brings it.
 */
package cn.jpush.android.api;

import android.content.Intent;

public class NotificationMessage {

    public String notificationTitle;
    public String notificationContent;

    public static NotificationMessage from(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        message.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
        return message;
    }

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent + "}";
    }
}
