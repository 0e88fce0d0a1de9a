/*
 * Declares the account endpoints as Retrofit suspend functions, with every result wrapped in
 * BaseResponse. All calls post their string map as the request body except the avatar upload,
 * which sends multipart parts.
 */
package com.valvotra.conferencephone.api

import com.valvotra.common.base.BaseResponse
import com.valvotra.common.binding.Void
import com.valvotra.conferencephone.model.login.AvatarData
import com.valvotra.conferencephone.model.login.LoginData
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap

interface AccountApi {

    @POST("account/sendLoginVerifyCode")
    suspend fun sendLoginVerifyCode(@Body params: Map<String, String>): BaseResponse<Void>

    @POST("account/login")
    suspend fun login(@Body params: Map<String, String>): BaseResponse<LoginData>

    @POST("account/logoff")
    suspend fun logoff(@Body params: Map<String, String>): BaseResponse<Void>

    @Multipart
    @POST("account/uploadAccountAvatar")
    suspend fun uploadAccountAvatar(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<AvatarData>

    @POST("account/sendLogoffVerifyCode")
    suspend fun sendLogoffVerifyCode(@Body params: Map<String, String>): BaseResponse<Void>

    @POST("account/updateAccountInfo")
    suspend fun updateAccountInfo(@Body params: Map<String, String>): BaseResponse<Void>
}
