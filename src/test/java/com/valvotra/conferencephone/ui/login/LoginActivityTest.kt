/*
 * Tests the SMS login screen: 3-4-4 phone formatting, the agreement box, the 60-second code
 * countdown, and where a sign-in leads, to the main screen for a named account or to profile setup
 * for a new one. It also covers the server's error text and the local input checks with their
 * order. open prepares the cloud base URL and then builds LoginActivity. text and click idle the
 * main looper after each change, so watchers, toasts and posted work finish before an assertion.
 */
package com.valvotra.conferencephone.ui.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.MainActivity
import com.valvotra.conferencephone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class LoginActivityTest : AppTest() {

    private lateinit var screen: LoginActivity

    private fun open() {
        // Called for its effect before the activity is built. The returned URL is not used.
        cloud.baseUrl()
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun text(id: Int, value: String) {
        screen.findViewById<EditText>(id).setText(value)
        // Idling lets the phone formatter and the button-enabling watchers run before the field or
        // button is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) {
        screen.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val codeButton get() = screen.findViewById<TextView>(R.id.tv_login_verification_code)

    /** Asks for a code (3-4-4 format, agreement box, countdown) and signs in with it. */
    private fun signInWithCode(mobile: String) {
        open()
        text(R.id.et_login_phone, mobile)
        // For 13812345678 the expected text is 138 1234 5678.
        assertEquals("${mobile.substring(0, 3)} ${mobile.substring(3, 7)} ${mobile.substring(7)}",
            screen.findViewById<EditText>(R.id.et_login_phone).text.toString())
        // The agreement box is ticked before requesting a code, because the request is refused
        // without it.
        click(R.id.v_cb)
        click(R.id.tv_login_verification_code)
        // Right after the request the button reads 60s and is disabled.
        assertEquals("获取验证码(60s)", codeButton.text.toString())
        assertFalse(codeButton.isEnabled)
        // Waits until the cloud has issued a code for this number, then types it in.
        waitUntil { cloud.lastSmsCode(mobile) != null }
        text(R.id.et_login_code, cloud.lastSmsCode(mobile))
        click(R.id.bt_login)
    }

    @Test
    fun smsCodeSignsInAKnownUserToMain() {
        // The alias is cleared first, so the alias check below can only pass through this sign-in.
        JPushInterface.deleteAlias(App.instance, 0)
        val aid = cloud.addAccount("13812345678", "李四")
        signInWithCode("13812345678")
        waitUntil { defaultStore.decodeBool("KV_LOGIN_STATUS", false) }
        // The started activity must be the main screen for an account that already has a name.
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertEquals(aid, defaultStore.decodeString("KV_LOGIN_AID", ""))
        assertEquals("李四", defaultStore.decodeString("KV_LOGIN_NAME", ""))
        assertEquals("13812345678", defaultStore.decodeString("KV_LOGIN_PHONE", ""))
        assertEquals(aid, JPushInterface.currentAlias())

        // The countdown runs out after 60 s and the button comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("获取验证码(59s)", codeButton.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", codeButton.text.toString())
        assertTrue(codeButton.isEnabled)
    }

    @Test
    fun aNewUserWithoutNameGoesToProfileSetup() {
        signInWithCode("13900001111")
        var next: android.content.Intent? = null
        // The intent is captured inside the wait, since nextStartedActivity hands each started
        // intent out only once.
        waitUntil { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        assertEquals(PersonalInfoActivity::class.java.name, next!!.component?.className)
        val token = defaultStore.decodeString("KV_LOGIN_TOKEN", "")
        assertTrue(token.isNotEmpty())
        // The token and account id go to profile setup in the intent. KV_LOGIN_STATUS stays false
        // until the profile is done.
        assertEquals(token, next!!.getStringExtra("KV_LOGIN_TOKEN"))
        assertEquals(cloud.accountIdOf("13900001111"), next!!.getStringExtra("KV_LOGIN_AID"))
        assertFalse(defaultStore.decodeBool("KV_LOGIN_STATUS", false))
    }

    @Test
    fun theLastPhoneIsFilledInAndAWrongCodeShowsTheServerMessage() {
        cloud.addAccount("13812345678", "李四")
        defaultStore.encode("KV_LOGIN_PHONE", "13812345678")
        open()
        // The stored phone is filled in already formatted, and being complete it enables the code
        // button.
        assertEquals("138 1234 5678", screen.findViewById<EditText>(R.id.et_login_phone).text.toString())
        assertTrue(codeButton.isEnabled)
        text(R.id.et_login_code, "000000")
        click(R.id.v_cb)
        click(R.id.bt_login)
        val tips = screen.findViewById<TextView>(R.id.tv_login_tips)
        waitUntil { tips.visibility == View.VISIBLE }
        // A wrong code shows the server's message in the tips view, and no screen is started.
        assertEquals("验证码错误或已过期", tips.text.toString())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun inputChecksShowTheirMessages() {
        open()
        click(R.id.tv_login_verification_code)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        click(R.id.bt_login)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())

        // Ten digits is invalid: the code button is disabled, and both actions report the same
        // error toast.
        text(R.id.et_login_phone, "1381234567")
        assertFalse(codeButton.isEnabled)
        click(R.id.tv_login_verification_code)
        assertEquals("手机号输入错误，请重试", ShadowToast.getTextOfLatestToast())
        click(R.id.bt_login)
        assertEquals("手机号输入错误，请重试", ShadowToast.getTextOfLatestToast())

        text(R.id.et_login_phone, "13812345678")
        assertTrue(codeButton.isEnabled)
        click(R.id.tv_login_verification_code)
        // The two actions check in a different order. Requesting a code checks the agreement
        // first, while login checks for the code before the agreement.
        assertEquals("请先仔细阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast())
        click(R.id.bt_login)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

        text(R.id.et_login_code, "123456")
        assertTrue(screen.findViewById<View>(R.id.bt_login).isEnabled)
        click(R.id.bt_login)
        assertEquals("请先仔细阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast())
    }
}
