/*
 * Shows a centered consent dialog whose notice text carries a tinted clickable span. It offers
 * accept, visitor mode, a policy-link action and a close button. Each of the first three forwards
 * to the registered PrivacyResultListener and dismisses only when that listener is set; close
 * dismisses with no callback. onStart sizes the window to 80% of the screen width.
 */
package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valvotra.conferencephone.R

class PrivacyPolicyDialog: DialogFragment() {
    /**
     * Private and set only by registerResultListener. A dialog shown without it stays open on
     * every tap except close.
     */
    private lateinit var acceptPrivacyDialogResult: PrivacyResultListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_accept_privacy, container)
        val spannableStringBuilder = SpannableStringBuilder()
        // The span offsets below are fixed indices into this text, so changing the wording shifts
        // what they cover. setSpan throws when an index passes the text length.
        spannableStringBuilder.append("如您不同意《个人信息保护指引》，我们将无法为" +
                "您提供智能会议桌APP的完整功能，您可以选择使用仅浏览" +
                "模式或直接退出应用。")
        // characters 54..58 are the clickable link text
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (this@PrivacyPolicyDialog::acceptPrivacyDialogResult.isInitialized) {
                    acceptPrivacyDialogResult.onPrivacyLinkClicked()
                    dismiss()
                }
            }

            // Keeps the link's default drawing but removes the underline. The color comes from the
            // ForegroundColorSpan below.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 54, 58, 0)
        // Uses the same range as the click span. The end is exclusive, so characters 54 to 57 take
        // appMainColor.
        spannableStringBuilder.setSpan(ForegroundColorSpan(
            resources.getColor(R.color.appMainColor)), 54, 58,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        val contentText = view.findViewById<TextView>(R.id.tv_content)
        // Without LinkMovementMethod, the TextView does not route taps to the ClickableSpan.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        contentText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
        view.findViewById<TextView>(R.id.tv_accept).setOnClickListener {
            if (this::acceptPrivacyDialogResult.isInitialized) {
                acceptPrivacyDialogResult.onAccept()
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tv_visitor).setOnClickListener {
            if (this::acceptPrivacyDialogResult.isInitialized) {
                acceptPrivacyDialogResult.onVisitorMode()
                dismiss()
            }
        }
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The width is 80% of the screen width, truncated, so 1080 px gives 864; the height wraps
        // the content.
        val displayMetrics = context!!.resources.displayMetrics
        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes.apply {
            gravity = Gravity.CENTER
            width = (displayMetrics.widthPixels * 0.8).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        window.attributes = layoutParams
    }

    public fun registerResultListener(resultListener: PrivacyResultListener) {
        this.acceptPrivacyDialogResult = resultListener
    }

    /**
     * Each method matches one button or the link, and the dialog dismisses itself after the call.
     */
    interface PrivacyResultListener {
        fun onAccept()
        fun onPrivacyLinkClicked()
        fun onVisitorMode()
    }
}
