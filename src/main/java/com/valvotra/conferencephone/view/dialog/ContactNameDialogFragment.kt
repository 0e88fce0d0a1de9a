/*
 * Shows a bottom sheet for entering or editing a contact's name and returns the name to a
 * listener. The constructor's nickName prefills the field with the cursor at its end, and two
 * input filters limit what can be typed. Confirming with an empty field shows a toast; otherwise
 * the text goes to the ContactNameListener and the dialog closes. The sheet spans the full width
 * and 80% of the screen height.
 */
package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.valvotra.conferencephone.R
import java.util.regex.Pattern

class ContactNameDialogFragment(private val nickName: String = "") : DialogFragment() {
    interface ContactNameListener {
        fun onConfirm(nickName: String)
    }

    /**
     * Set by bindResultListener; confirming without it still closes the dialog but delivers
     * nothing.
     */
    lateinit var nameListener: ContactNameListener

    fun bindResultListener(resultListener: ContactNameListener) {
        this.nameListener = resultListener
    }

    /**
     * Judges each inserted chunk as a whole, returning source to keep it or an empty string to
     * drop it. The pattern needs at least one allowed character and nothing else, so typing "ab"
     * is kept, while pasting "a b" is dropped entirely because of the space. A deletion arrives as
     * an empty source, fails the match and returns "", which leaves the deletion intact.
     */
    private fun filterContactName(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // 只允许字母、数字和汉字
        val allowedNameRegex = "^[A-Za-z0-9\\u4e00-\\u9fa5]+$"

        val allowedNamePattern = Pattern.compile(allowedNameRegex)

        // 输入全部为允许的字符时保留输入，否则丢弃
        if (allowedNamePattern.matcher(source).find()) {
            return source
        }
        return ""
    }

    /**
     * 保存、确认
     */
    private fun onConfirmClick(view: View, fragment: ContactNameDialogFragment, clickedView: View) {
        // Reads the field from the dialog's root view at click time, so it sees what the user
        // typed.
        val etContactName = view.findViewById<AppCompatEditText>(R.id.et_contact_name)
        val contactName = etContactName.text.toString()
        // An empty name keeps the dialog open after the toast.
        if (contactName.isEmpty()) {
            Toast.makeText(fragment.requireActivity(), "请输入人员姓名", Toast.LENGTH_SHORT)
                .show()
            return
        }
        if (fragment::nameListener.isInitialized) {
            fragment.nameListener.onConfirm(contactName)
        }
        fragment.dismiss()
    }

    /**
     * 取消按钮
     */
    private fun onCancelClick(fragment: ContactNameDialogFragment, clickedView: View) {
        fragment.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default values above only let the system re-create the dialog after a rotation or a
        // restored process; that copy has lost its values and listener, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_company_remark_update, container)
        // The prefill happens before the filters are attached, so a nickName with other characters
        // or more than 16 characters is shown unchanged.
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).setText(nickName)
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).setSelection(nickName.length)
        val filter =
            InputFilter { source, start, end, dest, dstart, dend ->
                filterContactName(
                    source,
                    start,
                    end,
                    dest,
                    dstart,
                    dend
                )
            }
        // Filters run in order: the character check first, then LengthFilter caps the field at 16
        // characters.
        view.findViewById<AppCompatEditText>(R.id.et_contact_name)
            .filters = arrayOf(
            filter,
            InputFilter.LengthFilter(16)
        )
        view.findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickListener {
            onConfirmClick(view, this, it)
        }
        view.findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            onCancelClick(this, it)
        }
        return view
    }

    override fun onStart() {
        super.onStart()

        val displayMetrics = context!!.resources.displayMetrics
        val height = displayMetrics.heightPixels

        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM

        // 设置宽度占据整个屏幕
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 设置高度
        val desiredHeight = (height * 0.8).toInt()
        layoutParams.height = desiredHeight

        window.attributes = layoutParams
    }
}
