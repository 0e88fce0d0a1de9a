/*
 * Declares a coroutine scope type for main-thread work, plus a companion that holds the
 * Application and a logging switch; setUp must run first, or isLogEnabled stays false.
 */
package com.obtano.kotlin.coroutines.android.mainscope

import android.app.Application
import android.content.pm.ApplicationInfo
import kotlinx.coroutines.CoroutineScope

/**
 * 主线程协程作用域
 */
interface MainScope : CoroutineScope {

    companion object {
        internal var application: Application? = null
        private var logEnabled = false

        /**
         * 在 Application.onCreate 中调用一次；可调试的应用打开日志
         */
        fun setUp(application: Application): Companion {
            this.application = application
            // Logging is on only when the manifest marks the app debuggable, that is when flags
            // masked with FLAG_DEBUGGABLE is nonzero.
            logEnabled = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            return this
        }

        fun isLogEnabled() = logEnabled
    }
}
