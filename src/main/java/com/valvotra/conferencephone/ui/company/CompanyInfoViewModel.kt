/*
 * Wraps a DeviceRepository for organisation and device screens: each public call copies its
 * arguments into a map, runs the repository call inside the base class's launch, and posts the
 * outcome to one private MutableLiveData. Results are pairs that hold a success flag (with payload
 * where there is one) and a message, or the organisation id for member lookups. The catch block
 * gets the thrown error as it and posts a failure pair, so observers see either outcome on the
 * same stream. Calls are independent and share no state beyond these LiveData holders.
 */
package com.valvotra.conferencephone.ui.company

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import logging.util.Logger
import com.valvotra.common.state.LoadingState
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.model.appointment.DeviceStatusData
import com.valvotra.conferencephone.model.org.OrgData
import com.valvotra.conferencephone.model.org.OrgMemberData
import com.valvotra.conferencephone.ui.device.DeviceRepository

/**
 * description : 企业信息
 */
class CompanyInfoViewModel(private val repository: DeviceRepository) : BaseViewModel() {

    /**
     * The inner Boolean is true only when the repository call returned without throwing; the outer
     * String is a fixed success text or the exception message.
     */
    private val orgListResult = MutableLiveData<Pair<Pair<Boolean, List<OrgData>?>, String>>()
    private val deviceListResult = MutableLiveData<Pair<Pair<Boolean, List<DeviceStatusData>?>, String>>()
    private val orgDetailResult = MutableLiveData<Pair<Pair<Boolean, OrgData?>, String>>()
    private val memberInfoResult = MutableLiveData<Pair<Pair<Boolean, OrgMemberData?>, String>>()
    private val contactsResult = MutableLiveData<Pair<Boolean, String>>()
    private val unbindResult = MutableLiveData<Pair<Boolean, String>>()
    private val orgDesResult = MutableLiveData<Pair<Boolean, String>>()
    /**
     * Holds the clicked item with a timestamp rather than the item alone, so two clicks on the
     * same device still post pairs that differ.
     */
    private val deviceClickEvent = MutableLiveData<Pair<DeviceStatusData, Long>>()

    val deviceClickLive: LiveData<Pair<DeviceStatusData, Long>>
        get() = deviceClickEvent

    val memberInfoLive: LiveData<Pair<Pair<Boolean, OrgMemberData?>, String>>
        get() = memberInfoResult

    /**
     * Returns the same object as memberInfoLive, so code outside the view model can post to the
     * stream that observers of the read-only view receive.
     */
    val memberInfoMutable: MutableLiveData<Pair<Pair<Boolean, OrgMemberData?>, String>>
        get() = memberInfoResult

    val orgDetailLive: LiveData<Pair<Pair<Boolean, OrgData?>, String>>
        get() = orgDetailResult

    val orgDetailMutable: MutableLiveData<Pair<Pair<Boolean, OrgData?>, String>>
        get() = orgDetailResult

    val deviceListLive: LiveData<Pair<Pair<Boolean, List<DeviceStatusData>?>, String>>
        get() = deviceListResult

    val deviceListMutable: MutableLiveData<Pair<Pair<Boolean, List<DeviceStatusData>?>, String>>
        get() = deviceListResult

    val unbindResultLive: LiveData<Pair<Boolean, String>>
        get() = unbindResult

    val orgListLive: LiveData<Pair<Pair<Boolean, List<OrgData>?>, String>>
        get() = orgListResult

    val orgListMutable: MutableLiveData<Pair<Pair<Boolean, List<OrgData>?>, String>>
        get() = orgListResult

    val contactsResultLive: LiveData<Pair<Boolean, String>>
        get() = contactsResult

    val orgDesResultLive: LiveData<Pair<Boolean, String>>
        get() = orgDesResult

