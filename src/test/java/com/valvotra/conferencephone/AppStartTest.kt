/*
 * Robolectric tests on top of AppTest. The first checks the application singleton and that Koin's
 * BasicsCore Retrofit base URL matches ApiConfig. It also checks that a value written through
 * defaultStore reads back from MMKV's default instance. The second follows a first launch:
 * MainActivity opens PrivacyActivity, accepting stores consent and returns to MainActivity, and a
 * new launch then goes to LoginActivity.
 */
package com.valvotra.conferencephone

import android.view.View
import com.tencent.mmkv.MMKV
import com.valvotra.common.di.BasicsCore
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.valvotra.conferencephone.ui.minutes.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppStartTest : AppTest() {

    @Test
    fun appStartsKoinAnswersAndStoredValuesLast() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.instance)
        val core = GlobalContext.get().get<BasicsCore>()
        assertEquals(ApiConfig.apiBaseUrl, core.retrofit.baseUrl().toString())

        defaultStore.encode("KV_LOGIN_NAME", "张三")
        // The write comes before this initialize call, so the read passes only if initializing
        // keeps what defaultStore already stored.
        MMKV.initialize(app)
        assertEquals("张三", MMKV.defaultMMKV().decodeString("KV_LOGIN_NAME"))
    }

    @Test
    fun firstRunShowsPrivacyGateAndAcceptingGoesOn() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedActivity takes the intent the launcher started.
        val gate = shadowOf(launcher).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, gate.component?.className)

        // Built with the launcher's intent so PrivacyActivity receives the same extras.
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, gate).setup().get()
        privacy.findViewById<View>(R.id.tv_accept).performClick()
        // Consent is checked in the same store the launcher reads on its next start.
        assertTrue(defaultStore.decodeBool("KV_ACCEPT_PRIVACY", false))
        assertEquals(MainActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component?.className)

        // Consent given, not signed in: the launcher now goes to sign-in.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }
}
