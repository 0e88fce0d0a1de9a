/*
 * Covers the legal page and account unregistering reached from the privacy screen. One test checks
 * that the privacy link opens the web screen with the expected title and address. Signed out, the
 * unregister entry only offers a dialog that leads to login. Signed in, it leads through a help
 * screen and a confirmation dialog to a code screen. There the test asks for an SMS code, reads it
 * back from the cloud helper from AppTest, submits it, and checks that the account is gone and the
 * login screen started.
 */
package com.valvotra.conferencephone.ui.mine

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class LegalAndUnregisterTest : AppTest() {

    /**
     * Runs the tasks already queued on the main looper, so posted navigation has happened before
     * the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun legalPageOpensWithItsTitleAndAddress() {
        val privacy = Robolectric.buildActivity(UserPrivacyActivity::class.java).setup().get()
        privacy.findViewById<View>(R.id.tv_user_privacy).performClick()
        val intent = shadowOf(privacy).nextStartedActivity
        // The web screen is built from the recorded intent, so the title and address come from its
        // extras.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("智能会议桌用户隐私政策", web.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // The WebView shadow records the last URL passed to load.
        assertEquals("https://h5.company.example/app2.0/smarttable/privacy.html", shadowOf(web.webView).lastLoadedUrl)
    }

    @Test
    fun unregisteringWhenSignedOutOffersTheLogin() {
        // The privacy flag is set but nobody signs in, so the screen sees a signed-out user.
        defaultStore.encode("KV_ACCEPT_PRIVACY", true)
        val privacy = Robolectric.buildActivity(UserPrivacyActivity::class.java).setup().get()
        privacy.findViewById<View>(R.id.tv_unregister).performClick()
        // Signed out, the tap starts no screen and shows a framework AlertDialog instead, which is
        // why ShadowAlertDialog finds it.
        assertNull(shadowOf(privacy).nextStartedActivity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The login screen starts from the application context, so it is read from App.instance's
        // shadow.
        assertEquals(LoginActivity::class.java.name, shadowOf(App.instance).nextStartedActivity.component?.className)
    }

    @Test
    fun unregisteringWithTheTextedCodeDeletesTheAccountAndLogsOut() {
        signIn("13812345678", "李四")
        val privacy = Robolectric.buildActivity(UserPrivacyActivity::class.java).setup().get()
        privacy.findViewById<View>(R.id.tv_unregister).performClick()
        // Signed in, the same tap opens the help screen.
        val help = Robolectric.buildActivity(UnRegisterHelpActivity::class.java, shadowOf(privacy).nextStartedActivity).setup().get()
        help.findViewById<View>(R.id.bt_unregister).performClick()
        // This confirmation is an AppCompat dialog, unlike the framework one in the signed-out
        // case.
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val screen = Robolectric.buildActivity(UnRegisterActivity::class.java, shadowOf(help).nextStartedActivity).setup().get()
        // The phone is shown with the +86 prefix.
        assertEquals("+86 13812345678", screen.findViewById<TextView>(R.id.tv_phone).text.toString())

        val codeButton = screen.findViewById<TextView>(R.id.tv_login_verification_code)
        codeButton.performClick()
        idle()
        // After the request the button counts down from 60 s and stays disabled.
        assertEquals("获取验证码(60s)", codeButton.text.toString())
        assertFalse(codeButton.isEnabled)
        // Sending is asynchronous; the test waits until the cloud has recorded a code for this
        // phone.
        waitUntil { cloud.lastSmsCode("13812345678") != null }

        val code = screen.findViewById<EditText>(R.id.et_login_code)
        val button = screen.findViewById<View>(R.id.bt_register)
        code.setText("12345")
        // A five-digit code leaves the button disabled.
        assertFalse(button.isEnabled)
        // The button turns on only once the real code is entered.
        code.setText(cloud.lastSmsCode("13812345678"))
        assertTrue(button.isEnabled)
        button.performClick()
        // The default is true, so a missing key keeps the wait going instead of ending it.
        waitUntil { !defaultStore.decodeBool("KV_LOGIN_STATUS", true) }
        // The account no longer exists in the cloud after unregistering.
        assertNull(cloud.accountIdOf("13812345678"))
        assertEquals(LoginActivity::class.java.name, shadowOf(App.instance).nextStartedActivity.component?.className)
    }
}
