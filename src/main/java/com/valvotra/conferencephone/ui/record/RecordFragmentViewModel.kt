/*
 * Receives a meeting's recording data over the socket listener registered by
 * initSocketClientListener, stores it under the app cache, and exposes history, images and remote
 * record lists to the UI through LiveData. Audio arrives as numbered chunks that are written one
 * at a time under record/<conferenceId>. When the last chunk arrives, the chunks are merged into
 * record/<conferenceId>.zip, which is extracted back into that directory and then deleted. The
 * extracted timeline JSON is then saved as a history row, and its PCM audio is converted to WAV.
 * Image and text payloads are written under record_img and record_text, and every write or delete
 * path is first checked with isWithin. The listener has to be attached before the server starts
 * sending, or earlier payloads are not handled here.
 */
package com.valvotra.conferencephone.ui.record

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valvotra.common.state.LoadingState
import com.valvotra.common.file.deleteRecursively
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.common.util.defaultStore
import com.valvotra.conference.room.ConferenceDatabase
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.event.listener.ConferenceMsgListener
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.mine.ListPageData
import com.valvotra.conferencephone.model.record.RecordImageData
import com.valvotra.conferencephone.model.screen.TimeLineRecoverAllData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.ui.appointment.AppointmentRepository
import com.valvotra.conferencephone.utils.FileUtil
import com.valvotra.conferencephone.utils.WavConverter
import com.valvotra.conferencephone.utils.ZipExtractor
import com.valvotra.conferencetv.socket.SocketClientManager
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.util.Logger
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Scanner

class RecordFragmentViewModel(private val repository: AppointmentRepository) : BaseViewModel() {

    /**
     * Resolved on first use only, so the socket client is fetched when initSocketClientListener
     * first touches it.
     */
    val socketManager: SocketClientManager by lazy {
        SocketClientManager.getInstance(App.instance)
    }
    /**
     * A view of the IO dispatcher that runs at most one task at a time, so chunk writes and the
     * merge that follows them never overlap.
     */
    private val chunkWriter = Dispatchers.IO.limitedParallelism(1)
    private val conferenceHisAll = MutableLiveData<List<ConferenceHisData>>()

    val conferenceHisData = MutableLiveData<ConferenceHisData>()
    val conferenceHisByMeeting = MutableLiveData<List<ConferenceHisData>>()
    val conferenceHisByMeetingLiveData: LiveData<List<ConferenceHisData>>
        get() = conferenceHisByMeeting

    val messageData = MutableLiveData<String>()
    val messageLiveData: LiveData<String>
        get() = messageData

    /**
     * Reassignable only inside this class; callers observe it through errorLiveData.
     */
    var errorData = MutableLiveData<Throwable>()
        private set
    val errorLiveData: LiveData<Throwable>
        get() = errorData

    var lastUpdateTime = MutableLiveData<Long>()
        private set
    val lastUpdateLiveData: LiveData<Long>
        get() = lastUpdateTime

    /**
     * Mutated only on the main thread in initRecoverImage, and this same list instance is what
     * recordImageData holds.
     */
    val recordImages: MutableList<RecordImageData> = mutableListOf()
    val recordImageData = MutableLiveData<MutableList<RecordImageData>>()
    val recordImageLiveData: LiveData<MutableList<RecordImageData>>
        get() = recordImageData


    /**
     * 获取后台返回结果
     */
    var appointmentListData = MutableLiveData<List<AppointmentListData>>()
        private set
    val appointmentListLiveData: LiveData<List<AppointmentListData>>
        get() = appointmentListData
    private val itemClickData = MutableLiveData<Pair<Int, AppointmentListData>>()
    val itemClickLiveData: LiveData<Pair<Int, AppointmentListData>>
        get() = itemClickData
    private val itemLongClickData = MutableLiveData<Pair<Int, AppointmentListData>>()
    val itemLongClickLiveData: LiveData<Pair<Int, AppointmentListData>>
        get() = itemLongClickData

    /**
     * Reads <savePath>.pcm and writes <savePath>.wav beside it, with the sample format fixed at
     * 16000 Hz, mono and 16-bit.
     */
    private fun convertPcmToWav(savePath: String) {
        launch(context = Dispatchers.IO) {
            WavConverter.copyAsWav(
                inputPath = "$savePath.pcm", outputPath = "$savePath.wav",
                sampleRate = 16000, channels = 1, bitsPerSample = 16
            )
        }
    }

