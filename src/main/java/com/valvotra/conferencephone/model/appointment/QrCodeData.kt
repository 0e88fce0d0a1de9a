/*
 * Holds a code payload's type, device serial and name, plus optional conference details.
 */
package com.valvotra.conferencephone.model.appointment

import java.io.Serializable

data class QrCodeData(
        val type: String,
        var sn: String,//设备序列号
        var name: String,//设备名称
        val conferenceInfo: NotificationMsgData?) : Serializable
