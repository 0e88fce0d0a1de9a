/*
 * Runs device binding and organization management for the UI. Each public action builds a
 * string-keyed parameter map and calls DeviceRepository inside BaseViewModel.launch with a loading
 * indicator. On success it posts ((true, payload), message) to its own LiveData; on failure it
 * posts (false, payload or null) with the exception message. A successful bind also stores the
 * organization id, the organization name and an admin flag in defaultStore. It then signs into the
 * Tuya user SDK with the organization id. LoginCallback stores the returned home id, makes that
 * home the current one and registers push with the stored login account id.
 */
package com.valvotra.conferencephone.ui.device

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.state.LoadingState
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.App
import com.valvotra.conferencephone.model.appointment.QrCodeData
import com.valvotra.conferencephone.model.org.OrgData
import com.google.gson.Gson
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.android.user.api.IUidLoginCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.wrapper.api.TuyaWrapper
import kotlin.reflect.KClass
import logging.util.Logger

/**
 * 设备相关
 * @property repository DeviceRepository
 * @property qrCodeLiveData MutableLiveData<Pair<Pair<Boolean, QrCodeData?>, String>>
 * @property orgLiveData MutableLiveData<Pair<Pair<Boolean, OrgData?>, String>>
 * @property orgListLiveData MutableLiveData<Pair<Pair<Boolean, List<OrgData>?>, String>>
 */
