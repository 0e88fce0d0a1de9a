/*
 * Declares organization and device management endpoints as Retrofit suspend functions. POST calls
 * send their map as the body, GET calls send it as query parameters, and each result is wrapped in
 * BaseResponse. Some paths repeat ones in MeetingApi and OrgMemberApi, with the same or a wider
 * parameter type, so a server path change may need editing in more than one interface.
 */
package com.valvotra.conferencephone.api

import com.valvotra.common.base.BaseResponse
import com.valvotra.common.binding.Void
import com.valvotra.conferencephone.model.appointment.DeviceStatusData
import com.valvotra.conferencephone.model.mine.ListPageData
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.model.org.OrgMemberData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface OrgDeviceApi {

    /**
     * Unlike MeetingApi.searchOrgs, this variant accepts non-string values in the body map.
     */
    @POST("org/search")
    suspend fun searchOrgs(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListPageData<OrgData>>

    @GET("orgMember/findAccountMemberInfo")
    suspend fun findAccountMemberInfo(@QueryMap params: Map<String, String>): BaseResponse<OrgMemberData>

    @POST("orgMember/update")
    suspend fun updateOrgMember(@Body params: Map<String, String>): BaseResponse<Void>

    @POST("org/update")
    suspend fun updateOrg(@Body params: Map<String, String>): BaseResponse<Void>

    @GET("org/findOrgDetail")
    suspend fun findOrgDetail(@QueryMap params: Map<String, String>): BaseResponse<OrgData>

    @POST("org/create")
    suspend fun createOrg(@Body params: Map<String, String>): BaseResponse<OrgData>

    @POST("device/unbind")
    suspend fun unbindDevice(@Body params: Map<String, String>): BaseResponse<Void>

    @POST("device/page")
    suspend fun pageDevices(@Body params: Map<String, String>): BaseResponse<ListPageData<DeviceStatusData>>

    @POST("device/bind")
    suspend fun bindDevice(@Body params: Map<String, String>): BaseResponse<Void>
}
