/*
 * Keeps one app-wide TCP link to a server that is found by UDP broadcast, then decodes what the
 * server sends and passes it to up to three attached listeners. start() begins UDP discovery, and
 * a reply that carries an ip and a port goes through handleUdpMessage to connectTo, which opens
 * the OkSocket connection and registers socketActionAdapter. That adapter starts heartbeats once
 * the link is up and restarts UDP discovery after an ordinary disconnection. It also routes JSON
 * messages and binary file frames by their first byte in onSocketReadResponse. switchConnection
 * and stopUdpConnection move or end the link, and each listener call is skipped while its lateinit
 * field is still unset.
 */
package com.valvotra.conferencetv.socket

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.valvotra.conferencephone.m.UdpSocketClient
import com.valvotra.conferencephone.event.listener.ConferenceMsgListener
import com.valvotra.conferencephone.event.listener.RoomEventListener
import com.valvotra.conferencephone.event.listener.ServerEventListener
import com.valvotra.conferencephone.event.listener.UdpMessageCallback
import com.valvotra.conferencephone.model.appointment.NotificationMsgData
import com.valvotra.conferencephone.model.screen.TimeLineRecoverAllData
import com.valvotra.conferencephone.room.RecordData
import com.valvotra.conferencephone.socket.data.PulseData
import com.valvotra.conferencephone.socket.data.SocketGetMinutesData
import com.valvotra.conferencephone.socket.data.SocketSendFileIndexData
import com.valvotra.conferencephone.socket.data.SocketSendScreenShotFileIndexData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.impl.client.PulseManager
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import logging.util.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so getInstance is the only way to build one, and the context given
 * on the first call is the one kept for the UDP client.
 */
class SocketClientManager private constructor(private val context: Context) {

    /**
     * Assigned only by connectTo; every other use checks isInitialized first, because reading it
     * before the first connectTo throws UninitializedPropertyAccessException.
     */
    lateinit var connectionManager: IConnectionManager

    /**
     * Returns an empty string until connectTo has run, and otherwise the ip of the connection info
     * the manager currently holds, which switchConnection can replace.
     */
    fun getRemoteIp(): String = if (::connectionManager.isInitialized) connectionManager.remoteConnectionInfo.ip else ""

    /**
     * Receives room updates, appointment notifications, screenshot chunks and connect/disconnect
     * events; attachMessageListener replaces any earlier one, so only one is held at a time.
     */
    lateinit var mMessageListener: ServerEventListener

    /**
     * Receives only chunk metadata and Notification text, never the chunk bytes themselves.
     */
    lateinit var mDownloadMessageListener: RoomEventListener

    /**
     * Receives file and record chunks with their bytes, plus conference-end and Notification
     * messages.
     */
    lateinit var mConferenceMsgListener: ConferenceMsgListener

    /**
     * Set in onSocketConnectionSuccess from the connected link; switchConnection stops heartbeats
     * through connectionManager.pulseManager rather than through this field.
     */
    lateinit var pulseManager: PulseManager

    /**
     * Created on first use, so the context is only touched when start, connectTo or a socket
     * callback first needs UDP.
     */
    val udpSocket: UdpSocketClient by lazy {
        UdpSocketClient(context)
    }

    /**
     * One heartbeat payload object, reused for every pulse on every connection.
     */
    val pulseData: PulseData by lazy {
        PulseData()
    }

    /**
     * True once connectTo has assigned connectionManager; it does not ask the socket whether the
     * link is currently up.
     */
    val isConnected: Boolean get() = ::connectionManager.isInitialized

    fun currentClient(): IConnectionManager = connectionManager

    /**
     * port must be a decimal string, since toInt throws NumberFormatException for anything else,
     * and it does so before a manager is opened or UDP is stopped.
     */
    fun connectTo(ip: String, port: String) {
        connectionManager = OkSocket.open(ConnectionInfo(ip, port.toInt()))
        // The adapter has to be registered before connect() so that the success, read and
        // disconnect callbacks for this attempt reach it.
        connectionManager.registerReceiver(socketActionAdapter)
        if (::connectionManager.isInitialized) {
            //停止udp
            udpSocket.stop()
            connectionManager.connect()
        }
    }

