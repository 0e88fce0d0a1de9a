/*
 * Shows a bottom sheet with a wheel of company-size ranges and reports the chosen label to a
 * listener. onCreateView fills scaleItems with seven fixed labels, hands that same list to the
 * LoopView, and wires the confirm and cancel buttons. Confirm reads the wheel's index, looks the
 * label up in scaleItems and passes it on; both buttons then close the dialog.
 */
package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.valvotra.conferencephone.R
import com.weigan.loopview.LoopView

class CompanyScaleDialogFragment : DialogFragment() {
    interface CompanyScaleListener {
        fun onScaleSelected(scaleName: String)
    }

    /**
     * Set through bindResultListener; if it was never set, confirming just closes the dialog.
     */
    lateinit var companyScaleDialogResult: CompanyScaleListener

    val scaleItems: MutableList<String> = mutableListOf()

    fun bindResultListener(resultListener: CompanyScaleListener) {
        this.companyScaleDialogResult = resultListener
    }

    /**
     * 保存、确认
     */
    private fun onSureClick(loopView: LoopView, fragment: CompanyScaleDialogFragment, clickedView: View) {
        // The wheel index maps straight into scaleItems because the wheel shows that list: index 2
        // yields "20~50人".
        val index = loopView.selectedItem
        if (fragment::companyScaleDialogResult.isInitialized) {
            fragment.companyScaleDialogResult.onScaleSelected(fragment.scaleItems[index])
        }
        fragment.dismiss()
    }

    /**
     * 取消按钮
     */
    private fun onCancelClick(fragment: CompanyScaleDialogFragment, clickedView: View) {
        fragment.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_company_scale, container)
        val loopView = view.findViewById<LoopView>(R.id.lv_duration)
        scaleItems.add("0~10人")
        scaleItems.add("10~20人")
        scaleItems.add("20~50人")
        scaleItems.add("50~200人")
        scaleItems.add("200~1000人")
        scaleItems.add("1000~10000人")
        scaleItems.add("10000人以上")
        loopView.setItems(scaleItems)
        // Starts on the first range, so confirming without scrolling picks "0~10人".
        loopView.setInitPosition(0)
        view.findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickListener {
            onSureClick(loopView, this, it)
        }
        view.findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            onCancelClick(this, it)
        }
        return view
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM

        // 设置宽度占据整个屏幕
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置高度为自适应内容
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Writing the modified attributes back is what applies the gravity and size to the window.
        window.attributes = layoutParams
    }
}
