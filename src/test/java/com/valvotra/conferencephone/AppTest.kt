package com.valvotra.conferencephone

import android.os.Looper
import com.valvotra.common.util.defaultStore
import com.valvotra.stub.cloud.CloudServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's tests: Robolectric starts App (and Koin) anew for each test, so Koin is
 * stopped after each one. [cloud] starts the stand-in cloud on loopback and points the app at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    private var cloudServer: CloudServer? = null

    protected val cloud: CloudServer
        get() = cloudServer ?: CloudServer().also {
            System.setProperty("conference.cloud", it.start(0))
            cloudServer = it
        }

    /**
     * A signed-in user who has accepted the privacy terms, as LoginActivity stores one, with the
     * SDKs started as a consented launch starts them. Returns the account id.
     */
    protected fun signIn(mobile: String = "13800138000", name: String = "张三"): String {
        val aid = cloud.addAccount(mobile, name)
        defaultStore.encode("KV_ACCEPT_PRIVACY", true)
        defaultStore.encode("KV_LOGIN_PHONE", mobile)
        defaultStore.encode("KV_LOGIN_TOKEN", cloud.newToken(aid))
        defaultStore.encode("KV_LOGIN_AID", aid)
        defaultStore.encode("KV_LOGIN_NAME", name)
        defaultStore.encode("KV_LOGIN_STATUS", true)
        App.instance.initSdk()
        return aid
    }

    /**
     * Runs the main looper until [condition] holds; network answers arrive on other threads.
     */
    protected fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("condition not met in $timeoutMs ms", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @After
    fun stopApp() {
        stopKoin()
        cloudServer?.stop()
    }
}
