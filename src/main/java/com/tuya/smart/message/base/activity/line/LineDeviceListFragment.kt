/*
 * Lists the devices of one home by name. newInstance stores the home id, name and type in the
 * arguments. onCreateView reads the id back, creates the adapter and the presenter, and asks the
 * presenter for that home's devices. The presenter answers through upDataDeviceList, which swaps
 * the rows. onDestroyView releases the presenter, so a view built again later creates a new
 * presenter and sends a new request.
 */
package com.tuya.smart.message.base.activity.line

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuya.smart.message.base.presenter.line.LineDeviceListPresenter
import com.tuya.smart.message.base.view.ILineDeviceListView

/**
 * One home's page of the LINE device pager: the devices of the home that notifications can be
 * pushed for.
 */
class LineDeviceListFragment : Fragment(), ILineDeviceListView {
    private lateinit var presenter: LineDeviceListPresenter
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter is created before the request below, so an answer that reaches
        // upDataDeviceList has an adapter to fill.
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        presenter = LineDeviceListPresenter(context, this)
        presenter.getDeviceListByHomeIds(requireArguments().getLong(HOME_ID))
        return ListView(requireContext()).also { it.adapter = adapter }
    }

    override fun upDataDeviceList(list: ArrayList<LinePushDeviceBean>) {
        adapter.clear()
        // Each answer replaces the whole list rather than adding to it. A name that is empty but
        // not null shows as a blank row.
        adapter.addAll(list.map { it.name ?: it.devId })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroy()
    }

    companion object {
        private const val HOME_ID = "homeId"

        fun newInstance(homeId: Long, homeName: String?, type: Int): LineDeviceListFragment {
            return LineDeviceListFragment().apply {
                arguments = Bundle().apply {
                    putLong(HOME_ID, homeId)
                    putString("homeName", homeName)
                    putInt("type", type)
                }
            }
        }
    }
}
