/*
 * Room entity for one event of a conference: flag decides how x, y, time and content are read, and
 * conferenceid is indexed.
 */
package com.valvotra.conferencephone.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [Index("conferenceid")]) data class RecordData(
    var conferenceid: Long,
    var flag: Int,//标识 1:开始录音/2:结束录音/3:背景音乐(resId)/4:文稿(id)
    var x: String,//类型 1:空/2:空/3:背景音乐(content)/4:文稿(content)
    var y: String,//内容 1:空/2:空/3:背景音乐(startTime)/4:文稿(startTime)
    var time: Long,//1:时间戳/2:时间戳/3:背景音乐(stime)/4:文稿(stime)
    var screenshot: String? = null,
    var content: String?//1:录音文件路径/2:录音文件路径/3:背景音乐(name)/4:文稿(type:id:content)
) {
    /**
     * Left at 0, Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
