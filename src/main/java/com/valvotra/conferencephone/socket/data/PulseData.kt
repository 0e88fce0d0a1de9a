/*
 * Builds the heartbeat frame: a 4-byte big-endian length followed by the JSON bytes.
 */
package com.valvotra.conferencephone.socket.data

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * 心跳包: {"msg":"Heartbeat"}, which the table answers with the same message.
 */
class PulseData : IPulseSendable {
    private val json: String = "{\"msg\":\"Heartbeat\"}"

    override fun parse(): ByteArray? {
        val cmdInfo: ByteArray = json.toByteArray(Charset.defaultCharset())
        // For the 19-byte ASCII message this allocates 23 bytes, and the prefix reads 0x00000013.
        val byteBuffer: ByteBuffer = ByteBuffer.allocate(4 + cmdInfo.size)
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        byteBuffer.putInt(cmdInfo.size) //前4 byte必须为byte数组长度
        byteBuffer.put(cmdInfo)
        return byteBuffer.array()
    }
}
