/*
 * Wraps a screenshot file index and conference ID in a JSON command and frames it with a
 * big-endian length header for the socket library's ISendable interface.
 */
package com.valvotra.conferencephone.socket.data

import com.xuhao.didi.core.iocore.interfaces.ISendable
import org.json.JSONException
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

class SocketSendScreenShotFileIndexData(fileIndex: Int, spotCid: String) : ISendable {
    private var json: String = ""

    init {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("msg", "ScreenShotFileFlag")
            jsonObject.put("ScreenShotFileIndex", fileIndex)
            jsonObject.put("ConferenceId", spotCid)
            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun parse(): ByteArray? {
        // The length counts bytes in the platform default charset, not characters.
        val cmdInfo: ByteArray = json.toByteArray(Charset.defaultCharset())
        val byteBuffer: ByteBuffer = ByteBuffer.allocate(4 + cmdInfo.size)
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        byteBuffer.putInt(cmdInfo.size) //前4 byte必须为byte数组长度
        byteBuffer.put(cmdInfo)
        return byteBuffer.array()
    }
}
