/*
 * Shows the phone's contacts as a list grouped by first letter, lets the user pick up to
 * maxSelectCount of them, and submits the picks through the view model. Once READ_CONTACTS is
 * granted, queryContacts starts an AsyncQueryHandler query on the phone-number rows.
 * onQueryComplete fills contactsList, and refreshContacts gives each entry a group key, sorts the
 * list and marks where each group starts. contactsList is the one shared list: the adapter, the
 * side-bar jump, the selection limit and the confirm button all read or change it. A successful
 * submit opens ContactsResultActivity and closes this screen.
 */
package com.valvotra.conferencephone.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import logging.util.Logger as LogUtil
import com.allenliu.sidebar.SideBar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.component.view.stateView.StateLayout
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.ContactListItemBinding
import com.valvotra.conferencephone.model.Poko
import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.model.org.OrgAddTips
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.valvotra.conferencephone.utils.PinyinHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 手机通讯录列表页面
 */
@Poko
class ContactsLocalActivity : BaseActivity() {

    /**
     * Upper bound on selected contacts. It is enforced in the selectEvent observer and shown in
     * the "n/max" counter.
     */
    val maxSelectCount = 50

    private val viewModel: ContactsViewModel by viewModel()

    /**
     * Backing list handed to the adapter. It is cleared and refilled in place on each query
     * result, so the adapter keeps the same list instance.
     */
    val contactsList = mutableListOf<ContactsData>()
    lateinit var adapter: ListBindingAdapter<ContactsData, ContactListItemBinding>
    var isShowCheckBox = true // 是否需要显示右侧的勾选按钮
        private set

    /**
     * Only ticks past the limit are undone here; the selection flag itself is set before the event
     * arrives, since the count already includes it.
     */
    override fun initData() {
        viewModel.selectEvent.observe(this, {
            if (isShowCheckBox) {
                val selectCount = contactsList.count { it.isSelect }
                // Example: with 50 contacts selected, ticking one more gives a count of 51. That
                // is above 50, so the item at the event's first index is unticked and the list is
                // redrawn.
                if (selectCount > maxSelectCount) {
                    showToast("最多只能选择${maxSelectCount}个联系人")
                    contactsList[it.first].isSelect = false
                    adapter.notifyDataSetChanged()
                }
                setSelectedInfo()
            }
        })
        // The add result is passed on to the result screen, and this screen is closed so Back does
        // not return to a stale selection.
        viewModel.orgAddResult.observe(this, {
            /**
             * 结果
             */
            startActivity(Intent(this, ContactsResultActivity::class.java).apply {
                putExtra("ACTIVITY_CONTACT_LOCAL_RESULT", it)
            })
            finish()
        })
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this activity's
     * layouts.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // The status bar is transparent, so the root content view is padded by its height to keep
        // the layout out from under it.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.topPadding = statusBarHeight()
        applyState(viewModel)
        // The state layout's retry callback shows loading again and repeats the contacts query. It
        // starts in the loading state until the query or permission outcome replaces it.
        findViewById<StateLayout>(R.id.stateLayout)
            .config(
                emptyLayoutRes = R.layout.layout_contacts_empty,
                emptyTitle = "暂无联系人",
                emptySubTitle = "加载中..",
            ) {
                findViewById<StateLayout>(R.id.stateLayout).showLoading()
                queryContacts()
            }
            .showLoading()

        adapter = ListBindingAdapter(
            contactsList,
            R.layout.item_contact_list,
            viewModel,
            loadMoreEnabled = false
        )

        findViewById<RecyclerView>(R.id.rlv_contacts).adapter = adapter
        // The empty view's button opens this app's system settings, so a user who denied the
        // permission can grant it there. The query-result paths hide this button when the list is
        // just empty.
        findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<Button>(R.id.btnRetry)
            .setOnClickListener {
                openAppSettings()
            }

        // Side-bar letters match the indexDes keys that refreshContacts assigns, including "#" for
        // symbols. Choosing the same letter twice in a row does nothing.
        findViewById<SideBar>(R.id.bar).setOnStrSelectCallBack { index, letter ->
            LogUtil.d("setOnStrSelectCallBack:$index,$letter")
            if (currentLetter != letter) {
                GlobalScope.launch(Dispatchers.Main) {
                    val position = contactsList.indexOfFirst {
                        letter == it.indexDes
                    }
                    // The search runs on the main thread, where the list is changed, and scrolling
                    // must happen on the UI thread. A letter with no group leaves the position
                    // unchanged.
                    if (position != -1) runOnUiThread {
                        findViewById<RecyclerView>(R.id.rlv_contacts).scrollToPosition(position)
                    }
                }
            }
            // Remembered after the check, so the next callback can compare against it.
            currentLetter = letter
        }

        /**
         * 确认按钮
         */
        findViewById<AppCompatButton>(R.id.bt_sure).setOnClickListener {
            // Every selected contact is sent as an OrgAddTips carrying only phone and nickname.
            // The org id is read from the default key-value store and falls back to an empty
            // string.
            val selected = contactsList.filter {
                it.isSelect
            }
            LogUtil.d("filter:${selected.size}")
            val store = defaultStore
            LogUtil.d("T::class,${String::class},KV_LOGIN_ORG_ID,${String::class.simpleName}")
            val orgId = store.decodeString("KV_LOGIN_ORG_ID", "") as String
            viewModel.addContactsPeopleList(
                orgId,
                selected.map { OrgAddTips(it.tel, it.nickname, null, null) }
            )
        }
        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }


