/*
 * Backs the appointment screens: it holds LiveData outputs that views observe, and it starts
 * coroutine work whose catch and finally blocks post success or failure pairs to those outputs. It
 * also connects a socket client to the UI. File chunks that arrive on the socket go through
 * savePcmFile and are written to a cache directory for each cid on a dispatcher with one slot;
 * once the last index arrives they are merged into a zip and extracted, and then downloadStatus
 * reports success. A one-minute scheduled task ticks the timeline, and onCleared shuts that
 * executor down. onItemClick sets selection flags on list items directly and then refreshes the
 * adapter.
 */
package com.valvotra.conferencephone.ui.appointment

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.binding.ListVoid
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.common.state.LoadingState
import com.valvotra.common.util.encodeJson
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.ApiConfig
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.binding.AppointmentRlvBinding
import com.valvotra.conferencephone.event.listener.RoomEventListener
import com.valvotra.conferencephone.event.listener.ServerEventListener
import com.valvotra.conferencephone.model.appointment.AppointmentData
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.appointment.DeviceStatusData
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.mine.AppUpgradeData
import com.valvotra.conferencephone.model.mine.PrivacyVersionInfo
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.room.ConferenceHisData
import com.valvotra.conferencephone.room.RecordData
import com.valvotra.conferencephone.utils.FileUtil
import com.valvotra.conferencephone.utils.ZipExtractor
import com.valvotra.conferencetv.socket.SocketClientManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.wrapper.api.TuyaWrapper
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import logging.util.Logger

/**
 * 预约会议ViewModel
 */
