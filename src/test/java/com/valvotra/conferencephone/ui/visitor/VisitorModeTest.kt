/*
 * Robolectric tests of the browse-only screens: each test builds VisitorMainActivity, finds a tab
 * fragment by type and taps views in it. Taps on account actions must raise the same login prompt.
 * Confirming that prompt opens LoginActivity when the KV_ACCEPT_PRIVACY flag is set in
 * defaultStore, and PrivacyActivity otherwise. The third test publishes an upgrade that points at
 * a locally served APK. It then walks the update check through a refused and then a granted
 * storage permission, down to the installer intent and the saved file.
 */
package com.valvotra.conferencephone.ui.visitor

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.valvotra.conferencephone.ui.mine.UserPrivacyActivity
import com.valvotra.conferencephone.ui.mine.apkUrl
import com.valvotra.conferencephone.ui.mine.serveApk
import com.valvotra.conferencephone.ui.mine.forgetFileProviderRoots
import com.valvotra.conferencephone.ui.minutes.PrivacyActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Visitor (browse-only) mode, with the privacy page and the update check allowed in it. */
class VisitorModeTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var visitor: VisitorMainActivity

    /**
     * single() throws when the fragment manager holds no fragment of type T or more than one, so a
     * test fails at once if the tab layout changes.
     */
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
        // The prompt from an earlier tap stays the latest dialog after it is dismissed, so this
        // earlier dialog is kept to prove that this tap raised a new one.
        val before = ShadowAlertDialog.getLatestAlertDialog()
        fragment.requireView().findViewById<android.view.View>(id).performClick()
        waitUntil { true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame("no prompt for $id", before, dialog)
        assertTrue(dialog.isShowing)
        // The message is matched character for character, so a change to the prompt's wording
        // fails every tap.
        assertEquals("登录享受完整智能服务，是否退出游客模式？", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        return dialog
    }

    @Test
    fun everyAccountActionAsksToLogInAndGoToLoginOpensLogin() {
        // Consent is stored before the activity opens; the test without consent leaves it unset
        // and gets PrivacyActivity instead of LoginActivity.
        defaultStore.encode("KV_ACCEPT_PRIVACY", true)
        open()
        val actions = listOf(
            tab<VisitorHomeFragment>() to listOf(R.id.iv_scan, R.id.iv_msg, R.id.tv_add_appointment),
            tab<VisitorSecondTabFragment>() to listOf(R.id.tv_visitor_record),
            tab<VisitorMineFragment>() to listOf(R.id.tv_mine_contacts, R.id.tv_mine_projection_screen,
                R.id.tv_mine_conference, R.id.tv_mine_help, R.id.tv_mine_device, R.id.tv_mine_smart_config, R.id.iv_mine_edit, R.id.tv_mine_company))
        // All twelve prompts (three, one and eight per tab) are dismissed rather than confirmed,
        // so no activity may have started yet.
        for ((fragment, ids) in actions) for (id in ids) loginPrompt(fragment, id).dismiss()
        // peek leaves the queue as it is, so an unexpected start fails here instead of being
        // consumed.
        assertNull(shadowOf(app).peekNextStartedActivity())

        goToLogin(loginPrompt(tab<VisitorHomeFragment>(), R.id.iv_scan))
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // CLEAR_TASK makes the login screen replace the visitor task instead of stacking on it.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun withoutConsentGoToLoginOpensPrivacyAndLeavesVisitorMode() {
        open()
        goToLogin(loginPrompt(tab<VisitorMineFragment>(), R.id.tv_mine_device))
        assertEquals(PrivacyActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(visitor.isFinishing)
    }

    /** The next dialog to show after [before]. */
    private fun nextDialog(before: Dialog?): Dialog {
        // Identity (!==) is compared, so a new dialog counts even if it equals the old one; with
        // null, any showing dialog counts.
        waitUntil { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true } }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.confirm() {
        (this as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { true }
    }

    @Test
    fun privacyAndUpdateCheckNeedNoLoginAndTheUpdateAsksForStorage() {
        val apk = "PK visitor apk".toByteArray()
        // The server serving the bytes must be stopped whatever fails, hence the finally below.
        val files = serveApk(apk)
        forgetFileProviderRoots()
        try {
            cloud.publishUpgrade("deli_smart_desk_android", "1.6.0", files.apkUrl(), "新增功能")
            open()
            val mine = tab<VisitorMineFragment>()
            val update = mine.requireView().findViewById<TextView>(R.id.tv_mine_update)
            assertEquals("未登录", mine.requireView().findViewById<TextView>(R.id.tv_mine_name).text.toString())

            // Storage refused: the explanation, then the settings hint.
            update.performClick()
            // With storage still refused, the first confirm leads to the permission explanation,
            // and confirming that leads to the settings hint.
            val offer = nextDialog(null)
            offer.confirm()
            nextDialog(offer).confirm()
            val hint = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(hint.findViewById<TextView>(android.R.id.message).text.contains("读写手机储存"))

            // Asked again and granted: the APK is downloaded and handed to the installer.
            update.performClick()
            // The offer shows again after the hint; the grant comes before the next dialog is
            // confirmed, so the check made on confirm sees it.
            nextDialog(hint).confirm()
            val ask = ShadowDialog.getLatestDialog()
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ask.confirm()
            waitUntil { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals("application/vnd.android.package-archive", shadowOf(app).nextStartedActivity.type)
            // The file name is the app name plus "_" plus the published version, here "<app
            // name>_1.6.0.apk", in the app's external Downloads folder.
            val saved = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.app_name) + "_1.6.0.apk")
            assertArrayEquals(apk, saved.readBytes())

            // The privacy entry starts UserPrivacyActivity directly, with no login prompt in
            // between.
            mine.requireView().findViewById<TextView>(R.id.tv_mine_privacy).performClick()
            assertEquals(UserPrivacyActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        } finally {
            files.stop(0)
        }
    }
}
