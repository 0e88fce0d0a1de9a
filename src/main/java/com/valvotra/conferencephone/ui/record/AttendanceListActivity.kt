/*
 * Shows the participants of one appointment as a list. initView reads the AppointmentListData
 * extra, copies its participant_list into contacts and binds them to rlv_attendance_list through a
 * ListBindingAdapter that uses item_attendance_list rows and has load-more turned off. The
 * toolbar's navigation button closes the screen, and initData loads nothing.
 */
package com.valvotra.conferencephone.ui.record

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.ContactsItemBinding
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.mine.ContactsData
import org.jetbrains.anko.topPadding

class AttendanceListActivity : BaseActivity() {

    /**
     * Backing list passed to the adapter; it is filled once in initView, before the adapter is
     * created.
     */
    private val contacts: ArrayList<ContactsData> = arrayListOf()

    lateinit var adapter: ListBindingAdapter<ContactsData, ContactsItemBinding>

    override fun getLayoutId(): Int = R.layout.activity_attendance_list

    override fun initView() {
        setTransparentStatusBar(-1)
        val child = (findViewById<ViewGroup>(android.R.id.content))
            ?.getChildAt(0)
        // The status bar is made transparent, so the first child of the content view is padded by
        // the status bar height to start below it.
        child?.topPadding = statusBarHeight()
        // AttendanceRecordsActivity sends this extra under the same key. The non-null cast throws
        // if the extra is absent.
        val appointment: AppointmentListData = (intent.getSerializableExtra(
            "ACTIVITY_ATTENDANCE_CONTACT_LIST"
        ) as AppointmentListData)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        contacts.addAll(appointment.participant_list)
        adapter = ListBindingAdapter(contacts, R.layout.item_attendance_list, loadMoreEnabled = false)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rlv_attendance_list)
            .adapter = adapter
    }

    override fun initData() {

    }
}
