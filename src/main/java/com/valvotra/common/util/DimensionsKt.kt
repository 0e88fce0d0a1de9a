/*
 * Converts dp and sp sizes to whole pixels from the display metrics, with View and Fragment forms
 * that delegate to their Context.
 */
package com.valvotra.common.util

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

/**
 * dp -> px
 */
fun Context.dpToPx(dp: Float): Int {
    val density = resources.displayMetrics.density
    // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at density
    // 2.75 gives 27.5 + 0.5 = 28.
    return (dp * density + 0.5f).toInt()
}

fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    return (dp * density + 0.5f).toInt()
}

fun View.dpToPx(dp: Float): Int {
    return context.dpToPx(dp)
}

fun View.dpToPx(dp: Int): Int {
    return context.dpToPx(dp)
}

/**
 * dp -> px
 */
fun Fragment.dpToPx(dp: Int): Int {
    // Throws if the fragment is not attached to an activity.
    return activity!!.dpToPx(dp)
}

/**
 * sp -> px
 */
fun Context.spToPx(sp: Int): Int {
    // scaledDensity includes the user's font scale, so the result changes with the text size
    // setting.
    val scaledDensity = resources.displayMetrics.scaledDensity
    return (sp * scaledDensity + 0.5f).toInt()
}

fun View.spToPx(sp: Int): Int {
    return context.spToPx(sp)
}
