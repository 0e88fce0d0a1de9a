package com.valvotra.conferencephone.ui.device

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.home.sdk.TuyaCloud
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.org.OrgData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Binding a table to a company. */
class DeviceBindingTest : AppTest() {

    /**
     * The Robolectric application, used to target intents, grant permissions and reach the
     * location service.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The table passed to the screens: serial SN-T1 with its display name. Tests seed a cloud
     * device with the same serial and name.
     */
    private val table = QrCodeData("1", "SN-T1", "会议桌一", null)

    /**
     * Runs before every test, including the picker tests that never sign in.
     */
    @Before
    fun freshTuya() = TuyaCloud.reset()

    /** A signed-in user on a consented launch (the app then starts its SDKs). */
    private fun signedIn(): String = signIn().also { App.instance.initSdk() }

    /**
     * reified lets open<A>() name the class itself, and setClass points the caller's intent at it,
     * so callers supply only extras.
     */
    private inline fun <reified A : Activity> open(intent: Intent = Intent()) =
        Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup().get()

    private fun repository() = GlobalContext.get().get<DeviceRepository>()

    private fun org(id: String): OrgData = runBlocking { repository().findOrgDetail(mapOf("org_id" to id)) }

    /**
     * Serial numbers of the first 20 devices of the company. An empty list means nothing is bound
     * to it.
     */
    private fun tableOrg(orgId: String) =
        runBlocking { repository().pageDevice(mapOf("org_id" to orgId, "page" to "1", "size" to "20")) }.rows.map { it.sn }

    @Test
    fun bindsTheTableToACompanyIAdminister() {
        val aid = signedIn()
        val orgId = cloud.addCompany("甲公司", aid)
        // Null company: the table starts unbound, so binding it is allowed.
        cloud.addDevice(table.sn, table.name, null, true)
        val screen = open<DeviceBindingActivity>(Intent().putExtra("ACTIVITY_DEVICE_ORG_SN", table))
        val list = screen.findViewById<RecyclerView>(R.id.rlv_company)
        waitUntil { list.adapter!!.itemCount == 1 }

        list.row(0).performClick()
        val confirm = latestAlert()
        // The dialog message ends in a newline, which the expected string must include.
        assertEquals("您确定将该会议桌绑定至“甲公司”吗？\n", confirm.text(android.R.id.message))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // A successful bind sets RESULT_OK and makes the company current and admin in the store.
        // It adds the serial to KV_DEVICE_INFO, shows the table on the server and creates the Tuya
        // account keyed by 86 and the company id.
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(orgId, defaultStore.decodeString("KV_LOGIN_ORG_ID"))
        assertEquals("甲公司", defaultStore.decodeString("KV_LOGIN_ORG_NAME"))
        assertTrue(defaultStore.decodeBool("KV_LOGIN_ORG_ADMIN", false))
        assertTrue(defaultStore.decodeString("KV_DEVICE_INFO")!!.contains(table.sn))
        assertEquals(listOf(table.sn), tableOrg(orgId))
        waitUntil { TuyaCloud.accounts.containsKey("86-$orgId") }
    }

    @Test
    fun aMemberWhoIsNotAdminIsRefused() {
        signedIn()
        val boss = cloud.addAccount("13900139000", "老板")
        val orgId = cloud.addCompany("乙公司", boss)
        // My mobile is added to 乙公司 as a non-admin member, so the company shows in the list but
        // the bind is refused.
        cloud.addMember(orgId, "张三", "13800138000", false)
        cloud.addDevice(table.sn, table.name, null, true)
        val screen = open<DeviceBindingActivity>(Intent().putExtra("ACTIVITY_DEVICE_ORG_SN", table))
        val list = screen.findViewById<RecyclerView>(R.id.rlv_company)
        waitUntil { list.adapter!!.itemCount == 1 }

        list.row(0).performClick()
        val refusal = latestAlert()
        assertEquals("绑定失败", refusal.text(androidx.appcompat.R.id.alertTitle))
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the refusal is dismissed, the screen stays open and the server still lists no
        // table for the company.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(!screen.isFinishing)
        assertEquals(emptyList<String>(), tableOrg(orgId))
    }

