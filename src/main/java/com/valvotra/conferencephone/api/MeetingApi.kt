/*
 * Declares meeting, organization lookup, device and app-info endpoints as Retrofit suspend
 * functions that return BaseResponse envelopes. POST calls send their map as the request body,
 * while GET calls spread their map into query parameters. Two calls step outside the shared
 * relative paths: the upgrade check carries a header for BaseUrlInterceptor, and the privacy
 * lookup takes a full URL.
 */
package com.valvotra.conferencephone.api

import com.valvotra.common.base.BaseResponse
import com.valvotra.common.binding.Void
import com.valvotra.conferencephone.model.appointment.AppointmentListData
import com.valvotra.conferencephone.model.appointment.DeviceStatusData
import com.valvotra.conferencephone.model.mine.AppUpgradeData
import com.valvotra.conferencephone.model.mine.ListPageData
import com.valvotra.conferencephone.model.mine.PrivacyVersionInfo
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.model.org.OrgMemberData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface MeetingApi {

    @POST("org/search")
    suspend fun searchOrgs(@Body params: Map<String, String>): BaseResponse<ListPageData<OrgData>>

    @GET("orgMember/findAccountMemberInfo")
    suspend fun findAccountMemberInfo(@QueryMap params: Map<String, String>): BaseResponse<OrgMemberData>

    @POST("meeting/record")
    suspend fun pageMeetingRecords(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListPageData<AppointmentListData>>

    @GET("device/findBySn")
    suspend fun findDeviceBySn(@QueryMap params: Map<String, String>): BaseResponse<DeviceStatusData>

    @POST("meeting/delete")
    suspend fun deleteMeeting(@Body params: Map<String, String>): BaseResponse<Void>

    @POST("meeting/page")
    suspend fun pageMeetings(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<ListPageData<AppointmentListData>>

    @POST("meeting/deleteRecord")
    suspend fun deleteMeetingRecord(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<Void>

    @POST("meeting/reserve")
    suspend fun reserveMeeting(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<AppointmentListData>

    @POST("meeting/addMemberToFastMeeting")
    suspend fun addMemberToFastMeeting(@Body params: Map<String, String>): BaseResponse<Void>

    /**
     * The baseUrl:upgrade header is what BaseUrlInterceptor checks to rebuild this request on
     * ApiConfig.instance.pspBaseUrl, keeping the app/findUpgrade path segments and query
     * parameters.
     */
    @GET("app/findUpgrade")
    @Headers("baseUrl:upgrade")
    suspend fun findAppUpgrade(@QueryMap params: Map<String, String>): BaseResponse<AppUpgradeData>

    @Headers("X-Service-Id:appmanager")
    @GET
    suspend fun fetchPrivacyVersionInfo(@Url url : String): BaseResponse<PrivacyVersionInfo>

    @POST("orgMember/addByScanDeviceQrCode")
    suspend fun addOrgMemberByScanQrCode(@Body bodyParam : Map<String, String>) : BaseResponse<OrgMemberData>

    @POST("meeting/updateInfo")
    suspend fun updateMeetingInfo(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<Void>
}
