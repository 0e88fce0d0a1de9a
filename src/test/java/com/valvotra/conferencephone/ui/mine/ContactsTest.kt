/*
 * Exercises the company contacts feature under Robolectric: browsing the list grouped by index
 * letter with paging, searching, picking a host or up to fifty participants, viewing, editing and
 * deleting a contact, adding one by hand, importing from the phone's address book and bulk
 * importing from an Excel sheet. Each test first creates a company with the cloud helper from
 * AppTest and stores it in defaultStore as the current organization, together with the admin flag
 * the screens read. Screens are chained by building the next activity from the intent the shadow
 * recorded, and results go back through receiveResult. The nested content providers answer the
 * address book query and the Downloads insert.
 */
package com.valvotra.conferencephone.ui.mine

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.allenliu.sidebar.SideBar
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.AppTest
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.event.ContactsSelectEvent
import com.valvotra.conferencephone.model.mine.ContactsData
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

class ContactsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** A signed-in admin (张三) of a new company, chosen as the current one; returns the org id. */
    private fun company(admin: Boolean = true): String {
        // The company is created for the account signIn() returns; later asserts show that account
        // as a listed contact with phone 13800138000.
        val org = cloud.addCompany("测试企业", signIn())
        // The contacts screens read the current organization and whether the viewer is an admin
        // from these two keys. With admin false, the add button is hidden.
        defaultStore.encode("KV_LOGIN_ORG_ID", org)
        defaultStore.encode("KV_LOGIN_ORG_ADMIN", admin)
        return org
    }

    /** Lets the main looper run its frames too (layout binds the rows) until [condition] holds. */
    private fun settle(condition: () -> Boolean = { true }) = waitUntil {
        // idleFor moves the clock 20 ms on each pass, so delayed posts and frame callbacks run
        // too. Plain idle() runs only what is already due, and row binding happens during layout
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    /**
     * picker and host become the two screen-mode extras. loaded is the minimum list size to wait
     * for, and it defaults to 1 because the signed-in admin is itself listed.
     */
    private fun contacts(picker: Boolean, host: Boolean = false, loaded: Int = 1): ContactsActivity {
        val a = Robolectric.buildActivity(ContactsActivity::class.java,
            Intent().putExtra("CONTACTS_TYPE", picker).putExtra("CONTACTS_TYPE_HOST", host)).setup().get()
        settle { a.getContactsList().size >= loaded }
        return a
    }

    /** Taps row [i] of a list as the user would, scrolling it into view first. */
    private fun tapRow(list: RecyclerView, i: Int) {
        // Rows off screen have no view holder, so the list is scrolled first and then allowed to
        // lay out before the row is looked up.
        list.scrollToPosition(i)
        settle { list.findViewHolderForAdapterPosition(i) != null }
        list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        settle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun dialogView(a: FragmentActivity, tag: String): View {
        settle()
        // requireView throws if the dialog fragment has not created its view yet, which is why
        // settle runs first.
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    /** Opens the list's add dialog and picks one of its options; returns what that started. */
    private fun addVia(option: Int): Intent {
        val list = contacts(picker = false)
        list.findViewById<View>(R.id.iv_contacts_add).performClick()
        // option is the view id of one choice in the add dialog, such as the manual, phone-book or
        // bulk entry.
        dialogView(list, "AddContactDialogFragment").findViewById<View>(option).performClick()
        // The option starts a plain activity, not one for a result, so it shows up as the next
        // started activity.
        return shadowOf(list).nextStartedActivity
    }

    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        // Asserts the target class before building it; building from the recorded intent keeps
        // every extra the previous screen sent.
        assertEquals(type.name, next.component?.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    // ---- browse and search ----

    @Test
    fun browseGroupsByPinyinWithAdminsFirstAndHashLastLoadingPageByPage() {
        val org = company()
        // One extra admin, five names in mixed scripts at 13900000100 to 13900000104, and 96 more
        // at 13700000000 to 13700000095. With the signed-in admin that makes 103 members, more
        // than the first load of at least 100 rows.
        cloud.addMember(org, "赵六", "13900000001", true)
        listOf("王五", "alice", "李四", "8号", "Bob").forEachIndexed { i, n -> cloud.addMember(org, n, "1390000010$i", false) }
        repeat(96) { cloud.addMember(org, "成员$it", "137%08d".format(it), false) }

        val a = contacts(picker = false, loaded = 100)
        // An admin viewer sees the add button.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.iv_contacts_add).visibility)
        // Touching "L" on the index bar brings the L group into view; its last row asks for page 2.
        val rows = a.findViewById<RecyclerView>(R.id.rlv_contacts)
        val bar = a.findViewById<SideBar>(R.id.bar)
        val l = a.getContactsList().indexOfFirst { it.nickname == "李四" }
        // The L group starts off screen, so its row has no view holder yet.
        assertNull(rows.findViewHolderForAdapterPosition(l))
        // The bar is treated as 27 equal slots with A in slot 0, so the middle of slot 11 is L.
        // For example, with 540 px between the paddings each slot is 20 px and y is paddingTop +
        // 230.
        val y = bar.paddingTop + (bar.height - bar.paddingTop - bar.paddingBottom) / 27f * 11.5f
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.width / 2f, y, 0))
        // Touching the bar must scroll the L group into view.
        settle { rows.findViewHolderForAdapterPosition(l) != null }
        // Scrolling to row 99 shows the end of what was loaded, which should fetch the next page
        // and raise the count to 103.
        rows.scrollToPosition(99)
        settle { a.getContactsList().size == 103 }

        val list = a.getContactsList()
        // Both admins come first; their order between themselves is not checked, hence the set.
        assertEquals(setOf("张三", "赵六"), list.take(2).map { it.nickname }.toSet())
        // The admin group is headed by a blank index. Latin names group under their capital letter
        // whatever the case. The digit-first name goes to the trailing # group.
        assertEquals(listOf(" ", "A", "B", "C", "L", "W", "#"), list.map { it.indexDes }.distinct())
        // A name that starts with a digit sorts after every letter group.
        assertEquals("8号", list.last().nickname)
        // Exactly one row per group is flagged isTop, so the flags equal the number of distinct
        // index values.
        assertEquals(list.map { it.indexDes }.distinct().size, list.count { it.isTop })

        // Tapping a row opens the contact's page, telling it the viewer is an admin.
        tapRow(rows, 2)
        // Row 2 is the first non-admin row, after the two admins.
        val home = shadowOf(a).nextStartedActivity
        assertEquals(ContactHomePageActivity::class.java.name, home.component?.className)
        // The whole ContactsData is passed as a Serializable extra and compared by equality with
        // the list entry.
        assertEquals(list[2], home.getSerializableExtra("ACTIVITY_CONTACT_INFO"))
        assertTrue(home.getBooleanExtra("ACTIVITY_CONTACT_ADMIN", false))
    }

    @Test
    fun searchFindsByNameAndSaysSoWhenNothingMatchesOrNothingIsTyped() {
        // A non-admin company, so the list has two rows and no add button.
        val org = company(admin = false)
        cloud.addMember(org, "李四", "13900000001", false)
        val a = contacts(picker = false, loaded = 2)
        assertEquals(View.GONE, a.findViewById<View>(R.id.iv_contacts_add).visibility)
        val search = a.findViewById<EditText>(R.id.et_search)

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching with nothing typed only shows a toast.
        assertEquals("请输入要搜索的内容", toast())

        search.setText("李")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search runs asynchronously; its results go to a separate list from the main contacts
        // list.
        settle { a.getSearchResultList().size == 1 }
        assertEquals("李四", a.getSearchResultList()[0].nickname)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rlv_contacts_search).visibility)

        search.setText("钱七")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val empty = a.findViewById<TextView>(R.id.tv_contact_search_empty)
        // The empty message is filled only when a search returns nothing, and it quotes the query.
        settle { empty.text.isNotEmpty() }
        assertEquals("找不到“钱七”的搜索结果", empty.text.toString())
        // With no matches, the result list is hidden and only the message shows.
        assertEquals(View.GONE, a.findViewById<View>(R.id.rlv_contacts_search).visibility)
    }

    // ---- pick host or participants ----

    class Picked { var event: ContactsSelectEvent? = null; @Subscribe fun on(e: ContactsSelectEvent) { event = e } }

    @Test
    fun hostPickIsSingleChoiceAndConfirmPostsIt() {
        val org = company()
        cloud.addMember(org, "李四", "13900000001", false)
        cloud.addMember(org, "王五", "13900000002", false)
        // Host mode: three rows, the admin plus two members, and a host-specific title.
        val a = contacts(picker = true, host = true, loaded = 3)
        assertEquals("选择预约人", a.findViewById<TextView>(R.id.tv_title).text.toString())
        val rows = a.findViewById<RecyclerView>(R.id.rlv_contacts)
        // Tapping row 2 after row 1 moves the choice instead of adding to it, so host picking
        // allows one person.
        tapRow(rows, 1)
        tapRow(rows, 2)
        assertEquals(listOf("王五"), a.getContactsList().filter { it.isSelect }.map { it.nickname })
        // In host mode the counter's limit is 1.
        assertEquals("已选择：1/1", a.findViewById<TextView>(R.id.tv_select).text.toString())

        // The subscriber is registered only around the click. With the default POSTING mode it
        // runs on the posting thread, so the event is already recorded when performClick returns.
        val picked = Picked().also { EventBus.getDefault().register(it) }
        a.findViewById<View>(R.id.bt_sure).performClick()
        EventBus.getDefault().unregister(picked)
        // hostPeople marks the event as a host choice rather than a participant list.
        assertTrue(picked.event!!.hostPeople)
        assertEquals(listOf("王五"), picked.event!!.list.map { it.nickname })
        // Confirming also closes the picker.
        assertTrue(a.isFinishing)
    }

    @Test
    fun participantPickStopsAtFifty() {
        val org = company()
        // 51 members plus the admin gives 52 rows. Rows 1 to 50 are the first 50 members, leaving
        // the admin in row 0 unselected.
        repeat(51) { cloud.addMember(org, "成员$it", "137%08d".format(it), false) }
        val a = contacts(picker = true, loaded = 52)
        val rows = a.findViewById<RecyclerView>(R.id.rlv_contacts)
        for (i in 1..50) tapRow(rows, i)
        assertEquals("已选择：50/50", a.findViewById<TextView>(R.id.tv_select).text.toString())
        // The 51st pick is refused with a toast and does not change the selection.
        tapRow(rows, 51)
        assertEquals("最多只能选择50个联系人", toast())
        assertEquals(50, a.getContactsList().count { it.isSelect })
        assertFalse(a.getContactsList()[51].isSelect)
    }

    // ---- a contact's page, edit and delete ----

    private fun home(org: String, name: String, mobile: String, admin: Boolean, viewerAdmin: Boolean = true,
                     registered: Boolean = false): ContactHomePageActivity {
        // The member is created in the cloud first, so the screen's edit and delete calls find it
        // there.
        val id = cloud.addMember(org, name, mobile, admin)
        // The page gets its contact directly in the intent, so these tests skip the list; the
        // cloud ids are strings and ContactsData takes longs.
        val c = ContactsData("", nickname = name, tel = mobile, id = id.toLong(), orgId = org.toLong(), isAdmin = admin,
            isRegister = registered)
        return Robolectric.buildActivity(ContactHomePageActivity::class.java, Intent()
            .putExtra("ACTIVITY_CONTACT_INFO", c).putExtra("ACTIVITY_CONTACT_ADMIN", viewerAdmin)).setup().get()
    }

    /**
     * Opens a fresh list, so the names come from what the cloud now holds and not from a screen
     * the test changed.
     */
    private fun names(org: String) = contacts(picker = false).getContactsList().map { it.nickname to it.tel }

    @Test
    fun adminEditsThenDeletesAContactAndTheListFollows() {
        val org = company()
        cloud.addMember(org, "李四", "13900000001", false)
        val list = contacts(picker = false, loaded = 2)
        val rows = list.findViewById<RecyclerView>(R.id.rlv_contacts)

        tapRow(rows, 1)
        // The page is opened for a result, which is how edits and deletes get back to the list.
        var open = shadowOf(list).nextStartedActivityForResult
        var a = Robolectric.buildActivity(ContactHomePageActivity::class.java, open.intent).setup().get()
        // The phone is shown grouped three, four, four.
        assertEquals("139 0000 0001", a.findViewById<TextView>(R.id.tv_contact_home_phone).text.toString())
        a.findViewById<View>(R.id.toolbar_update).performClick()
        val edit = dialogView(a, "ContactUpdateDialogFragment")
        edit.findViewById<EditText>(R.id.et_contact_name).setText("钱四")
        edit.findViewById<EditText>(R.id.et_contact_tel).setText("13900000009")
        edit.findViewById<View>(R.id.tv_sure).performClick()
        // The update is asynchronous; its success toast marks that it has finished.
        settle { toast() == "修改成功" }
        assertEquals("钱四", a.findViewById<TextView>(R.id.tv_contact_home_name).text.toString())
        assertEquals("139 0000 0009", a.findViewById<TextView>(R.id.tv_contact_home_phone).text.toString())
        // A freshly loaded list shows that the change reached the cloud.
        assertEquals(listOf("张三" to "13800138000", "钱四" to "13900000009"), names(org))
        // Back hands the edit to the list, which moves it to its new letter.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The shadow does not deliver results itself, so the page's result code and intent are
        // passed to the list by hand.
        shadowOf(list).receiveResult(open.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        // The edited contact now sits under Q, the group of its new name.
        assertEquals(listOf(" " to "张三", "Q" to "钱四"), list.getContactsList().map { it.indexDes to it.nickname })

        // Row 1 is again the non-admin contact, now under its new name.
        tapRow(rows, 1)
        open = shadowOf(list).nextStartedActivityForResult
        a = Robolectric.buildActivity(ContactHomePageActivity::class.java, open.intent).setup().get()
        // Deleting needs no confirmation in this flow; the page closes once the delete completes.
        a.findViewById<View>(R.id.bt_contact_del).performClick()
        settle { a.isFinishing }
        assertEquals("已删除", toast())
        // The delete result goes back the same way, and the list drops the row.
        shadowOf(list).receiveResult(open.intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        assertEquals(listOf("张三"), list.getContactsList().map { it.nickname })
        assertEquals(listOf("张三" to "13800138000"), names(org))
    }

    @Test
    fun editAndDeleteAreForAdminsAndAdminsCannotBeDeleted() {
        val org = company()
        val viewer = home(org, "李四", "13900000001", admin = false, viewerAdmin = false)
        // A non-admin viewer gets neither the edit nor the delete control.
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.toolbar_update).visibility)
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.bt_contact_del).visibility)
        val ofAdmin = home(org, "赵六", "13900000002", admin = true)
        assertEquals(View.VISIBLE, ofAdmin.findViewById<View>(R.id.toolbar_update).visibility)
        // Even an admin viewer cannot delete a contact who is an admin, but can still edit one.
        assertEquals(View.GONE, ofAdmin.findViewById<View>(R.id.bt_contact_del).visibility)
    }

    @Test
    fun editChecksTheNameAndPhoneAndLocksARegisteredPhone() {
        val org = company()
        val a = home(org, "李四", "13900000001", admin = false)
        a.findViewById<View>(R.id.toolbar_update).performClick()
        val edit = dialogView(a, "ContactUpdateDialogFragment")
        edit.findViewById<EditText>(R.id.et_contact_name).setText("")
        // An empty name is refused before anything is sent.
        edit.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请输入人员姓名", toast())
        edit.findViewById<EditText>(R.id.et_contact_name).setText("李四")
        // A seven-digit phone is refused with the app's phone-format message.
        edit.findViewById<EditText>(R.id.et_contact_tel).setText("1390000")
        edit.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(app.getString(R.string.string_add_phone_error), toast())

        // Someone with an account keeps the phone they signed up with.
        val me = home(org, "王五", "13900000005", admin = false, registered = true)
        me.findViewById<View>(R.id.toolbar_update).performClick()
        val locked = dialogView(me, "ContactUpdateDialogFragment")
        // For a registered contact the phone field is disabled and a tip explains why.
        assertFalse(locked.findViewById<EditText>(R.id.et_contact_tel).isEnabled)
        assertEquals("该用户已注册，手机号无法修改。", locked.findViewById<TextView>(R.id.tv_contact_tips).text.toString())

        // The dialog open while the screen is re-created, as after a rotation, closes.
        me.recreate()
        settle()
        // After the activity is re-created, the edit dialog left open is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    // ---- add manually ----

    @Test
    fun addManuallyFromTheAddDialogAndTheListReloads() {
        company()
        val list = contacts(picker = false)
        list.findViewById<View>(R.id.iv_contacts_add).performClick()
        // The manual option is started for a result so the list can reload when the add finishes.
        dialogView(list, "AddContactDialogFragment").findViewById<View>(R.id.tv_contact_diy).performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        val add = Robolectric.buildActivity(ContactManuallyActivity::class.java, started.intent).setup().get()
        val button = add.findViewById<View>(R.id.bt_contact_manually)

        add.findViewById<EditText>(R.id.et_contact_manually_tel).setText("13900000009")
        // The phone is reformatted as it is typed into the three-four-four grouping.
        assertEquals("139 0000 0009", add.findViewById<EditText>(R.id.et_contact_manually_tel).text.toString())
        assertFalse(button.isEnabled) // no name yet
        add.findViewById<EditText>(R.id.et_contact_manually_name).setText("钱七")
        assertTrue(button.isEnabled)
        // Nine digits is too short, so the button turns off again.
        add.findViewById<EditText>(R.id.et_contact_manually_tel).setText("139000000")
        assertFalse(button.isEnabled) // too short
        add.findViewById<EditText>(R.id.et_contact_manually_tel).setText("13900000009")
        button.performClick()
        // The add is asynchronous; the screen closes when it succeeds.
        settle { add.isFinishing }
        assertEquals("添加成功", toast())

        // Passing the add screen's result back makes the list reload, after which the new contact
        // appears.
        shadowOf(list).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        settle { list.getContactsList().any { it.nickname == "钱七" } }
        // The new contact lands in the Q group.
        assertEquals("Q", list.getContactsList().first { it.nickname == "钱七" }.indexDes)
    }

    // ---- import from the phone's address book ----

    open class Provider : ContentProvider() {
        /**
         * A base provider whose every method returns null or 0; the subclasses override only the
         * call their test needs.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** The phone's address book: display name and number of each phone row. */
    class PhoneBook : Provider() {
        /**
         * Two columns, display name and number. The rows cover a spaced name, a +86 number with
         * dashes, a spaced number, two too-short numbers, an empty number and a phone already in
         * the company.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
                addRow(arrayOf("周 九", "+86 139-0000-0031"))
                addRow(arrayOf("Amy", "139 0000 0032"))
                addRow(arrayOf("坏号码", "12345"))
                addRow(arrayOf("无号码", ""))
                addRow(arrayOf("老张", "138 0013 8000")) // already in the company
                addRow(arrayOf("短号", "1390"))
            }
    }

    /** MediaStore's Downloads collection, which takes files of any type. */
    class Downloads : Provider() {
        /**
         * Returns the collection URI with 7 appended, which matches the URI the template test
         * registers an output stream for.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "7")
    }

    @Test
    fun importFromThePhoneBookReportsFailuresByCode() {
        company()
        // Registered under the contacts authority, so the screen's ContactsContract query reaches
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY)
        // READ_CONTACTS is granted up front so the screen can read the address book.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val local = Robolectric.buildActivity(ContactsLocalActivity::class.java, addVia(R.id.tv_contact_phone)).setup().get()
        // Five of the six rows remain; the one with an empty number is dropped.
        settle { local.contactsList.size == 5 }
        // Names lose their spaces, numbers lose the +86 prefix and separators, and rows sort by
        // index letter.
        assertEquals(listOf("Amy" to "13900000032", "短号" to "1390", "坏号码" to "12345", "老张" to "13800138000",
            "周九" to "13900000031"), local.contactsList.map { it.nickname to it.tel })
        assertEquals(listOf("A", "D", "H", "L", "Z"), local.contactsList.map { it.indexDes })

        val rows = local.findViewById<RecyclerView>(R.id.rlv_contacts)
        // All five are picked, including the ones the server will reject.
        for (i in 0..4) tapRow(rows, i)
        assertEquals("已选择：5/50", local.findViewById<TextView>(R.id.tv_select).text.toString())
        local.findViewById<View>(R.id.bt_sure).performClick()
        settle { local.isFinishing }

        val result = follow(local, ContactsResultActivity::class.java)
        // Three fail: the two short numbers and the one already in the company.
        assertEquals("本次导入有3人添加失败", result.findViewById<TextView>(R.id.tv_empty_tips_des).text.toString())
        result.findViewById<View>(R.id.bt_result).performClick()
        // Failures come grouped by their code, each group headed by its reason.
        val fails = follow(result, ContactsFailDesActivity::class.java).findViewById<RecyclerView>(R.id.rlv_contacts_des)
        // Waits until the third row is bound before reading all three.
        settle { fails.findViewHolderForAdapterPosition(2) != null }
        // Failures are grouped by code. Only a group's first row shows the reason, so the second
        // format error reads null and the third row heads the already-a-member group.
        assertEquals(listOf("手机号格式错误", null, "该手机号已是企业成员"), (0..2).map {
            fails.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_tips_reason)
                .takeIf { v -> v.visibility == View.VISIBLE }?.text?.toString()
        })
    }

    @Test
    fun phoneBookAsksFirstAndShowsSettingsWhenDenied() {
        company()
        val cancelled = Robolectric.buildActivity(ContactsLocalActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        assertTrue(cancelled.isFinishing)

        val denied = Robolectric.buildActivity(ContactsLocalActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // Choosing to go ahead without READ_CONTACTS granted leaves the screen on its empty state.
        val empty = denied.findViewById<com.valvotra.common.component.view.stateView.StateLayout>(R.id.stateLayout).emptyView
        assertEquals(View.VISIBLE, empty.visibility)
        empty.findViewById<View>(R.id.btnRetry).performClick()
        // The empty state's retry button opens this app's details page in system settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(denied).nextStartedActivity.action)
    }

    // ---- bulk import from Excel ----

    private fun sheet(vararg rows: Pair<String, String>): ByteArray = HSSFWorkbook().use { book ->
        val s = book.createSheet()
        // Row 0 is the two-column header; the given name and phone pairs follow as rows 1 onward.
        listOf("姓名" to "手机号", *rows).forEachIndexed { i, (n, m) ->
            s.createRow(i).apply { createCell(0).setCellValue(n); createCell(1).setCellValue(m) }
        }
        // Writes the workbook in the .xls binary format and returns its bytes.
        ByteArrayOutputStream().also { book.write(it) }.toByteArray()
    }

    @Test
    fun templateIsSavedToDownloads() {
        val batch = Robolectric.buildActivity(BatchAddActivity::class.java).setup().get()
        val saved = ByteArrayOutputStream()
        // The Downloads provider answers MediaStore's insert with a URI ending in 7. The output
        // stream registered for that URI collects what the screen writes.
        Robolectric.setupContentProvider(Downloads::class.java, android.provider.MediaStore.AUTHORITY)
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("content://media/external/downloads/7"), saved)
        batch.findViewById<View>(R.id.bt_batch_download).performClick()
        // The toast names the saved path.
        assertEquals("模板已保存至/sdcard/Download/deli/通讯录导入模板.xls", toast())
        val header = HSSFWorkbook(ByteArrayInputStream(saved.toByteArray())).use { it.getSheetAt(0).getRow(0) }
        // The saved file must open as a workbook whose first row is the two-column header; the
        // cells are trimmed before comparing.
        assertEquals(listOf("姓名", "手机号"), (0..1).map { header.getCell(it).stringCellValue.trim() })
    }

    @Test
    fun excelImportGoesThroughCompanyChoiceAndReportsFailures() {
        val org = company()
        // A company where I am only a member is not offered.
        cloud.addMember(cloud.addCompany("别家", cloud.addAccount("13700000000", "老板")), "张三", "13800138000", false)
        // The bulk option of the list's add dialog opens the batch screen.
        val batch = Robolectric.buildActivity(BatchAddActivity::class.java, addVia(R.id.tv_contact_bulk)).setup().get()
        batch.findViewById<View>(R.id.bt_batch_upload).performClick()
        val pick = shadowOf(batch).nextStartedActivityForResult
        // The upload button asks the document picker for files with the legacy Excel MIME type.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        assertEquals("application/vnd.ms-excel", pick.intent.type)

        val doc = Uri.parse("content://com.android.providers.downloads.documents/document/人员.xls")
        // The resolver returns a generated sheet for this document URI: one valid row and one with
        // a seven-digit phone.
        shadowOf(app.contentResolver).registerInputStream(doc,
            ByteArrayInputStream(sheet("孙八" to "13900000041", "吴十" to "1390000")))
        shadowOf(batch).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(doc))
        val choose = follow(batch, CompanySelectActivity::class.java)
        val orgs = choose.findViewById<RecyclerView>(R.id.rlv_company_select)
        // Only the company where the user is admin is offered, so the list has one entry.
        settle { orgs.adapter!!.itemCount == 1 }
        tapRow(orgs, 0)

        val loading = follow(choose, BatchLoadingActivity::class.java)
        // The chosen company's id reaches the loading screen as an extra.
        assertEquals(org, loading.intent.getStringExtra("ACTIVITY_DEVICE_ORG_ID"))
        val tips = loading.findViewById<TextView>(R.id.tv_empty_tips)
        settle { tips.text.isNotEmpty() }
        assertEquals("已完成批量添加人员", tips.text.toString())
        // One of the two rows fails, the seven-digit phone.
        assertEquals("本次导入有1人添加失败", loading.findViewById<TextView>(R.id.tv_empty_tips_des).text.toString())
        loading.findViewById<View>(R.id.bt_result).performClick()
        follow(loading, ContactsFailDesActivity::class.java)

        // The uploaded sheet really reached the company.
        val list = contacts(picker = false, loaded = 2)
        // Sorted because list order is not under test; only the valid row was added next to the
        // admin.
        assertEquals(listOf("孙八", "张三"), list.getContactsList().map { it.nickname }.sorted())
    }

    @Test
    fun aFileThatCantBeReadIsRefusedAndABadSheetFailsTheImport() {
        val org = company()
        val batch = Robolectric.buildActivity(BatchAddActivity::class.java).setup().get()
        batch.findViewById<View>(R.id.bt_batch_upload).performClick()
        val pick = shadowOf(batch).nextStartedActivityForResult
        shadowOf(batch).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(File(app.cacheDir, "gone.xls"))))
        assertEquals("文件不存在或状态错误，无法上传", toast())
        // The batch screen shows a toast and stays open.
        assertFalse(batch.isFinishing)

        val notExcel = File(app.cacheDir, "notes.xls").apply { writeText("not a sheet") }
        // The loading screen is started directly with a text file named .xls, skipping the picker
        // and company choice.
        val loading = Robolectric.buildActivity(BatchLoadingActivity::class.java, Intent()
            .putExtra("ACTIVITY_CONTACT_EXCEL", notExcel.path).putExtra("ACTIVITY_DEVICE_ORG_ID", org)).setup().get()
        val tips = loading.findViewById<TextView>(R.id.tv_empty_tips)
        settle { tips.text.isNotEmpty() }
        assertEquals("批量导入失败", tips.text.toString())
        assertEquals("文件格式错误，请使用通讯录导入模板（.xls）", loading.findViewById<TextView>(R.id.tv_empty_tips_des).text.toString())
        loading.findViewById<View>(R.id.bt_result).performClick()
        // After a failed import, the result button goes back to the contacts list.
        assertEquals(ContactsActivity::class.java.name, shadowOf(loading).nextStartedActivity.component?.className)
    }
}
