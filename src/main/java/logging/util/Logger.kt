/*
 * Sends every message to logcat under one tag. log, d, debug, print, logEvent, logD and String.log
 * write at debug level, while info and warn use their own levels. e, logE and error write at error
 * level, and the Throwable overload also passes the stack trace. @JvmStatic lets Java call these
 * without INSTANCE.
 */
package logging.util

import android.util.Log

/**
 * The app's one logger. Every level goes to logcat under one tag.
 */
object Logger {

    private const val TAG = "ConferencePhone"

    @JvmStatic
    fun log(msg: Any?) {
        // A null message is logged as the text "null", as Kotlin's Any?.toString gives.
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun d(msg: Any?) = log(msg)

    @JvmStatic
    fun debug(msg: Any?) = log(msg)

    @JvmStatic
    fun print(msg: Any?) = log(msg)

    @JvmStatic
    fun logEvent(msg: Any?) = log(msg)

    @JvmStatic
    fun info(msg: Any?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun warn(msg: Any?) {
        Log.w(TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) {
        Log.e(TAG, msg.toString())
    }

    @JvmStatic
    fun logE(msg: Any?) = e(msg)

    @JvmStatic
    fun error(msg: Any?) = e(msg)

    @JvmStatic
    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }
}

fun logD(msg: String) = Logger.d(msg)

fun String.log() = Logger.log(this)
