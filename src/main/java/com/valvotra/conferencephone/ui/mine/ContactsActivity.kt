/*
 * Shows the organization's contacts as a paged list grouped by initial letter, with a letter side
 * bar, a separate search result list, and either a selection mode or a browse mode. Rows arrive
 * through the view model observers registered in initData and go into contactsList. indexesReset
 * labels that list with an index letter and sorts it before the adapter is refreshed, and the same
 * list drives paging, side-bar scrolling and the selection count. initView reads the mode flags
 * and builds both adapters before it requests page 1. Chosen contacts leave through an EventBus
 * event, and home-page edits or deletions return through onActivityResult, which patches the list
 * in place.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.allenliu.sidebar.SideBar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.base.LoadingToastView
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.component.view.stateView.StateLayout
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.decodeValue
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.dpToPx
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.ContactItemBinding
import com.valvotra.conferencephone.binding.ContactListItemBinding
import com.valvotra.conferencephone.event.ContactsSelectEvent
import com.valvotra.conferencephone.model.Poko
import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.model.mine.ContactsIndexData
import com.valvotra.conferencephone.utils.PinyinHelper
import com.valvotra.conferencephone.view.dialog.ContactAddDialog
import com.google.gson.Gson

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import logging.util.Logger

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.jetbrains.anko.topPadding

@Poko
class ContactsActivity : BaseActivity() {
    /**
     * When true, selection allows one contact only (see handleSelectionChanged and
     * updateSelectCount). It is set once in initView from the CONTACTS_TYPE_HOST extra.
     */
    private var host = false
    private val viewModel: ContactsViewModel by viewModel()
    /**
     * This is the backing list of the main adapter. It is mutated in place and re-indexed rather
     * than replaced, so the adapter keeps the same reference.
     */
    private val contactsList = mutableListOf<ContactsData>()
    /**
     * Backing list of searchAdapter. It is cleared and refilled on each successful non-empty
     * search and cleared in resetSearch.
     */
    private val searchResultList = mutableListOf<ContactsData>()
    /**
     * True means the list is in pick mode, with checkboxes and a confirm button. False means
     * browse mode, where tapping a row opens its home page. It is read from the CONTACTS_TYPE
     * extra, which defaults to true.
     */
    private var checkMode = true

    fun isHost() = host

    fun isCheckMode() = checkMode

    /**
     * This is the 1-based page to request next. loadMore advances it, and onNewIntent resets it to
     * 1, which makes onContactsLoaded clear the list.
     */
    private var pageIndex = 1
    /**
     * This is the page size sent to the server. A response with at least this many rows is taken
     * to mean more pages may follow.
     */
    private var pageSize = 100
    /**
     * This is the upper limit of picks in multi-select mode. It is also shown as the denominator
     * of the selected count.
     */
    private val maxSelectCount = 50
    private val spareRequestCode = 106
    private lateinit var adapter: ListBindingAdapter<ContactsData, ContactListItemBinding>
    private lateinit var searchAdapter: ListBindingAdapter<ContactsData, ContactItemBinding>
    /**
     * This set is shared between showSearchEditView and animateConstraintChange. It is re-cloned
     * from the live layout on every toggle, so no constraints carry over between calls.
     */
    private val constraintSet = ConstraintSet()
    /**
     * These request codes route results in onActivityResult. Only the manual-entry and home-page
     * codes trigger work there.
     */
    private val manualRequestCode = 110
    private val localRequestCode = 130
    private val homePageRequestCode = 120

    //隐藏软键盘
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            // Any view attached to the window supplies a usable token, which is why resetSearch
            // passes the cancel button rather than the edit box.
            hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * 切换搜索框与取消按钮的布局
     */
    fun showSearchEditView(isShow: Boolean) {
        // This slides the cancel button in or out beside the search box by rewriting only the
        // cancel button's horizontal anchors and the box's end margin.
        Logger.log("showSearchEditView:$isShow")
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_contacts))
        // The START and END anchors are both cleared first so that each branch below sets a
        // complete horizontal constraint pair without leftovers from the previous state.
        constraintSet.clear(findViewById<AppCompatTextView>(R.id.tv_search_cancel).id, ConstraintSet.START)
        constraintSet.clear(findViewById<AppCompatTextView>(R.id.tv_search_cancel).id, ConstraintSet.END)
        // When the view is shown, the cancel button sits between the box and the parent's end, and
        // the box's margin drops to 0. When it is hidden, the cancel button's start is pinned to
        // the parent's end, which pushes it past the right edge, and the box gets a 12dp margin
        // back.
        if (isShow) {
            //显示右侧的取消按钮
            //设置取消按钮，靠EditText右侧
            constraintSet.connect(
                findViewById<AppCompatTextView>(R.id.tv_search_cancel).id,
                ConstraintSet.START, findViewById<AppCompatEditText>(R.id.et_search).id, ConstraintSet.END
            )
            //设置取消按钮，距离最右侧
            constraintSet.connect(
                findViewById<AppCompatTextView>(R.id.tv_search_cancel).id, ConstraintSet.END,
                findViewById<ConstraintLayout>(R.id.cl_contacts).id, ConstraintSet.END
            )
            //EditText右边距置0
            constraintSet.setMargin(findViewById<AppCompatEditText>(R.id.et_search).id, ConstraintSet.END, 0)
        } else {
            //隐藏右侧的取消按钮
            //设置取消按钮，移到父布局右侧之外
            constraintSet.connect(
                findViewById<AppCompatTextView>(R.id.tv_search_cancel).id, ConstraintSet.START,
                findViewById<ConstraintLayout>(R.id.cl_contacts).id, ConstraintSet.END
            )
            //EditText右边距12dp
            constraintSet.setMargin(findViewById<AppCompatEditText>(R.id.et_search).id, ConstraintSet.END, dpToPx(12))
        }
        // This animates the change over 300 ms.
        animateConstraintChange(findViewById<ConstraintLayout>(R.id.cl_contacts), 300)
    }

    /**
     * 按索引升序排列
     */
    internal class IndexComparator : Comparator<ContactsData> {
        /**
         * The comparison is a plain lexicographic comparison of indexDes. A space (code 32) sorts
         * before A–Z (65–90), and a backtick (96) sorts after them. indexesReset relies on this
         * ordering to put admins first and non-letter names last.
         */
        override fun compare(o1: ContactsData, o2: ContactsData): Int {
            return compareValues(o1.indexDes, o2.indexDes)
        }
    }

    /**
     * 重新计算联系人的索引并排序，索引和上一个相同则不显示索引视图
     */
    private fun indexesReset() {
        // This first pass assigns indexDes from the first character of each nickname. It also
        // syncs the checkbox flag with the current mode.
        for (i in contactsList.indices) {
            contactsList[i].cbShow = isCheckMode()
            // A row with an empty nickname is skipped entirely. It keeps its previous indexDes and
            // is not moved to the admin group.
            if (contactsList[i].nickname.isEmpty()) {
                continue
            }
            //array int类型，ascii码值，48-57 数字    65-90 大写字母    97-122 小写字母
            val firstChar = contactsList[i].nickname[0].toInt()
            // Printable ASCII symbols and digits fall into these ranges. For example, "3com"
            // starts with 51, which lies in 33..64, so it becomes "`" and later shows under "#".
            if (firstChar in 33..64 || firstChar in 91..96 || firstChar in 123..126) {
                contactsList[i].indexDes = "`"
            } else if (firstChar in 65..90) {
                contactsList[i].indexDes = "${contactsList[i].nickname[0]}".uppercase()
            } else if (firstChar in 97..122) {
                //小写转大写
                contactsList[i].indexDes = "${contactsList[i].nickname[0]}".uppercase()
            } else {
                //其他字符取拼音首字母
                val firstPinyin = PinyinHelper.getFirstLetter(firstChar.toChar())
                // A non-ASCII first character goes to the pinyin helper. A null result files the
                // contact under the backtick bucket, which becomes "#".
                Logger.log("pyChar:$firstPinyin")
                if (firstPinyin == null) {
                    contactsList[i].indexDes = "`"
                } else {
                    contactsList[i].indexDes = firstPinyin.uppercaseChar().toString()
                }
            }
            // Admins are overwritten to a space after their letter has been computed. The space
            // sorts before every letter, so admins form the top group.
            if (contactsList[i].isAdmin) {
                //管理员排前面
                contactsList[i].indexDes = " "
            }
        }
        // Any "#" left over from a previous pass is turned back into a backtick so that it sorts
        // after Z. The rows are then sorted, and the backticks are restored to "#" for display.
        for (i in contactsList.indices) {
            if (contactsList[i].indexDes == "#") {
                contactsList[i].indexDes = "`"
            }
        }

        // Sorting is skipped for 0 or 1 rows. sortWith is stable, so rows with the same index keep
        // their arrival order.
        if (contactsList.size > 1) {
            contactsList.sortWith(IndexComparator())
        }
        for (i in contactsList.indices) {
            if (contactsList[i].indexDes == "`") {
                contactsList[i].indexDes = "#"
            }
        }
        var lastIndexDes: String? = ""
        // isTop marks the first row of each index group so that only it shows a letter header. The
        // first row's index differs from the initial "", so it gets a header whenever its index is
        // non-empty.
        for (i in contactsList.indices) {
            contactsList[i].isTop = contactsList[i].indexDes != lastIndexDes
            lastIndexDes = contactsList[i].indexDes
        }
        // This runs before the adapter exists when called early. The check avoids touching an
        // uninitialized lateinit property.
        if (::adapter.isInitialized) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 初始化列表adapter和stateLayout的重新加载事件
     */
    private fun recyclerViewInit() {
        // The main adapter pages through contactsList with load-more enabled. This adapter must be
        // set before the first page arrives, because onContactsLoaded calls loadMoreComplete or
        // loadMoreEnd on it unconditionally.
        setAdapter(
            ListBindingAdapter(
                contactsList,
                R.layout.item_contact_list,
                viewModel,
                loadMoreEnabled = true
            )
        )
        adapter.setPageSize(pageSize)
        findViewById<RecyclerView>(R.id.rlv_contacts).adapter = adapter
        // The search adapter shows one result batch at a time, so load-more is off.
        searchAdapter = ListBindingAdapter(
            searchResultList,
            R.layout.item_contact_list_search, viewModel,
            loadMoreEnabled = false
        )
        searchAdapter.setPageSize(pageSize)
        findViewById<RecyclerView>(R.id.rlv_contacts_search).adapter = searchAdapter
        //stateLayout的重新加载
        findViewById<StateLayout>(R.id.stateLayout).config(
            emptyText = "暂无联系人",
            loadingText = "加载中..",
            retryAction = {
                findViewById<StateLayout>(R.id.stateLayout).showLoading()
                loadContacts(pageIndex)
            }
        ).showLoading()
        // Tapping a search hit opens that contact's home page. It then collapses the search UI, so
        // that returning to this screen shows the full list.
        searchAdapter.setOnItemClickListener { item, _ ->
            //进入联系人主页
            val isOrgAdmin = defaultStore.decodeValue<Boolean>("KV_LOGIN_ORG_ADMIN")
            startActivityForResult(Intent(this@ContactsActivity, ContactHomePageActivity::class.java).apply {
                putExtra("ACTIVITY_CONTACT_INFO", item)
                putExtra("ACTIVITY_CONTACT_ADMIN", isOrgAdmin)
            }, homePageRequestCode
            )
            resetSearch()
            showSearchEditView(false)
        }
    }

    /**
     * 点击取消搜索之后的还原最初的状态
     */
    private fun resetSearch() {
        // This restores the idle search state: empty text, unfocused box, normal hint and
        // background, side bar visible, result views hidden and keyboard closed.
        Logger.log("搜索取消的点击")
        findViewById<AppCompatEditText>(R.id.et_search).setText("")
        // If the box was not already focused, requestFocus fires the focus listener, which shows
        // the cancel button and hides the side bar. The lines below, and the
        // showSearchEditView(false) that every caller runs next, undo that so the final state is
        // collapsed.
        findViewById<AppCompatEditText>(R.id.et_search).requestFocus()
        findViewById<AppCompatEditText>(R.id.et_search).clearFocus()
        searchResultList.clear()
        findViewById<RecyclerView>(R.id.rlv_contacts_search).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_contact_search_empty).visibility = View.GONE
        findViewById<SideBar>(R.id.bar).visibility = View.VISIBLE
        findViewById<AppCompatEditText>(R.id.et_search).hint = "搜索"
        findViewById<AppCompatEditText>(R.id.et_search).background = resources.getDrawable(R.drawable.bg_search_in)
        hideKeyboard(findViewById<AppCompatTextView>(R.id.tv_search_cancel))
    }

    /**
     * This holds the last side-bar letter acted on, and repeat touches on the same letter are
     * ignored.
     */
    private var lastSideBarLetter = ""
    /**
     * This handles a failed query. pair.first is the message, and only a non-empty one is toasted;
     * pair.second is not read.
     */
    private fun handleErrorMessage(pair: Pair<String, *>) {
        if (pair.first.isNotEmpty()) {
            toast(pair.first)
        }
        // The error view replaces the list only when nothing is loaded. If a later page fails, the
        // rows already shown stay and only load-more is marked failed.
        if (contactsList.isEmpty()) {
            findViewById<StateLayout>(R.id.stateLayout).showError()
        }
        if (::adapter.isInitialized) {
            adapter.loadMoreFail()
        }
    }


    /**
     * This scrolls the main list to the first contact whose indexDes equals the touched letter.
     * For example, touching "#" jumps to the first non-letter name, and touching a letter no
     * contact has leaves the list where it is.
     */
    private fun onSideBarSelect(index: Int, s: String) {
        //与上次选择的索引相同则不再滚动
        if (lastSideBarLetter == s) {
            setLastSideBarLetter(s)
            return
        }
        // The lookup runs on the main thread, where the list is changed, and the scroll is posted
        // to the UI thread. -1 means no contact has that letter, so nothing scrolls.
        GlobalScope.launch(Dispatchers.Main) {
            var selectPosition = contactsList.indexOfFirst { s == it.indexDes }
            if (selectPosition != -1) {
                runOnUiThread {
                    findViewById<RecyclerView>(R.id.rlv_contacts).scrollToPosition(selectPosition)
                }
            }
        }
        setLastSideBarLetter(s)
    }

    /**
     * pair.first is the position in contactsList of the row whose selection changed. In check mode
     * this enforces the selection limit. In browse mode it opens that contact's home page.
     */
    private fun handleSelectionChanged(pair: Pair<Int, *>) {
        if (isCheckMode()) {
            // Single-choice mode clears every flag and then marks only this row, so the count
            // shown is at most 1.
            if (isHost()) {
                contactsList.forEach {
                    it.isSelect = false
                }
                contactsList[pair.first].isSelect = true
                adapter.notifyDataSetChanged()
            } else {
                // The count is taken after the change. With 50 already chosen, flagging another
                // makes 51, which is greater than 50, so that row is cleared again and a toast
                // explains the limit.
                if (contactsList.count { it.isSelect } > maxSelectCount) {
                    showToast("最多只能选择${maxSelectCount}个联系人")
                    contactsList[pair.first].isSelect = false
                    adapter.notifyDataSetChanged()
                }
            }
            updateSelectCount()
        } else {
            // This reads the org-admin flag stored at login and passes it to the home page
            // together with the tapped contact.
            val isOrgAdmin = defaultStore.decodeValue<Boolean>("KV_LOGIN_ORG_ADMIN")
            startActivityForResult(
                Intent(this@ContactsActivity, ContactHomePageActivity::class.java).apply {
                    putExtra("ACTIVITY_CONTACT_INFO", contactsList[pair.first] as Serializable)
                    putExtra("ACTIVITY_CONTACT_ADMIN", isOrgAdmin)
                },
                homePageRequestCode
            )
        }

    }

    /**
     * This adds one contact delivered by the view model. The full list is then re-indexed so that
     * the new row lands in its letter group.
     */
    private fun addContactData(data: ContactsData) {
        contactsList.add(data)
        indexesReset()
    }

    /**
     * This merges one page of results. Page 1 replaces the list, and later pages append to it.
     */
    private fun onContactsLoaded(list: List<ContactsData>) {
        Logger.log("getContactsDataList,${Gson().toJson(list)}")
        if (pageIndex == 1) {
            contactsList.clear()
        }
        contactsList.addAll(list)
        // The empty state and hidden side bar only apply when the merged list has no rows, not
        // merely when this page is empty.
        if (contactsList.isNotEmpty()) {
            findViewById<StateLayout>(R.id.stateLayout).showContent()
            findViewById<SideBar>(R.id.bar).visibility = View.VISIBLE
        } else {
            findViewById<StateLayout>(R.id.stateLayout).showEmpty()
            findViewById<SideBar>(R.id.bar).visibility = View.GONE
        }
        // indexesReset also sets cbShow from the mode, but only once the adapter exists. This loop
        // covers check mode regardless of that.
        if (isCheckMode()) {
            contactsList.forEach {
                it.cbShow = true
            }
        }
        if (::adapter.isInitialized) {
            //重新排序
            indexesReset()
        }
        // A full page (100 rows) means more may follow. loadMore then bumps pageIndex to the next
        // page and arms the listener. A short page, such as 37 rows, ends paging.
        if (list.size >= pageSize) {
            //加载成功，可能还有更多要加载
            adapter.loadMoreComplete()
            loadMore()
        } else {
            adapter.loadMoreEnd()
        }
    }

    /**
     * This is wired to the cancel text, while onNavigationClick is wired to the toolbar's back
     * arrow. Both close the screen without posting a selection.
     */
    private fun onBackClick(v: View) {
        finish()
    }

    private fun onNavigationClick(v: View) {
        finish()
    }

    /**
     * The dialog reports a choice index. 0 opens manual entry for a result, 1 opens local contacts
     * import for a result, and 2 opens batch add without a result, so that return triggers no
     * reload here.
     */
    private fun showAddContactDialog(v: View) {
        val dialog = ContactAddDialog()
        dialog.registerResultListener(object : ContactAddDialog.ContactResultListener {
            override fun onResult(index: Int) {
                when (index) {
                    0 -> {
                        startActivityForResult(
                            Intent(dialog.context, ContactManuallyActivity::class.java),
                            manualRequestCode
                        )
                    }

                    1 -> {
                        startActivityForResult(
                            Intent(dialog.context, ContactsLocalActivity::class.java),
                            localRequestCode
                        )
                    }

                    2 -> {

                        dialog.startActivity(Intent(this@ContactsActivity, BatchAddActivity::class.java))
                    }

                    else -> {

                    }
                }
            }

        })
        dialog.show(supportFragmentManager, "AddContactDialogFragment")
    }

    /**
     * The chosen rows leave through EventBus rather than an activity result. The receiver gets the
     * host flag and the filtered list, which may be empty, and this screen then closes.
     */
    private fun onConfirmClick(v: View) {
        val selectList = contactsList.filter {
            it.isSelect
        }
        Logger.log("filter:${selectList.size}")
        EventBus.getDefault().post(
            ContactsSelectEvent(isHost(), selectList
            )

        )

        finish()
    }

    /**
     * This wires every view-model stream to its handler. All the list mutations below run from
     * these observers, on the main thread.
     */
    override fun initData() {
        viewModel.contactsList.observe(this@ContactsActivity) {
            onContactsLoaded(it)
        }
        viewModel.searchResult.observe(this@ContactsActivity) {
            handleSearchResult(it)
        }
        viewModel.indexList.observe(this@ContactsActivity) {
            showSideBar(it)
        }
        viewModel.selectEvent.observe(this@ContactsActivity) {
            handleSelectionChanged(it)
        }
        viewModel.contactData.observe(this@ContactsActivity) {
            addContactData(it)
        }
        viewModel.queryStatus.observe(this@ContactsActivity) {
            handleErrorMessage(it)
        }
    }

    /**
     * pair.first.first is the success flag, pair.first.second is the optional hit list, and
     * pair.second is the message used on failure. A successful reply with a null list changes
     * nothing.
     */
    private fun handleSearchResult(pair: Pair<Pair<Boolean, List<ContactsData>?>, CharSequence>) {
        Logger.log("getContactsDataSearchList,${Gson().toJson(pair)}")
        if (pair.first.first) {
            pair.first.second?.run {
                if (this.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.rlv_contacts_search).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_contact_search_empty).apply {
                        text = ""
                        visibility = View.VISIBLE
                    }
                    searchResultList.clear()
                    searchResultList.addAll(this)
                    searchAdapter.notifyDataSetChanged()
                } else {
                    findViewById<RecyclerView>(R.id.rlv_contacts_search).visibility = View.GONE
                    // The keyword is re-read from the box rather than taken from the request, so
                    // the message reflects the current text.
                    val keyword = findViewById<AppCompatEditText>(R.id.et_search).text.toString()
                    findViewById<AppCompatTextView>(R.id.tv_contact_search_empty).apply {
                        visibility = View.VISIBLE
                        val content = "找不到“${keyword}”的搜索结果"
                        val ssb = SpannableStringBuilder()
                        //判断“ 出现的位置，显示加粗效果
                        val startPosition =
                            content.indexOf("“")
                        ssb.append(content)
                        // This bolds the keyword between the curly quotes. For "Li", the message
                        // is 找不到“Li”的搜索结果, the opening quote is at index 3, and the span covers 4
                        // up to 6, which is exactly "Li".
                        ssb.setSpan(
                            StyleSpan(Typeface.BOLD),
                            startPosition + 1,
                            startPosition + keyword.length + 1,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        setText(ssb, TextView.BufferType.SPANNABLE)
                    }
                }
            }
        } else {
            // A failed search only toasts the message. The previous results stay as they were.
            showToast(pair.second)
        }
    }

    /**
     * The index list itself is not used. Its arrival only makes the side bar visible.
     */
    private fun showSideBar(indexList: List<ContactsIndexData>) {
        findViewById<SideBar>(R.id.bar).visibility = View.VISIBLE
    }

    /**
     * Set-up order matters here. The mode flags are read before the adapters and listeners are
     * built, and the first page is requested last.
     */
    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // This pads the content root by the status-bar height so that the layout does not draw
        // under the transparent status bar.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let {
            it.topPadding = statusBarHeight()
        }
        this@ContactsActivity.applyState(viewModel)
        setCheckMode(intent.getBooleanExtra("CONTACTS_TYPE", true))
        setHost(intent.getBooleanExtra("CONTACTS_TYPE_HOST", false))
        if (isHost()) {
            findViewById<AppCompatTextView>(R.id.tv_title).text = "选择预约人"
        }
        recyclerViewInit()
        // Browse mode shows the toolbar and search box and hides the pick-mode title and cancel.
        // The add icon appears only for org admins.
        if (!isCheckMode()) {
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            val isOrgAdmin = defaultStore.decodeValue<Boolean>("KV_LOGIN_ORG_ADMIN")
            //只有管理员才能显示
            if (isOrgAdmin) {
                findViewById<AppCompatImageView>(R.id.iv_contacts_add).visibility = View.VISIBLE
            }
            //隐藏标题
            findViewById<AppCompatTextView>(R.id.tv_title).visibility = View.INVISIBLE
            findViewById<AppCompatTextView>(R.id.tv_cancel).visibility = View.INVISIBLE
            findViewById<AppCompatEditText>(R.id.et_search).visibility = View.VISIBLE
        }
        findViewById<SideBar>(R.id.bar).setOnStrSelectCallBack { index, s ->
            onSideBarSelect(index, s)
        }
        findViewById<AppCompatButton>(R.id.bt_sure).setOnClickListener {
            onConfirmClick(it)
        }
        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            onBackClick(it)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onNavigationClick(it)
        }
        findViewById<AppCompatImageView>(R.id.iv_contacts_add).setOnClickListener {
            showAddContactDialog(it)
        }
        //搜索框获取焦点
        findViewById<AppCompatEditText>(R.id.et_search).setOnFocusChangeListener { v, hasFocus ->
            Logger.log("setOnFocusChangeListener,$hasFocus")
            // Only gaining focus is handled. Losing focus leaves the expanded search UI in place
            // until resetSearch or a hit tap collapses it.
            if (hasFocus) {

                findViewById<AppCompatEditText>(R.id.et_search).hint = getString(R.string.app_ai_Search_contacts)
                findViewById<AppCompatEditText>(R.id.et_search).background =
                    resources.getDrawable(R.drawable.bg_search_in_selected)
                showSearchEditView(hasFocus)
                findViewById<AppCompatTextView>(R.id.tv_contact_search_empty).apply {
                    text = ""
                    visibility = View.VISIBLE
                }
                //不显示索引列表
                findViewById<SideBar>(R.id.bar).visibility = View.GONE
            }
        }
        //搜索键盘的回车事件
        findViewById<AppCompatEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the keyboard's search action runs a query. A trimmed empty keyword is
                // rejected with a toast.
                hideKeyboard(v)
                //搜索
                val keyword = findViewById<AppCompatEditText>(R.id.et_search).text.toString().trim()
                if (keyword.isEmpty()) {
                    showToast("请输入要搜索的内容")
                } else {
                    val loginOrgId = defaultStore.decodeValue<String>("KV_LOGIN_ORG_ID")
                    // A search always asks for page "1" with 100 rows and passes false where
                    // loadContacts passes the check-mode flag.
                    viewModel.queryContactsSearchPage(loginOrgId, keyword, "1", "100", false)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after this code.
            false
        }
        //取消搜索的点击事件
        findViewById<AppCompatTextView>(R.id.tv_search_cancel).setOnClickListener {
            resetSearch()
            showSearchEditView(false)
        }
        // This requests the first page, which arrives through viewModel.contactsList into
        // onContactsLoaded.
        loadContacts(pageIndex)

    }

    fun setHost(host: Boolean) {
        this.host = host
    }


    /**
     * This fetches one page for the logged-in org with an empty keyword. The current check mode is
     * passed along.
     */
    private fun loadContacts(pageIndex: Int) {
        Logger.log("queryContactsData:$pageIndex")
        val loginOrgId = defaultStore.decodeValue<String>("KV_LOGIN_ORG_ID")
        viewModel.queryContactsPage(loginOrgId, "", pageIndex.toString(), pageSize.toString(), isCheckMode())
    }

    /**
     * This advances the page number immediately and registers a listener that requests that page
     * when the adapter next asks for more. Each full page re-registers it with the next number.
     */
    private fun loadMore() {
        pageIndex++
        adapter.setOnLoadMoreListener {
            loadContacts(pageIndex)
        }
    }

    /**
     * The counter group shows only while at least one row is flagged. The denominator is 1 in
     * single-choice mode and maxSelectCount otherwise.
     */
    private fun updateSelectCount() {
        val list = contactsList.filter {
            it.isSelect
        }
        if (list.isNotEmpty()) {
            findViewById<Group>(R.id.g_select).visibility = View.VISIBLE
            if (isHost()) {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "已选择：${list.size}/1"

            } else {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "已选择：${list.size}/${maxSelectCount}"

            }
        } else {
            findViewById<Group>(R.id.g_select).visibility = View.GONE

        }
    }

    override fun getLayoutId() = R.layout.act_contacts
    fun setLastSideBarLetter(lastSideBarLetter: String) {
        this.lastSideBarLetter = lastSideBarLetter
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun setAdapter(adapter: ListBindingAdapter<ContactsData, ContactListItemBinding>) {
        this.adapter = adapter
    }

    fun setSearchAdapter(searchAdapter: ListBindingAdapter<ContactsData, ContactItemBinding>) {
        this.searchAdapter = searchAdapter
    }


    fun setCheckMode(checkMode: Boolean) {
        this.checkMode = checkMode
    }

    fun getAdapter() = adapter

    /**
     * 动画过渡效果
     */
    fun animateConstraintChange(view: ConstraintLayout, duration: Long) {
        // Linear bounds animation of the given duration.
        val transition = ChangeBounds()
        transition.duration = duration
        transition.interpolator = LinearInterpolator()
        // The transition is started on the activity root before the constraints are applied, so it
        // captures the old bounds and animates every view the new constraints move.
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.cl_contact_activity), transition)
        constraintSet.applyTo(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult:$requestCode,$resultCode,$data")
        if (resultCode == RESULT_OK && data != null) {
            // Results are handled only when RESULT_OK comes with data. A manual add reloads the
            // current page, and a home-page return either deletes or patches a row.
            when (requestCode) {
                manualRequestCode -> {
                    loadContacts(pageIndex)
                }

                homePageRequestCode -> {
                    // A returned id string marks a deleted contact. Rows are matched by comparing
                    // each id's string form with it.
                    data.getStringExtra("ACTIVITY_CONTACT_HOME_PAGE")?.also {
                        // removeIf needs API 24. The older path removes one match, if there is one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contactsList.removeIf { contact -> contact.id.toString() == it }
                        } else {
                            contactsList.firstOrNull { contact -> contact.id.toString() == it }?.let { found ->
                                contactsList.remove(found)
                            }
                        }
                        indexesReset()
                    }
                    // An updated contact returns as a serialized object. Only its nickname and tel
                    // are copied onto the row with the same id, and the list is re-indexed because
                    // a nickname change can move the row to another letter.
                    data.getSerializableExtra("ACTIVITY_CONTACT_HOME_PAGE_UPDATE")?.also { extra ->
                        val updated = extra as ContactsData
                        contactsList.find { contact ->
                            contact.id == updated.id
                        }?.also { contact ->
                            contact.nickname = updated.nickname
                            contact.tel = updated.tel
                            indexesReset()
                        }
                    }
                }

                else -> {

                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.log("onNewIntent")
        // Resetting to page 1 makes the next load clear and rebuild the list rather than append to
        // it.
        pageIndex = 1
        loadContacts(pageIndex)
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume")
    }

    /**
     * These getters return the live collections and objects, not copies, so callers that mutate
     * them change what the adapters display.
     */
    fun getContactsList() = contactsList
    fun getSearchResultList() = searchResultList
    fun getConstraintSet() = constraintSet
    fun getMaxSelectCount() = maxSelectCount
    fun getLastSideBarLetter() = lastSideBarLetter
    fun getPageIndex() = pageIndex
    fun getPageSize() = pageSize

    fun getSearchAdapter() = searchAdapter

    override fun attachBaseContext(newBase: Context) {
        // This wraps the base context with ViewPump so that its inflation interceptors apply to
        // every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
