/*
 * ConstraintLayout that inflates layout_view_flag_child when it is constructed;
 * FlagNewConstraintLayout creates one of these for each flag.
 */
package com.valvotra.conference.view.flag

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.conferencephone.R

class FlagChildConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    init {
        //布局注入
        inflateView(context)
    }

    private fun inflateView(context: Context) {
        // Because attachToRoot is true, the inflated views become direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_view_flag_child, this, true)
    }



}
