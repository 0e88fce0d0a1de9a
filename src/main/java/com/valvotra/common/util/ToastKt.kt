/*
 * Shows short toasts through one Toast kept at file level, so a new message replaces the text of
 * the current toast instead of queuing another.
 */
package com.valvotra.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

private var toast: Toast? = null

/**
 * 展示Toast
 */
@SuppressLint("ShowToast")
fun Context.showToast(text: CharSequence) {
    // Empty text returns before any toast is created or shown.
    if (text.isEmpty()) {
        return
    }
    if (toast == null) {
        // Created once with the application context and reused for all later calls.
        toast = Toast.makeText(applicationContext ?: this, "", Toast.LENGTH_SHORT)
    }
    toast?.also {
        it.setText(text)
        it.show()
    }
}

@SuppressLint("ShowToast")
fun <T : Fragment> T.showToast(text: CharSequence) {
    // Does nothing while the fragment has no context.
    this.context?.showToast(text)
}