class DeviceBindingViewModel(
    private val repository: DeviceRepository
) : BaseViewModel() {

    //region 二维码数据
    private var qrCodeLiveData =
        MutableLiveData<Pair<Pair<Boolean, QrCodeData?>, String>>()

    /**
     * Returns the same mutable instance as qrCodeLiveData, so this ViewModel can post to it;
     * getQrCodeLiveData hands the same object to observers typed as read-only LiveData.
     */
    val mutableQrCodeLiveData get() = qrCodeLiveData

    fun getQrCodeLiveData(): LiveData<Pair<Pair<Boolean, QrCodeData?>, String>> {
        return mutableQrCodeLiveData
    }

    /**
     * 绑定设备
     */
    fun bindDevice(sn: String, orgId: String, orgName: String, qrCodeData: QrCodeData) {
        // On failure the caller's qrCodeData is still posted with false, so observers can tell
        // which code failed. e.message.toString() yields the text "null" when the exception
        // carries no message.
        launch(catchBlock = { e ->
            Logger.logE("bindDevice,${e.message}")
            mutableQrCodeLiveData.postValue(
                Pair(Pair(false, qrCodeData), e.message.toString())
            )
        },
            loadingState = LoadingState(isShowLoading = true),
            controlException = true
        ) {
            // The request carries only the serial number and the organization id; orgName and
            // qrCodeData are used locally and are not sent.
            val map = hashMapOf<String, String>()
            map["sn"] = sn
            map["org_id"] = orgId
            repository.bindDevice(map)
            Logger.logE("bindDevice,deviceInfo")
            // Success is posted before the store writes and the SDK login below, so observers may
            // react before the organization keys are saved.
            mutableQrCodeLiveData.postValue(Pair(Pair(true, qrCodeData), "绑定成功"))
            //#KV_LOGIN_ORG_ID# 登录组织ID
//        #KV_LOGIN_ORG_NAME# 登录组织名称
            defaultStore.encode("KV_LOGIN_ORG_ID", orgId)
            defaultStore.encode("KV_LOGIN_ORG_NAME", orgName)
            // Set to true for every bind that reaches this line, whichever organization was
            // chosen.
            defaultStore.encode("KV_LOGIN_ORG_ADMIN", true)

            // Called only after repository.bindDevice returned without throwing. orgId is passed
            // to the SDK as both the uid and the password argument.
            loginWithUid(orgId)
        }
    }
    //endregion

    //region 组织数据
    private var orgLiveData =
        MutableLiveData<Pair<Pair<Boolean, OrgData?>, String>>()

    val mutableOrgLiveData get() = orgLiveData

    fun getOrgLiveData(): LiveData<Pair<Pair<Boolean, OrgData?>, String>> {
        return mutableOrgLiveData
    }

    /**
     * 创建或注册组织
     */
    fun createOrg(
        address: String,
        adminId: String,
        area: String,
        industry: String,
        mobile: String,
        name: String,
        region: String,
        size: String
    ) {
        // Unlike bindDevice, a failure here posts a null payload, because there is no input object
        // to echo back.
        launch(catchBlock = { e ->
            Logger.logE("createOrg,${e.message}")
            mutableOrgLiveData.postValue(Pair(Pair(false, null), e.message.toString()))
        },
            loadingState = LoadingState(isShowLoading = true),
            controlException = true
        ) {
            // All eight fields are sent as strings under snake_case keys, for example adminId goes
            // under admin_id.
            val map = hashMapOf<String, String>()
            map["address"] = address
            map["admin_id"] = adminId
            map["area"] = area
            map["industry"] = industry
            map["mobile"] = mobile
            map["name"] = name
            map["region"] = region
            map["size"] = size
            val createOrgData = repository.createOrg(map)
            Logger.logE("createOrg,createOrgData：$createOrgData")
            // The payload is the organization object returned by the repository.
            mutableOrgLiveData.postValue(Pair(Pair(true, createOrgData), "创建成功"))
        }
    }

    private var orgListLiveData =
        MutableLiveData<Pair<Pair<Boolean, List<OrgData>?>, String>>()

    val mutableOrgListLiveData get() = orgListLiveData

    fun getOrgListLiveData(): LiveData<Pair<Pair<Boolean, List<OrgData>?>, String>> {
        return mutableOrgListLiveData
    }

    /**
     * 查询组织列表
     */
    fun searchOrgList(aId: String, isAdmin: Boolean, page: String, size: String) {
        launch(catchBlock = { e ->
            Logger.logE("searchOrgList,${e.message}")
            mutableOrgListLiveData.postValue(
                Pair(Pair(false, null), e.message.toString())
            )
        },
            loadingState = LoadingState(isShowLoading = true),
            controlException = true
        ) {
            // The map holds Any values because admin is sent as a Boolean, while page and size
            // keep the string form the caller passed.
            val map = hashMapOf<String, Any>()
            map["account_id"] = aId
            map["admin"] = isAdmin
            map["page"] = page
            map["size"] = size
            val orgDataListPageData = repository.searchOrgList(map)
            Logger.logE("searchOrgList,deviceInfo")
            // Only the rows of the page result are forwarded to observers.
            mutableOrgListLiveData.postValue(Pair(Pair(true, orgDataListPageData.rows), "查询成功"))
        }
    }
    //endregion
    fun loginWithUid(orgId:String) {
        //如果已登录，先退出登录再登录
        if (TuyaHomeSdk.getUserInstance().isLogin) {
            //退出登录
            TuyaHomeSdk.getUserInstance().logout(LogoutCallback())
            // Passes the application instance to the wrapper right after the logout request, while
            // the SDK reports the logout result separately through LogoutCallback.
            TuyaWrapper.onLogout(App.instance)
        }
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid(
            "86", orgId, orgId, true, LoginCallback()
        )
    }

    /**
     * This is a nested class, not an inner one, so it reaches the store and the SDK services
     * through globals rather than through the ViewModel.
     */
    class LoginCallback : IUidLoginCallback {
        override fun onSuccess(user: User?, homeId: Long) {
            Logger.logE("TuyaHomeSdk,onSuccess,user:${user?.uid},${user?.username},homeId:$homeId")
            TuyaWrapper.onLogin()
            //存储HomeId
            //#KV_TY_LOGIN_HOME_ID# 涂鸦登录HomeId
            defaultStore.encode("KV_TY_LOGIN_HOME_ID", homeId)
            // Sets the home from this login as current in the family business-bundle service,
            // using the same homeId stored just above.
            MicroServiceManager.getInstance()
                .findServiceByInterface<AbsBizBundleFamilyService>(AbsBizBundleFamilyService::class.java.name)
                .setCurrentHomeId(homeId)

            // 读取登录账号ID，按类型解码
            val mmkv = defaultStore
            Logger.logE("T::class,${String::class},KV_LOGIN_AID,${String::class.simpleName}")
            // aidClass is fixed to String::class, so the when below always takes the String branch
            // and decodes KV_LOGIN_AID with an empty-string default.
            val aidClass: KClass<*> = String::class
            val aid: String = when (aidClass) {
                Boolean::class -> mmkv.decodeBool("KV_LOGIN_AID", false) as String
                Int::class -> mmkv.decodeInt("KV_LOGIN_AID", 0) as String
                Long::class -> mmkv.decodeLong("KV_LOGIN_AID", 0L) as String
                Float::class -> mmkv.decodeFloat("KV_LOGIN_AID", 0.0f) as String
                Double::class -> mmkv.decodeDouble("KV_LOGIN_AID", 0.0) as String
                String::class -> mmkv.decodeString("KV_LOGIN_AID", "") as String
                else -> Gson().fromJson(mmkv.decodeString("KV_LOGIN_AID"), String::class.java)
            }
            // Registers this device for push under the decoded account id; the result is only
            // logged.
            TuyaHomeSdk.getPushInstance().registerDevice(aid, "umeng", object : IResultCallback {
                override fun onError(errorCode: String?, errorMsg: String?) {
                    Logger.logE("getPushInstance,errorCode:$errorCode,errorMsg:$errorMsg")
                }

                override fun onSuccess() {
                    Logger.logE("getPushInstance")
                }
            })
        }

        /**
         * Login failure is only logged; no LiveData is updated, so observers get no signal from
         * it.
         */
        override fun onError(code: String?, error: String?) {
            Logger.logE("TuyaHomeSdk,onError,code:$code,error:$error")
        }
    }
    /**
     * Both outcomes of the logout started in loginWithUid are only logged.
     */
    class LogoutCallback : ILogoutCallback {
        override fun onSuccess() {
            Logger.logE("TuyaHomeSdk,退出登录成功")
        }

        override fun onError(errorCode: String, errorMsg: String) {
            Logger.logE("TuyaHomeSdk,退出登录失败，$errorCode,$errorMsg")
        }
    }
}
