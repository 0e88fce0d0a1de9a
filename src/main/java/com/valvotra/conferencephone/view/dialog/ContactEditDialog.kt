/*
 * Shows a bottom sheet for editing a contact's name and phone, prefilled from the constructor
 * values. The name field is filtered as the user types, and formatPhone regroups the phone field
 * on every change. The confirm button checks both fields, then passes the name and the space-free
 * phone to the listener set through setDialogResult, and closes. If no listener was set before
 * confirm is tapped, the edit is dropped and the dialog still closes.
 */
package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.valvotra.common.util.showToast
import com.valvotra.conferencephone.R
import java.util.regex.Pattern

/**
 * Edits a contact's name and phone. When isRegistered is true the phone field is shown but disabled, and
 * isRegistered is passed back to onConfirm unchanged.
 */
class ContactEditDialog(private val isRegistered: Boolean = false,
                        private val nickName: String = "",
                        private val phone: String = "") : DialogFragment() {

    /**
     * Set only through setDialogResult; the confirm handler checks isInitialized before calling
     * it.
     */
    lateinit var result: ContactUpdateDialogResult

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default values above only let the system re-create the dialog after a rotation or a
        // restored process; that copy has lost its values and listener, so it closes.
        if (savedInstanceState != null) dismiss()
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_contact_update, container)
        if (isRegistered) {
            view.findViewById<AppCompatTextView>(R.id.tv_contact_tips).text = "该用户已注册，手机号无法修改。"
            view.findViewById<AppCompatTextView>(R.id.tv_contact_tel).setTextColor(resources.getColor(R.color.row_text_secondary))
            view.findViewById<AppCompatEditText>(R.id.et_contact_tel).setTextColor(resources.getColor(R.color.row_text_secondary))
            view.findViewById<AppCompatEditText>(R.id.et_contact_tel).isEnabled = false
        }
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).setText(nickName)
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).setSelection(nickName.length)
        view.findViewById<AppCompatEditText>(R.id.et_contact_tel).setText(phone)

        // Formats the prefilled phone at once, because the TextWatcher below is attached only
        // later, so a stored "13812345678" already appears as "138 1234 5678".
        formatPhone(phone, view.findViewById(R.id.et_contact_tel))

        // Filters are set after setText, so the prefilled name is neither character-checked nor
        // cut to 16. Every character of each inserted chunk is tested: pasting "ab!" or "!ab" is
        // rejected whole. Deletions still pass because an empty source
        // already yields "".
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                val p = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$")
                val m = p.matcher(source)
                // The pattern is anchored, so find() succeeds only if the whole inserted chunk
                // matches; returning source keeps the chunk as typed, and "" discards it.
                return@InputFilter if (m.find()) {
                    source
                } else {
                    ""
                }
            },
            InputFilter.LengthFilter(16)
        )
        view.findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickListener {
            val updateName = view.findViewById<AppCompatEditText>(R.id.et_contact_name).text.toString()
            val updateTel = view.findViewById<AppCompatEditText>(R.id.et_contact_tel).text.toString()

            if (updateName.isEmpty()) {
                Toast.makeText(requireActivity(), "请输入人员姓名", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (updateTel.isEmpty()) {
                Toast.makeText(requireActivity(), "请输入手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Strips the spaces that formatPhone added, so "138 1234 5678" becomes "13812345678",
            // which is 11 characters and passes the check below; only this lower bound of 11 is
            // enforced.
            val realTel = updateTel.trim().replace(" ", "")
            if (realTel.length < 11) {
                showToast(getString(R.string.string_add_phone_error))
                return@setOnClickListener
            }
            // The dialog is dismissed whether or not a listener exists, so without one the edit is
            // lost.
            if (::result.isInitialized) {
                result.onConfirm(isRegistered, updateName, realTel)
            }
            dismiss()

        }
        view.findViewById<AppCompatEditText>(R.id.et_contact_tel).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The setText inside formatPhone fires this watcher again; on that second pass
                    // the text is already grouped, the rebuilt buffer equals it, and no further
                    // setText happens.
                    formatPhone(s, view)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        view.findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Sizes the window to 80% of the screen height, e.g. 1920 px gives 1536 px, full width and
        // anchored to the bottom.
        val height = context!!.resources.displayMetrics.heightPixels
        dialog!!.window!!.let { win ->
            val params = win.attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = (height * 0.8).toInt()
            win.attributes = params
        }
    }

    fun setDialogResult(result: ContactUpdateDialogResult) {
        this.result = result
    }

    // Groups the number as "xxx xxxx xxxx", dropping spaces outside the separator positions.
    private fun formatPhone(str: CharSequence?, view: View) {
        if (str.isNullOrEmpty()) {
            return
        }
        val buffer = StringBuilder()
        for (index in 0 until str.length) {
            // Indices 3 and 8 are where a separator sits in the grouped form, so a space typed or
            // kept there survives; any other space is dropped.
            if (index != 3 && index != 8 && str[index] == ' ') {
                continue
            } else {
                buffer.append(str[index])
                // When the buffer reaches 4 or 9 characters and its last character is not a space,
                // a space is inserted before that last digit. For "13812345678", index 3 turns
                // "1381" into "138 1", and index 7 turns "138 12345" into "138 1234 5", ending as
                // "138 1234 5678".
                if ((buffer.length == 4 || buffer.length == 9)
                    && buffer[buffer.lastIndex] != ' '
                ) {
                    buffer.insert(buffer.lastIndex, ' ')
                }
            }
        }
        // Writes back only when the text changed, which ends the watcher loop; the caret then
        // moves to the end, even if the edit was made in the middle.
        if (buffer.toString() != str.toString()) {
            view.findViewById<AppCompatEditText>(R.id.et_contact_tel).setText(buffer.toString())
            view.findViewById<AppCompatEditText>(R.id.et_contact_tel)
                .setSelection(buffer.length)
        }
    }


    /**
     * Receives the confirmed edit: phone has its spaces removed, and isRegistered is the
     * constructor value.
     */
    interface ContactUpdateDialogResult {
        fun onConfirm(isRegistered: Boolean, name: String, phone: String)
    }
}
