/*
 * Presents a sub-industry picker for one industry as a full-height panel at the end edge, covering
 * 70% of the screen width. The caller constructs it with the industry name and its sub-industries,
 * attaches an IndustrySelectListener via setResult and shows it. Selecting a grid cell logs the
 * pick, reports the industry together with the cell's name, and dismisses the dialog. It reuses
 * the dialog_industry_select layout and lists items with item_company_industry_sub in two columns.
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
import com.valvotra.conferencephone.binding.SubIndustryItemBinding
import com.valvotra.conferencephone.model.device.SubIndustryData
import logging.util.Logger

class IndustrySelectDialogFragment(
    private val industry: String = "",
    private val subIndustryData: MutableList<SubIndustryData> = mutableListOf()
) : DialogFragment() {


    interface IndustrySelectListener {
        fun onIndustrySelected(industry: String, subIndustry: String)
    }

    /**
     * Optional: without setResult, a selection is logged and the dialog closes with no callback.
     */
    private var industrySelectDialogResult: IndustrySelectListener? = null

    fun setResult(result: IndustrySelectListener) {
        this.industrySelectDialogResult = result
    }

    /**
     * Created in onCreateView each time the view is built; unset before that.
     */
    lateinit var adapter: ListBindingAdapter<SubIndustryData, SubIndustryItemBinding>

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
        titleView.text = industry

        val subIndustryList = view.findViewById<RecyclerView>(R.id.rlv_industry_sub)
        subIndustryList.layoutManager = GridLayoutManager(context, 2)
        adapter = ListBindingAdapter(subIndustryData, R.layout.item_company_industry_sub, loadMoreEnabled = false)
        subIndustryList.adapter = adapter
        // The item binding is unused; only the clicked item's name is returned, paired with the
        // constructor's industry string.
        adapter.setOnItemClickListener { item, binding ->
            Logger.log("点击了行业,${industry},${item.name}")
            industrySelectDialogResult?.onIndustrySelected(industry, item.name)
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
        // Full height, so the panel runs from top to bottom along the end edge.
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
    }
}