    private fun insertConferenceHisRoomData(conferenceId: String) {
        try {
            launch(context = Dispatchers.IO) {
                // The JSON sits in the record_text folder that the zip extraction placed inside
                // record/<conferenceId>.
                val path = App.instance.cacheDir.absolutePath + File.separator + "record" +
                        File.separator + conferenceId + File.separator + "record_text" + File.separator + "timeLineJson.json"
                val jsonStr = readFileText(path)
                // A missing or unreadable file gives an empty string from readFileText, so nothing
                // is stored or converted.
                if (jsonStr.isNullOrBlank()) {
                    return@launch
                }
                Logger.d("readJsonFile:" + jsonStr)
                val timelineVMData = Gson().fromJson(jsonStr, TimeLineRecoverAllData::class.java)

                Logger.d("T::class," + String::class + ",KV_LOGIN_AID," + String::class.simpleName)
                // The account id falls back to an empty string when nothing is stored under that
                // key.
                val aId = defaultStore.decodeString("KV_LOGIN_AID", "")
                val title = timelineVMData.appointmentData?.title ?: ""

                // The flag list, timeline list and appointment are stored as JSON strings, and a
                // missing appointment title is stored as an empty title.
                val conferenceHisData = ConferenceHisData(
                    conferenceId,
                    aId,
                    timelineVMData.conferenceStartTime,
                    timelineVMData.conferenceDurationTime,
                    timelineVMData.conferenceBreakOffTime,
                    timelineVMData.conferenceRecoverTime,
                    Gson().toJson(timelineVMData.flagList),
                    Gson().toJson(timelineVMData.timeLineList),
                    Gson().toJson(timelineVMData.appointmentData),
                    title
                )

                // Rows are matched by conference start time, not by conference id: no match means
                // insert, otherwise the same object is passed to update, and the UI receives it in
                // both cases.
                val existingRows = ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
                    .queryByStartTime(timelineVMData.conferenceStartTime)
                Logger.d("loadAllTimeData:" + existingRows.size)
                if (existingRows.isEmpty()) {
                    ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
                        .insert(conferenceHisData)
                    this@RecordFragmentViewModel.conferenceHisData.postValue(conferenceHisData)
                } else {
                    ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
                        .update(conferenceHisData)
                    this@RecordFragmentViewModel.conferenceHisData.postValue(conferenceHisData)
                }
                // The audio base name is the start time, e.g. startTime 1700 gives
                // record/<id>/record_pcm/1700.pcm converted to 1700.wav.
                val saveFilePathName = App.instance.cacheDir.absolutePath + File.separator + "record" +
                        File.separator + conferenceId + File.separator + "record_pcm" +
                        File.separator + timelineVMData.conferenceStartTime
                convertPcmToWav(saveFilePathName)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test. With base /c/record, /c/record/42 passes, while /c/record itself and /c/recordX/42
     * fail because of the appended separator. An IOException counts as outside.
     */
    private fun isWithin(baseDir: File, target: File): Boolean {
        return try {
            target.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    private fun onPcmFileReceived(conferenceId: String, index: Int, fileByBytes: ByteArray, size: Int) {
        // For conferenceId "42" and index 3 the chunk goes to record/42/42_3.tmp.
        val savePath: String = App.instance.cacheDir.absolutePath + File.separator + "record" + File.separator + conferenceId
        val savePathChild: String = conferenceId + "_" + index + ".tmp"
        Logger.d("onPcmFileListListener:$savePath,$savePathChild,$index,$size")
        val recordBaseDir = File(App.instance.cacheDir.absolutePath + File.separator + "record")
        // Both the conference directory and the chunk file must resolve inside record/, so an id
        // or name that escapes it is dropped without writing.
        if (!isWithin(recordBaseDir, File(savePath)) || !isWithin(recordBaseDir, File(savePath, savePathChild))) {
            return
        }
        // One chunk at a time, in the order they arrive: every earlier chunk is whole on disk when
        // the last one merges them (each chunk is acknowledged before it is written).
        launch(context = chunkWriter) {
            writeChunk(fileByBytes, savePath, savePathChild)
            // Only the last chunk triggers merging, once every chunk is on disk
            if (index != size - 1) {
                return@launch
            }
            val cachePathDir = App.instance.cacheDir.absolutePath + File.separator + "record" + File.separator + conferenceId

            val path = File("$savePath")
            Logger.d("接收完成file:$cachePathDir,$savePath")
            if (!path.exists()) {
                return@launch
            }

            // Counts every entry in the directory, and fewer entries than the announced size stops
            // the merge.
            val fileCount = path.listFiles().size
            Logger.d("path:$savePath,fileSize:$fileCount")
            if (fileCount < size) {
                return@launch
            }
            var merged = false
            // The result flag is set inside the child job and only read after join, so the zip is
            // never extracted before the merge has finished.
            val mergeBlock = viewModelScope.launch(context = Dispatchers.IO) {
                // The zip is written beside the chunk directory, and the chunk path prefix
                // record/<id>/<id> and the chunk count are passed to FileUtil.mergeFiles.
                merged = mergeFile("$cachePathDir.zip", "$savePath${File.separator}$conferenceId", size)
            }
            mergeBlock.join()
            if (!merged) {
                return@launch
            }
            val unZipBlock = viewModelScope.launch(context = Dispatchers.IO) {
                // Extracts into the chunk directory, which is where insertConferenceHisRoomData
                // looks for record_text and record_pcm.
                ZipExtractor.extractZip("$cachePathDir.zip", cachePathDir)
            }
            unZipBlock.join()
            // The zip is removed only after extraction has been joined.
            File("$cachePathDir.zip").deleteRecursively()

            insertConferenceHisRoomData(conferenceId)
        }

    }

    private suspend fun writeChunk(fileByBytes: ByteArray, savePath: String, savePathChild: String) {
        Logger.d("getPcmFileList，fileByBytes:" + FileUtil.writeBytes(fileByBytes, savePath, savePathChild))
    }

    private fun readStream(`is`: InputStream): String? {
        var text: String? = null
        try {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty stream gives no token, and the method returns null.
            val scanner = Scanner(`is`, "UTF-8").useDelimiter("\\A")
            if (scanner.hasNext()) {
                text = scanner.next()
            }
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return text
    }

    fun initSocketClientListener() {
        socketManager.attachConferenceListener(object : ConferenceMsgListener {

            // Only logged, so the history row comes from the extracted JSON rather than from this
            // payload.
            override fun onConferenceEnd(timelineVMData: TimeLineRecoverAllData) {
                Logger.d("onConferenceEndListener:$timelineVMData")
            }

            override fun onImageRecord(startTime: String, fileName: String, imgByBytes: ByteArray) {
                Logger.d("onConferenceImageRecordListener,startTime:$startTime,fileName:$fileName")
                // Images are grouped by start time, e.g. record_img/1700/<fileName>.png, and the
                // write is skipped if that path resolves outside record_img.
                val savePath = App.instance.cacheDir.absolutePath + File.separator + "record_img" + File.separator + startTime + File.separator
                val imgBaseDir = File(App.instance.cacheDir.absolutePath + File.separator + "record_img")
                if (!isWithin(imgBaseDir, File(savePath, "$fileName.png"))) {
                    return
                }
                FileUtil.writeBytes(imgByBytes, savePath, "$fileName.png")
            }

            override fun onTextRecord(fileName: String, textByBytes: ByteArray) {
                val textBaseDir = File(App.instance.cacheDir.absolutePath + File.separator + "record_text")
                // The check uses the same prefixed name that is written below, so a fileName
                // containing ".." cannot place the text outside record_text.
                if (!isWithin(textBaseDir, File(textBaseDir, "AcmeAudioTestCTE$fileName.txt"))) {
                    return
                }
                launch {
                    FileUtil.writeBytes(
                        textByBytes,
                        App.instance.cacheDir.absolutePath + File.separator + "record_text" + File.separator,
                        "AcmeAudioTestCTE$fileName.txt"
                    )
                }
            }

            override fun onPcmFileChunk(fileName: String, i: Int, size: Int, fileByBytes: ByteArray) {
                // The parameter order differs from the listener's, so the index and size are
                // passed by position here.
                onPcmFileReceived(fileName, i, fileByBytes, size)
            }

            override fun onMessage(message: String) {
                // Posted rather than set, because the socket callback may arrive off the main
                // thread.
                messageData.postValue(message)
            }
        })
    }

    fun queryConferenceHisById(meetingNum: String) {
        launch {
            val hisDataById = ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
                .queryByConferenceId(meetingNum)
            Logger.d("quesConferenceHisListDataById:$hisDataById")
            // Rows come straight from the DAO by conference id, and an empty result is posted as
            // an empty list.
            conferenceHisByMeeting.postValue(hisDataById.toMutableList())
        }
    }

    /**
     * Returns an empty string, not null, when the file is missing or reading fails, because the
     * exception is caught and the builder stays empty.
     */
    fun readFileText(path: String?): String? {
        val fileContent = StringBuilder()
        var fileInputStream: FileInputStream?
        try {
            val file = File(path)
            fileInputStream = FileInputStream(file)
            fileContent.append(readStream(fileInputStream) ?: "")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return fileContent.toString()
    }

    fun postItemClick(position: Int, bean: AppointmentListData) {
        itemClickData.postValue(Pair(position, bean))
    }

    /**
     * Always returns true after posting the click.
     */
    fun postItemLongClick(position: Int, bean: AppointmentListData): Boolean {
        itemLongClickData.postValue(Pair(position, bean))
        return true
    }

    fun deleteRecord(
        bean: AppointmentListData,
    ) {
        launch {
            // Database rows go first, and the directory is removed afterwards.
            ConferenceDatabase.getInstance(App.instance).conferenceHisDao()
                .deleteByConferenceIds(bean.meeting_num)
            val savePath = App.instance.cacheDir.absolutePath + File.separator + "record" +
                    File.separator + bean.meeting_num
            Logger.d("recordLongItemClick:$savePath")
            val recordBaseDir = File(App.instance.cacheDir.absolutePath + File.separator + "record")
            // An empty meeting_num gives record/ itself, which isWithin rejects, so the whole
            // record folder is never deleted here.
            if (isWithin(recordBaseDir, File("$savePath"))) {
                File("$savePath").deleteRecursively()
            }

        }
    }

    /**
     * 删除记录
     */
    fun deleteRecordListData(aId: String, meetingId: String) {
        val loadingState = LoadingState(false)
        // Both a failure and a success leave every LiveData unchanged, because the catch block is
        // empty and the result is discarded.
        launch(tryBlock = {
            val params: MutableMap<String, Any> = HashMap()
            params["meeting_id"] = meetingId
            params["account_id"] = aId
            repository.deleteRecordData(params)
        }, catchBlock = {

        }, loadingState = loadingState, controlException = true)
    }

    fun getRecordListData(aId: String, order: Int, page: Int, size: Int) {
        val loadingState = LoadingState(false)

        // The row list replaces appointmentListData on success, and a failure goes to errorData
        // instead.
        launch(tryBlock = {
            val params: MutableMap<String, Any> = HashMap()
            params["order"] = order
            params["account_id"] = aId
            params["page"] = page
            params["size"] = size
            appointmentListData.postValue(repository.getRecordListData(params).rows)
        }, catchBlock = {
            errorData.postValue(it)
        }, finallyBlock = {
            lastUpdateTime.postValue(System.currentTimeMillis())
        }, loadingState = loadingState, controlException = true)
    }

    fun initRecoverImage(conferenceId: String) {
        val file =
            File(App.instance.cacheDir.absolutePath + File.separator + "record" + File.separator + conferenceId + File.separator + "record_img" + File.separator)
        // Checked before launching, so a missing folder starts no coroutine.
        if (!file.exists()) {
            return
        }
        launch(context = Dispatchers.IO) {
            val listFiles = file.listFiles()
            if (listFiles.isNullOrEmpty()) {
                return@launch
            }
            val images = mutableListOf<RecordImageData>()
            // Only the first three entries in listing order are examined. Names containing "time"
            // are skipped among them, so fewer than three images can result.
            for ((index, listFile) in listFiles.withIndex()) {
                if (index < 3) {
                    Logger.d("listFiles:" + listFile.absolutePath)
                    if (!listFile.name.contains("time"))
                        // Images are collected in a local list; recordImages is replaced with it
                        // on the main thread and then posted.
                        images.add(
                            RecordImageData(
                                listFile.name.split(".")[0],
                                listFile.name.split(".")[0],
                                file.absolutePath + File.separator + listFile.name
                            )
                        )
                }
            }
            // The shared list is replaced and posted on the main thread, so observers never see it
            // while it is half-filled.
            withContext(Dispatchers.Main) {
                recordImages.clear()
                recordImages.addAll(images)
                recordImageData.value = recordImages
            }
        }
    }

    /**
     * 合并部分文件为一个完整文件。
     */
    suspend fun mergeFile(savePath: String, childPaths: String, tempCount: Int): Boolean {
        Logger.d("getMergeFile,$savePath,childPath:$childPaths,tempCount:$tempCount")
        return try {
            // Any exception from the merge is logged and turned into false, which makes the caller
            // stop before extraction.
            FileUtil.mergeFiles(savePath, childPaths, tempCount)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
