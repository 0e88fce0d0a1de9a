/*
 * Hosts a web page in a BaseWebActivity, taking the URL and title from Intent extras that start
 * sets. Toolbar navigation and the hardware back key both go through goBackOrFinish. That method
 * restores portrait, non-fullscreen display, then steps back in web history or closes the screen.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseWebActivity
import com.valvotra.conferencephone.R
import logging.util.Logger

@Suppress("unused")
class WebActivity : BaseWebActivity() {
    companion object {
        fun start(context: Context, url: String?, title: String?) {
            val intent = Intent()
            intent.setClass(context, WebActivity::class.java)
            // These extra keys must match the ones read back in onCreate.
            intent.putExtra("KEY_WEBVIEW_URL", url)
            intent.putExtra("KEY_WEBVIEW_TITLE", title)
            context.startActivity(intent)
        }
    }

    private fun goBackOrFinish(): Boolean {
        /**
         * 点击返回按钮之后，转为竖屏并退出全屏
         */
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Reassigning attributes is what applies the change; the mask clears only FLAG_FULLSCREEN
        // and keeps every other flag.
        this.window.attributes =
            this.window.attributes?.apply {
                flags = flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            }
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // A null webView, or a page with no history left, finishes the activity.
        webView?.run {
            if (this.canGoBack()) {
                this.goBack()
            } else {
                finish()
            }
        } ?: finish()
        // Always true, so onKeyDown reports the back key as handled and the default back action
        // never runs.
        return true
    }


    private fun onNavigateBackClick(view: View?) {
        goBackOrFinish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showError()
        // Either extra may be null if the activity was started without going through start.
        val url = intent.getStringExtra("KEY_WEBVIEW_URL")
        val title = intent.getStringExtra("KEY_WEBVIEW_TITLE")
        showContent()
        Logger.log("URL:${url}    ,Title:${title}")
        setTitle(title)
        loadUrl(url)

        // 设置导航按钮事件
        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        toolBar.setNavigationOnClickListener { view ->
            onNavigateBackClick(view)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return goBackOrFinish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