    /**
     * 修改企业联系人
     */
    fun updateContactsPeople(memberId: String, name: String, orgId: String) {
        // On failure the message comes from it.message.toString(), which yields the text "null"
        // when the exception has no message.
        launch(catchBlock = {
            contactsResult.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            // The map keys are the request field names the repository receives; changing them
            // changes what is sent.
            val map = HashMap<String, String>()
            map["member_id"] = memberId
            map["name"] = name
            map["org_id"] = orgId
            repository.updateContactsPeople(map)
            Logger.log("updateContactsPeople")
            contactsResult.postValue(Pair(true, "修改成功"))
        }
    }

    /**
     * 修改企业基本
     */
    fun updateOrgDes(
        orgId: String,
        name: String,
        industry: String,
        size: String,
        area: String,
        address: String
    ) {
        // Only orgDesResult is posted; the updated data the repository returns is logged and not
        // exposed to observers.
        launch(catchBlock = {
            Logger.log("updateOrgDes," + it.message)
            orgDesResult.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            val map = HashMap<String, String>()
            map["address"] = address
            map["area"] = area
            map["industry"] = industry
            map["name"] = name
            map["size"] = size
            map["org_id"] = orgId
            // Every argument is sent as given, so a caller editing one field must still pass the
            // current values of the rest.
            val updateOrgData = repository.updateOrg(map)
            Logger.log("updateOrgDes,updateOrgData：$updateOrgData")
            orgDesResult.postValue(Pair(true, "修改成功"))
        }
    }

    /**
     * 设备条目点击，发送点击事件
     */
    fun onDeviceItemClick(item: DeviceStatusData) {
        Logger.log("companyDeviceItemClick:$item")
        // postValue hands the value to the main thread, so this method can be called from any
        // thread; posts made before that delivery may collapse into the last one.
        deviceClickEvent.postValue(Pair(item, System.currentTimeMillis()))
    }

    /**
     * 查询账号成员信息
     */
    fun findAccountMemberInfoApi(aId: String, orgId: String, orgName: String) {
        // Unlike the other lookups, both the failure and the null-result cases carry orgId instead
        // of a message, so observers can match the answer to the organisation they asked about.
        launch(catchBlock = {
            Logger.log("findAccountMemberInfo," + it.message)
            memberInfoMutable.postValue(Pair(Pair(false, null), orgId))
        }, loadingState = LoadingState(false), finallyBlock = {

        }, controlException = true) {
            val map = HashMap<String, String>()
            map["org_id"] = orgId
            map["account_id"] = aId
            val memberInfo = repository.findAccountMemberInfo(map)
            Logger.log("queryDeviceBySnStatus,deviceInfo:$memberInfo")
            // A null member is reported as failure, giving the same (false, null) shape as a
            // thrown error.
            if (memberInfo != null) {
                memberInfoMutable.postValue(Pair(Pair(true, memberInfo), orgId))
            } else {
                memberInfoMutable.postValue(Pair(Pair(false, null), orgId))
            }
        }
    }

    /**
     * 查询企业信息
     */
    fun findOrgDetail(orgId: String) {

        // The loading flag is true here, while the member lookup and unbind pass false.
        launch(catchBlock = {
            Logger.log("findOrgDetail," + it.message)
            orgDetailMutable.postValue(Pair(Pair(false, null), it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            val map = HashMap<String, String>()
            map["org_id"] = orgId
            val orgDetail = repository.findOrgDetail(map)
            Logger.log("findOrgDetail,$orgDetail")
            // The success flag is set whenever no exception occurred, so observers still receive
            // whatever orgDetail value the repository returned.
            orgDetailMutable.postValue(Pair(Pair(true, orgDetail), "查询成功"))
        }
    }

    /**
     * 查询企业下设备列表
     */
    fun pageDevice(orgId: String, page: String = "1", size: String = "20") {
        // With the defaults, pageDevice(orgId) requests page "1" with size "20"; both are sent as
        // strings.
        launch(catchBlock = {
            Logger.log("pageDevice," + it.message)
            deviceListMutable.postValue(Pair(Pair(false, null), it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            val map = HashMap<String, String>()
            map["org_id"] = orgId
            map["page"] = page
            map["size"] = size
            val devicePage = repository.pageDevice(map)
            Logger.log("pageDevice,$devicePage")
            // Only rows is forwarded; any other paging data in the response is dropped, so callers
            // that need more pages must track the page number themselves.
            deviceListMutable.postValue(Pair(Pair(true, devicePage.rows), "查询成功"))
        }
    }

    /**
     * 查询账户所在企业列表
     */
    fun searchOrgList(
        aId: String,
        isAdmin: Boolean,
        page: String,
        size: String
    ) {

        launch(catchBlock = {
            Logger.log("searchOrgList," + it.message)
            orgListMutable.postValue(Pair(Pair(false, null), it.message.toString()))
        }, loadingState = LoadingState(true), controlException = true) {
            // The map values are typed Any because admin is sent as a Boolean while the other
            // fields are strings.
            val map = HashMap<String, Any>()
            map["account_id"] = aId
            map["admin"] = isAdmin
            map["page"] = page
            map["size"] = size
            val orgPage = repository.searchOrgList(map)
            Logger.log("searchOrgList,deviceInfo")
            orgListMutable.postValue(Pair(Pair(true, orgPage.rows), "查询成功"))
        }
    }

    /**
     * 解绑设备
     */
    fun unbindDevice(
        sn: String,
        orgId: String
    ) {
        // This call omits controlException, unlike every other launch in this class, and passes
        // the loading flag as false.
        launch(catchBlock = {
            Logger.log("unbindDevice," + it.message)
            unbindResult.postValue(Pair(false, it.message.toString()))
        }, loadingState = LoadingState(isShowLoading = false)) {
            val map = HashMap<String, String>()
            map["sn"] = sn
            map["org_id"] = orgId

            // Success is inferred from the call returning; its result is not read, and the fixed
            // success text is posted.
            repository.unbindDevice(map)
            Logger.log("unbindDevice")
            unbindResult.postValue(Pair(true, "移除成功"))
        }
    }
}