    @Test
    fun createsACompanyWithPickedDetailsAndBindsTheTable() {
        val aid = signedIn()
        cloud.addDevice(table.sn, table.name, null, true)
        // Both location permissions are granted before the screen opens, so it reads the location
        // instead of asking first, as it does in anEmptyCompanyNameIsRefused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Seeds the last known GPS fix. The address field prints each coordinate with five
        // decimals, so 31.23 becomes 31.23000.
        here(31.23, 121.47)
        val screen = open<CreateCompanyActivity>(Intent().putExtra("ACTIVITY_DEVICE_ORG_SN", table))
        val address = screen.findViewById<TextView>(R.id.tv_company_address_des)
        waitUntil { address.text.isNotEmpty() }
        assertEquals("纬度31.23000 经度121.47000", address.text.toString())

        val title = screen.findViewById<EditText>(R.id.et_company_title)
        val create = screen.findViewById<View>(R.id.bt_company_create)
        // An input containing "!" is rejected entirely: the field ends empty and the create button
        // stays disabled. A plain name enables the button.
        title.setText("丙公司!")
        assertEquals("", title.text.toString())
        assertTrue(!create.isEnabled)
        title.setText("丙公司")
        assertTrue(create.isEnabled)

        screen.findViewById<View>(R.id.tv_company_industry_des).performClick()
        // pick answers in place of the picker. The two parts are later saved joined by a hyphen,
        // as 金融-银行, and the area parts joined by a space, as 浙江 杭州.
        pick(screen, IndustrySelectActivity::class.java, Intent().putExtra("ACTIVITY_INDUSTRY", "金融").putExtra("ACTIVITY_INDUSTRY_SUB", "银行"))
        screen.findViewById<View>(R.id.tv_company_area_des).performClick()
        pick(screen, AreaSelectActivity::class.java, Intent().putExtra("ACTIVITY_AREA", "浙江").putExtra("ACTIVITY_AREA_SUB", "杭州"))
        screen.findViewById<View>(R.id.tv_company_scale_des).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val scale = screen.supportFragmentManager.findFragmentByTag("CompanyScaleDialogFragment") as DialogFragment
        // Confirming without choosing keeps the first scale, 0~10人.
        scale.requireDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("0~10人", screen.findViewById<TextView>(R.id.tv_company_scale_des).text.toString())

        create.performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The new company's id is known only from the store, where the screen puts it after
        // creating the company.
        val orgId = defaultStore.decodeString("KV_LOGIN_ORG_ID")!!
        val made = org(orgId)
        // The admin is the signed-in account. The mobile saved for the company is the signed-in
        // account's number.
        assertEquals(listOf("丙公司", aid, "金融-银行", "浙江 杭州", "0~10人", "纬度31.23000 经度121.47000", "13800138000"),
            listOf(made.name, made.admin_id, made.industry, made.area, made.size, made.address, made.mobile))
        assertEquals(listOf(table.sn), tableOrg(orgId))
    }

