/*
 * Hosts one WebView inside a multi-state layout, with a toolbar title and a progress bar.
 * Subclasses get hooks to load a URL and to switch between the content and error views. onCreate
 * sets the layout, places the lazily created WebView as the content state, wires the error view's
 * reload button and then applies settings and clients. Two anonymous clients pass WebView
 * callbacks to protected handlers, which log, drive the progress bar, fill the toolbar title and
 * replace JavaScript alerts with a native dialog. Pause, resume and destroy are passed to the
 * WebView in step with the activity.
 */
package com.valvotra.common.base

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.R
import com.valvotra.common.component.view.MultiStateLayout
import com.valvotra.common.util.dpToPx
import com.valvotra.common.util.setTransparentStatusBar
import logging.util.Logger

open class BaseWebActivity : AppCompatActivity() {


    companion object

    /**
     * Built from the activity context on first access, then placed
     * into the layout in onCreate.
     */
    val webView: WebView by lazy { WebView(this) }

    private val chromeClient = object : WebChromeClient() {
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            return showJsAlert(view, url, message, result)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            updateProgress(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            Logger.log("onReceivedTitle: $title")
            // Trimming drops spaces and control characters, so a toolbar holding only whitespace
            // counts as empty.
            val oldTitle = findViewById<TextView>(R.id.toolbar_title).text.toString().trim { it <= ' ' }
            Logger.log("onReceivedTitle,trim: $oldTitle," + this@BaseWebActivity.title)
            // The page title is used only while the toolbar is blank or still shows the activity
            // title. For example, a blank toolbar and a page title of "News" gives "News", but
            // text a subclass set through setTitle is kept.
            if (oldTitle.isEmpty() || oldTitle == this@BaseWebActivity.title) {
                findViewById<TextView>(R.id.toolbar_title).text = title
            }
        }
    }


    private val webViewClient = object : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            handlePageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            handlePageFinished(view, url)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            handleReceivedError(view, errorCode, description, failingUrl)
        }

        // The runtime check keeps handleReceivedHttpError, which requires Lollipop, from running
        // on older releases.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                handleReceivedHttpError(view, request, errorResponse)
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling stops loading any page whose certificate check fails.
            handler?.cancel()
        }
    }

    protected fun loadUrl(url: String?) = webView.loadUrl(url)

    /**
     * Cancelling the JsResult first lets the page's alert() return at once, so the dialog does not
     * block the script. Returning true tells the WebView the alert is handled, so it shows none of
     * its own.
     */
    protected fun showJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        result.cancel()
        AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.remind))
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show()
        return true
    }

    protected fun handlePageFinished(view: WebView, url: String) {
        Logger.log("onPageFinished: $url")
        // After each page finishes, a script passes the html element's inner markup, wrapped in
        // head tags, to showSource on window.local_obj.
        view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
    }

    protected fun handlePageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Logger.log("onPageStarted: $url")
    }

    /**
     * Back always closes the activity and does not step back through the WebView history.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abs_web_act)
        setTransparentStatusBar(Color.WHITE)

        findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { finish() }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<Toolbar>(R.id.toolbar).elevation = dpToPx(2).toFloat()
        }
        // Touching webView here creates it from the activity context. State 0 is the one
        // showContent selects.
        findViewById<MultiStateLayout>(R.id.multi_state_layout).setViewForState(webView, 0)
        // State 2 is the one showError selects; its reload button, if present, calls onReload.
        val errorView = findViewById<MultiStateLayout>(R.id.multi_state_layout).getViewForState(2)
        errorView?.findViewById<View>(R.id.reload)?.setOnClickListener { onReload() }
        configureWebSettings()
    }

    protected fun showContent() {
        findViewById<MultiStateLayout>(R.id.multi_state_layout)
                .setViewState(0)
    }

    protected fun showError() {
        findViewById<MultiStateLayout>(R.id.multi_state_layout)
                .setViewState(2)
    }

    protected fun onReload() {

    }


    /**
     * The WebView leaves the layout before teardown and is destroyed only after super.onDestroy,
     * so destroy() runs on a detached view.
     */
    override fun onDestroy() {
        findViewById<MultiStateLayout>(R.id.multi_state_layout).removeView(webView)
        super.onDestroy()
        webView.destroy()
    }

    /**
     * Pausing before super and resuming after super keeps the WebView running only while the
     * activity is resumed.
     */
    override fun onPause() {
        webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    /**
     * Progress runs from 0 to 100. For example, 45 shows the bar at 45, and 100 hides it until a
     * later value below 100 shows it again.
     */
    protected fun updateProgress(view: WebView?, newProgress: Int) {
        findViewById<ProgressBar>(R.id.progress).progress = newProgress
        findViewById<ProgressBar>(R.id.progress).visibility =
                if (newProgress < 100) View.VISIBLE else View.GONE
    }

    protected fun handleReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
        Logger.log("onReceivedError: errorCode====$errorCode--------failingUrl====$failingUrl--------description ====$description")
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    protected fun handleReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse?) {
        val url: Uri = request.url
        Logger.log("onReceivedHttpError: $url")
    }

    /**
     * Resource titles go to the toolbar text instead of the window title, so Activity.title stays
     * unchanged for the check in onReceivedTitle.
     */
    override fun setTitle(@StringRes resID: Int) {
        findViewById<TextView>(R.id.toolbar_title).setText(resID)
    }

    protected fun setTitle(title: String?) {
        // The !! throws if the layout has no toolbar_title view.
        findViewById<TextView>(R.id.toolbar_title)!!.text = title
    }


    @SuppressLint("SetJavaScriptEnabled")
    protected fun configureWebSettings() {

        // JavaScript and DOM storage are on, zoom and its controls are off, and file URLs may not
        // read other file or universal origins.
        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setSupportZoom(false)
            displayZoomControls = false
            useWideViewPort = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            // From Lollipop, HTTPS pages never load HTTP subresources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }

        // Hardware layers are used from KitKat, software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        webView.overScrollMode = View.OVER_SCROLL_NEVER

        // The clients are assigned last, so callbacks reach the handlers only after
        // configureWebSettings has run.
        webView.webChromeClient = chromeClient
        webView.webViewClient = webViewClient
    }


}
