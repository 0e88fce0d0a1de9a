/*
 * Lets the user pick an industry and sub-industry from a list read out of the bundled
 * industry.json asset, and hands both back to the calling screen as result extras. initData reads
 * and parses the asset with Gson on an IO coroutine, then posts the parsed items to the UI thread.
 * There they go into the list that initView gave to the adapter, so initView must have set the
 * adapter before that posted block runs. Tapping a row opens a dialog with that row's
 * sub-industries. The dialog's listener sets RESULT_OK with both names and closes the screen.
 */
package com.valvotra.conferencephone.ui.device

import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.IndustryBinding
import com.valvotra.conferencephone.model.device.IndustryData
import com.valvotra.conferencephone.model.device.SubIndustryData
import com.valvotra.conferencephone.view.dialog.IndustrySelectDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.io.InputStream
import java.util.Scanner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.util.Logger
import org.jetbrains.anko.topPadding

class IndustrySelectActivity : BaseActivity() {
    /**
     * The adapter wraps this exact list instance, and items are only added to it on the UI thread.
     */
    private val industryList = mutableListOf<IndustryData>()
    lateinit var adapter: ListBindingAdapter<IndustryData, IndustryBinding>



    override fun initData() {
        GlobalScope.launch(Dispatchers.IO) {
            val jsonData = readAssetFile("industry.json")
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds IndustryData objects for the list.
            val data: List<IndustryData> = Gson().fromJson(
                jsonData,
                object : TypeToken<List<IndustryData>>() {}.type
            )
            if (data.isNotEmpty()) {
                // The adapter holds this same list, so a change notice is enough. The change and
                // notice must be posted to the UI thread because this code runs on IO.
                runOnUiThread {
                    industryList.addAll(data)
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // Adds top padding equal to the status bar height to the first child of the content frame,
        // so the layout starts below the now transparent status bar.
        val rootView = findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        val contentView = rootView?.getChildAt(0)
        contentView?.topPadding = statusBarHeight()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        adapter =
            ListBindingAdapter(industryList, R.layout.item_company_industry, null, null, false)
        findViewById<RecyclerView>(R.id.rlv_industry).adapter = adapter
        adapter.setOnItemClickListener { item, _ ->
            Logger.log("点击了item," + item.name)
            val dialog = IndustrySelectDialogFragment(
                item.name,
                item.subIndustry.map { SubIndustryData(it, "") }.toMutableList())

            dialog.setResult(object : IndustrySelectDialogFragment.IndustrySelectListener {
                override fun onIndustrySelected(industry: String, industrySub: String) {
                    Logger.log("IndustrySelectDialogFragment,点击了行业,$industry,$industrySub")
                    // The caller reads the choice from the ACTIVITY_INDUSTRY and
                    // ACTIVITY_INDUSTRY_SUB extras, and the finish call right after closes this
                    // screen so the result is delivered.
                    setResult(
                        RESULT_OK,
                        Intent()
                            .putExtra("ACTIVITY_INDUSTRY", industry)
                            .putExtra("ACTIVITY_INDUSTRY_SUB", industrySub)
                    )
                    finish()
                }
            })
            dialog.show(supportFragmentManager, "IndustrySelectDialogFragment")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_industry_select
    }

    private fun readStream(inputStream: InputStream): String? {
        var resultString: String? = null
        try {
            // The "\\A" delimiter matches only at the start of input, so one next() returns the
            // whole stream as a single token; an empty stream leaves resultString null.
            Scanner(inputStream, "UTF-8").useDelimiter("\\A").run {
                if (hasNext()) {
                    resultString = next()
                }
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resultString
    }

    private fun readAssetFile(fileName: String): String {
        var text = StringBuilder()
        try {
            // If the asset cannot be opened, the exception is printed and an empty string is
            // returned.
            val assetFileInputStream = App.INSTANCE.assets.open(fileName)
            text.append(readStream(assetFileInputStream))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return text.toString()
    }


}
