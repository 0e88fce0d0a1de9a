/*
 * Reads the status bar height and switches the bar between light and dark icons or a colored mode
 * with content laid out behind it, choosing its calls by the Android version at run time.
 */
package com.valvotra.common.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager

import androidx.annotation.ColorInt

fun <T : Context> T.statusBarHeight(): Int {
    var result = 0
    val resources = this.resources
    // Looks up the framework's own dimen by name; if it is not found the id is 0 and the height
    // stays 0.
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (id > 0) {
        result = resources.getDimensionPixelSize(id)
    }
    return result
}

fun <T : Activity> T.setLightStatusBar(light: Boolean) {
    if (Build.VERSION.SDK_INT >= 23) {
        // Starts from the current flags so that only the light-status-bar bit changes.
        var flags = window.decorView.systemUiVisibility
        if (light) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
    }
}

/**
 * 设置状态栏透明
 */
fun <T : Activity> T.setTransparentStatusBar(@ColorInt color: Int) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// android 6.0
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Replaces all earlier visibility flags; setLightStatusBar then adds the light bit on top.
        window.decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4-5.1
        // On these versions the color argument is not used and the bar is made translucent
        // instead.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
    // Always asks for dark status bar icons, which takes effect only on API 23 and above.
    setLightStatusBar(true)
}