    /**
     * One adapter shared by every connection; stopUdpConnection unregisters it, and connectTo
     * registers it again on the next connection.
     */
    private val socketActionAdapter = object : SocketActionAdapter() {
        override fun onSocketConnectionSuccess(info: ConnectionInfo, action: String) {
            Logger.log("onSocketConnectionSuccess,${info.ip},action:" + action)

            // UDP discovery is stopped again here, because a reconnection by the library can
            // succeed without passing through connectTo.
            udpSocket.stop()
            if (this@SocketClientManager::mMessageListener.isInitialized) {
                //连接成功
                mMessageListener.onInvite(info.ip, info.port.toString())
            }
            pulseManager = OkSocket.open(info).pulseManager
            Logger.log("pulseManager:" + pulseManager)
            // Starts sending pulseData heartbeats on the connection; each Heartbeat reply handled
            // in onSocketReadResponse feeds the pulse manager.
            OkSocket.open(info).pulseManager.setPulseSendable(pulseData).pulse()

        }

        override fun onSocketDisconnection(info: ConnectionInfo, action: String, e: Exception) {
            super.onSocketDisconnection(info, action, e)
            Logger.log("onSocketDisconnection,${info.ip},e:" + e.message)

            // switchConnection disconnects with exactly this message. Any other disconnection,
            // including one with no message, counts as a dropped link: UDP discovery restarts so
            // the server can be found again, and the message listener is told through
            // onUserStatus.
            if (e.message.isNullOrEmpty() || e.message != "切换连接") {
                //掉线重连
                udpSocket.start()
                if (this@SocketClientManager::mMessageListener.isInitialized) {
                    mMessageListener.onUserStatus(info.ip, info.port.toString())
                }
            }
        }

        override fun onSocketWriteResponse(
            info: ConnectionInfo,
            action: String,
            data: ISendable
        ) {
            super.onSocketWriteResponse(info, action, data)
        }

        @SuppressLint("StaticFieldLeak")
        override fun onSocketReadResponse(
            info: ConnectionInfo,
            action: String,
            data: OriginalData
        ) {
            // Each frame is dispatched on its first byte: '{' means a UTF-8 JSON message, and 'L',
            // 'F', 'H', 'T' and 'I' mean binary frames with fixed-width ASCII header fields.
            // Frames with any other first byte are ignored.
            super.onSocketReadResponse(info, action, data)

            // Any exception from parsing or from a listener is caught below and only printed, so a
            // bad frame is dropped. For a binary frame that fails, no acknowledgement is sent
            // either.
            try {

                val body = data.bodyBytes

                // An empty body is skipped, because body[0] would throw.
                if (this@SocketClientManager::connectionManager.isInitialized && body.size > 0) {
                    when {
                        body[0] == '{'.toByte() -> {
                            val msgJson = String(data.bodyBytes)
                            Logger.debug("读取服务器（PAD）的消息：" + msgJson + "," + info.ip)
                            val msgJsonObj = JSONObject(msgJson)
                            val msgName = msgJsonObj.optString("msg")
                            // Read for every JSON message, but only the RecordSpot and
                            // RecordSpotList branches use it.
                            val recordSpotJson = msgJsonObj.optString("RecordSpotValue")
                            // An unknown msg value matches no branch and is silently ignored.
                            when (msgName) {
                                //接收
                                "Heartbeat" -> {//心跳回复
                                    // Feeding the pulse manager on each reply counts the heartbeat
                                    // as answered.
                                    connectionManager.pulseManager.feed()
                                }

                                //单个房间数据更新
                                "RecordSpot" -> {
                                    val gson = Gson()
                                    val room =
                                        gson.fromJson(recordSpotJson, RecordData::class.java)
                                    if (room != null) {
                                        if (this@SocketClientManager::mMessageListener.isInitialized) {
                                            mMessageListener.onRoomUpdated(room)
                                        }
                                    }

                                }
                                "RecordSpotList" -> {
                                    val gson = Gson()
                                    //房间列表
                                    val rooms: List<RecordData?> =
                                        gson.fromJson(recordSpotJson, object : TypeToken<List<RecordData?>?>() {}.type)
                                    Logger.log("jsonList:" + rooms)
                                    // An empty room list is not passed on, so listeners keep
                                    // whatever list they last received.
                                    if (rooms.isNotEmpty()) {
                                        if (this@SocketClientManager::mMessageListener.isInitialized) {
                                            mMessageListener.onRoomListUpdated(rooms)
                                        }
                                    }

                                }
                                //预约会议
                                "ConferenceComplete" -> {
                                    // Appointment completions go to the server-event listener, but
                                    // ConferenceEnd below goes to the conference listener.
                                    val data = msgJsonObj.optString("ConferenceCompleteData")
                                    val gson = Gson()
                                    val notificationMsgData =
                                        gson.fromJson(data, NotificationMsgData::class.java)
                                    Logger.log("notificationMsgData:$notificationMsgData")
                                    if (this@SocketClientManager::mMessageListener.isInitialized) {
                                        mMessageListener.onNotification(notificationMsgData)
                                    }
                                }

                                "ConferenceEnd" -> {
                                    val data = msgJsonObj.optString("ConferenceEndData")
                                    val gson = Gson()
                                    val conferenceEndData =
                                        gson.fromJson(data, TimeLineRecoverAllData::class.java)
                                    Logger.log("conferenceEndData:$conferenceEndData")
                                    if (this@SocketClientManager::mConferenceMsgListener.isInitialized) {
                                        mConferenceMsgListener.onConferenceEnd(conferenceEndData)
                                    }
                                }

                                "Notification" -> {
                                    val data = msgJsonObj.optString("NotificationMsg")
                                    // Non-empty text is sent to both the conference and the
                                    // download listener, in that order.
                                    if (data.isNotEmpty()) {
                                        if (this@SocketClientManager::mConferenceMsgListener.isInitialized) {
                                            mConferenceMsgListener.onMessage(data)
                                        }
                                        if (this@SocketClientManager::mDownloadMessageListener.isInitialized) {
                                            mDownloadMessageListener.onStatusChanged(data)
                                        }
                                    }
                                }
                            }
                        }

                        body[0] == 'L'.toByte() -> {
                            //服务器下发文件
                            val byteFileIndex = ByteArray(4)
                            val byteFileCutSize = ByteArray(4)
                            val byteFileName = ByteArray(13)
                            // A frame shorter than 23 bytes gives a negative size here, and the
                            // NegativeArraySizeException is swallowed by the outer catch.
                            val byteFileData = ByteArray(body.size - 23)
                            System.arraycopy(body, 1, byteFileIndex, 0, 4)
                            System.arraycopy(body, 5, byteFileCutSize, 0, 4)
                            System.arraycopy(body, 10, byteFileName, 0, 13)
                            System.arraycopy(
                                body,
                                23,
                                byteFileData,
                                0,
                                byteFileData.size
                            )

                            Logger.log(
                                "fileIndex:${String(byteFileIndex)}," + "fileCutSize:${String(
                                    byteFileCutSize
                                )}," +
                                        "fileName:${String(byteFileName)},filedata:${byteFileData.size}"
                            )

                            // The minutes zip asked for by the download screen: its chunks go where the
                            // download screen and the records' store (Room, WAV) listen.
                            if (this@SocketClientManager::mConferenceMsgListener.isInitialized) {
                                mConferenceMsgListener.onPcmFileChunk(
                                    String(byteFileName),
                                    Integer.parseInt(String(byteFileIndex)),
                                    Integer.parseInt(String(byteFileCutSize)),
                                    byteFileData
                                )
                            }
                            if (this@SocketClientManager::mDownloadMessageListener.isInitialized) {
                                mDownloadMessageListener.onPcmFileChunk(
                                    String(byteFileName),
                                    Integer.parseInt(String(byteFileIndex)),
                                    Integer.parseInt(String(byteFileCutSize))
                                )
                            }
                            // Each chunk is acknowledged with its file name and index, and only
                            // after both listeners have been called.
                            connectionManager.send(
                                SocketSendFileIndexData(
                                    fileName = String(byteFileName),
                                    fileIndex = Integer.parseInt(String(byteFileIndex))
                                )
                            )
                        }

                        body[0] == 'F'.toByte() -> {

                            // Same layout as the 'L' frame, but with a 6-byte name at bytes 10-15.
                            // Data is copied from byte 17, and the buffer is sized as body.size -
                            // 20.
                            val byteFileIndex = ByteArray(4)
                            val byteFileCutSize = ByteArray(4)
                            val byteFileName = ByteArray(6)
                            val byteFileData = ByteArray(body.size - 17 - 3)
                            System.arraycopy(body, 1, byteFileIndex, 0, 4)
                            System.arraycopy(body, 5, byteFileCutSize, 0, 4)
                            System.arraycopy(body, 10, byteFileName, 0, 6)
                            System.arraycopy(
                                body,
                                17,
                                byteFileData,
                                0,
                                byteFileData.size
                            )

                            Logger.log(
                                "fileIndex:${String(byteFileIndex)}," + "fileCutSize:${String(
                                    byteFileCutSize
                                )}," +
                                        "fileName:${String(byteFileName)},fileData:${byteFileData.size}"
                            )

                            if (this@SocketClientManager::mConferenceMsgListener.isInitialized) {
                                mConferenceMsgListener
                                    .onPcmFileChunk(
                                        String(byteFileName),
                                        Integer.parseInt(String(byteFileIndex)),
                                        Integer.parseInt(String(byteFileCutSize)), byteFileData
                                    )
                            }
                            if (this@SocketClientManager::mDownloadMessageListener.isInitialized) {
                                mDownloadMessageListener
                                    .onPcmFileChunk(
                                        String(byteFileName),
                                        Integer.parseInt(String(byteFileIndex)),
                                        Integer.parseInt(String(byteFileCutSize))
                                    )
                            }
                            // Acknowledged the same way as 'L' chunks: file name plus chunk index.
                            connectionManager.send(
                                SocketSendFileIndexData(
                                    fileName = String(byteFileName),
                                    fileIndex = Integer.parseInt(String(byteFileIndex))
                                )
                            )
                        }

                        body[0] == 'H'.
                                toByte() -> {
                            //服务器下发校验屏幕截图文件
                            val byteFileIndex = ByteArray(4)
                            val byteFileCutSize = ByteArray(4)
                            val byteFileName = ByteArray(13)
                            val byteFileSpotCid = ByteArray(13)
                            val byteFileData = ByteArray(body.size - 36)
                            System.arraycopy(body, 1, byteFileIndex, 0, 4)
                            System.arraycopy(body, 5, byteFileCutSize, 0, 4)
                            System.arraycopy(body, 10, byteFileName, 0, 13)
                            System.arraycopy(body, 23, byteFileSpotCid, 0, 13)
                            System.arraycopy(
                                body,
                                36,
                                byteFileData,
                                0,
                                byteFileData.size
                            )


                            Logger.log(
                                "fileIndex:${String(byteFileIndex)},cid:${String(byteFileSpotCid)}," + "fileCutSize:${String(
                                    byteFileCutSize
                                )}," +
                                        "fileName:${String(byteFileName)},filedata:${byteFileData.size}"
                            )

