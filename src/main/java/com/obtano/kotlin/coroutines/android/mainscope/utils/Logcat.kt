/*
 * Gathers log calls behind one gate that runs each call only while MainScope reports logging
 * enabled. The flag is read again on every call, so changing it takes effect at once. Error output
 * goes to the Android log under the tag "MainScope".
 */
package com.obtano.kotlin.coroutines.android.mainscope.utils

import android.annotation.SuppressLint
import android.util.Log
import com.obtano.kotlin.coroutines.android.mainscope.MainScope

internal object Logcat {

    private fun runIfEnabled(enabled: Boolean, block: () -> Unit){
        if(enabled){
            block()
        }
    }

    @SuppressLint("LogNotTimber")
    fun debug(log: Any?) = runIfEnabled(MainScope.isLogEnabled()){
        log.toString()
    }

    @SuppressLint("LogNotTimber")
    fun error(log: Any?) = runIfEnabled(MainScope.isLogEnabled()) {
        Log.e("MainScope", log.toString())
    }

    @SuppressLint("LogNotTimber")
    fun warn(log: Any?) = runIfEnabled(MainScope.isLogEnabled()){
        log.toString()
    }
}
