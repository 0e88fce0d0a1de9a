/*
 * Gives code that holds no Context of its own the App instance as a Context.
 */
package com.valvotra.conferencephone

import android.content.Context

/**
 * 应用级 Context
 */
object AppContext {
    val instance: Context
        get() = App.instance
}
