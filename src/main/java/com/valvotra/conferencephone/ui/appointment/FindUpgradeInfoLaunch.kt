/*
 * Fetches upgrade info for the given app key and version and posts it on upgradeStatus with a true
 * flag and a success message.
 */
package com.valvotra.conferencephone.ui.appointment

internal suspend fun AppointmentViewModel.findUpgradeInfoLaunch(appKey: String, version: String) {

    val map = HashMap<String, String>()
    map.apply {
        put("app_key", appKey)
        put("version", version)
    }
    val upgrade = repository.findUpgrade(
        map
    )
    upgradeStatus.postValue(
        Pair(
            Pair(
                true, upgrade
            ), "获取成功"
        )
    )
}
