/*
 * Wraps a PCM file index and zip ID in a JSON command and frames it with a length header for the
 * socket library's ISendable interface; the JSON is built once in the constructor and framed on
 * each parse call.
 */
package com.valvotra.conferencephone.socket.data

import com.xuhao.didi.core.iocore.interfaces.ISendable
import org.json.JSONException
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

class SocketSendFileIndexData(fileName: String, fileIndex: Int) : ISendable {
    private var json: String = ""

    init {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("msg", "PcmFileFlag")
            jsonObject.put("PcmFileIndex", fileIndex)
            jsonObject.put("MinutesZipID", fileName)
            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun parse(): ByteArray? {
        val cmdInfo: ByteArray = json.toByteArray(Charset.defaultCharset())
        // A 50-byte encoded body gives a 54-byte frame, with the first four bytes holding 50.
        val byteBuffer: ByteBuffer = ByteBuffer.allocate(4 + cmdInfo.size)
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        byteBuffer.putInt(cmdInfo.size) //前4 byte必须为byte数组长度
        byteBuffer.put(cmdInfo)
        return byteBuffer.array()
    }
}
