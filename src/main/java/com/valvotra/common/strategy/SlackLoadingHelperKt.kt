/*
 * Adds a hide extension that stops a SlackLoadingView and removes it from layout.
 */
package com.valvotra.common.strategy

import android.view.View
import com.valvotra.common.component.view.loading.SlackLoadingView

fun SlackLoadingView.hide() {
    stop()
    visibility = View.GONE
}
