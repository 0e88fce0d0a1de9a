/*
 * Shows a paged list of appointment records fetched through RecordFragmentViewModel, with
 * pull-to-refresh, a time/name sort menu and long-press deletion. initView sets up the adapter and
 * listeners and sends the first request. initData observes the view model's LiveData: a page 1
 * response replaces the list, and later pages are appended. The page, sortType and pageSize fields
 * are shared state that loadRecords reads, so each handler sets them before calling it.
 * toggleSortLayout rebuilds the constraints on cl_record, animates them and flips sortMenuOpen,
 * and the login id comes from defaultStore through the private decodeValue extension.
 */
package com.valvotra.conferencephone.ui.record

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.valvotra.common.base.BaseFragment
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.AppointmentItemBinding
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fragment_record.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class RecordFragment : BaseFragment() {
    private val viewModel: RecordFragmentViewModel by viewModel()

    val records = mutableListOf<AppointmentListData>()
    private lateinit var adapter: ListBindingAdapter<AppointmentListData, AppointmentItemBinding>

    /**
     * Picks which sort option toggleSortLayout makes bold and marks with iv_sort_select.
     */
    var timeSortEnabled = true
    /**
     * toggleSortLayout picks its branch from this value and only flips it at the end, so each
     * layout follows the state from before the flip.
     */
    private var sortMenuOpen = false
    /**
     * Shared by toggleSortLayout and animateLayoutChange: animateLayoutChange applies whatever
     * constraints were last built here, so the constraints must be set first.
     */
    private val constraintSet = ConstraintSet()

    // 页码
    var page = 1
    /**
     * Also used as the full-page threshold: a response with at least 30 items is taken to mean
     * more pages may exist.
     */
    var pageSize = 30
        private set
    var sortType = 1 // 排序方式1：按时间排序；2：按名称排序

    override fun getLayoutId(): Int = R.layout.fragment_record

    override fun initView() {
        viewModel.initSocketClientListener()
        applyState(viewModel)

        adapter = ListBindingAdapter(
            items = records,
            layoutRes = R.layout.item_record_his,
            viewModel = viewModel,
            loadMoreEnabled = true
        )

        rlv_conference_his.adapter = adapter
        loadRecords(page) // 加载数据

        srl_record.setOnRefreshListener {
            Timber.d("下拉刷新的,请求数据")
            // Resetting to 1 makes the observer clear the old rows before it adds the new ones.
            page = 1
            loadRecords(page)
        }

        tv_sort_current.setOnClickListener {
            toggleSortLayout()
        }

        tv_sort_time.setOnClickListener {
            // Set before toggleSortLayout so that the redrawn menu marks the new choice, and page
            // is reset so the re-sorted result replaces the list.
            timeSortEnabled = true
            toggleSortLayout()
            sortType = 1
            page = 1
            loadRecords(page)
        }

        tv_sort_name.setOnClickListener {
            timeSortEnabled = false
            toggleSortLayout()
            sortType = 2
            page = 1
            loadRecords(page)
        }
    }

    fun loadRecords(page: Int) {
        // Uses the String branch of decodeValue, so a missing key returns the default given there
        // instead of null.
        val aid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
        viewModel.getRecordListData(aid, sortType, page, pageSize)
    }

    override fun initData() {
        viewModel.appointmentListLiveData.observe(this){
            Timber.d("getTimeLineRecoverAllData:$it")
            srl_record.isRefreshing = false
            // Example: pulling to refresh after page 3 has loaded sets page to 1, so the earlier
            // rows are dropped and not kept above the new first page.
            if (page == 1){
                records.clear()
            }
            records.addAll(it)
            adapter.notifyDataSetChanged()
            updateEmptyView()
            // 加载更多
            if (it.size >= pageSize) {
                adapter.loadMoreComplete()
                loadMore()
            } else
                adapter.loadMoreEnd()
        }

        viewModel.itemClickLiveData.observe(this) {
            startActivity(
                Intent(context, AttendanceRecordsActivity::class.java)
                    .putExtra("ACTIVITY_ATTENDANCE_CONTACT_LIST", it.second)
            )
        }

        viewModel.itemLongClickLiveData.observe(this) { positionToDataPair ->
            showDeleteDialog(positionToDataPair)
        }

        viewModel.messageLiveData.observe(this) {
            toast(it)
        }

        viewModel.errorData.observe(this){
            srl_record.isRefreshing = false
            if (it is ApiException) {
                toast(it.message)
            }
            updateEmptyView()
        }

        viewModel.lastUpdateLiveData.observe(this){
            srl_record.isRefreshing = false
        }
    }

    /**
     * The page number goes up as soon as a full page arrives, not when the user scrolls. The
     * listener reads page only when it fires, so a refresh that resets page before then changes
     * which page it asks for.
     */
    private fun loadMore() {
        page++
        adapter.setOnLoadMoreListener {
            loadRecords(page)
        }
    }

    /**
     * first is the adapter position of the long-pressed row and second is its record.
     */
    private fun showDeleteDialog(positionToDataPair: Pair<Int, AppointmentListData>) {
        val context = context ?: return
        val dialog = AlertDialog.Builder(context)
            .setMessage("确认要删除该会议记录吗？删除后将无法恢复。\n\n")
            .setPositiveButton("删除") { _, _ ->
                Timber.d("deleteConferenceHis:${positionToDataPair.first}")
                // Both notifications are sent before removeAt, so the range count uses the size
                // before removal: deleting position 2 of 5 records notifies 3 items starting at
                // position 2.
                adapter.notifyItemRemoved(positionToDataPair.first)
                adapter.notifyItemRangeChanged(
                    positionToDataPair.first,
                    records.size - positionToDataPair.first
                )
                records.removeAt(positionToDataPair.first)

                // The view model gets the record itself and then, together with the login id, the
                // record's id.
                viewModel.deleteRecord(positionToDataPair.second)
                val aid = defaultStore.decodeValue<String>("KV_LOGIN_AID")
                viewModel.deleteRecordListData(aid, positionToDataPair.second.id)

                updateEmptyView()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .create()
        dialog.show()

        // AlertDialog buttons only exist after show(), so they are styled here and not on the
        // builder.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextAppearance(context, R.style.RealTimeTransTextDialog)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextAppearance(context, R.style.PositiveButtonDialog)
    }

    fun toggleSortLayout() {
        // Copies the current layout and clears the vertical constraints of the three views, so the
        // connections made below are the only ones left.
        constraintSet.clone(cl_record)
        constraintSet.clear(tv_sort_name.id, ConstraintSet.TOP)
        constraintSet.clear(tv_sort_name.id, ConstraintSet.BOTTOM)
        constraintSet.clear(tv_sort_time.id, ConstraintSet.TOP)
        constraintSet.clear(tv_sort_time.id, ConstraintSet.BOTTOM)
        constraintSet.clear(iv_sort_select.id, ConstraintSet.TOP)
        constraintSet.clear(iv_sort_select.id, ConstraintSet.BOTTOM)

        if (sortMenuOpen) {
            // When open, time is placed under the current label and name under time. The else
            // branch instead aligns their bottoms, which stacks them at the current label's bottom
            // edge.
            constraintSet.connect(tv_sort_time.id, ConstraintSet.TOP, tv_sort_current.id, ConstraintSet.BOTTOM)
            constraintSet.connect(tv_sort_name.id, ConstraintSet.TOP, tv_sort_time.id, ConstraintSet.BOTTOM)
        } else {
            constraintSet.connect(tv_sort_time.id, ConstraintSet.BOTTOM, tv_sort_current.id, ConstraintSet.BOTTOM)
            constraintSet.connect(tv_sort_name.id, ConstraintSet.BOTTOM, tv_sort_time.id, ConstraintSet.BOTTOM)
        }

        // The selection marker is centred vertically on the chosen option, and the current label
        // shows that option's text.
        if (timeSortEnabled) {
            constraintSet.connect(iv_sort_select.id, ConstraintSet.TOP, tv_sort_time.id, ConstraintSet.TOP)
            constraintSet.connect(iv_sort_select.id, ConstraintSet.BOTTOM, tv_sort_time.id, ConstraintSet.BOTTOM)

            tv_sort_time.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tv_sort_name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

            tv_sort_current.text = getString(R.string.string_sort_by_time)
        } else {
            constraintSet.connect(iv_sort_select.id, ConstraintSet.TOP, tv_sort_name.id, ConstraintSet.TOP)
            constraintSet.connect(iv_sort_select.id, ConstraintSet.BOTTOM, tv_sort_name.id, ConstraintSet.BOTTOM)

            tv_sort_time.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tv_sort_name.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

            tv_sort_current.text = getString(R.string.string_sort_by_name)
        }

        animateLayoutChange(cl_record)

        sortMenuOpen = !sortMenuOpen
    }

    fun animateLayoutChange(layout: ConstraintLayout, duration: Long = 250L) {
        val transition = ChangeBounds()
        transition.duration = duration
        transition.interpolator = AnticipateOvershootInterpolator(0F)
        // The delayed transition has to start before applyTo so that the constraint change is
        // captured and animated with ChangeBounds.
        TransitionManager.beginDelayedTransition(
            cl_record,
            transition
        )
        constraintSet.applyTo(layout)
    }

    fun updateEmptyView() {
        // g_empty_rlv is shown while records holds items, and g_empty is shown when it is empty.
        if (records.size > 0) {
            g_empty_rlv.visibility = View.VISIBLE
            g_empty.visibility = View.GONE
        } else {
            g_empty_rlv.visibility = View.GONE
            g_empty.visibility = View.VISIBLE
        }
    }
}

// 按类型从 MMKV 读取值，其他类型按 JSON 反序列化
private inline fun <reified T> MMKV.decodeValue(key: String): T {
    Timber.d("T::class,${T::class},$key,${T::class.simpleName}")
    // Because T is reified, T::class can be matched against the primitive classes; each one is
    // read with a zero, false or empty default, and any other type is read as a string and parsed
    // with Gson into T.
    return when (T::class) {
        Boolean::class -> decodeBool(key, false) as T
        Int::class -> decodeInt(key, 0) as T
        Long::class -> decodeLong(key, 0L) as T
        Float::class -> decodeFloat(key, 0F) as T
        Double::class -> decodeDouble(key, 0.0) as T
        String::class -> decodeString(key, "") as T
        else -> Gson().fromJson(decodeString(key), T::class.java)
    }
}
