package com.valvotra.conferencephone.ui.visitor

import android.app.AlertDialog
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.valvotra.conferencephone.ui.mine.UserPrivacyActivity
import com.valvotra.conferencephone.ui.minutes.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Visitor (browse-only) mode: job 6, with job 43 allowed in it. */
class VisitorModeTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var visitor: VisitorMainActivity

    private inline fun <reified T : Fragment> tab(): T =
        visitor.supportFragmentManager.fragments.filterIsInstance<T>().single()

    private fun goToLogin(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    private fun open() {
        visitor = Robolectric.buildActivity(VisitorMainActivity::class.java).setup().get()
        waitUntil { true }
    }

    /** Taps [id] in [fragment] and returns the login prompt it brings up. */
    private fun loginPrompt(fragment: Fragment, id: Int): AlertDialog {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        fragment.requireView().findViewById<android.view.View>(id).performClick()
        waitUntil { true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame("no prompt for $id", before, dialog)
        assertTrue(dialog.isShowing)
        assertEquals("登录享受完整智能服务，是否退出游客模式？", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        return dialog
    }

    @Test
    fun everyAccountActionAsksToLogInAndGoToLoginOpensLogin() {
        defaultStore.encode("KV_ACCEPT_PRIVACY", true)
        open()
        val actions = listOf(
            tab<VisitorHomeFragment>() to listOf(R.id.iv_scan, R.id.iv_msg, R.id.tv_add_appointment),
            tab<VisitorSecondTabFragment>() to listOf(R.id.tv_visitor_record),
            tab<VisitorMineFragment>() to listOf(R.id.tv_mine_contacts, R.id.tv_mine_projection_screen,
                R.id.tv_mine_conference, R.id.tv_mine_help, R.id.tv_mine_device, R.id.iv_mine_edit, R.id.tv_mine_company))
        for ((fragment, ids) in actions) for (id in ids) loginPrompt(fragment, id).dismiss()
        assertNull(shadowOf(app).peekNextStartedActivity())

        goToLogin(loginPrompt(tab<VisitorHomeFragment>(), R.id.iv_scan))
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun withoutConsentGoToLoginOpensPrivacyAndLeavesVisitorMode() {
        open()
        goToLogin(loginPrompt(tab<VisitorMineFragment>(), R.id.tv_mine_device))
        assertEquals(PrivacyActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(visitor.isFinishing)
    }

    @Test
    fun privacyAndUpdateCheckNeedNoLogin() {
        cloud.baseUrl()
        open()
        val mine = tab<VisitorMineFragment>()
        assertEquals("未登录", mine.requireView().findViewById<TextView>(R.id.tv_mine_name).text.toString())
        val before = ShadowAlertDialog.getLatestAlertDialog()
        mine.requireView().findViewById<TextView>(R.id.tv_mine_update).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.string_app_upgrade) }

        mine.requireView().findViewById<TextView>(R.id.tv_mine_privacy).performClick()
        assertEquals(UserPrivacyActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(before === ShadowAlertDialog.getLatestAlertDialog())
    }
}
