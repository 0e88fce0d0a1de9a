/*
 * Application entry point. On start it records itself as the shared instance and sets up the
 * coroutine scope, MMKV and Koin. It then reads a stored privacy-consent flag and, only when that
 * flag is true, creates the storage folders and starts the push, smart-home and map SDKs. Last, it
 * installs a default font through ViewPump. Each directory getter creates its folder on every call
 * before returning the path, so callers can write to it straight away.
 */
package com.valvotra.conferencephone

import android.os.Environment
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocationClient
import com.obtano.kotlin.coroutines.android.mainscope.MainScope
import com.valvotra.common.util.defaultStore
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.umeng.message.PushAgent
import com.umeng.message.IUmengRegisterCallback
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import java.io.File
import kotlin.reflect.KClass
import logging.util.Logger
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class App : MultiDexApplication() {
    companion object {
        /**
         * Assigned in onCreate; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: App
        val instance: App get() = INSTANCE
    }

    /**
     * 同意隐私政策后初始化第三方SDK：推送、智能家居、地图
     */
    fun initSdk() {
        // onCreate calls this only when the stored consent flag is true.
        JPushInterface.init(this)
        PushAgent.getInstance(this).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Logger.log("PushAgent,register:$deviceToken")
            }

            override fun onFailure(code: String, message: String) {
                Logger.log("PushAgent,register failed:$code,$message")
            }
        })
        TuyaHomeSdk.init(this)
        // These two calls tell AMap that its privacy notice was shown, included the policy, and
        // was agreed to.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
    }

    /**
     * Called only for the side effect of creating folders; the returned paths are discarded.
     * mkdirs just returns false when a folder already exists.
     */
    fun initDirectories() {
        getDeliDir()
        getRecordTextDir()
        getRecordDir()
        getRecordImgDir()
        getConferenceDir()
    }

    /**
     * This folder and the parent folder from getDeliDir are on external storage, while the record
     * folders below live in the app cache directory.
     */
    fun getConferenceDir(): String {
        val path =
            Environment.getExternalStorageDirectory()
                .toString() + File.separator + "Acme" + File.separator + "conference"
        File(path).mkdirs()
        return path
    }

    fun getDeliDir(): String {
        val path: String =
            Environment.getExternalStorageDirectory().toString() + File.separator + "Acme"
        File(path).mkdirs()
        return path
    }

    fun getRecordImgDir(): String {
        val path: String =
            cacheDir.absolutePath + File.separator + "record_img"
        File(path).mkdirs()
        return path
    }

    fun getRecordTextDir(): String {
        val path: String =
            cacheDir.absolutePath + File.separator + "record_text"
        File(path).mkdirs()
        return path
    }

    fun getRecordDir(): String {
        val path: String =
            cacheDir.absolutePath + File.separator + "record"
        File(path).mkdirs()
        return path
    }

    /**
     * 获取图片保存路径
     */
    fun getImagePath(filename: String): String {
        // For filename "a1", the result is the conference folder path, a separator, then the fixed
        // prefix followed by "a1.png".
        return getConferenceDir() + File.separator + "acmeconference_" + filename + ".png"
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that anything started below that reaches App.instance finds it assigned.
        INSTANCE = this
        MainScope.setUp(this)
        // Must run before defaultStore is read below.
        MMKV.initialize(this)
        startKoin {
            androidContext(this@App)
            modules(KoinModules.modules)
            androidLogger(Level.DEBUG)
        }

        val mmkv = defaultStore
        // 按类型读取是否已同意隐私协议
        val type: KClass<*> = Boolean::class
        Logger.log("T::class," + type + ",KV_ACCEPT_PRIVACY," + type.simpleName)
        // type is always Boolean::class, so only the decodeBool branch runs. A missing key gives
        // false.
        val accepted: Boolean = when (type) {
            Boolean::class -> mmkv.decodeBool("KV_ACCEPT_PRIVACY", false)
            Int::class -> mmkv.decodeInt("KV_ACCEPT_PRIVACY", 0) as Boolean
            Long::class -> mmkv.decodeLong("KV_ACCEPT_PRIVACY", 0L) as Boolean
            Float::class -> mmkv.decodeFloat("KV_ACCEPT_PRIVACY", 0.0f) as Boolean
            Double::class -> mmkv.decodeDouble("KV_ACCEPT_PRIVACY", 0.0) as Boolean
            String::class -> mmkv.decodeString("KV_ACCEPT_PRIVACY", "") as Boolean
            else -> Gson().fromJson(mmkv.decodeString("KV_ACCEPT_PRIVACY"), Boolean::class.java)
        }
        // Without stored consent, the folders are not created and none of the SDKs are started.
        if (accepted) {
            initDirectories()
            initSdk()
        }

        // The Calligraphy interceptor applies the bundled font as the default for views inflated
        // through ViewPump.
        ViewPump.init(ViewPump.builder()
            .addInterceptor(
                CalligraphyInterceptor(
                    CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/FZLTZHJW.TTF")
                        .build()
                )
            )
            .build())
    }

}
