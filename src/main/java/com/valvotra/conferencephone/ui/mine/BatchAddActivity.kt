/*
 * Runs the batch contact import screen: the download button saves a bundled spreadsheet template
 * into Downloads/deli, and the upload button lets the user pick an Excel file to import. Saving
 * branches on API level. Below Q it creates a real file under external storage and wraps it in a
 * Uri; on Q and above it inserts a MediaStore Downloads row. Both branches end in
 * copyTemplateToUri, which streams the asset into that Uri. A picked file comes back through
 * onActivityResult, is turned into a File by ImageFileUtils, and its absolute path is handed to
 * CompanySelectActivity before this screen finishes.
 */
package com.valvotra.conferencephone.ui.mine

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import com.valvotra.common.base.BaseActivity
import com.valvotra.common.base.LoadingToastView
import com.valvotra.common.util.setTransparentStatusBar
import com.valvotra.common.util.showToast
import com.valvotra.common.util.statusBarHeight
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.utils.ImageFileUtils
import logging.util.Logger
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import org.jetbrains.anko.topPadding

class BatchAddActivity : BaseActivity() {

    /**
     * MIME type written into the MediaStore row on API 29+; the picker uses its own, narrower
     * Excel type.
     */
    private val mimeTypeFilter = "application/*"

    /**
     * Matched in onActivityResult to copy the template into whatever Uri comes back.
     */
    private val createRequestCode = 43


    /**
     * Tags the document picker started by openFilePicker.
     */
    private val openRequestCode = 42

    /**
     * 创建本地文件到/sdcard/Download/deli/目录下
     */
    private fun createDownloadFile(fileName: String): File? {
        // saveTemplate only calls this below Q, so the null return there just makes its let block
        // skip the copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null
        }

        val dir =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "deli"
        // The result of mkdirs is ignored; it creates any missing parent folders and does nothing
        // if they already exist.
        File(dir).mkdirs()

