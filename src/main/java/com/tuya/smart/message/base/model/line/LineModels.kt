package com.tuya.smart.message.base.model.line

/**
 * The models of the LINE notification pages besides ILineModel. Each answers through the
 * presenter's handler.
 */
interface ILineDeviceListModel {
    fun getHomeDeviceListByIds(homeId: Long)
}

interface ILineFamilyDeviceModel {
    fun getFamilyList()

    fun savePushDeviceList(devIds: List<String>)
}

interface ILinePushedDeviceModel {
    fun getPushedDeviceList()

    fun saveFinalPushDeviceList(devIds: List<String>)
}
