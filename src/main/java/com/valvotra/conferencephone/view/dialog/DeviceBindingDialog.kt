/*
 * Shows a full-screen device-binding dialog that starts with a looping GIF and later animates into
 * a content state. The host calls showContent when results arrive. It stores the status, org and
 * sn values, sets the texts, and calls updateLoadingState, which moves the v_bg background from
 * the loading image to the hint area with a ChangeBounds transition. The bind button hands the
 * stored values to the listener from setDialogResult, and destroying the fragment notifies that
 * same listener. showContent and updateLoadingState use requireView, so they work only while the
 * fragment's view exists.
 */
package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.valvotra.common.util.dpToPx
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.model.appointment.QrCodeData
import logging.util.Logger

class DeviceBindingDialog(private val qrCodeData: QrCodeData = QrCodeData("", "", "", null)) : DialogFragment() {

    private lateinit var result: DeviceBindingDialogResult

    /**
     * One ConstraintSet is shared by updateLoadingState, which fills it, and animateLayout, which
     * applies it. Each update first clones the live layout, so no edits from an earlier call carry
     * over.
     */
    private val constraintSet = ConstraintSet()
    lateinit var layout: View
    /**
     * These four values are written only by showContent and sent unchanged by the bind button;
     * before showContent runs, onBind receives false and empty strings.
     */
    var status = false
        private set
    var orgId = ""
        private set
    var orgName = ""
        private set
    var sn = ""
        private set

