/*
 * Shows a panel at the screen's end edge that lists one area's sub-areas in a two-column grid and
 * hands the chosen pair back to a listener. The caller passes the area name and its sub-area list
 * to the constructor and registers an AreaSelectListener with setResult before showing it. A tap
 * on an item logs it, calls the listener with the area and the item's name, and closes the dialog.
 * It inflates the same dialog_industry_select layout as IndustrySelectDialogFragment, so the title
 * and list ids come from that layout.
 */
package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.CityBinding
import com.valvotra.conferencephone.model.device.CityData
import logging.util.Logger

class AreaSelectDialogFragment(private val area: String = "", private val subAreaData: MutableList<CityData> = mutableListOf()) :
    DialogFragment() {

    interface AreaSelectListener {
        fun onAreaSelected(area: String, subArea: String)
    }

    /**
     * Null until setResult is called; a tap then still closes the dialog but reports nothing.
     */
    private var areaSelectDialogResult: AreaSelectListener? = null

    fun setResult(result: AreaSelectListener) {
        this.areaSelectDialogResult = result
    }

    /**
     * Assigned in onCreateView; reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ListBindingAdapter<CityData, CityBinding>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default values above only let the system re-create the dialog after a rotation or a
        // restored process; that copy has lost its values and listener, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_industry_select, container)
        val titleView = view.findViewById<AppCompatTextView>(R.id.tv_industry_title)
        titleView.text = area

        val subAreaList = view.findViewById<RecyclerView>(R.id.rlv_industry_sub)
        subAreaList.layoutManager = GridLayoutManager(context, 2)
        adapter = ListBindingAdapter(subAreaData, R.layout.item_company_area_sub, loadMoreEnabled = false)
        subAreaList.adapter = adapter
        adapter.setOnItemClickListener { item, binding ->
            Logger.log("点击了地区,${area},${item.name}")
            // Notifies before dismissing, so the caller receives the choice even though the dialog
            // closes right after.
            areaSelectDialogResult?.onAreaSelected(area, item.name)
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = context!!.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels

        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.END

        // 设置宽度为屏幕宽度的70%
        val desiredWidth = (screenWidth * 0.7).toInt()
        layoutParams.width = desiredWidth
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
    }
}