class AppointmentViewModel(
        val repository: AppointmentRepository
) : BaseViewModel() {


    /**
     * Created on first access and backed by a single thread, so timeline ticks never run
     * concurrently with each other.
     */
    val scheduledExecutorService : ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }
    /**
     * Holds the current timeline task so that a later startTimeLineTimer call can cancel it before
     * scheduling a new one.
     */
    lateinit var scheduledFuture: ScheduledFuture<*>

    /**
     * At most one coroutine runs on this view of the IO dispatcher at a time, so chunk writes and
     * the final merge never overlap.
     */
    private val chunkWriter = Dispatchers.IO.limitedParallelism(1)

    private val timeLineChanger = MutableLiveData<Long>()

    private val deviceCount = MutableLiveData<Int>()

    //选中位置
    private val selectedPosition = MutableLiveData<Int>()

    //时间线更新
    private val timeLineStatusChanger = MutableLiveData<Long>()

    //是否点击了上部
    private val checkedStatus = MutableLiveData<Boolean>()

    /**
     * Receives the text shown when the tablet link connects or drops, posted from the socket
     * message listener.
     */
    val message = MutableLiveData<String>()

    /**
     * Gets true plus the current time in milliseconds as text after a merge and extraction
     * succeed, or false plus a failure text with the reason when the download listener reports a
     * status change.
     */
    val downloadStatus = MutableLiveData<Pair<Boolean, String>>()

    //会议记录
    val conferenceHis = MutableLiveData<ConferenceHisData>()

    //通知
    val notificationMsg = MutableLiveData<NotificationMsgData>()

    //会议状态查询结果
    val conferenceStatusTime = MutableLiveData<Pair<Boolean, Long>>()

    //预定会议结果
    val reserveResult = MutableLiveData<Pair<Pair<Boolean,String>,String>>()

    //预约数据变更时间
    val lastSyncTime = MutableLiveData<Long>()

    val appointmentList = MutableLiveData<List<AppointmentListData>>()
    val selectedAppointment = MutableLiveData<AppointmentListData>()

    val errorInfo : MutableLiveData<Throwable> = MutableLiveData<Throwable>()

    val listUpdateTime : MutableLiveData<Long> = MutableLiveData<Long>()

    val deleteStatus = MutableLiveData<Pair<Boolean, String>>()
    //修改预约会议结果
    val updateResult = MutableLiveData<Pair<Boolean, String>>()

    //点击预约会议
    private val appointmentClick = MutableLiveData<Pair<AppointmentListData,Int>>()

    //加载状态
    val loadingStatus = MutableLiveData<Boolean>()

    //设备状态
    val deviceStatus = MutableLiveData<Pair<Pair<Boolean,DeviceStatusData?>,String>>()

    private val scanResult = MutableLiveData<Pair<Pair<Boolean,QrCodeData>,String>>()

    //扫码添加结果
    val qrCodeStatus = MutableLiveData<Pair<Pair<Boolean,QrCodeData>,String>>()

    //组织列表
    val orgList = MutableLiveData<Pair<Pair<Boolean,MutableList<OrgData>?>, Pair<QrCodeData, String>>>()

    //二维码查询账户内容
    val accountMemberStatus = MutableLiveData<Pair<Pair<Boolean,QrCodeData?>,Pair<String,String>>>()

    //获取最新版本号
    val upgradeStatus = MutableLiveData<Pair<Pair<Boolean,AppUpgradeData?>, String>>()

    /**
     * Its value type is nullable, so observers must handle a null pair as well as a true or false
     * result.
     */
    val ownerStatus = MutableLiveData<Pair<Boolean,String>?>()


    val fileStatus = MutableLiveData<Pair<Boolean, String>>()

    /**
     * Resolved lazily from the shared singleton with the application instance, so the socket
     * client is only obtained when a socket method is first used.
     */
    val socketManager : SocketClientManager by lazy { SocketClientManager.getInstance(App.instance) }

    //获取当前协议版本号
    val privacyInfo = MutableLiveData<PrivacyVersionInfo>()


    /**
     * Each getter below returns its backing MutableLiveData typed as LiveData, for observers that
     * only need to read.
     */
    val onAppointmentClick : LiveData<Pair<AppointmentListData, Int>> get() = appointmentClick
    val onConferenceStatusTime : LiveData<Pair<Boolean,Long>> get() = conferenceStatusTime
    val onFileStatus: LiveData<Pair<Boolean, String>> get() = fileStatus
    val onDeleteStatus : LiveData<Pair<Boolean, String>> get() = deleteStatus
    val onDeviceStatus:  LiveData<Pair<Pair<Boolean, DeviceStatusData?>,String>> get() =  deviceStatus
    val onListUpdateTime : LiveData<Long> get() = listUpdateTime
    val onErrorInfo : LiveData<Throwable> get() = errorInfo
    val onNotificationMsg : LiveData<NotificationMsgData> get() = notificationMsg
    val onOwnerStatus :LiveData<Pair<Boolean,String>?> get() = ownerStatus
    val onConferenceHis :LiveData<ConferenceHisData> get() = conferenceHis
    val onOrgList :LiveData<Pair<Pair<Boolean,MutableList<OrgData>?>, Pair<QrCodeData, String>>> get() = orgList
    val onMessage :LiveData<String> get() = message
    val onDownloadStatus :LiveData<Pair<Boolean,String>> get() = downloadStatus
    val onLoadingStatus :LiveData<Boolean> get() = loadingStatus
    val onTimeLineStatus :LiveData<Long> get() = timeLineStatusChanger
    val onUpdateResult :LiveData<Pair<Boolean,String>> get() = updateResult
    val onQrCodeStatus :LiveData<Pair<Pair<Boolean,QrCodeData>,String>> get() = qrCodeStatus
    val onReserveResult :LiveData<Pair<Pair<Boolean,String>,String>> get() = reserveResult
    val onLastSyncTime :LiveData<Long> get() = lastSyncTime
    val onUpgradeStatus :LiveData<Pair<Pair<Boolean,AppUpgradeData?>, String>> get() = upgradeStatus
    val onSelectedAppointment :LiveData<AppointmentListData> get() = selectedAppointment
    val onAppointmentList :LiveData<List<AppointmentListData>> get() = appointmentList
    val onAccountMemberStatus :LiveData<Pair<Pair<Boolean,QrCodeData?>,Pair<String,String>>> get () =  accountMemberStatus

    /**
     *接收pcm文件分片并写入缓存，全部接收完成后合并并解压
     */
    private fun savePcmFile(cid: String, dataIndex: Int, filedata: ByteArray, totalLen: Int){
        // Canonical paths are compared, so a cid like "../x" resolves to cache/x, fails the prefix
        // check and is logged and dropped before anything is written.
        if (!isInsideRecordDir(cid)) {
            Logger.log("onPcmFileListListener,invalid cid:$cid")
            return
        }
        // Every chunk of one cid shares this directory, cache/record/<cid>, which the final merge
        // later lists and counts.
        val dir = App.instance.cacheDir.absolutePath + File.separator + "record" + File.separator + cid
        // For example, cid "a1" with index 2 gives "a1_2.tmp"; for that cid the chunk names differ
        // only by index.
        val fileName ="${cid}_${dataIndex}.tmp"
        Logger.log("onPcmFileListListener:$dir,$fileName,$dataIndex,$totalLen")
        // Chunks are written one at a time, in the order they arrive, so when index totalLen - 1
        // is written every earlier chunk is too. Merge and extract are attempted only then.
        launch(context = chunkWriter) {
            writeFileBytes(filedata,dir,fileName)
            if (dataIndex == totalLen - 1) {
                // Success is posted only after the merge and extraction.
                // This is the same path as dir. The zip is written beside the chunk directory and
                // then extracted back into it.
                val destDirPath = App.instance.cacheDir.absolutePath + File.separator + "record" + File.separator + cid
                // The chunk directory itself; counting its entries confirms that enough pieces
                // exist before merging.
                val file = File(dir)
                Logger.log("接收完成file:${destDirPath},$dir")
                // If no chunk was ever written, the directory is missing and the coroutine ends
                // without posting any status.
                if (!file.exists()) return@launch // 检查文件是否存在
                val fileCount = file.listFiles().size
                Logger.log("path:$dir,fileSize:$fileCount")
                // Uses less-than rather than equality, so leftover entries from an earlier
                // extraction into the same directory do not block a merge. With totalLen 3, at
                // least three entries are required.
                if (fileCount < totalLen) return@launch
                // The prefix passed is the chunk directory plus the cid, which is where the chunk
                // names start. For cid "a1" and totalLen 3, pieces a1_0 to a1_2 become
                // cache/record/a1.zip.
                val merged = getMergeFile("$destDirPath.zip", "$dir${File.separator}$cid",totalLen)//重新创建一个文件存储合并后的文件
                if (merged) { //合并成功后解压
                    // Extracts the merged zip into the same chunk directory. If the merge threw,
                    // getMergeFile returned false and nothing is extracted or posted.
                    ZipExtractor.extractZip("$destDirPath.zip",destDirPath)
                    downloadStatus.postValue(Pair(true, System.currentTimeMillis().toString()))
                }
            }
        }
    }


    /**
     * Returns true only when cache/record/<cid> resolves to a path strictly below the record
     * directory; a cid that resolves to the record directory itself is rejected too.
     */
    private fun isInsideRecordDir(cid: String): Boolean {
        val base = File(App.instance.cacheDir, "record").canonicalFile
        val target = File(base, cid).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }


    /**
     * Builds a SendMinutesFileInfo with this ViewModel and invokes it at once inside a coroutine.
     * isSwitch defaults to false.
     */
    fun sendMinutesFileInfo(conferenceId: String,isSwitch : Boolean = false) {
        launch {
            SendMinutesFileInfo(isSwitch, conferenceId, this@AppointmentViewModel)()
        }
    }


    /**
     * 启动时间线定时器
     */
    fun startTimeLineTimer() {
        if (this::scheduledFuture.isInitialized) this.scheduledFuture.cancel(false)
        // The initial delay is zero, so one tick is posted at once and then one every minute;
        // postValue is used because the tick runs on the executor thread.
        val scheduledFuture = scheduledExecutorService.scheduleAtFixedRate({
            timeLineStatusChanger.postValue(System.currentTimeMillis())
        }, 0, 1, TimeUnit.MINUTES)
        // Each call cancels the previous task before scheduling a new one. Reading
        // scheduledFuture before the first call throws UninitializedPropertyAccessException.
        this.scheduledFuture = scheduledFuture
    }

    override fun onCleared() {
        // Stops the timer task, and any pending ticks with it. Because the executor is lazy, this
        // creates one first if the timer was never started.
        scheduledExecutorService.shutdownNow()
        super.onCleared()
    }

    /**
     * 断开socket通道监听
     */
    fun disconnectSocket() {
        // Stops the UDP connection of the shared socket client; the message and download listeners
        // attached earlier are not detached here.
        socketManager.stopUdpConnection()
    }

    /**
     *获取通道信息，与当前通道或已保存设备不一致时切换通道并保存设备信息
     */
    fun getConnectInfoIp(sn: String, name: String, codeIp: String, codePort: String) {
        // An empty IP or port ends the call before any coroutine starts, so the stored device and
        // the channel stay as they are.
        if (codeIp.isEmpty() || codePort.isEmpty())  return
        launch {
            // The IP of the current channel, compared below with the IP from the scanned code.
            val connectInfoIp = socketManager.getRemoteIp()
            Logger.log("connectInfoInIp:$connectInfoIp,codeIp:$codeIp")
            var kvSn = ""
            try {
                val kv = defaultStore
                Logger.log("T::class,${QrCodeData::class},KV_DEVICE_INFO,${QrCodeData::class.simpleName}")
                // If nothing is stored under the key, or parsing or reading sn fails, the
                // exception is caught and kvSn keeps its initial value.
                val kvQrCodeData = Gson().fromJson<QrCodeData>(
                        kv.decodeString("KV_DEVICE_INFO"),
                        QrCodeData::class.java
                )
                kvSn = kvQrCodeData.sn
                Logger.log("getConnectInfoIp,kvQrCodeData:$kvQrCodeData")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs when either the channel IP or the stored serial differs. For example, a
            // matching IP with a new sn saves the device again but does not switch channels.
            if (connectInfoIp != codeIp || sn != kvSn) {
                loadingStatus.postValue(false)
                if (connectInfoIp != codeIp) {
                    //切换通道
                    socketManager.switchConnection(codeIp, codePort)
                }
                //保存设备信息
                val qrCodeData = QrCodeData("", sn, name, null)
                val kv = defaultStore
                kv.encodeJson("KV_DEVICE_INFO", qrCodeData)
            }
        }
    }

    /**
     * Unlike most requests here, it uses a loading state of true; lastSyncTime is posted in the
     * finally block, so observers refresh after both success and failure.
     */
    fun updateAppointmentInfo(id: String, hostMemberId: String, duration: String, endTime: String, startTime: String, peopleIds: List<String>, title: String){
        launch(
            catchBlock = {
                updateResult.postValue(Pair(false, it.message.toString()))
            },
            finallyBlock = {
                lastSyncTime.postValue(System.currentTimeMillis())
            },
            loadingState = LoadingState(true),
            controlException = true
        ) {
            UpdateAppointmentInfo(id, title, endTime, startTime, duration, hostMemberId, peopleIds, this@AppointmentViewModel)()
        }
    }

    /**
     *选中预约会议
     */
    fun selectAppointment(appointmentListData: AppointmentListData,isTop : Int) {
        // postValue makes this callable off the main thread; the pair carries the item and the
        // isTop flag given by the caller.
        appointmentClick.postValue(Pair(appointmentListData,isTop))
    }

    fun getPrivacy() {
        launch(loadingState = LoadingState(false))
        {
            // The request URL is the app base URL with a fixed privacy path appended, and the
            // result is posted as is.
            privacyInfo.postValue(repository.getPrivacy(ApiConfig.getAppBaseUrl() +
                        "v2.0/eprivacy/latest/deli_smart_desk_android"))
        }
    }

    /**
     *保存文件
     */
    suspend fun writeFileBytes(bytes: ByteArray?, directoryPath: String, fileName: String) {
        // Delegates to FileUtil.writeBytes and only logs its return value, so a failed write does
        // not stop the later merge check.
        Logger.log("fileByBytes:${FileUtil.writeBytes(bytes,directoryPath,fileName)}")
    }

    /**
     *合并分片文件，成功返回true
     */
    suspend fun getMergeFile(filePath: String, childPath: String, tempCount: Int): Boolean {
        Logger.log("getMergeFile,$filePath,childPath:$childPath,tempCount:$tempCount")
        // Any exception from the merge is printed and turned into false, which savePcmFile reads
        // as "do not extract".
        return try {
            FileUtil.mergeFiles(filePath, childPath, tempCount)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * On failure, qrCodeStatus gets false together with the same qrCodeData, so the observer still
     * knows which code was scanned.
     */
    fun addByScanDeviceQrCode(aId: String, orgId: String, orgName: String, qrCodeData: QrCodeData) {
        launch(
                catchBlock = {
                    Logger.log("addByScanDeviceQrCode,${it.message}")
                    qrCodeStatus.postValue(Pair(Pair(false,qrCodeData),it.message.toString()))
                },
                loadingState = LoadingState(false),
                controlException = true
        ) {
            addByScanDeviceQrCodeLaunch(aId, orgId, orgName, qrCodeData)
        }
    }

    /**
     * 添加成员到快速会议
     */
    fun addMemberToFastMeeting(id: String, aId: String) {
        // An empty meeting id returns at once and no request is launched.
        if (id.isEmpty()) return
        launch(loadingState = LoadingState(false), controlException = true) {
            addMemberToFastMeetingLaunch(id, aId)
        }
    }

    /**
     * 点击预约会议条目，更新选中状态
     */
     fun <T> onItemClick(position: Int, isTop: Boolean,binding : ViewDataBinding,appointment: AppointmentData,items: ListVoid<T>) {
        // Clicking the upper part of an item that is already selected on top clears it, along with
        // the bottom timeline of the item above it, then refreshes and records the position.
        if (isTop && appointment.checkedTop) {
            Logger.log("点击了上部的预约会议,$position")
            appointment.checkedTop = false
            appointment.checked = false
            appointment.timeLineBottomShow = false
            val rlvBinding = binding as AppointmentRlvBinding
            (items.list[position - 1] as AppointmentData).timeLineBottomShow = false
            rlvBinding.recyclerView.adapter?.notifyDataSetChanged()
            // setValue is used here, so by the LiveData rule this method must run on the main
            // thread.
            checkedStatus.value = true
            selectedPosition.postValue(position)
            return
        }
        // Clicking the lower part of an item that is already checked clears its flags; the item
        // above is not touched because a lower selection never marks it.
        if (isTop.not() && appointment.checked) {
            Logger.log("点击了下部部的预约会议,$position")
            appointment.checked = false
            appointment.checkedTop = false
            appointment.timeLineBottomShow = false
            val rlvBinding = binding as AppointmentRlvBinding
            rlvBinding.recyclerView.adapter?.notifyDataSetChanged()
            checkedStatus.value = false
            selectedPosition.postValue(position)
            return
        }
        Logger.log("clickItem,$appointment,list:${items.list.size}")
        val rlvBinding = binding as AppointmentRlvBinding
        // 清空所有AppointmentData对象的checked和timeLineBottomShow属性
        items.list.forEachIndexed { index, item ->
            (item as AppointmentData).apply {
                checkedTop = false
                checked = false
                timeLineBottomShow = false
                // The loop visits index - 1 before index, so a bottom timeline set on the item
                // above while handling index is not wiped by the clearing step. For example, a top
                // click at position 3 leaves item 3 with checkedTop set and item 2 with
                // timeLineBottomShow set.
                if (index == position ) {
                    Logger.log("forEachIndexed,index:$index,position:$position")
                    if (isTop) {
                        //选中上部，显示上一项的底部时间线
                        this.checked = false
                        this.checkedTop =true
                        (items.list[index - 1] as AppointmentData).timeLineBottomShow = true

                    } else {
                        //底部同时显示itemView
                        this.checkedTop = false
                        // A lower click marks the item itself as checked and shows its own bottom
                        // timeline.
                        this.checked = true
                        this.timeLineBottomShow = true
                    }

                }
            }
        }
        // The flags live on the list items themselves, so a full data-set refresh is what makes
        // the adapter redraw them.
        rlvBinding.recyclerView.adapter?.notifyDataSetChanged()

    }


    /**
     * lastSyncTime is posted in the finally block whether the delete succeeds or fails; on failure
     * deleteStatus gets false with the exception message.
     */
    fun deleteAppointmentListData(id: String){
        launch(catchBlock = {
            deleteStatus.postValue(Pair(false,it.message.toString()))
        }, finallyBlock = {
            lastSyncTime.postValue(System.currentTimeMillis())
        }, loadingState = LoadingState(false), controlException = true) {
            deleteAppointmentListDataLaunch(id)
        }
    }

    /**
     * 查询账号成员信息
     */
     fun findAccountMemberInfoApi(aId: String, orgId: String, orgName: String, qrCodeData: QrCodeData) {
        // The catch block posts false with the original qrCodeData and the org id and name, so the
        // observer can retry or report with the same context.
        launch(
                catchBlock = {
                    Logger.log("findAccountMemberInfo,${it.message}")
                    accountMemberStatus.postValue(Pair(Pair(false,qrCodeData), Pair(orgId,orgName)))
                },
                finallyBlock = {
                },
                loadingState = LoadingState(false),
                controlException = true
        ) {
           findAccountMemberInfoLaunch(orgId, aId, orgName, qrCodeData)
        }
    }


    /**
     * The app key has a default value, so callers usually pass only the version.
     */
    fun findUpgradeInfo(version: String,appKey : String = "deli_smart_desk_android") {
        launch(
                catchBlock = {
                    upgradeStatus.postValue(Pair(Pair(false,null), it.message.toString()))
                },
                loadingState = LoadingState(false),
                controlException = true
        ) {
            findUpgradeInfoLaunch(appKey,version)
        }
    }

    /**
     * 设置socket下载监听
     */
    fun initSocketClientDownloadListener() {
        // Chunk reports from the download listener are forwarded in a coroutine to
        // reportRecordFileReceived with index, count and name.
        socketManager.attachDownloadListener(object : RoomEventListener {

            override fun onPcmFileChunk(fileName: String, fileIndex: Int, fileCutSize: Int) {
                launch {
                    reportRecordFileReceived(fileIndex, fileCutSize, fileName)
                }
            }

            // Any status change reported by the download listener is posted as a failed download,
            // with the reason appended to the message text.
            override fun onStatusChanged(reason: String?) {
                downloadStatus.postValue(Pair(false, "下载失败，$reason"))
            }
        })
    }



    /**
     * 启动socket并监听平板端消息
     */
    fun initSocketListeners() {
        // The socket is started before the message listener is attached.
        socketManager.start()
        socketManager.attachMessageListener(object : ServerEventListener {

            override fun onCustomData(
                fileName: String,
                cid: String,
                fileIndex: Int,
                fileCutSize: Int,
                filedata: ByteArray
            ) {

            }


            override fun onDataReceived(
                fileName: String,
                fileIndex: Int,
                fileCutSize: Int,
                filedata: ByteArray
            ) {
                // The name received from the socket is passed as the cid, so it decides the record
                // directory and the chunk name prefix.
                savePcmFile(fileName,fileIndex,filedata,fileCutSize)
            }

            override fun onRoomListUpdated(roomList: MutableList<RecordData>?) {

            }

            override fun onRoomUpdated(room: RecordData?) {

            }

            // Posts the message for a lost tablet connection; the ip and port arguments are not
            // used.
            override fun onUserStatus(ip: String?, port: String?) {
                this@AppointmentViewModel.message.postValue("与平板端断开连接")
            }

            // Posts the message for a successful tablet connection; again the ip and port
            // arguments are not used.
            override fun onInvite(ip: String?, port: String?) {
               this@AppointmentViewModel.message.postValue("与平板端连接成功")
            }

            override fun onNotification(notificationMsg: NotificationMsgData) {
                //通知内容
                val type = object : TypeToken<List<String>>() {}.type
                // peopleIds arrives as a JSON array string and is parsed into a list of strings
                // with a TypeToken.
                val peopleIds: List<String> = Gson().fromJson(notificationMsg.peopleIds, type)
                Logger.log("onConferenceEndInfoListener:$notificationMsg" + "，${peopleIds.isEmpty()}")
                //快速会议且人员列表为空时，直接返回
                if (peopleIds.isEmpty()&&notificationMsg.title.contains("快速会议")) return
                // Notifications reach observers unless they are quick meetings with no people,
                // which the check above drops.
                this@AppointmentViewModel.notificationMsg.postValue(notificationMsg)
            }

        })
    }

    /**
     *查询会议记录
     */
    fun queryConferenceHisDao(conferenceId: String) {
        // Loads the stored record for the conference id; no catch block is given here.
        launch {
            queryConferenceHisFromDatabase(conferenceId)
        }
    }


    /**
     * 查询会议状态
     */
    fun queryConferenceStatus(sn: String) {
        // On error, false is posted together with the current time. The complete block then runs
        // requeryConferenceStatusAfterDelay with the same sn.
        launch(
                catchBlock = {
                    Logger.log("queryConferenceStatus,${it.message}")
                    conferenceStatusTime.postValue(Pair(false,System.currentTimeMillis()))
                },
                finallyBlock = {
                    requeryConferenceStatusAfterDelay(sn)
                },
                loadingState = LoadingState(false),
                controlException = true
        ) {
            // Because the finally block requeries after a delay, each call starts a repeating poll
            // for this sn, on success or failure alike.
            queryConferenceStatusRequest(sn)
        }
    }

    /**
     * 查询设备
     */
    fun queryDeviceBySnStatus(sn: String) {
        // On failure deviceStatus gets false with a null DeviceStatusData and the exception
        // message.
        launch(
                catchBlock = {
                    Logger.log("queryDeviceBySnStatus,${it.message}")
                    deviceStatus.postValue(Pair(Pair(false,null), it.message.toString()))
                },
                finallyBlock = {
                },
                loadingState = LoadingState(false),
                controlException = true
        ) {
            queryDeviceBySnRequest(sn)
        }
    }

    /**
     * 预定会议
     */
    fun reserveConferenceStatus(
        sn: String, orgId: String, creatorId: String, duration: String,
        endTime: String, startTime: String, avatar: String, hostMemberId: String,
        peopleIds: List<String>, title: String
    ) {
        // Shows loading as true; on failure reserveResult gets false with an empty inner string
        // and the exception message, and lastSyncTime is posted in every case.
        launch(
                catchBlock = {
                    reserveResult.postValue(Pair(Pair(false,""),it.message.toString()))
                },
                finallyBlock = {
                    lastSyncTime.postValue(System.currentTimeMillis())
                },
                loadingState = LoadingState(true),
                controlException = true
        ) {
            reserveConferenceRequest(sn, orgId, creatorId, duration, endTime, hostMemberId, startTime, title, avatar, peopleIds)
        }
    }


    /**
     * 获取会议列表
     */
    fun getAppointmentListData(
        aId: String,
        sn: String,
        orgId: String,
        startTime: String,
        endTime: String,
        page: String,
        size: String,
        status: String
    ) {
        // Failures are posted whole to errorInfo, and listUpdateTime is posted in the finally
        // block, so observers can stop a refresh after both success and failure.
        launch(
                catchBlock = {
                    errorInfo.postValue(it)
                },
                finallyBlock = {
                    listUpdateTime.postValue(System.currentTimeMillis())
                },
                loadingState = LoadingState(false),
                controlException = true,
        ) {
            getAppointmentListRequest(sn, orgId, endTime, startTime, page, size)
        }

    }

    /**
     * 查询组织列表
     */
    fun searchOrgList(aId: String, page: String, size: String, qrCodeData: QrCodeData) {
        // On failure orgList keeps the qrCodeData next to the error message, so the scanned device
        // is not lost.
        launch(
                catchBlock = {
                    Logger.log("searchOrgList,${it.message}")
                    orgList.postValue(Pair(Pair(false,null), Pair(qrCodeData,it.message.toString())))
                },
                loadingState = LoadingState(false),
                controlException = true,
        ) {
            searchOrgListRequest(aId, page, size, qrCodeData)
        }
    }

    /**
     * 查询组织信息
     */
    fun searchOrgInfo(aId: String) {
        // The catch block is empty, so a failed org info request posts nothing.
        launch(
            catchBlock = {
            },
            loadingState = LoadingState(false),
            controlException = true,
        ) {
            searchOrgInfoRequest(aId)
        }
    }

    /**
     *登录涂鸦
     */
    fun loginTuya(orgId: String,isBind : Boolean = false) {
        // Any exception from the SDK calls is caught and logged, so a login failure never reaches
        // the caller.
        try {
            //退出登录
            if (TuyaHomeSdk.getUserInstance().isLogin) {
                // An existing session is logged out, and the wrapper is told, before a new login
                // begins.
                TuyaHomeSdk.getUserInstance().logout(LogoutCallback())
                TuyaWrapper.onLogout(App.instance)
            }
            // orgId fills two consecutive arguments. The callback gets isBind and this ViewModel
            // to handle the result.
            TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid(
                "86",
                orgId,
                orgId,
                true,
                LoginCallback(isBind,this@AppointmentViewModel)
            )
        } catch (e: Exception) {
            // Only the exception message is logged; no LiveData is updated on failure.
            Logger.log("登录涂鸦,loginTuYa,e:${e.message}")
        }
    }


}
