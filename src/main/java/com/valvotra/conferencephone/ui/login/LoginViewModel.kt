/*
 * Turns login, profile and account-cancellation actions into repository calls and reports each
 * outcome through LiveData holders that the screen observes. Each request builds a string or
 * RequestBody map, runs inside the inherited launch helper, and posts a Pair of a success flag and
 * a message or payload. The accountUpdateResult holder is shared. Profile updates, both
 * verification-code sends and the failure paths of login and unregister all post to it, while
 * loginResult and unRegisterResult only carry successes. Sending a code also starts
 * verificationCodeCountDown, which feeds verificationCodeState with a button label that changes
 * once per second.
 */
package com.valvotra.conferencephone.ui.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.state.LoadingState
import com.valvotra.common.data.ApiException
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.model.login.LoginData
import java.io.File
import kotlinx.coroutines.delay
import logging.util.Logger
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginViewModel(private val repository: LoginRepository) : BaseViewModel() {

    /**
     * This is the shared outcome channel: a false first value carries an error text taken from the
     * thrown exception's message.
     */
    private val accountUpdateResult = MutableLiveData<Pair<Boolean, String>>()

    private val avatarUploadResult = MutableLiveData<Pair<Boolean, String>>()

    private val loginResult = MutableLiveData<Pair<Boolean, LoginData>>()

    private val verificationCodeState = MutableLiveData<Pair<Boolean, String>>()

    private val unRegisterResult = MutableLiveData<Boolean>()

    /**
     * 更新用户信息
     */
    fun accountUpdateApiRequest(avatar: String, name: String) {
        launch(catchBlock = {
            accountUpdateResult.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(true, false), controlException = true) {
            val params = HashMap<String, String>()
            // An empty avatar string leaves the key out, so only the name is sent; name is always
            // included, even when empty.
            if (avatar.isNotEmpty()) {
                params["avatar"] = avatar
            }
            params["name"] = name
            repository.accountUpdateAccountInfo(params)
            accountUpdateResult.postValue(Pair(true, "修改成功"))
        }
    }

    /**
     * 上传头像
     */
    fun accountUploadAccountAvatar(avatarFile: File) {
        launch(catchBlock = {
            avatarUploadResult.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(false, false), controlException = true) {
            val params = HashMap<String, RequestBody>()
            // 表单字段名中附带文件名
            val partName = "avatarFile\"; filename=\"${avatarFile.name}"
            val requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), avatarFile
            )
            params[partName] = requestFile
            val uploadAvatarResult = repository.accountUploadAccountAvatar(params)
            val avatarUrl = uploadAvatarResult.avatarUrl
            // A response without a URL counts as a failure and posts the fixed upload-failed text
            // instead of throwing.
            if (avatarUrl != null) {
                avatarUploadResult.postValue(Pair(true, avatarUrl))
            } else {
                avatarUploadResult.postValue(Pair(false, "上传失败"))
            }
        }
    }

    /**
     * Each getter pair returns the same object, typed read-only for observers and mutable for
     * callers that post or reset values directly.
     */
    fun getAccountUpdateResult(): LiveData<Pair<Boolean, String>> {
        return accountUpdateResult
    }

    fun getMutableAccountUpdateResult(): MutableLiveData<Pair<Boolean, String>> {
        return accountUpdateResult
    }

    fun getLoginResult(): LiveData<Pair<Boolean, LoginData>> {
        return loginResult
    }

    fun getMutableLoginResult(): MutableLiveData<Pair<Boolean, LoginData>> {
        return loginResult
    }

    fun getUnRegisterResult(): LiveData<Boolean> {
        return unRegisterResult
    }

    fun getMutableUnRegisterResult(): MutableLiveData<Boolean> {
        return unRegisterResult
    }


    /**
     * 请求注销验证码
     */
    fun getUnRegisterVerificationCode(phone: String) {
        // Only ApiException messages reach the user; any other throwable is replaced by a generic
        // retry text.
        launch(catchBlock = {
            val apiError = it is ApiException
            Logger.log("getVerificationCode:$apiError")
            accountUpdateResult.postValue(
                Pair(
                    false, if (apiError) it.message.toString() else "验证码获取失败，请稍后重试"
                )
            )
        }, finallyBlock = {}, loadingState = LoadingState(false), controlException = true) {
            val params = HashMap<String, String>()
            params["mobile"] = phone
            // The region is fixed, so only the local number varies between requests.
            params["region"] = "+86"
            // The countdown starts before the send is attempted, so the label begins ticking even
            // when the request then fails.
            verificationCodeCountDown()
            repository.sendUnregisterVerifyCode(params)
            accountUpdateResult.postValue(Pair(true, "发送成功"))
        }
    }

    fun getAvatarUploadResult(): LiveData<Pair<Boolean, String>> {
        return avatarUploadResult
    }

    fun getMutableAvatarUploadResult(): MutableLiveData<Pair<Boolean, String>> {
        return avatarUploadResult
    }

    /**
     * 请求验证码
     */
    fun getVerificationCode(phone: String) {
        // This follows the same flow as the unregister code request but sends through accountSms.
        launch(catchBlock = {
            val apiError = it is ApiException
            Logger.log("getVerificationCode:$apiError")
            accountUpdateResult.postValue(
                Pair(
                    false, if (apiError) it.message.toString() else "验证码获取失败，请稍后重试"
                )
            )
        }, finallyBlock = {}, loadingState = LoadingState(false), controlException = true) {
            val params = HashMap<String, String>()
            params["mobile"] = phone
            params["region"] = "+86"
            verificationCodeCountDown()
            repository.accountSms(params)
            accountUpdateResult.postValue(Pair(true, "发送成功"))
        }
    }

    fun getVerificationCodeState(): LiveData<Pair<Boolean, String>> {
        return verificationCodeState
    }

    fun getMutableVerificationCodeState(): MutableLiveData<Pair<Boolean, String>> {
        return verificationCodeState
    }

    /**
     * 去登录
     */
    fun loginApiRequest(phone: String, code: String) {
        launch(catchBlock = {
            accountUpdateResult.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(true, false), controlException = true) {
            val params = HashMap<String, String>()
            params["mobile"] = phone
            params["region"] = "+86"
            params["verify_code"] = code
            val loginData = repository.accountLogin(params)
            // Failures go to accountUpdateResult through the catch block, so observers of
            // loginResult only ever see true.
            loginResult.postValue(Pair(true, loginData))
        }

    }

    /**
     * 注销
     */
    fun unRegister(code: String) {
        launch(catchBlock = {
            accountUpdateResult.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(true, false), controlException = true) {
            val params = HashMap<String, String>()
            params["verify_code"] = code
            repository.unRegister(params)
            // A failure on this path also reports through accountUpdateResult, not
            // unRegisterResult.
            unRegisterResult.postValue(true)
        }

    }

    /**
     * 获取验证码倒计时
     */
    fun verificationCodeCountDown(currentTime: Int = 60) {
        // Each call launches its own coroutine and schedules the next one from finallyBlock after
        // a one-second delay. Starting at 60, labels 60s down to 1s are posted with false, then 0
        // posts the plain label with true and the chain stops: 61 posts over about a minute. A
        // second call while one chain runs starts a parallel chain that writes to the same holder.
        launch(finallyBlock = {
            delay(1000)
            if (currentTime > 0) {
                verificationCodeCountDown(currentTime - 1)
            }
        }) {
            if (currentTime > 0) {
                verificationCodeState.postValue(Pair(false, "获取验证码(${currentTime}s)"))
            } else {
                verificationCodeState.postValue(Pair(true, "获取验证码"))
            }
        }
    }


}
