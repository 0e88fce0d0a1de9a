/*
 * Stand-in for Anko (org.jetbrains.anko, not served here): the few view properties and system
 * services the app reads and writes, each doing what its name says.
 */
package org.jetbrains.anko

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource has no getter")
    set(value) = setImageResource(value)

inline fun <reified T : View> View.find(id: Int): T = findViewById(id)

val Context.wifiManager: WifiManager
    get() = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
