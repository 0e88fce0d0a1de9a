package com.valvotra.conferencephone.utils

import java.io.File
import java.util.zip.ZipInputStream

/** Unpacks a downloaded minutes package. */
object ZipExtractor {

    /** Extracts every entry of zipPath under destDir, keeping the folders; entries that would land outside destDir are skipped. */
    fun extractZip(zipPath: String, destDir: String) {
        val base = File(destDir).canonicalFile
        ZipInputStream(File(zipPath).inputStream().buffered()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(base, entry.name).canonicalFile
                if (target.path.startsWith(base.path + File.separator)) {
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        target.outputStream().use { zip.copyTo(it) }
                    }
                }
                entry = zip.nextEntry
            }
        }
    }
}
