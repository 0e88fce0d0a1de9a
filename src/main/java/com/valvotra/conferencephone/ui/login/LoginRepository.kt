/*
 * Wraps AccountApi calls for login, verification codes, account info updates, avatar upload and
 * account logoff as suspend functions that run on the IO dispatcher. Every method follows one
 * path: call the remote endpoint, and if isSuccess is false, log a warning and throw ApiException
 * with the response message and code. Otherwise it logs the payload and returns it, or a
 * reflectively created empty instance when data is null. The only shared state is the injected
 * remote, so the calls need no particular order.
 */
package com.valvotra.conferencephone.ui.login

import com.valvotra.common.binding.Void
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.api.AccountApi
import com.valvotra.conferencephone.model.login.AvatarData
import com.valvotra.conferencephone.model.login.LoginData
import logging.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody

/**
 * Keeps no mutable state beyond remote, so these methods can run concurrently.
 */
class LoginRepository(private val remote: AccountApi) : BaseViewModel() {

    /**
     * withContext(Dispatchers.IO) keeps the remote call off the caller's thread, and the block's
     * last expression becomes the return value.
     */
    suspend fun accountLogin(map: Map<String, String>): LoginData = withContext(Dispatchers.IO) {
        val response = remote.login(
            map
        )
        // On failure, the caller's coroutine receives ApiException instead of data, so callers
        // must catch it.
        if (!response.isSuccess) {
            Logger.warn("response.throw ApiException(${response.msg})");
            throw ApiException(
                response.msg, response.code.toInt()
            )
        }
        Logger.info("response.results:${response.data}");
        // newInstance() needs a public no-argument constructor; if reflection fails, it throws
        // instead of returning a default.
        response.data ?: LoginData::class.java.newInstance()
    }

    suspend fun accountSms(map: Map<String, String>): Void = withContext(Dispatchers.IO) {
        val response = remote.sendLoginVerifyCode(
            map
        )
        if (!response.isSuccess) {
            Logger.warn("response.throw ApiException(${response.msg})");
            throw ApiException(
                response.msg, response.code.toInt()
            )
        }
        Logger.info("response.results:${response.data}");
        response.data ?: Void::class.java.newInstance()
    }

    suspend fun accountUpdateAccountInfo(map: Map<String, String>): Void = withContext(Dispatchers.IO) {
        val response = remote.updateAccountInfo(
            map
        )
        if (!response.isSuccess) {
            Logger.warn("response.throw ApiException(${response.msg})");
            throw ApiException(
                response.msg, response.code.toInt()
            )
        }
        Logger.info("response.results:${response.data}");
        response.data ?: Void::class.java.newInstance()
    }

    /**
     * The values are OkHttp RequestBody objects rather than strings, so the map can carry binary
     * content such as an image.
     */
    suspend fun accountUploadAccountAvatar(map: Map<String, RequestBody>): AvatarData = withContext(Dispatchers.IO) {
        val response = remote.uploadAccountAvatar(
            map
        )
        if (!response.isSuccess) {
            Logger.warn("response.throw ApiException(${response.msg})");
            throw ApiException(
                response.msg, response.code.toInt()
            )
        }
        Logger.info("response.results:${response.data}");
        response.data ?: AvatarData::class.java.newInstance()
    }
    
    // 发送注销验证码
    suspend fun sendUnregisterVerifyCode(map: Map<String, String>): Void = withContext(Dispatchers.IO) {
        val response = remote.sendLogoffVerifyCode(map)
        if (!response.isSuccess) {
            Logger.warn("response.throw ApiException(${response.msg})")
            throw ApiException(response.msg, response.code.toInt())
        }
        Logger.info("response.results:${response.data}")
        response.data ?: Void::class.java.newInstance()
    }
    
    // 注销账号
    suspend fun unRegister(map: Map<String, String>): Void = withContext(Dispatchers.IO) {
        // The endpoint called here is logoff, even though the method is named unRegister.
        val response = remote.logoff(map)
        if (!response.isSuccess) {
            Logger.warn("response.throw ApiException(${response.msg})")
            throw ApiException(response.msg, response.code.toInt())
        }
        Logger.info("response.results:${response.data}")
        response.data ?: Void::class.java.newInstance()
    }
}
