package com.valvotra.conferencephone.view.dialog

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.valvotra.conferencephone.R
import java.util.regex.Pattern

/**
 * Asks for a device name, prefilled with currentName, and hands a non-empty result to the registered
 * listener.
 */
class DeviceNameDialog(private val currentName: String = "") : DialogFragment() {
    lateinit var nameListener: NameResultListener

    interface NameResultListener {
        fun onNameConfirmed(newName: String)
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
        val view = inflater.inflate(R.layout.dialog_device_info_update, container)
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).setText(currentName)
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).setSelection(currentName.length)
        // The filters are set after setText, so the prefilled currentName is not filtered and may
        // exceed 16 characters. Filters run in array order: the pattern check first, then the
        // 16-character cap.
        view.findViewById<AppCompatEditText>(R.id.et_contact_name).filters = arrayOf(
            // only letters, digits and CJK characters are accepted
            InputFilter { source, start, end, dest, dstart, dend ->
                val p = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$")
                // The pattern is anchored at both ends, so each inserted chunk is kept whole only
                // when every character is allowed, else dropped whole. A deletion passes an
                // empty source, which returns "" and so still deletes.
                val m = p.matcher(source)
                if (m.find()) {
                    source
                } else {
                    ""
                }
            },
            InputFilter.LengthFilter(16)
        )
        view.findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickListener {
            val name = view.findViewById<AppCompatEditText>(R.id.et_contact_name).text.toString()
            // An empty name keeps the dialog open. Once the name is non-empty the dialog closes,
            // whether or not a listener is registered.
            if (name.isEmpty()) {
                Toast.makeText(requireActivity(), "请输入设备名称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (this::nameListener.isInitialized) {
                nameListener.onNameConfirmed(name)
            }
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()

        val displayMetrics = context!!.resources.displayMetrics
        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            // For example, a 1920-pixel-high screen gives a 1536-pixel dialog.
            height = (displayMetrics.heightPixels * 0.8).toInt()
        }

        window.attributes = layoutParams
    }

    fun registerResultListener(resultListener: NameResultListener) {
        this.nameListener = resultListener
    }
}
