package com.valvotra.conferencephone.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 权限被拒绝后的提示：说明用途与设置路径，可直接打开本应用的设置页
 */
object PermissionDialogHelper {

    fun showPermissionDialog(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage(message)
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .setPositiveButton("去设置") { dialog, _ ->
                dialog.dismiss()
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
            .show()
    }
}
