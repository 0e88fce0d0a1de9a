/*
 * Wraps each organization and device call of OrgDeviceApi in a suspend function that runs on the
 * IO dispatcher, so callers can invoke them from the main thread. Every method follows one path:
 * it calls the remote endpoint and tests the response's isSuccess flag. On failure it logs and
 * throws ApiException; on success it logs and returns the payload. A null payload on success is
 * replaced by an instance built by reflection, so a successful call does not return null. The
 * methods share no state beyond the injected api and can be called in any order.
 */
package com.valvotra.conferencephone.ui.device

import com.valvotra.common.binding.Void
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.BaseRepository
import com.valvotra.conferencephone.api.OrgDeviceApi
import com.valvotra.conferencephone.model.appointment.DeviceStatusData
import com.valvotra.conferencephone.model.mine.ListPageData
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.model.org.OrgMemberData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.util.Logger

class DeviceRepository(private val remote: OrgDeviceApi) : BaseRepository() {
    suspend fun bindDevice(params: Map<String, String>): Void {
        // withContext suspends the caller until the block finishes, and the block's last
        // expression, the payload or its fallback, becomes the return value.
        return withContext(Dispatchers.IO) {
            val response = remote.bindDevice(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                // The server message and its code, converted with toInt(), travel in the exception
                // to the caller of bindDevice, which must catch it to tell failures apart.
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                // When the server sends no body, the fallback comes from the no-argument
                // constructor; a class without one makes newInstance throw instead of returning.
                response.data ?: Void::class.java.newInstance()
            }
        }
    }

    /**
     * Follows the same flow as bindDevice; an OrgData from the no-argument constructor stands in
     * when the server sends no data.
     */
    suspend fun createOrg(params: Map<String, String>): OrgData {
        return withContext(Dispatchers.IO) {
            val response = remote.createOrg(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                response.data ?: OrgData::class.java.newInstance()
            }
        }
    }

    /**
     * Same flow again; a missing member record comes back as a reflectively built OrgMemberData
     * rather than null.
     */
    suspend fun findAccountMemberInfo(params: Map<String, String>): OrgMemberData {
        return withContext(Dispatchers.IO) {
            val response = remote.findAccountMemberInfo(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                response.data ?: OrgMemberData::class.java.newInstance()
            }
        }
    }

    /**
     * Takes the same string map shape as createOrg but only reads back the organization detail.
     */
    suspend fun findOrgDetail(params: Map<String, String>): OrgData {
        return withContext(Dispatchers.IO) {
            val response = remote.findOrgDetail(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                response.data ?: OrgData::class.java.newInstance()
            }
        }
    }

    /**
     * The suppression covers the fallback cast: ListPageData::class.java is the raw class, so the
     * element type DeviceStatusData cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun pageDevice(params: Map<String, String>): ListPageData<DeviceStatusData> {
        return withContext(Dispatchers.IO) {
            // The method is named pageDevice but calls the api's pageDevices.
            val response = remote.pageDevices(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                // The fallback page holds whatever values ListPageData's no-argument constructor
                // sets.
                response.data ?: (ListPageData::class.java.newInstance() as ListPageData<DeviceStatusData>)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun searchOrgList(params: Map<String, Any>): ListPageData<OrgData> {
        return withContext(Dispatchers.IO) {
            val response = remote.searchOrgs(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                response.data ?: (ListPageData::class.java.newInstance() as ListPageData<OrgData>)
            }
        }
    }

    /**
     * Mirrors bindDevice against unbindDevice; the caller learns only success or an ApiException.
     */
    suspend fun unbindDevice(params: Map<String, String>): Void {
        return withContext(Dispatchers.IO) {
            val response = remote.unbindDevice(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                response.data ?: Void::class.java.newInstance()
            }
        }
    }

    suspend fun updateContactsPeople(params: Map<String, String>): Void {
        return withContext(Dispatchers.IO) {
            // Calls updateOrgMember although the method is named updateContactsPeople.
            val response = remote.updateOrgMember(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                response.data ?: Void::class.java.newInstance()
            }
        }
    }

    /**
     * Same flow as updateContactsPeople, but for the organization itself; a successful call yields
     * a Void value even when the server sends no body.
     */
    suspend fun updateOrg(params: Map<String, String>): Void {
        return withContext(Dispatchers.IO) {
            val response = remote.updateOrg(params)
            if (!response.isSuccess) {
                Logger.error("response.throw ApiException(${response.msg})")
                throw ApiException(response.msg, response.code.toInt())
            } else {
                Logger.debug("response.results:${response.data}")
                response.data ?: Void::class.java.newInstance()
            }
        }
    }
}
