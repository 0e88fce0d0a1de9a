/*
 * Lets the user edit a company's profile: name, industry, scale, area and address. initView fills
 * the fields from the launching intent's extras. The industry, area and address rows open picker
 * screens whose answers come back through onActivityResult, and scale comes from a dialog.
 * Submitting reads the stored organization id and the field texts and passes them to the view
 * model. The view model's result LiveData, observed in initData, drives onSaveResult, which on
 * success stores the name, hands every field back to the caller and finishes.
 */
package com.valvotra.conferencephone.ui.company

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.mvvm.applyState
import com.valvotra.common.util.defaultStore
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.ui.device.AmapLocationActivity
import com.valvotra.conferencephone.ui.device.AreaSelectActivity
import com.valvotra.conferencephone.ui.device.IndustrySelectActivity
import com.valvotra.conferencephone.view.dialog.CompanyScaleDialogFragment
import com.google.gson.Gson
import logging.util.Logger
import org.jetbrains.anko.topPadding
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.regex.Pattern
import kotlin.reflect.KClass

class CompanyEditActivity : BaseActivity() {

    private val viewModel: CompanyInfoViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_create_company
    }

    /**
     * Distinct request codes let onActivityResult tell apart which of the three picker screens is
     * answering.
     */
    private val industryRequestCode = 123
    private val areaRequestCode = 124
    private val amapRequestCode = 125

    /**
     * The button is enabled only while the title holds at least one character, checked untrimmed.
     * It runs once after prefilling and again on every text change.
     */
    private fun updateSubmitButton() {
        val check = findViewById<AppCompatEditText>(R.id.et_company_title).text.toString().isNotEmpty()
        findViewById<AppCompatButton>(R.id.bt_company_create).isEnabled = (check)
    }

    /**
     * The toast shows the second element whether the save worked or not. Only a true first element
     * stores the name and returns data.
     */
    private fun onSaveResult(pair: Pair<Boolean, Any?>) {
        showToast(pair.second.toString())
        if (pair.first) {
            // Values are re-read from the views and trimmed, so the caller receives what is
            // displayed now, not what was submitted.
            val name = findViewById<AppCompatEditText>(R.id.et_company_title).text.toString().trim()
            val industry = findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text.toString().trim()
            val scale = findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text.toString().trim()
            val area = findViewById<AppCompatTextView>(R.id.tv_company_area_des).text.toString().trim()
            val address = findViewById<AppCompatTextView>(R.id.tv_company_address_des).text.toString().trim()
            // Keeps the cached organization name in the default store in step with the saved
            // title.
            defaultStore.encode("KV_LOGIN_ORG_NAME", name)
            // The extra keys match the ones initView reads, so the caller can pass these values
            // straight back in to reopen the editor prefilled.
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra("ACTIVITY_COMPANY_NAME", name)
                    .putExtra("ACTIVITY_COMPANY_INDUSTRY", industry)
                    .putExtra("ACTIVITY_COMPANY_SIZE", scale)
                    .putExtra("ACTIVITY_COMPANY_AREA",area)
                    .putExtra("ACTIVITY_COMPANY_ADDRESS", address))
            finish()
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onScaleClicked(view: View) {
        // The listener writes the chosen scale straight into the scale row. Submit later reads it
        // from that text, so the view itself holds the selection.
        CompanyScaleDialogFragment().apply {
            bindResultListener(object : CompanyScaleDialogFragment.CompanyScaleListener {
                override fun onScaleSelected(scale: String) {
                    Logger.log("CompanyScaleDialogFragment:$scale" )
                    findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text = scale
                }
            })
        }.show(supportFragmentManager, "CompanyScaleDialogFragment")
    }

    /**
     * Every field except the title is sent exactly as displayed, without trimming.
     */
    private fun onSubmitClicked(view: View) {
        Logger.log("点击了完成" )
        val title = findViewById<AppCompatEditText>(R.id.et_company_title).text.toString().trim()
        val industry = findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text.toString()
        val scale = findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text.toString()
        val area = findViewById<AppCompatTextView>(R.id.tv_company_area_des).text.toString()
        val address = findViewById<AppCompatTextView>(R.id.tv_company_address_des).text.toString()
        val mmkv = defaultStore
        Logger.log("T::class,${String::class},KV_LOGIN_ORG_ID,${String::class.simpleName}")
        // Decode the stored organization id according to the requested value type
        val type: KClass<*> = String::class
        // Since type is fixed to String, only the decodeString branch is reached, with an empty
        // string as the default when no id is stored.
        val orgId = when (type) {
            Boolean::class -> mmkv.decodeBool("KV_LOGIN_ORG_ID", false) as String
            Int::class -> mmkv.decodeInt("KV_LOGIN_ORG_ID", 0) as String
            Long::class -> mmkv.decodeLong("KV_LOGIN_ORG_ID", 0L) as String
            Float::class -> mmkv.decodeFloat("KV_LOGIN_ORG_ID", 0.0f) as String
            Double::class -> mmkv.decodeDouble("KV_LOGIN_ORG_ID", 0.0) as String
            String::class -> mmkv.decodeString("KV_LOGIN_ORG_ID", "") as String
            else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_ORG_ID"), String::class.java)
        }
        // The title is checked after trimming, so a title of only whitespace is rejected here even
        // though the button was enabled.
        if (title.isEmpty()) {
            this@CompanyEditActivity.showToast("请填写企业名称")
            return
        }
        viewModel.updateOrgDes(orgId, title, industry, scale, area, address)
    }

    /**
     * The filter sees only the inserted chunk (source), not the whole field. Because the pattern
     * is anchored at both ends, every character must be a letter, a digit or in the CJK range.
     * Pasting "ab-c" rejects the whole paste, while "abc" is kept. Deletions pass an empty source,
     * so find fails and "" is returned, which still lets the deletion through.
     */
    private fun filterTitleInput(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        //只允许字母、数字和汉字
        val patternStr = "^[A-Za-z0-9\\u4e00-\\u9fa5]+$"
        val pattern = Pattern.compile(patternStr)
        val matcher = pattern.matcher(source)
        return if (!matcher.find()) {
            ""
        } else source
    }

    private fun onIndustryClicked(view: View) {
        startActivityForResult(Intent(this@CompanyEditActivity, IndustrySelectActivity::class.java), industryRequestCode)
    }

    private fun onAreaClicked(view: View) {
        startActivityForResult(Intent(this@CompanyEditActivity, AreaSelectActivity::class.java), areaRequestCode)
    }

    private fun onAddressClicked(view: View) {
        startActivityForResult(Intent(this@CompanyEditActivity, AmapLocationActivity::class.java), amapRequestCode)

    }

    override fun initData() {
        // Each emitted pair from the update request is routed to onSaveResult.
        viewModel.orgDesResultLive.observe(this) { pair -> onSaveResult(pair) }
    }

    override fun initView() {
        this.setTransparentStatusBar(Color.WHITE)
        // With a transparent status bar the layout would draw under it. Padding the content's
        // first child by the bar's height pushes it down.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.apply {
            topPadding = statusBarHeight()
        }

        this.findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener(::onBackClicked)
        }

        applyState(viewModel)
        findViewById<AppCompatTextView>(R.id.toolbar_title).text = "编辑企业信息"

        val industryOld = intent.getStringExtra("ACTIVITY_COMPANY_INDUSTRY")
        val sizeOld = intent.getStringExtra("ACTIVITY_COMPANY_SIZE")
        val areaOld = intent.getStringExtra("ACTIVITY_COMPANY_AREA")
        val addressOld = intent.getStringExtra("ACTIVITY_COMPANY_ADDRESS")
        val nameOld = intent.getStringExtra("ACTIVITY_COMPANY_NAME")
        Logger.log("industry:$industryOld,size:$sizeOld,area:$areaOld,address:$addressOld,name:$nameOld")

        // Missing extras leave the layout's default text in place instead of clearing it.
        if (nameOld != null) {
            findViewById<AppCompatEditText>(R.id.et_company_title).apply {
                setText(nameOld)
            }
        }


        if (industryOld != null) {
            findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text = industryOld
        }
        if (sizeOld != null) {
            findViewById<AppCompatTextView>(R.id.tv_company_scale_des).text = sizeOld
        }
        if (areaOld != null) {
            findViewById<AppCompatTextView>(R.id.tv_company_area_des).text = areaOld
        }
        if (addressOld != null) {
            findViewById<AppCompatTextView>(R.id.tv_company_address_des).text = addressOld
        }

        // The button state is set after the title is prefilled, so an existing name starts with
        // submit enabled.
        updateSubmitButton()
        findViewById<AppCompatEditText>(R.id.et_company_title).apply {
            // The filters run in array order, so the character filter strips input first and the
            // 30-character length limit applies to what remains.
            filters = arrayOf(
                InputFilter { source, start, end, dest, dstart, dend ->
                    filterTitleInput(source, start, end, dest, dstart, dend)
                },
                InputFilter.LengthFilter(30)
            )
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateSubmitButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
        }
        findViewById<AppCompatTextView>(R.id.tv_company_industry_des).apply {
            setOnClickListener(::onIndustryClicked)
        }
        findViewById<AppCompatTextView>(R.id.tv_company_area_des).apply {
            setOnClickListener(::onAreaClicked)
        }
        findViewById<AppCompatTextView>(R.id.tv_company_address_des).apply {
            setOnClickListener(::onAddressClicked)
        }
        findViewById<AppCompatTextView>(R.id.tv_company_scale_des).apply {
            setOnClickListener(::onScaleClicked)
        }
        findViewById<AppCompatButton>(R.id.bt_company_create).apply {
            setOnClickListener(::onSubmitClicked)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult,requestCode:$requestCode,resultCode:$resultCode,data:$data")
        // Cancelled pickers or results without data are ignored, so the row keeps its previous
        // text.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                industryRequestCode-> {
                    val industry = data.getStringExtra("ACTIVITY_INDUSTRY")
                    val industrySub = data.getStringExtra("ACTIVITY_INDUSTRY_SUB")
                    Logger.log("industry:$industry,industrySub:$industrySub")
                    // Industry and sub-industry are joined with a dash, for example "A" and "B"
                    // become "A-B". A missing extra appears as the text null.
                    findViewById<AppCompatTextView>(R.id.tv_company_industry_des).text =
                        "$industry-$industrySub"
                }
                areaRequestCode-> {
                    val area = data.getStringExtra("ACTIVITY_AREA")
                    val areaSub = data.getStringExtra("ACTIVITY_AREA_SUB")
                    Logger.log("area:$area,areaSub:$areaSub")
                    // Area and sub-area are joined with a single space instead of a dash.
                    findViewById<AppCompatTextView>(R.id.tv_company_area_des).text =
                        "$area $areaSub"
                }
                amapRequestCode-> {
                    val amapDes = data.getStringExtra("ACTIVITY_AMAP_DES")
                    Logger.log("amapDes:$amapDes")
                    // The location description replaces the address text whole. A missing extra
                    // appears as the text null.
                    findViewById<AppCompatTextView>(R.id.tv_company_address_des).text = "$amapDes"
                }
                else -> {}
            }
        }
    }

}
