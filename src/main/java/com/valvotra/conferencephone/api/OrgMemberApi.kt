/*
 * Declares organization member endpoints as Retrofit suspend functions returning BaseResponse.
 * Single add, update, delete and search post a string map, batch add posts a map that may hold
 * non-string values, and the Excel import uploads multipart parts.
 */
package com.valvotra.conferencephone.api

import com.valvotra.common.base.BaseResponse
import com.valvotra.common.binding.Void
import com.valvotra.conferencephone.model.mine.ContactsData
import com.valvotra.conferencephone.model.mine.ListPageData
import com.valvotra.conferencephone.model.org.OrgAddData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

interface OrgMemberApi {

    @POST("orgMember/search")
    suspend fun searchOrgMember(@Body params: Map<String, String>): BaseResponse<ListPageData<ContactsData>>

    @POST("orgMember/add")
    suspend fun addOrgMember(@Body params: Map<String, String>): BaseResponse<ContactsData>

    @POST("orgMember/delete")
    suspend fun deleteOrgMember(@Body params: Map<String, String>): BaseResponse<Void>

    @POST("orgMember/update")
    suspend fun updateOrgMember(@Body params: Map<String, String>): BaseResponse<Void>

    @POST("orgMember/batchAddOrgMember")
    suspend fun batchAddOrgMember(@Body params: Map<String, @JvmSuppressWildcards Any>): BaseResponse<OrgAddData>

    /**
     * Each map key names a multipart part, so the caller builds every field as a RequestBody; the
     * result shares the OrgAddData type with batch add.
     */
    @Multipart
    @POST("orgMember/importOrgMemberByExcel")
    suspend fun importOrgMemberByExcel(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<OrgAddData>
}
