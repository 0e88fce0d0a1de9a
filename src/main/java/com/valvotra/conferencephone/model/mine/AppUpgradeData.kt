/*
 * Describes one app upgrade: its version, download url, checksum, size and the platform version
 * range it supports.
 */
package com.valvotra.conferencephone.model.mine

import com.valvotra.conferencephone.model.Poko
import java.io.Serializable

@Poko
data class AppUpgradeData(
        var app_id: String = "",
        var checksum: String = "",
        var create_time: String = "",
        var description: String = "",
        var disable_flag: String = "",
        var explicit: String = "",  //显式升级
        var id: String = "",
        var max_platform_version: Int = 0,
        var min_platform_version: Int = 0,
        var size: String = "",
        var update_time: String = "",
        var upgrade_type: String = "",
        var url: String = "",
        var version: String = ""
) : Serializable
