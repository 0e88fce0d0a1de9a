/*
 * Keeps the current home id in memory for the Tuya family bundle: the setter stores it, the getter
 * returns it (0 until set), and family switches are only logged.
 */
package com.valvotra.conferencephone.ui.tuya

import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import logging.util.Logger

class BizBundleFamilyServiceImpl :
    AbsBizBundleFamilyService() {
    private var currentHomeId: Long = 0

    override fun getCurrentHomeId(): Long {
        Logger.log("getCurrentHomeId,$currentHomeId")
        return currentHomeId
    }

    override fun setCurrentHomeId(id: Long) {
        Logger.log("setCurrentHomeId,$id")
        this.currentHomeId = id
    }

    override fun shiftCurrentFamily(familyId: Long, familyName: String?) {
        Logger.log("shiftCurrentFamily,$familyId,$familyName")
    }
}
