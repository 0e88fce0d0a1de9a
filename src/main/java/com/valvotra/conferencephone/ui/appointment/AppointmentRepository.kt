/*
 * Turns each MeetingApi endpoint into a suspend function that runs the call on the IO dispatcher
 * and gives back only its data. Every method follows the same path: call remote, throw
 * ApiException with the server's msg and numeric code when isSuccess is false, log the data, then
 * return it. When data is null, each method returns a new object built by reflection instead. The
 * class holds no state besides remote, so the methods can be called in any order, but only from a
 * coroutine.
 */
package com.valvotra.conferencephone.ui.appointment

import com.valvotra.common.binding.Void
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.BaseRepository
import com.valvotra.conferencephone.api.MeetingApi
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.appointment.DeviceStatusData
import com.valvotra.conferencephone.model.mine.AppUpgradeData
import com.valvotra.conferencephone.model.mine.ListPageData
import com.valvotra.conferencephone.model.mine.PrivacyVersionInfo
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.model.org.OrgMemberData
import logging.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 来源：com.valvotra.conferencephone.ui.appointment
 * 包名：com.valvotra.conferencephone.ui.appointment
 * 描述：AppointmentRepository
 */
class AppointmentRepository(private val remote: MeetingApi) : BaseRepository() {

    //查看App升级
    suspend fun findUpgrade(map: Map<String, String>): AppUpgradeData {
        // withContext moves the network call off the caller's thread and suspends the caller until
        // it finishes, and the block's last expression becomes the return value.
        return withContext(Dispatchers.IO) {
            val response = remote.findAppUpgrade(map)
            // A failed response never reaches the data branch: for example, a code of 500 becomes
            // ApiException(msg, 500), so callers must catch that type to show server errors.
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            // The data is logged before the null fallback, so an empty success body shows up here
            // as null even though the caller receives an object.
            Logger.info("response.results:${response.data}")
            // Class.newInstance needs an accessible no-argument constructor, and if it is missing
            // the call throws instead of returning a default.
            response.data ?: AppUpgradeData::class.java.newInstance()
        }
    }

    //我的会议
    suspend fun getAppointmentListData(map: Map<String, Any>): ListPageData<AppointmentListData> {
        return withContext(Dispatchers.IO) {
            val response = remote.pageMeetings(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            // The cast is unchecked because of type erasure, so the empty fallback page is never
            // checked against AppointmentListData at runtime.
            response.data ?: ListPageData::class.java.newInstance() as ListPageData<AppointmentListData>
        }
    }


    //会议记录
    suspend fun getRecordListData(map: Map<String, Any>): ListPageData<AppointmentListData> {
        return withContext(Dispatchers.IO) {
            // This is the same flow as getAppointmentListData, sent to the records endpoint, so a
            // null body also yields an empty page.
            val response = remote.pageMeetingRecords(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            response.data ?: ListPageData::class.java.newInstance() as ListPageData<AppointmentListData>
        }
    }


    //删除预约
    suspend fun deleteAppointment(map: Map<String, String>): Void {
        return withContext(Dispatchers.IO) {
            val response = remote.deleteMeeting(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            // The Void returned here is the imported common.binding type, and callers only learn
            // from it that the call did not throw.
            response.data ?: Void::class.java.newInstance()
        }
    }


    //删除记录
    suspend fun deleteRecordData(map: Map<String, Any>): Void {
        return withContext(Dispatchers.IO) {
            // The map is passed through unchanged, so the parameter names and value types are
            // whatever the caller builds.
            val response = remote.deleteMeetingRecord(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            response.data ?: Void::class.java.newInstance()
        }
    }


    //修改预约
    suspend fun updateAppointmentInfo(map: Map<String, Any>): Void {
        return withContext(Dispatchers.IO) {
            // A rejected update surfaces only as the thrown ApiException, because the returned
            // Void carries no fields.
            val response = remote.updateMeetingInfo(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            response.data ?: Void::class.java.newInstance()
        }
    }

    //预约会议
    suspend fun reserveConference(map: Map<String, Any>): AppointmentListData {
        return withContext(Dispatchers.IO) {
            val response = remote.reserveMeeting(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            // If the booking succeeds with no body, the caller gets an AppointmentListData holding
            // only its constructor defaults, which it cannot tell apart from real empty fields.
            response.data ?: AppointmentListData::class.java.newInstance()
        }
    }

    //查询设备
    suspend fun findDeviceBySn(map: Map<String, String>): DeviceStatusData {
        return withContext(Dispatchers.IO) {
            // The serial-number lookup follows the same rule, so a success with no body gives a
            // default DeviceStatusData rather than null.
            val response = remote.findDeviceBySn(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            response.data ?: DeviceStatusData::class.java.newInstance()
        }
    }

    //查询是否加入组织
    suspend fun findAccountMemberInfo(map: Map<String, String>): OrgMemberData {
        return withContext(Dispatchers.IO) {
            val response = remote.findAccountMemberInfo(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            // A null body becomes a default OrgMemberData, so callers read membership from its
            // fields and never test for null.
            response.data ?: OrgMemberData::class.java.newInstance()
        }
    }

    //查询加入组织列表
    suspend fun searchOrgList(map: Map<String, String>): ListPageData<OrgData> {
        return withContext(Dispatchers.IO) {
            val response = remote.searchOrgs(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            // This is the same unchecked erased cast as the meeting pages, applied here to a page
            // of OrgData.
            response.data ?: ListPageData::class.java.newInstance() as ListPageData<OrgData>
        }
    }

    /**
     * Sends the scanned-code map to addOrgMemberByScanQrCode and returns the resulting member
     * record, with the shared error and fallback handling.
     */
    suspend fun addByScanDeviceQrCode(map: Map<String, String>): OrgMemberData {
        return withContext(Dispatchers.IO) {
            val response = remote.addOrgMemberByScanQrCode(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            response.data ?: OrgMemberData::class.java.newInstance()
        }
    }


    /**
     * Success here yields only the Void marker, while a failure still throws ApiException with the
     * server's code.
     */
    suspend fun addMemberToFastMeeting(map: Map<String, String>): Void {
        return withContext(Dispatchers.IO) {
            val response = remote.addMemberToFastMeeting(map)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            response.data ?: Void::class.java.newInstance()
        }
    }


    //获取隐私协议
    suspend fun getPrivacy(url: String): PrivacyVersionInfo {
        // Unlike the other methods, this one passes a url string unchanged to
        // fetchPrivacyVersionInfo instead of a parameter map.
        return withContext(Dispatchers.IO) {
            val response = remote.fetchPrivacyVersionInfo(url)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            }
            Logger.info("response.results:${response.data}")
            // A success with no body returns a PrivacyVersionInfo built by its no-argument
            // constructor, so callers always get a non-null object.
            response.data ?: PrivacyVersionInfo::class.java.newInstance()
        }
    }
}
