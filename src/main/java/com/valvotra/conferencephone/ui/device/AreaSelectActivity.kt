/*
 * Lets the user pick a region and a sub-region, then returns both to the calling activity as a
 * result. initData reads a JSON region list from the app assets on a background coroutine and
 * fills the shared subAreas list, which the adapter built in initView displays. Tapping a row
 * opens a dialog with that row's cities. The dialog's selection callback sets the result and
 * closes the activity, and onDestroy cancels the load if it is still running.
 */
package com.valvotra.conferencephone.ui.device

import android.app.Activity
import android.content.Intent
import android.content.res.AssetManager
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.obtano.kotlin.coroutines.android.mainscope.scope.AppCompatScoped
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.SubAreaItemBinding
import com.valvotra.conferencephone.model.device.AreaData
import com.valvotra.conferencephone.model.device.SubAreaData
import com.valvotra.conferencephone.view.dialog.AreaSelectDialogFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.util.Logger
import java.io.IOException
import java.io.InputStream
import java.util.Scanner
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.topPadding

class AreaSelectActivity : BaseActivity(), AppCompatScoped {
    /**
     * Owned by the activity and passed by reference to the adapter, so it must only be changed on
     * the main thread.
     */
    private val subAreas = mutableListOf<SubAreaData>()

    override fun getLayoutId(): Int {
        return R.layout.activity_area_select
    }
    private fun readStream(inputStream: InputStream): String? {
        var text: String? = null
        try {
            // The \A delimiter matches only at the start of input, so the whole stream comes back
            // as one token; an empty stream leaves text null.
            val scanner = Scanner(inputStream, "UTF-8").useDelimiter("\\A")
            if (scanner.hasNext()) text = scanner.next()
            // The stream is closed only when reading succeeds; after an exception it stays open.
            inputStream.close()
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return text
    }
    //读取assets中的文件
    /**
     * 读取assets 目录下文件
     * @param filePath 文件路径
     */
    private fun readAssetFile(filePath: String): String {
        // If opening the asset throws, nothing is appended and an empty string is returned.
        return StringBuilder().run {
            try {
                val assetManager: AssetManager =
                    App.INSTANCE.assets
                val inputStream = assetManager.open(filePath)
                append(readStream(inputStream))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            this.toString()
        }
    }
    private fun setResultAndFinish(area: String, areaSub: String) {
        // The caller reads the chosen region and sub-region under these two extra keys.
        setResult(Activity.RESULT_OK, Intent().putExtra("ACTIVITY_AREA", area)
            .putExtra("ACTIVITY_AREA_SUB", areaSub))
        this.finish()
    }

    /**
     * Kept so onDestroy can cancel the load; GlobalScope is not tied to the activity lifecycle.
     */
    private var loadJob: Job? = null

    override fun initData() {
        // File reading and JSON parsing run on the IO dispatcher so the main thread is not
        // blocked.
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            val json = readAssetFile("locationChina.json")
            Logger.log("readJsonFile:${json}")
            val type = object : TypeToken<List<AreaData>>() {}.type
            val areaData: List<AreaData> = Gson().fromJson<List<AreaData>>(json,type)
            Logger.log("areaData:${subAreas}")
            // Only the first top-level entry is used; its state list becomes the rows.
            if(areaData.isNotEmpty()) {
                // The adapter holds this same subAreas list, so rows are added and it is told to
                // redraw on the main thread.
                withContext(Dispatchers.Main) {
                    subAreas.addAll(areaData[0].state)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView() {
        // The status bar is made transparent, so the root view is padded by its height to keep
        // content from being drawn under it.
        setTransparentStatusBar(-1)
        val rootView = (findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0)
        if (rootView != null) rootView.topPadding = statusBarHeight()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        adapter = ListBindingAdapter<SubAreaData, SubAreaItemBinding>(
            subAreas,
            R.layout.item_company_area,
            loadMoreEnabled = false
        ).apply {
            setOnItemClickListener { item, binding ->
                Logger.log("点击了item,${item.name}")
                // The dialog receives the tapped row's name, or "" when the name is null or empty,
                // plus a mutable copy of its City list.
                AreaSelectDialogFragment(
                    item.name.let {
                        if (it.isNullOrEmpty()) "" else it
                    } ,
                    item.City.toMutableList()
                ) .apply {
                    this.setResult(object :AreaSelectDialogFragment.AreaSelectListener{
                        override fun onAreaSelected(area: String, areaSub: String) {
                            Logger.log("AreaSelectDialogFragment,点击了地区,${area},${areaSub}")
                            setResultAndFinish(area,areaSub)

                        }

                    })
                }.show(supportFragmentManager, "IndustrySelectDialogFragment")
            }
        }
        val rvArea: RecyclerView = findViewById(R.id.rlv_area)
        rvArea.adapter = adapter

    }
    /**
     * Assigned in initView and read in initData's main-thread block.
     */
    lateinit var  adapter: ListBindingAdapter<SubAreaData, SubAreaItemBinding>

    override fun onDestroy() {
        // Cancelling stops the coroutine at the withContext switch, so the adapter is not updated
        // after the activity is destroyed.
        loadJob?.cancel()
        super.onDestroy()
    }
}
