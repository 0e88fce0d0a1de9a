/*
 * Receives push callbacks from the JPush client library and mostly logs them. Opening a
 * notification starts MainActivity with the notification's title and content copied into its
 * extras. Clicking a notification action button logs which of three known extra values was sent.
 * The settings-check and alias-result callbacks call the base implementation before logging.
 */
package com.valvotra.conferencephone.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.valvotra.conferencephone.MainActivity;

import logging.util.Logger;

public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Logger.log("[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Logger.log("[onNotifyMessageOpened] " + message);
        // Anything thrown while building or starting the intent is caught and discarded, so this
        // callback returns normally.
        try {
            //打开自定义的Activity
            Intent i = new Intent(context, MainActivity.class);
            // Title and content go under these literal key strings, so whatever reads the extras
            // has to use the same names.
            Bundle bundle = new Bundle();
            bundle.putString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", message.notificationTitle);
            bundle.putString("cn.jpush.android.ALERT", message.notificationContent);
            i.putExtras(bundle);
            // NEW_TASK is needed because the start comes from a receiver context rather than an
            // activity; CLEAR_TOP removes activities above an existing MainActivity instance.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } catch (Throwable throwable) {

        }
    }


    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Logger.log("[onMultiActionClicked] 用户点击了通知栏按钮");
        // The action value is read from the intent's extras under the key exactly as spelled here;
        // if it is missing, the method logs and returns early.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        if (nActionExtra == null) {
            Logger.log("ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }

        // Only my_extra1, my_extra2 and my_extra3 are recognised, and any other value falls
        // through to the undefined-button log.
        if (nActionExtra.equals("my_extra1")) {
            Logger.log("[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Logger.log("[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Logger.log("[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Logger.log("[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Logger.log("[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Logger.log("[onNotifyMessageDismiss] " + message);
    }


    @Override
    public void onRegister(Context context, String registrationId) {
        Logger.log("[onRegister] " + registrationId);
    }


    @Override
    public void onConnected(Context context, boolean isConnected) {

        Logger.log("[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Logger.log("[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base class handler runs first, then the result is logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        Logger.log("[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Logger.log("onAliasOperatorResult:" + jPushMessage.getTagCheckStateResult() + "," + jPushMessage.getAlias());
    }


}
