/*
 * Tests the company information screen by clicking it and following the screens and dialogs it
 * opens, then checking what the screen shows, what the repository returns and what the default
 * store holds. Every test starts from companyScreen, which signs in, creates 甲公司 with one table
 * through the repository, adds 乙公司 where the same phone is a plain member, and stores 甲公司 as
 * current before the activity is built. follow runs a screen started for a result and passes its
 * result back, so the first screen handles it as in the app. The lateinit fields are set only by
 * companyScreen, so each test must call it first.
 */
package com.valvotra.conferencephone.ui.company

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.home.sdk.TuyaCloud
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.ui.device.DeviceRepository
import com.valvotra.conferencephone.ui.device.latestAlert
import com.valvotra.conferencephone.ui.device.row
import com.valvotra.conferencephone.ui.device.text
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The company screens. */
class CompanyTest : AppTest() {

    /**
     * Account id returned by signIn. changesMyNameInTheCompany uses it to read my member record
     * back from the repository.
     */
    private lateinit var aid: String
    /**
     * Company created through the repository. Its id keys the store entries, the device page and
     * the detail lookups.
     */
    private lateinit var mine: OrgData
    private lateinit var otherId: String

    /**
     * Looks the repository up in the Koin global context on each call, so the tests use the same
     * instance the app registered.
     */
    private fun repository() = GlobalContext.get().get<DeviceRepository>()

    /** I run 甲公司 (one table) and am a plain member, "小张", of 乙公司; 甲公司 is current. */
    private fun companyScreen(): CompanyInfoActivity {
        // Reset before signIn and initSdk, so each test starts from fresh Tuya state and the
        // accounts check in switchesToAnotherCompany sees only this test's key.
        TuyaCloud.reset()
        aid = signIn()
        App.instance.initSdk()
        // runBlocking waits for the created company, because its id is needed for the device, the
        // member lookup and the store keys below.
        mine = runBlocking {
            repository().createOrg(mapOf("name" to "甲公司", "admin_id" to aid, "industry" to "金融-银行", "area" to "浙江 杭州",
                "address" to "文三路1号", "size" to "0~10人", "mobile" to "13800138000", "region" to "+86"))
        }
        // Binds SN-T1 to 甲公司, so the device list of the current company has exactly one row.
        cloud.addDevice("SN-T1", "会议桌一", mine.id, true)
        // 乙公司 is owned by another account. The member added next uses mobile 13800138000, the same
        // number given to 甲公司, and is later read as a non-admin named 小张.
        otherId = cloud.addCompany("乙公司", cloud.addAccount("13900139000", "老板"))
        cloud.addMember(otherId, "小张", "13800138000", false)
        // The current company id and name are written before the activity is built, so the screen
        // opens on 甲公司 rather than on 乙公司.
        defaultStore.encode("KV_LOGIN_ORG_ID", mine.id)
        defaultStore.encode("KV_LOGIN_ORG_NAME", mine.name)
        val screen = Robolectric.buildActivity(CompanyInfoActivity::class.java).setup().get()
        // Waits for four signs that the loads have finished: the company switcher, the device
        // list, a non-empty remark and the edit button. Without the remark check a test could read
        // the screen before my member name arrives.
        waitUntil {
            screen.shown(R.id.tv_company_company) && screen.shown(R.id.rlv_company_devices) &&
                screen.text(R.id.tv_company_remark_des) != "" && screen.shown(R.id.tv_company_edit)
        }
        return screen
    }

    /**
     * Local helper that returns a TextView's text as a String, so it can be compared with plain
     * strings.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Runs the tasks queued on the paused main looper, so dialogs and fragment transactions
     * started by a click exist before the test looks them up.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the screen [from] just started for a result, and hands its result back. */
    private fun <A : Activity> follow(from: Activity, type: Class<A>, act: (A) -> Unit) {
        // Takes the last intent started for a result. Checking its component proves that the click
        // opened the expected screen.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(type.name, started.intent.component?.className)
        val next = Robolectric.buildActivity(type, started.intent).setup().get()
        act(next)
        // The started screen must have finished before its result code and intent are read.
        // Otherwise an unfinished screen would hand back an empty result.
        assertTrue(next.isFinishing)
        // receiveResult delivers the result to from through onActivityResult, matched to the
        // intent that started it.
        shadowOf(from).receiveResult(started.intent, shadowOf(next).resultCode, shadowOf(next).resultIntent)
    }

    @Test
    fun showsTheCompanyItsTablesAndMyName() {
        val screen = companyScreen()
        // The first five values are the ones given to createOrg. The remark shows my member name
        // in 甲公司, 张三, which does not come from the company data.
        assertEquals(listOf("甲公司", "金融-银行", "0~10人", "浙江 杭州", "文三路1号", "张三"),
            listOf(R.id.tv_company_name, R.id.tv_company_industry_des, R.id.tv_company_scale_des, R.id.tv_company_area_des,
                R.id.tv_company_address_des, R.id.tv_company_remark_des).map { screen.text(it) })
        assertTrue(screen.shown(R.id.tv_company_edit))
        val devices = screen.findViewById<RecyclerView>(R.id.rlv_company_devices)
        assertEquals(1, devices.adapter!!.itemCount)
        // Child 1 of the row holds the table name.
        assertEquals("会议桌一", (devices.row(0) as ViewGroup).getChildAt(1).let { (it as TextView).text.toString() })
    }