        val file = File("$dir${File.separator}$fileName")
        // An existing file is returned unchanged, and a failed createNewFile is only logged, so
        // the File is returned either way.
        if (!file.exists()) {
            try {
                val result = file.createNewFile()
                Logger.log("createFile: $result")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * assetName both names the packaged asset and is the saved file name, so the asset must carry
     * exactly the name passed to saveTemplate.
     */
    private fun copyTemplateToUri(uri: Uri, assetName: String) {
        Logger.log("handleCreateDocumentAction:$uri")
        //从输入流中读取字节，写入到本地Byte[]数组，然后，写入到Download
        var out: OutputStream? = null
        var inc: InputStream? = null
        try {
            //获取输出流和输入流, 向文件复制内容
            out = contentResolver.openOutputStream(uri)
            inc = assets.open(assetName)
            //产生一临时缓冲区
            val tmp = ByteArray(1024)
            // The loop copies in 1024-byte chunks; a 2500-byte asset reads 1024, 1024 and 452
            // bytes, then -1 ends the loop.
            var i: Int = inc.read(tmp)
            while (i != -1) {
                out?.write(tmp, 0, i)
                i = inc.read(tmp)
            }
            //刷新缓冲区，将所有保存在缓冲区的数据都写入文件
            out?.flush()
            inc.close()
            out?.close()
            showToast("模板已保存至/sdcard/Download/deli/通讯录导入模板.xls")
        } catch (e: IOException) {
            e.printStackTrace()
            showToast("模板保存失败")
        } finally {
            // Closes the streams when an exception stops the copy before the explicit closes above
            // are reached.
            out?.close()
            inc?.close()
        }
    }


    private fun onDownloadClick(v: View) {
        saveTemplate("通讯录导入模板.xls")
    }

    private fun onUploadClick(v: View) {
        openFilePicker()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    // Api>=29的方式。
    private fun insertDownloadUri(
        fileName: String,
        mimeType: String,
        relativePath: String,
        check: Boolean = true
    ): Uri? {
        Logger.log("insertImageFileIntoMediaStore,fileName:${fileName},relativePath:$relativePath,mimeType:$mimeType")
        // A blank path, including on the retry, returns null without touching the resolver.
        if (TextUtils.isEmpty(relativePath)) {
            return null
        }
        val resolver = contentResolver
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        // The RELATIVE_PATH column only exists from Q; below that the row would take the
        // provider's default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        }
        val insertUri =
            resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        Logger.log("insertUri:${insertUri}")
        // A failed insert is retried once under Download/valvoTra; check=false stops any further
        // recursion.
        if (insertUri == null && check) {
            val relativePathNew =
                Environment.DIRECTORY_DOWNLOADS + File.separator + "valvoTra"
            return insertDownloadUri(fileName, mimeType, relativePathNew, false)
        }
        return insertUri
    }

    // 保存文件
    private fun saveTemplate(fileName: String) {
        try {
            // Below Q the template goes into a real file under external storage; from Q it goes
            // through MediaStore instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val file = createDownloadFile(fileName)
                file?.let {
                    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority string must match a FileProvider configured to serve this
                        // directory, or getUriForFile throws, and the catch below swallows that.
                        FileProvider.getUriForFile(
                            this,
                            "com.valvotra.conferencephone.fileprovider",
                            it
                        )
                    } else {
                        Uri.fromFile(it)
                    }
                    copyTemplateToUri(uri, fileName)
                }
            } else {
                val uri = insertDownloadUri(
                    fileName, mimeTypeFilter,
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "deli"
                )
                Logger.log("insertImageFileIntoMediaStore:$uri")
                // A null Uri means both inserts failed, so nothing is written and no toast is
                // shown.
                uri?.let {
                    copyTemplateToUri(it, fileName)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_contact_batch_add


    override fun initData() {
        findViewById<AppCompatButton>(R.id.bt_batch_download).setOnClickListener {
            onDownloadClick(it)
        }
        findViewById<AppCompatButton>(R.id.bt_batch_upload).setOnClickListener {
            onUploadClick(it)
        }
    }

    override fun initView() {
        setTransparentStatusBar(Color.WHITE)
        // The status bar is made transparent, so the layout root is padded by its height to keep
        // content from drawing under it.
        val rootView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

        rootView?.run { this.topPadding = this@BatchAddActivity.statusBarHeight() }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            onBackClick(it)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        Logger.log("onActivityResult,requestCode:$requestCode,resultCode:$resultCode,resultData:$resultData")
        // A cancelled picker or create request returns here silently.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            createRequestCode -> {
                resultData?.data?.let { uri ->
                    Logger.log("创建，Uri: $uri")
                    copyTemplateToUri(uri, "通讯录导入模板.xls")

                }
            }
            openRequestCode -> {
                resultData?.data?.let { uri ->
                    Logger.log("选择，Uri: $uri")
                    val file = ImageFileUtils.uriToFile(App.instance, uri)
                    // A null file shows a toast and keeps this screen open so the user can pick
                    // again.
                    if (file == null) {
                        toast("文件不存在或状态错误，无法上传")
                    }
                    if (file != null) {
                        // The path travels under the ACTIVITY_CONTACT_EXCEL extra, and finish()
                        // removes this screen so back does not return to it.
                        startActivity(
                            Intent(this, CompanySelectActivity::class.java).putExtra(
                                "ACTIVITY_CONTACT_EXCEL", file.absolutePath
                            )
                        )
                        finish()
                    }
                }
            }
        }
    }

    // 选择文件
    fun openFilePicker() {
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // Filter to only show results that can be "opened", such as a
            // file (as opposed to a list of contacts or timezones)
            addCategory(Intent.CATEGORY_OPENABLE)

            // Only the legacy .xls MIME type is offered, which matches the format of the template
            // this screen saves.
            type = "application/vnd.ms-excel"
            startActivityForResult(this, openRequestCode)
        }
    }
}
