package com.valvotra.conferencephone.utils

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Raw PCM recordings made playable: the same samples behind a 44-byte WAV header. */
object WavConverter {

    fun copyAsWav(inputPath: String, outputPath: String, sampleRate: Int, channels: Int, bitsPerSample: Int) {
        val input = File(inputPath)
        val dataLength = input.length()
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()).putInt((36 + dataLength).toInt()).put("WAVE".toByteArray())
            put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            putInt(sampleRate).putInt(byteRate).putShort((channels * bitsPerSample / 8).toShort())
            putShort(bitsPerSample.toShort())
            put("data".toByteArray()).putInt(dataLength.toInt())
        }
        FileOutputStream(outputPath).use { out ->
            out.write(header.array())
            input.inputStream().use { it.copyTo(out) }
        }
    }
}