    @Test
    fun anEmptyCompanyNameIsRefused() {
        signedIn()
        val screen = open<CreateCompanyActivity>(Intent().putExtra("ACTIVITY_DEVICE_ORG_SN", table))
        // Without the location permission the screen explains it first.
        assertEquals("申请定位权限", latestAlert().text(androidx.appcompat.R.id.alertTitle))
        // A name of spaces only is treated as empty.
        screen.findViewById<EditText>(R.id.et_company_title).setText("   ")
        screen.findViewById<View>(R.id.bt_company_create).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("请填写企业名称", ShadowToast.getTextOfLatestToast())
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun aBindFailureAfterCreatingTellsAndCloses() {
        signedIn()
        // The table is already bound to 丁公司. The bind step that follows creation fails, and the
        // screen finishes with RESULT_CANCELED after a toast.
        cloud.addDevice(table.sn, table.name, cloud.addCompany("丁公司", cloud.addAccount("13900139000", "老板")), true)
        val screen = open<CreateCompanyActivity>(Intent().putExtra("ACTIVITY_DEVICE_ORG_SN", table))
        screen.findViewById<EditText>(R.id.et_company_title).setText("丙公司")
        screen.findViewById<View>(R.id.bt_company_create).performClick()
        waitUntil { screen.isFinishing }
        assertEquals("该会议桌已绑定其他企业", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        // With an empty default, "" here means no company was made current.
        assertEquals("", defaultStore.decodeString("KV_LOGIN_ORG_ID", ""))
    }

    @Test
    fun picksIndustryAndArea() {
        val industries = open<IndustrySelectActivity>()
        val industryList = industries.findViewById<RecyclerView>(R.id.rlv_industry)
        waitUntil { industryList.adapter!!.itemCount > 0 }
        // Row 0 opens a sheet of sub-entries. Sub-row 1 completes the pick, which sets the result
        // and finishes the screen.
        industryList.row(0).performClick()
        sheetRow(industries, "IndustrySelectDialogFragment", 1).performClick()
        assertEquals(listOf("信息技术", "互联网服务"), shadowOf(industries).resultIntent.let {
            listOf(it.getStringExtra("ACTIVITY_INDUSTRY"), it.getStringExtra("ACTIVITY_INDUSTRY_SUB"))
        })
        assertTrue(industries.isFinishing)

        val areas = open<AreaSelectActivity>()
        val areaList = areas.findViewById<RecyclerView>(R.id.rlv_area)
        waitUntil { areaList.adapter!!.itemCount > 0 }
        areaList.row(2).performClick()
        // The area picker reuses the same sheet tag and sub-list id as the industry picker.
        sheetRow(areas, "IndustrySelectDialogFragment", 0).performClick()
        assertEquals(listOf("浙江", "杭州"), shadowOf(areas).resultIntent.let {
            listOf(it.getStringExtra("ACTIVITY_AREA"), it.getStringExtra("ACTIVITY_AREA_SUB"))
        })
        assertTrue(areas.isFinishing)

        // A sheet open while its screen is re-created, as after a rotation, closes.
        for ((screen, list) in listOf(open<IndustrySelectActivity>() to R.id.rlv_industry, open<AreaSelectActivity>() to R.id.rlv_area)) {
            val rows = screen.findViewById<RecyclerView>(list)
            waitUntil { rows.adapter!!.itemCount > 0 }
            rows.row(2).performClick()
            // Called only so its idle and lookup prove the sheet is open before the screen is
            // re-created. The returned row is not used.
            sheetRow(screen, "IndustrySelectDialogFragment", 0)
            screen.recreate()
            waitUntil { true }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun picksAnAddressOnTheMap() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        here(39.9, 116.4)
        val map = open<AmapLocationActivity>()
        val places = map.findViewById<RecyclerView>(R.id.rlv_map)
        // Waits for exactly 21 rows. The row at index 1 is picked, and its text comes back as
        // ACTIVITY_AMAP_DES.
        waitUntil { places.adapter!!.itemCount == 21 }
        places.row(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(map).resultCode)
        val picked = shadowOf(map).resultIntent.getStringExtra("ACTIVITY_AMAP_DES")!!
        // The picked text is the failure message, so a mismatch shows what was returned.
        assertTrue(picked, picked.contains("汽车服务1"))
    }

    private fun here(latitude: Double, longitude: Double) {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            // Timestamped now, so the seeded location carries the current time.
            it.time = System.currentTimeMillis()
        })
    }

    /** Answers the picker [screen] just started with [data], as the picker would. */
    private fun pick(screen: Activity, picker: Class<*>, data: Intent) {
        // Unlike follow in CompanyTest, the picker is never built. A RESULT_OK result with data is
        // delivered straight to screen.
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(picker.name, started.intent.component?.className)
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    private fun sheetRow(host: FragmentActivity, tag: String, index: Int): View {
        // Idles first so the sheet's fragment transaction is committed before the tag lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        return sheet.requireDialog().findViewById<RecyclerView>(R.id.rlv_industry_sub).row(index)
    }
}

/**
 * Casts the newest dialog of any kind. If it is not an appcompat AlertDialog, such as a
 * DialogFragment's plain dialog, the call throws ClassCastException.
 */
fun latestAlert() = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog

/**
 * Reads the text of a TextView in any Dialog. A missing id makes findViewById return null and the
 * call throw.
 */
fun android.app.Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The row view at [index], laid out first (Robolectric draws no frames). */
fun RecyclerView.row(index: Int): View {
    // An exact 1080 by 2000 measure and layout creates holders for the rows that fit. A row
    // outside that area has no holder, and the !! below throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 2000)
    return findViewHolderForAdapterPosition(index)!!.itemView
}
