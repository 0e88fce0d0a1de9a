/*
 * Shows a bottom sheet with three contact-adding choices and reports the tapped choice to a
 * listener as an integer code. onCreate applies the bottom style, onCreateView wires the buttons,
 * and onStart sizes the window. All three option handlers share the listener field that
 * registerResultListener sets.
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
import com.valvotra.conferencephone.R

class ContactAddDialog : DialogFragment() {
    /**
     * Set only by registerResultListener. Each handler checks isInitialized first, so a dialog
     * shown without a listener still closes on a tap but reports nothing.
     */
    lateinit var contactAddDialogResult: ContactResultListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_add_contacts, container)
        // The codes by button are: tv_contact_diy gives 0, tv_contact_phone gives 1 and
        // tv_contact_bulk gives 2. Cancel sends no code.
        view.findViewById<AppCompatTextView>(R.id.tv_contact_diy).setOnClickListener {
            if (this::contactAddDialogResult.isInitialized) {
                contactAddDialogResult.onResult(0)
            }
            dismiss()
        }

        view.findViewById<AppCompatTextView>(R.id.tv_contact_phone).setOnClickListener {
            if (this::contactAddDialogResult.isInitialized) {
                contactAddDialogResult.onResult(1)
            }
            dismiss()
        }

        view.findViewById<AppCompatTextView>(R.id.tv_contact_bulk).setOnClickListener {
            if (this::contactAddDialogResult.isInitialized) {
                contactAddDialogResult.onResult(2)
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

        // The height is 80% of the screen height, truncated, so 2000 px gives 1600; the width
        // fills the screen. The size is applied again every time onStart runs.
        val displayMetrics = context!!.resources.displayMetrics
        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = WindowManager.LayoutParams.MATCH_PARENT
            height= (displayMetrics.heightPixels * 0.8).toInt()
        }

        window.attributes = layoutParams
    }

    fun registerResultListener(resultListener: ContactResultListener) {
        this.contactAddDialogResult = resultListener
    }

    interface ContactResultListener {
        fun onResult(option: Int)
    }
}