    @Test
    fun editsTheCompany() {
        val screen = companyScreen()
        screen.findViewById<View>(R.id.tv_company_edit).performClick()
        follow(screen, CompanyEditActivity::class.java) { edit ->
            val name = edit.findViewById<EditText>(R.id.et_company_title)
            assertEquals("甲公司", name.text.toString())
            // A blank name must bring up the toast and leave the screen open. Only the second
            // click, with a real name, saves.
            name.setText("")
            edit.findViewById<View>(R.id.bt_company_create).performClick()
            assertEquals("请填写企业名称", ShadowToast.getTextOfLatestToast())
            name.setText("甲集团")
            edit.findViewById<View>(R.id.bt_company_create).performClick()
            // The save runs asynchronously, so the test waits for the screen to finish before
            // follow checks isFinishing.
            waitUntil { edit.isFinishing }
        }
        // The new name must reach three places: the header, the stored current company name and
        // the server record. The server fields that were not edited must keep their values.
        assertEquals("甲集团", screen.text(R.id.tv_company_name))
        assertEquals("甲集团", defaultStore.decodeString("KV_LOGIN_ORG_NAME"))
        val saved = runBlocking { repository().findOrgDetail(mapOf("org_id" to mine.id)) }
        assertEquals(listOf("甲集团", "金融-银行", "0~10人", "浙江 杭州", "文三路1号"),
            listOf(saved.name, saved.industry, saved.size, saved.area, saved.address))
    }

    @Test
    fun changesMyNameInTheCompany() {
        val screen = companyScreen()
        screen.findViewById<View>(R.id.tv_company_remark_des).performClick()
        idle()
        // The dialog can be found by its tag only after idle has committed the fragment
        // transaction.
        val dialog = screen.supportFragmentManager.findFragmentByTag("CompanyRemarkUpdateDialogFragment") as DialogFragment
        dialog.requireDialog().findViewById<EditText>(R.id.et_contact_name).setText("张经理")
        dialog.requireDialog().findViewById<View>(R.id.tv_sure).performClick()
        // The toast comes first. The second wait covers the reload, after which the device list is
        // visible again with the new remark.
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        waitUntil { screen.text(R.id.tv_company_remark_des) == "张经理" && screen.shown(R.id.rlv_company_devices) }
        val me = runBlocking { repository().findAccountMemberInfo(mapOf("org_id" to mine.id, "account_id" to aid)) }
        assertEquals("张经理", me.name)

        // The dialog open while the screen is re-created, as after a rotation, closes.
        screen.findViewById<View>(R.id.tv_company_remark_des).performClick()
        idle()
        screen.recreate()
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun removesATable() {
        val screen = companyScreen()
        val devices = screen.findViewById<RecyclerView>(R.id.rlv_company_devices)
        (devices.row(0) as ViewGroup).getChildAt(2).performClick()
        idle()
        val ask = latestAlert()
        // alertTitle is the title view id of the appcompat AlertDialog, not the framework one.
        assertEquals("是否移除该设备", ask.text(androidx.appcompat.R.id.alertTitle))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "移除成功" }
        waitUntil { devices.adapter!!.itemCount == 0 }
        // A page of 20 covers every device of this company, since it started with one, so an empty
        // page means the removal reached the server.
        val left = runBlocking { repository().pageDevice(mapOf("org_id" to mine.id, "page" to "1", "size" to "20")) }
        assertEquals(0, left.rows.size)
    }

    @Test
    fun switchesToAnotherCompany() {
        val screen = companyScreen()
        screen.findViewById<View>(R.id.tv_company_company).performClick()
        follow(screen, CompanyCutActivity::class.java) { cut ->
            val list = cut.findViewById<RecyclerView>(R.id.rlv_company_select)
            // The list holds both companies. Row 1 is the one the test expects to become current,
            // 乙公司.
            waitUntil { list.adapter!!.itemCount == 2 }
            list.row(1).performClick()
        }
        assertEquals(otherId, defaultStore.decodeString("KV_LOGIN_ORG_ID"))
        assertEquals("乙公司", defaultStore.decodeString("KV_LOGIN_ORG_NAME"))
        // The default is true, so the assertion passes only if false was actually stored for the
        // new company.
        assertFalse(defaultStore.decodeBool("KV_LOGIN_ORG_ADMIN", true))
        // The key is 86 followed by the new company id. It appears once the switch has finished
        // its Tuya side.
        waitUntil { TuyaCloud.accounts.containsKey("86-$otherId") }
        // The screen now shows 乙公司, where I am a member only and my name is 小张.
        waitUntil { screen.text(R.id.tv_company_remark_des) == "小张" && !screen.shown(R.id.rlv_company_devices) }
        assertEquals("乙公司", screen.text(R.id.tv_company_name))
        assertFalse(screen.shown(R.id.tv_company_edit))
    }
}
