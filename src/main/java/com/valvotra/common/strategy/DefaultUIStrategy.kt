/*
 * create builds the dialog on ON_CREATE, and stop dismisses and drops it on ON_DESTROY.
 * showLoading builds it again when it is missing, reuses one TextView for the message, and shows
 * the dialog only if it is hidden. With a null windowContext, no dialog or toast appears; logout
 * does nothing here.
 */
package com.valvotra.common.strategy

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.valvotra.common.state.LoadingState
import com.valvotra.common.util.showToast

/**
 * 默认界面策略：加载框与吐司显示在窗口 [windowContext] 上，随其生命周期创建与关闭
 */
open class DefaultUIStrategy(private val windowContext: Context?) : CommonUIStrategy(windowContext) {

    private var loadingDialog: Dialog? = null
    private var loadingText: TextView? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun create() {
        val context = windowContext ?: return
        loadingText = TextView(context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(loadingText)
        }
        loadingDialog = Dialog(context).apply { setContentView(content) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun stop() {
        hideLoading()
        loadingDialog = null
    }

    override fun showLoading(loadingState: LoadingState) {
        if (!loadingState.isShowLoading) return
        if (loadingDialog == null) create()
        val dialog = loadingDialog ?: return
        // A msg of 0 clears text left by an earlier call, because the same TextView is reused.
        loadingText?.text = if (loadingState.msg != 0) windowContext?.getString(loadingState.msg) else null
        dialog.setCancelable(loadingState.cancelable)
        if (!dialog.isShowing) dialog.show()
    }

    override fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun toast(message: String?, resId: Int) {
        val context = windowContext ?: return
        // message takes priority over resId. toast(null, 0) returns without showing anything,
        // while an empty message still shows an empty toast.
        val text = message ?: if (resId != 0) context.getString(resId) else return
        context.showToast(text)
    }

    override fun logout() {
    }
}