    interface DeviceBindingDialogResult {
        /**
         * Invoked from the fragment's onDestroy, before super.onDestroy, whenever a listener has
         * been set.
         */
        fun onDestroy()
        fun onBind(status: Boolean, orgId: String, orgName: String, sn: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default values above only let the system re-create the dialog after a rotation or a
        // restored process; that copy has lost its values and listener, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
        Logger.log("onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        Logger.log("onCreateView")
        layout = inflater.inflate(R.layout.dialog_device_binding, container)
        return layout
    }

    override fun onDestroy() {
        if (::result.isInitialized) {
            result.onDestroy()
        }
        super.onDestroy()
        Logger.log("onDestroy")
    }

    fun dismissDialog() {
        // Unlike dismiss, this does not throw when the host has already saved its state; the cost
        // is that this dismissal is not recorded in that saved state.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        Logger.log("onStart")
        // Stretches the window over the whole screen, together with the FullScreenDialogStyle set
        // in onCreate.
        dialog!!.window!!.let { win ->
            val params = win.attributes
            params.gravity = Gravity.CENTER
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            win.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("onViewCreated,$this")
        // Glide.with(this) ties the GIF request to this fragment's lifecycle, so loading stops
        // when the fragment goes away.
        Glide.with(this)
            .asGif()
            .load(R.drawable.gif_device_loading)
            .into(requireView().findViewById<ImageView>(R.id.iv_device_loading))
        requireView().findViewById<AppCompatImageView>(R.id.iv_device_close)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<AppCompatButton>(R.id.bt_device_binding).setOnClickListener {
            if (::result.isInitialized) {
                // Sends the values last stored by showContent; without a listener the tap does
                // nothing and the dialog stays open.
                result.onBind(status, orgId, orgName, sn)
            }
        }
    }

    /**
     * true gives the content state: v_bg is pinned to all four sides of cl_device_hint, the GIF is
     * hidden, the close icon is shown, and the cl_device margins are 0. false gives the loading
     * state: v_bg wraps the GIF, the close icon is hidden, and the margins are 10 dp.
     */
    fun updateLoadingState(status: Boolean = true) {
        Logger.log("loadingStatusChanges,$status,$this")
        val view = requireView()
        // Copies the current constraints of the live layout, so only the v_bg anchors,
        // visibilities and margins set below differ when the set is applied.
        constraintSet.clone(view.findViewById<ConstraintLayout>(R.id.cl_device_dialog))
        // All four sides are cleared before new connections are made, so no anchor from the
        // previous state remains next to the new ones.
        constraintSet.clear(view.findViewById<View>(R.id.v_bg).id, ConstraintSet.TOP)
        constraintSet.clear(view.findViewById<View>(R.id.v_bg).id, ConstraintSet.BOTTOM)
        constraintSet.clear(view.findViewById<View>(R.id.v_bg).id, ConstraintSet.START)
        constraintSet.clear(view.findViewById<View>(R.id.v_bg).id, ConstraintSet.END)

        if (status) {
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.TOP,
                view.findViewById<ConstraintLayout>(R.id.cl_device_hint).id,
                ConstraintSet.TOP)
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.BOTTOM,
                view.findViewById<ConstraintLayout>(R.id.cl_device_hint).id,
                ConstraintSet.BOTTOM)
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.START,
                view.findViewById<ConstraintLayout>(R.id.cl_device_hint).id,
                ConstraintSet.START)
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.END,
                view.findViewById<ConstraintLayout>(R.id.cl_device_hint).id,
                ConstraintSet.END)
            constraintSet.setVisibility(view.findViewById<AppCompatImageView>(R.id.iv_device_loading).id,
                ConstraintSet.INVISIBLE)
            constraintSet.setVisibility(view.findViewById<AppCompatImageView>(R.id.iv_device_close).id,
                ConstraintSet.VISIBLE)

            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.TOP,
                0)
            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.BOTTOM,
                0)
            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.START,
                0)
            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.END,
                0)
        } else {
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.TOP,
                view.findViewById<AppCompatImageView>(R.id.iv_device_loading).id,
                ConstraintSet.TOP)
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.BOTTOM,
                view.findViewById<AppCompatImageView>(R.id.iv_device_loading).id,
                ConstraintSet.BOTTOM)
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.START,
                view.findViewById<AppCompatImageView>(R.id.iv_device_loading).id,
                ConstraintSet.START)
            constraintSet.connect(view.findViewById<View>(R.id.v_bg).id,
                ConstraintSet.END,
                view.findViewById<AppCompatImageView>(R.id.iv_device_loading).id,
                ConstraintSet.END)
            constraintSet.setVisibility(view.findViewById<AppCompatImageView>(R.id.iv_device_loading).id,
                ConstraintSet.VISIBLE)
            constraintSet.setVisibility(view.findViewById<AppCompatImageView>(R.id.iv_device_close).id,
                ConstraintSet.INVISIBLE)

            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.TOP,
                dpToPx(10))
            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.BOTTOM,
                dpToPx(10))
            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.START,
                dpToPx(10))
            constraintSet.setMargin(view.findViewById<ConstraintLayout>(R.id.cl_device).id,
                ConstraintSet.END,
                dpToPx(10))
        }

        // Animates the switch over 300 ms; ChangeBounds moves and resizes v_bg from its old anchor
        // to the new one.
        animateLayout(requireView().findViewById<ConstraintLayout>(R.id.cl_device_dialog), 300)
    }

    private fun animateLayout(view: ConstraintLayout, duration: Long = 300) {
        val transition: Transition = ChangeBounds()
        transition.interpolator = AnticipateOvershootInterpolator(0f)
        transition.duration = duration
        // Must precede constraintSet.applyTo(view): it records the current bounds so that changes in the
        // following frame animate over duration ms.
        TransitionManager.beginDelayedTransition(this.view?.findViewById<ViewGroup>(R.id.cl_device_dialog), transition)
        constraintSet.applyTo(view)
    }

    fun setDialogResult(result: DeviceBindingDialogResult) {
        this.result = result
    }

    fun showContent(status: Boolean, companyName: String, orgId: String, orgName: String, sn: String) {
        this.status = status
        this.orgId = orgId
        this.orgName = orgName
        this.sn = sn
        Logger.log("showContentView:$status,$companyName,$this")
        // For true, a fixed prompt replaces the company text, the tips are hidden and the button
        // is retitled. For false, only companyName is shown and the other views keep their current
        // state.
        if (status) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_device_company)
                .text = "请为该设备绑定企业后即可使用"
            requireView().findViewById<AppCompatTextView>(R.id.tv_device_tips)
                .visibility = View.INVISIBLE
            requireView().findViewById<AppCompatButton>(R.id.bt_device_binding)
                .text = "绑定企业"
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_device_company)
                .text = companyName
        }
        // Called with its default of true regardless of status, so the loading GIF is always
        // replaced by the content layout here.
        updateLoadingState()
    }
}
