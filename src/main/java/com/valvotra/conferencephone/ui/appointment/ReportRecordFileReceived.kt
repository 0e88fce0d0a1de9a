/*
 * When the last chunk of a received recording arrives, waits one second and reports through
 * downloadStatus whether the file exists under the cache's record folder.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.conferencephone.App
import kotlinx.coroutines.delay
import java.io.File
import logging.util.Logger

suspend fun AppointmentViewModel.reportRecordFileReceived(
        fileIndex: Int,
        fileCutSize: Int,
        fileName: String
    ) {
        // Only the last chunk of the file triggers the completion check
        if (fileIndex == fileCutSize-1){
            // For example, with fileCutSize 5 only fileIndex 4 reaches this pause.
            delay(1000)
            val path = App.instance.cacheDir.absolutePath.toString() + File.separator + "record" + File.separator + fileName
            val file = File(path)
            Logger.d("接收完成file:${path},${file.exists()}")
            if (file.exists()){
                // Success pairs true with the current time as text, while failure pairs false with
                // an error message.
                downloadStatus.postValue(Pair(true,System.currentTimeMillis().toString()))
            } else {
                downloadStatus.postValue(Pair(false,"下载失败了"))
            }
        }
    }
