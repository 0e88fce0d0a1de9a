package com.valvotra.conferencephone.utils

import java.io.File
import java.io.FileOutputStream

/**
 * Files of a download from the table: the received chunks are written one by one and then joined
 * into the whole file.
 */
object FileUtil {

    /** Writes bytes as directoryPath/fileName, creating the directory; false when nothing is written. */
    fun writeBytes(bytes: ByteArray?, directoryPath: String, fileName: String): Boolean {
        if (bytes == null) return false
        val dir = File(directoryPath)
        if (!dir.exists() && !dir.mkdirs()) return false
        File(dir, fileName).writeBytes(bytes)
        return true
    }

    /**
     * Joins the chunks childPath_0.tmp … childPath_(count-1).tmp, in index order, into filePath.
     * A missing chunk throws.
     */
    fun mergeFiles(filePath: String, childPath: String, count: Int) {
        FileOutputStream(filePath).use { out ->
            for (i in 0 until count) {
                File("${childPath}_$i.tmp").inputStream().use { it.copyTo(out) }
            }
        }
    }
}
