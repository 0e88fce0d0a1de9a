package com.valvotra.conferencephone.ui.visitor

import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.common.base.BaseFragment
import com.valvotra.conferencephone.R

/**
 * Meeting-record tab in visitor mode. Records need an account, so the tab only offers the login
 * prompt of VisitorMainActivity.
 */
class VisitorSecondTabFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_visitor_second_tab
    }

    override fun initData() {

    }

    override fun initView() {
        // 会议记录
        view!!.findViewById<AppCompatTextView>(R.id.tv_visitor_record).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }
    }
}