        // With permission already granted, the query starts at once. Otherwise an explanation
        // dialog comes first: agreeing requests the permission, cancelling closes the screen.
        if (RxPermissions(this).isGranted(Manifest.permission.READ_CONTACTS)) {
            findViewById<StateLayout>(R.id.stateLayout).showLoading()
            queryContacts()
        } else {
            AlertDialog.Builder(this)
                .setTitle("申请访问通讯录权限")
                .setMessage("用于通过手机通讯录添加人员功能。拒绝或取消授权不影响其他服务")
                .setPositiveButton("同意") { dialog, which -> requestContactsPermission() }
                .setNegativeButton("取消") { dialog, which -> finish() }
                .create()
                .apply {
                    // AlertDialog buttons only exist after show(), so the text styles are applied
                    // after it.
                    show()
                    getButton(DialogInterface.BUTTON_POSITIVE).let {
                        it.setTextAppearance(it.context, R.style.submit_btn_style)
                    }
                    getButton(DialogInterface.BUTTON_NEGATIVE).let {
                        it.setTextAppearance(it.context, R.style.cancel_btn_style)
                    }
                }
        }
    }

    @SuppressLint("CheckResult")
    fun requestContactsPermission() {
        // A denial shows the empty state, with its settings button still visible, plus a dialog
        // naming the settings path. A grant starts the query.
        RxPermissions(this).request(Manifest.permission.READ_CONTACTS)
            .subscribe { granted: Boolean ->
                if (!granted) {
                    findViewById<StateLayout>(R.id.stateLayout).showEmpty()
                    PermissionDialogHelper.showPermissionDialog(
                        this,
                        "需要读取联系人权限，以正常从手机通讯录中添加成员、" +
                                "添加通讯录好友等功能；设置路径：设置→应用→智能会议桌→权限→读取联系人"
                    )
                }
                else {
                    findViewById<StateLayout>(R.id.stateLayout).showLoading()
                    queryContacts()
                }
            }
    }

    /**
     * 多选情况下显示选中的数量信息
     */
    private fun setSelectedInfo() {
        // The counter group appears only while at least one contact is ticked, as "已选择：n/50".
        val selected = contactsList.filter { it.isSelect }
        if (selected.isNotEmpty()) {
            findViewById<Group>(R.id.g_select).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_select).text =
                "已选择：${selected.size}/$maxSelectCount"
        }
        else {
            findViewById<Group>(R.id.g_select).visibility = View.GONE
        }
    }

    /**
     * Opens this package's app-details settings page in a new task. SDK 9 and above use the
     * standard action with a package URI; older levels address the legacy settings class by name.
     */
    private fun openAppSettings() {
        val sdkInt: Int = Build.VERSION.SDK_INT
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        when {
            sdkInt >= 9 -> {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
            }
            sdkInt <= 8 -> {
                intent.action = Intent.ACTION_VIEW
                intent.setClassName(
                    "com.android.settings",
                    "com.android.settings.InstalledAppDetails"
                )
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
            }
        }
        startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts_local
    }

    /**
     * 同意授权,进行通讯录的读取
     */
    private fun queryContacts() {
        // Every load and reload goes through here, including the state layout's retry callback and
        // the permission grant.
        LogUtil.d("queryContactsData")
        //在主线程访问数据库,可以使用异步查询
        startContactsQuery(queryToken)
    }

    /**
     * Token that tags the contacts query, used both to cancel a pending one and to accept only its
     * result.
     */
    private val queryToken = 1

    // 联系人Uri；
    private val numberUri = Phone.CONTENT_URI

    /**
     * Any pending query with the same token is cancelled first, so an earlier request cannot
     * deliver a second result. Rows come back ordered by the provider's localized sort key.
     */
    private fun startContactsQuery(token: Int) {
        queryHandler.cancelOperation(token)

        try {
            queryHandler.startQuery(
                token,
                null,
                numberUri,
                null,
                null,
                null,
                "sort_key COLLATE LOCALIZED asc"
            )
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
    }

    /**
     * Inner class so that results can fill the activity's contactsList and update its views. The
     * handler is created from the main thread, so onQueryComplete runs there.
     */
    @SuppressLint("HandlerLeak")
    inner class ContactQueryHandler(contentResolver: ContentResolver?) :
        AsyncQueryHandler(contentResolver) {

        override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
            if (token == queryToken) {
                // A null or closed cursor ends in the empty state with its button and content text
                // hidden.
                if (cursor != null && !cursor.isClosed) {
                    contactsList.clear()
                    while (cursor.moveToNext()) {
                        // Phone.CONTENT_URI returns one row per phone number, so a contact with
                        // several numbers becomes several list entries.
                        var phoneNumber: String =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        var nickName: String =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        // Rows without a number are skipped. Numbers lose spaces, hyphens and
                        // "+86", so "+86 10-1234" becomes "101234". Spaces are also removed from
                        // names, and a missing name becomes "".
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            phoneNumber = phoneNumber.replace(" ", "").replace("-", "").replace("+86", "")
                            nickName = if (!TextUtils.isEmpty(nickName)) {
                                nickName.replace(" ", "")
                            } else {
                                ""
                            }
                            LogUtil.d("BackgroundQueryHandler:$nickName.$phoneNumber")
                            contactsList.add(
                                ContactsData(
                                    "",
                                    tel = phoneNumber,
                                    nickname = nickName,
                                )
                            )
                        }
                    }
                    // The cursor is closed here once all rows are read.
                    cursor.close()
                    if (contactsList.isEmpty()) {
                        findViewById<StateLayout>(R.id.stateLayout).showEmpty()
                        findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<Button>(
                            R.id.btnRetry
                        ).visibility = View.GONE
                        findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<TextView>(
                            R.id.tvContent
                        ).visibility = View.GONE
                    } else if (contactsList.isNotEmpty()) {
                        findViewById<StateLayout>(R.id.stateLayout).showContent()
                        findViewById<SideBar>(R.id.bar).visibility = View.VISIBLE
                    } else {
                        findViewById<StateLayout>(R.id.stateLayout).showEmpty()
                        findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<Button>(
                            R.id.btnRetry
                        ).visibility = View.GONE
                        findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<TextView>(
                            R.id.tvContent
                        ).visibility = View.GONE
                        findViewById<SideBar>(R.id.bar).visibility = View.GONE
                    }
                    // refreshContacts runs on empty and non-empty results alike. It assigns the
                    // group keys and sets the final state-layout and side-bar visibility.
                    refreshContacts()
                } else {
                    findViewById<StateLayout>(R.id.stateLayout).showEmpty()
                    findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<Button>(
                        R.id.btnRetry
                    ).visibility = View.GONE
                    findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<TextView>(
                        R.id.tvContent
                    ).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Built on first use, which is the first startContactsQuery call, with this activity's content
     * resolver.
     */
    val queryHandler by lazy {
        ContactQueryHandler(
            contentResolver
        )
    }

    /**
     * Last side-bar letter chosen. It starts empty, so the first selection always scrolls.
     */
    var currentLetter = ""
    private fun refreshContacts() {
        LogUtil.d("refreshContactsData,contactsList:${contactsList.size}")
        // Group key by the nickname's first character. ASCII digits and punctuation get "`", Latin
        // letters their uppercase form, and any other character the uppercased first letter from
        // PinyinHelper. Empty nicknames keep whatever key ContactsData already holds.
        contactsList.forEach { item ->
            item.cbShow = this.isShowCheckBox
            if (item.nickname.isNotEmpty() && item.nickname[0] in '!'..'@') item.indexDes =
                "`"
            else if (item.nickname.isNotEmpty() && item.nickname[0] in '{'..'~') {
                item.indexDes = "`"
            }
            else if (item.nickname.isNotEmpty() && item.nickname[0] in '['..'`') {
                item.indexDes = "`"
            }
            else if (item.nickname.isNotEmpty() && (item.nickname[0] in 'A'..'Z' || item.nickname[0] in 'a'..'z'))
                item.indexDes =
                    item.nickname[0].uppercaseChar().toString()
            //取首字符的拼音的第一个字符
            else if (item.nickname.isNotEmpty()) {
                val pyChar =
                    PinyinHelper.getFirstLetter(item.nickname[0])
                LogUtil.d("pyChar:$pyChar")
                item.indexDes =
                    pyChar.uppercaseChar().toString()
            }
            // Admins get a space as their key, which sorts before every letter, so they come
            // first.
            if (item.nickname.isNotEmpty() && item.isAdmin) item.indexDes = " "
        }

        //#只能存在于最后
        contactsList.forEach {
            // "#" sorts before "A", so any "#" from PinyinHelper is first turned into "`", which
            // sorts after "Z". The symbol group then lands at the end when the list is sorted by
            // key.
            if (it.indexDes == "#") {
                it.indexDes = "`"
            }
        }

        //不同的字符需要排序，使相同字符（比如英文字符）顺序放到一起，才能加入分割线
        contactsList.sortBy { it.indexDes }

        //把`转为#
        contactsList.forEach {
            // The sort has now placed every "`" entry last; only after that is the key shown as
            // "#". Within each group, sortBy keeps the provider's sort-key order.
            if (it.indexDes == "`") {
                it.indexDes = "#"
            }
        }

        //为top属性赋值,如果是每组的第一项,则是需要分割线的
        var lastIndex: String? = ""
        // isTop is true for the first entry of each key group, where the item shows its header or
        // divider. The "" start value makes the first entry a top one.
        contactsList.forEach {
            it.isTop = it.indexDes != lastIndex
            lastIndex = it.indexDes
        }
        if (this.isShowCheckBox) contactsList.forEach {
            it.cbShow = this.isShowCheckBox
        }
        // Guarded so that a refresh arriving before initView assigns the adapter does not throw.
        if (::adapter.isInitialized) adapter.notifyDataSetChanged()
        // Content with the side bar when there are entries; otherwise the empty state with its
        // button, content text and side bar hidden.
        if (contactsList.isNotEmpty()) {
            findViewById<StateLayout>(R.id.stateLayout).showContent()
            findViewById<SideBar>(R.id.bar).visibility = View.VISIBLE
        } else {
            findViewById<StateLayout>(R.id.stateLayout).showEmpty()
            findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<Button>(
                R.id.btnRetry
            ).visibility = View.GONE
            findViewById<StateLayout>(R.id.stateLayout).emptyView.findViewById<TextView>(
                R.id.tvContent
            ).visibility = View.GONE
            findViewById<SideBar>(R.id.bar).visibility = View.GONE
        }
    }
}
