/*
 * Runs the login, appointment, device and contacts repositories against the cloud server that
 * AppTest starts. Each repository is taken from the running Koin context, so its requests go
 * through the app's own HTTP setup. Each test first seeds accounts, companies, devices or members
 * on [cloud] and usually signs in so a stored token is sent. It then calls one repository method
 * inside runBlocking and checks the parsed fields. The last test instead drives a screen with a
 * rejected token and checks that every stored login value is cleared and the login screen is
 * started.
 */
package com.valvotra.conferencephone.api

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import com.valvotra.common.data.ApiException
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.appointment.AppointmentRepository
import com.valvotra.conferencephone.ui.device.DeviceRepository
import com.valvotra.conferencephone.ui.login.LoginActivity
import com.valvotra.conferencephone.ui.login.LoginRepository
import com.valvotra.conferencephone.ui.login.PersonalEditActivity
import com.valvotra.conferencephone.ui.mine.ContactsRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The four repositories reach the stand-in cloud through the app's own Koin-built Retrofit. */
class CloudRepositoriesTest : AppTest() {

    /**
     * Resolves T from the global Koin context that App started for this test; the reified type
     * argument alone picks the binding, so a repository with no definition in the app's modules
     * fails at this lookup.
     */
    private inline fun <reified T : Any> repo(): T = GlobalContext.get().get()

    @Test
    fun loginRepositoryTextsACodeAndSignsInWithIt() = runBlocking {
        val aid = cloud.addAccount("13812345678", "李四")
        val login = repo<LoginRepository>()
        login.accountSms(mapOf("mobile" to "13812345678", "region" to "+86"))
        // A wrong code must surface as ApiException carrying the server's numeric code and message
        // rather than as a parsed result; fail() catches the case where the call returns normally.
        try {
            login.accountLogin(mapOf("mobile" to "13812345678", "region" to "+86", "verify_code" to "x"))
            fail()
        } catch (e: ApiException) {
            assertEquals(9720003, e.code)
            assertEquals("验证码错误或已过期", e.message)
        }
        // The code can only be read after accountSms, because that call is what makes the server
        // issue a code for this mobile.
        val code = cloud.lastSmsCode("13812345678")
        val data = login.accountLogin(mapOf("mobile" to "13812345678", "region" to "+86", "verify_code" to code))
        assertEquals(aid, data.accountId)
        assertEquals("李四", data.name)
        assertTrue(data.token.isNotEmpty())
    }

    @Test
    fun appointmentRepositoryReadsATableAndTheUpgradeOnItsOwnBase() = runBlocking {
        // signIn stores a token for the new account, which these calls send; the last argument to
        // addDevice marks the table online, which online_status reflects.
        val aid = signIn()
        cloud.addDevice("SN001", "一号会议桌", cloud.addCompany("维特", aid), true)
        val device = repo<AppointmentRepository>().findDeviceBySn(mapOf("sn" to "SN001"))
        assertEquals("一号会议桌", device.name)
        assertEquals("维特", device.org_name)
        assertTrue(device.online_status)

        // findUpgrade goes to the psp base through BaseUrlInterceptor.
        cloud.publishUpgrade("deli_smart_desk", "1.6.0", "http://127.0.0.1/app.apk", "新版本")
        // The version sent is older than the one just published, so the answer is the published
        // entry and its version reads 1.6.0.
        val upgrade = repo<AppointmentRepository>().findUpgrade(mapOf("app_key" to "deli_smart_desk", "version" to "1.5.2"))
        assertEquals("1.6.0", upgrade.version)
    }

    @Test
    fun deviceRepositoryReadsACompany() = runBlocking {
        val aid = signIn()
        val org = cloud.addCompany("维特", aid)
        val detail = repo<DeviceRepository>().findOrgDetail(mapOf("org_id" to org))
        assertEquals("维特", detail.name)
        assertEquals(aid, detail.admin_id)
    }

    @Test
    fun contactsRepositoryPagesTheMembers() = runBlocking {
        val aid = signIn()
        val org = cloud.addCompany("维特", aid)
        cloud.addMember(org, "王五", "13700000000", false)
        // The total is "2", not 1, because the company's admin counts as a member alongside 王五;
        // page 1 of size 20 holds both, with 张三 (signIn's default name) listed before the member
        // added later.
        val page = repo<ContactsRepository>().queryContactsPage(mapOf("org_id" to org, "page" to "1", "size" to "20"))
        assertEquals("2", page.total)
        assertEquals(listOf("张三", "王五"), page.rows.map { it.nickname })
    }

    @Test
    fun anExpiredTokenLogsTheUserOut() {
        // signIn gives a valid token, which is then overwritten so the next authenticated request
        // is rejected; the org id and push alias are set only so the logout can be seen clearing
        // them.
        signIn("13812345678", "李四")
        defaultStore.encode("KV_LOGIN_TOKEN", "expired")
        defaultStore.encode("KV_LOGIN_ORG_ID", "1001")
        JPushInterface.setAlias(App.instance, 1381234567, "1001")
        val edit = Robolectric.buildActivity(PersonalEditActivity::class.java).setup().get()
        // The go action on the name field sends a request with the rejected token; waitUntil keeps
        // idling the main looper because the answer arrives on another thread.
        edit.findViewById<EditText>(R.id.et_personal_name).onEditorAction(EditorInfo.IME_ACTION_GO)
        waitUntil { !defaultStore.decodeBool("KV_LOGIN_STATUS", true) }
        // Fallbacks of "-" and true differ from the asserted values, so each check passes only on
        // a value actually written by the logout, never on the fallback.
        assertEquals("", defaultStore.decodeString("KV_LOGIN_TOKEN", "-"))
        assertEquals("", defaultStore.decodeString("KV_LOGIN_AID", "-"))
        assertEquals("", defaultStore.decodeString("KV_LOGIN_ORG_ID", "-"))
        assertEquals("", defaultStore.decodeString("KV_LOGIN_NAME", "-"))
        assertFalse(defaultStore.decodeBool("KV_LOGIN_ORG_ADMIN", true))
        // Besides clearing the store, the logout must drop the push alias and start LoginActivity
        // from the application context.
        assertNull(JPushInterface.currentAlias())
        val next = shadowOf(App.instance).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
    }
}
