/*
 * Shows the visitor home tab. Its scan, message and new-appointment controls do no work of their
 * own: each one only asks the host activity to show its login prompt.
 */
package com.valvotra.conferencephone.ui.visitor

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.common.base.BaseFragment
import com.valvotra.conferencephone.R

class VisitorHomeFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_visitor_home
    }

    override fun initData() {

    }

    /**
     * The view!! calls need the fragment's view to exist. Each cast assumes the host is
     * VisitorMainActivity, and any other host throws ClassCastException when a control is tapped.
     */
    override fun initView() {
        // 扫码
        view!!.findViewById<AppCompatImageView>(R.id.iv_scan).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 消息
        view!!.findViewById<AppCompatImageView>(R.id.iv_msg).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }

        // 新增预约
        view!!.findViewById<AppCompatTextView>(R.id.tv_add_appointment).setOnClickListener {
            (activity as VisitorMainActivity).showLoginDialog()
        }
    }
}