                            // Screenshot chunks go only to the server-event listener, together
                            // with their cid.
                            if (this@SocketClientManager::mMessageListener.isInitialized) {
                                mMessageListener.onCustomData(
                                    String(byteFileName),
                                    String(byteFileSpotCid),
                                    Integer.parseInt(String(byteFileIndex)),
                                    Integer.parseInt(String(byteFileCutSize)),
                                    byteFileData
                                )
                            }

                            // The screenshot acknowledgement carries the index and the spot cid,
                            // not the file name.
                            connectionManager.send(
                                SocketSendScreenShotFileIndexData(
                                    fileIndex = Integer.parseInt(String(byteFileIndex)),
                                    spotCid = String(byteFileSpotCid)
                                )
                            )
                        }

                        body[0] == 'T'.
                                toByte() -> {
                            // Text record frame: a 13-byte name at bytes 1-13, then the record
                            // bytes from 14 to the end. For example, a 50-byte frame gives 36
                            // bytes of text data.
                            val byteFileName = ByteArray(13)
                            val byteFileData = ByteArray(body.size - 14)
                            System.arraycopy(body, 1, byteFileName, 0, 13)
                            System.arraycopy(body, 14, byteFileData, 0, byteFileData.size)

                            Logger.log("fileName:${byteFileName},${String(byteFileName)}")

                            if (this@SocketClientManager::mConferenceMsgListener.isInitialized) {
                                mConferenceMsgListener.onTextRecord(String(byteFileName), byteFileData)
                            }
                        }

                        body[0] == 'I'.
                                toByte() -> {
                            // Image record frame: a 13-byte start time at bytes 1-13 and a 13-byte
                            // end time at 14-26, followed by the spot cid. The cid takes the rest
                            // of the frame and is passed on as raw bytes, so a 40-byte frame gives
                            // a 13-byte cid.
                            val byteStartTime = ByteArray(13)
                            val byteEndTime = ByteArray(13)
                            val byteSpotCid = ByteArray(body.size - 27)
                            System.arraycopy(body, 1, byteStartTime, 0, 13)
                            System.arraycopy(body, 14, byteEndTime, 0, 13)
                            System.arraycopy(body, 27, byteSpotCid, 0, byteSpotCid.size)

                            Logger.log("startTime:${String(byteStartTime)},${String(byteEndTime)}")

                            if (this@SocketClientManager::mConferenceMsgListener.isInitialized) {
                                mConferenceMsgListener.onImageRecord(
                                    String(byteStartTime),
                                    String(byteEndTime),
                                    byteSpotCid
                                )
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onSocketConnectionFailed(
            info: ConnectionInfo,
            action: String,
            e: Exception
        ) {
            super.onSocketConnectionFailed(info, action, e)
            Logger.log("onSocketConnectionFailed:${info.ip},e:${e.message}")
        }
    }

    /**
     * The callback is set before the socket starts, so no discovery reply arrives without a
     * handler; each reply is handed to handleUdpMessage.
     */
    fun start() {
        //发广播
        Logger.log("startUdpConnection")
        udpSocket.setCallback(object : UdpMessageCallback {
            override fun onMessage(message: String?) {
                handleUdpMessage(message!!)
            }
        })
        udpSocket.start()
    }

    /**
     * Tears down both transports. The TCP manager is disconnected, its reconnection policies are
     * cleared so the library does not reconnect by itself, and the adapter is unregistered so
     * later events from this manager are not handled.
     */
    fun stopUdpConnection() {
        udpSocket.stop()
        // 断开连接
        if (::connectionManager.isInitialized) {
            connectionManager.disconnect()
            connectionManager.reconnectionManager.removeAll()
            connectionManager.unRegisterReceiver(socketActionAdapter)
        }
    }

    fun attachConferenceListener(listener: ConferenceMsgListener) {
        mConferenceMsgListener = listener
    }

    fun attachDownloadListener(listener: RoomEventListener) {
        mDownloadMessageListener = listener
    }

    fun attachMessageListener(listener: ServerEventListener) {
        mMessageListener = listener
    }

    /**
     * A reply needs non-empty "ip" and "port" fields to trigger connectTo; the other fields are
     * parsed but do not affect the result. Text that is not JSON throws JSONException, which is
     * caught and printed.
     */
    fun handleUdpMessage(message: String) {
        Logger.log("handleUdpMessage,$message")
        try {
            val jsonObject = JSONObject(message)
            val msg = jsonObject.optString("msg")
            val ip = jsonObject.optString("ip")
            val port = jsonObject.optString("port")
            val content = jsonObject.optString("Content")
            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port)) {
                connectTo(ip, port)
            }
        } catch (e: JSONException) {
            e.printStackTrace()

        }
    }


    /**
     * Does nothing if connectTo has never run. Otherwise it reuses the same manager and its
     * registered adapter.
     */
    fun switchConnection(ip: String, port: String) {
        if (::connectionManager.isInitialized) {
            if (connectionManager.pulseManager != null) {
                // Heartbeats are stopped before disconnecting; onSocketConnectionSuccess starts
                // them again for the new address.
                connectionManager.pulseManager.dead()
            }
            // This marker message makes onSocketDisconnection skip the UDP restart and the
            // onUserStatus call during a deliberate switch.
            connectionManager.disconnect(Exception("切换连接"))
            val remoteInfo = ConnectionInfo(ip, port.toInt())
            connectionManager.switchConnectionInfo(remoteInfo)
            // port must parse as an integer; otherwise toInt throws after the old link has already
            // been disconnected.
            connectionManager.connect()
        }
    }

    fun sendMinutesFileRequest(cid: String) {
        Logger.log("sendMinutesFileRequestMsg:$cid")
        // The request is sent only while the link reports connected; otherwise it is dropped, with
        // the log line as the only trace.
        if (::connectionManager.isInitialized && connectionManager.isConnect) {
            connectionManager.send(SocketGetMinutesData(cid))
        }
    }

    companion object {

        private lateinit var instance: SocketClientManager

        /**
         * Double-checked creation: the unlocked check skips locking once the instance exists, and
         * the check inside the lock stops two threads from both building one. Contexts passed on
         * later calls are ignored.
         */
        fun getInstance(context: Context): SocketClientManager {
            if (!::instance.isInitialized) {
                synchronized(SocketClientManager::class.java) {
                    if (!::instance.isInitialized) {
                        instance = SocketClientManager(context)
                    }
                }
            }
            return instance
        }
    }
}
