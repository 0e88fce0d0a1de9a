/*
 * Builds the request JSON once in init, and parse then wraps it in the same length-prefixed frame
 * as the heartbeat.
 */
package com.valvotra.conferencephone.socket.data

import com.xuhao.didi.core.iocore.interfaces.ISendable
import org.json.JSONException
import org.json.JSONObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * 请求会议纪要压缩包: {"msg":"GetMinutesZip","MinutesZipID":cid}. The table answers with the
 * zip in 'L' chunks, each acknowledged by SocketSendFileIndexData.
 */
class SocketGetMinutesData(cid: String) : ISendable {
    private var json: String = ""

    /**
     * cid is written through JSONObject, which quotes and escapes it as a string value.
     */
    init {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("msg", "GetMinutesZip")
            jsonObject.put("MinutesZipID", cid)
            json = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun parse(): ByteArray? {
        val cmdInfo: ByteArray = json.toByteArray(Charset.defaultCharset())
        // The prefix counts encoded bytes, not characters: under a UTF-8 default charset, a cid
        // with non-ASCII characters makes the byte array longer than the string's length.
        val byteBuffer: ByteBuffer = ByteBuffer.allocate(4 + cmdInfo.size)
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        byteBuffer.putInt(cmdInfo.size) //前4 byte必须为byte数组长度
        byteBuffer.put(cmdInfo)
        return byteBuffer.array()
    }
}
