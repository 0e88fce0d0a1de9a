/*
 * Shows the devices of the current Tuya home in a pull-to-refresh list and opens a device's
 * control panel whenever the view model emits a device. The home id is read from defaultStore
 * under KV_TY_LOGIN_HOME_ID, with 0 when nothing is stored. loadHomeDetail fetches the home from
 * the SDK, writes the returned id back, refills the shared devices list and shows or hides the
 * empty-state group. A reload happens on a swipe, on each onResume, on a home-info-changed event
 * and on an OK result for the home request code. The home change listener registered in initData
 * is removed in onDestroy.
 */
package com.valvotra.conferencephone.ui.tuya

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import logging.util.Logger
import com.valvotra.common.base.BaseFragment
import com.valvotra.common.binding.ListBindingAdapter
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.binding.TuyaDeviceItemBinding
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.api.ITuyaHomeChangeListener
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.panelcaller.api.AbsPanelCallerService
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import com.tuya.smart.sdk.bean.push.PushType
import org.koin.androidx.viewmodel.ext.android.viewModel

class TuYaDevicesFragment: BaseFragment() {
    private val viewModel: DeviceSceneViewModel by viewModel()
    /**
     * Created in initView; the success callback of loadHomeDetail calls notifyDataSetChanged on
     * it, so it must be set before any home detail arrives.
     */
    lateinit var adapter: ListBindingAdapter<DeviceBean, TuyaDeviceItemBinding>
    /**
     * The list given to the adapter as items; loadHomeDetail clears and refills this same instance
     * rather than assigning a new list.
     */
    val devices = mutableListOf<DeviceBean>()
    /**
     * Request codes compared against requestCode in onActivityResult; only this first one leads to
     * any action there.
     */
    private val homeRequestCode = 100
    private val panelRequestCode = 101
    private val pushRequestCode = 102
    override fun getLayoutId(): Int {
        return R.layout.fragment_tuya_device
    }
    override fun initView() {
        adapter = ListBindingAdapter<DeviceBean, TuyaDeviceItemBinding>(
            items = devices,
            layoutRes = R.layout.item_devices_tuya,
            viewModel = viewModel,
            loadMoreEnabled = false,
        )
        view!!.findViewById<RecyclerView>(R.id.rlv_devices).setAdapter(adapter)
        // A pull-down gesture reloads the home; the spinner it shows is stopped in either SDK
        // callback of loadHomeDetail.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_device).setOnRefreshListener {
            Logger.log("下拉刷新的,请求数据")
            loadHomeDetail()
        }
    }
    override fun initData() {
        try {
            // Starts the spinner at once so the first load shows progress until getHomeDetail
            // answers.
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl_device).setRefreshing(true)
            var mmkvUtil = defaultStore
            Logger.log("T::class,${Long::class},KV_TY_LOGIN_HOME_ID,${Long::class.simpleName}")
            var homeId = mmkvUtil.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
            // Each call first turns overall push on and then sets the given type, so after these
            // two calls push is enabled with notify and marketing messages off.
            applyPushStatus(PushType.PUSH_NOTIFY,false)
            applyPushStatus(PushType.PUSH_MARKETING,false)
            // The emitted value is a pair whose first element is a DeviceBean; its fields and dp
            // values are logged before its panel is opened.
            viewModel.deviceData.observe(this) {
                Logger.log("getDeviceItemInfo:${it.first.devId},${it.first.getCategory()},${it.first.name},${it.first.getIsOnline()},${it.first.productId},${it.first.schema},${it.first.getMeshId()},${it.first.time}")
                //key is dps id and value is dps value
                it.first.dps.forEach { (key, value) ->
                    Logger.log("getDeviceItemInfo,dps:${key},${value}")
                }
                openPanel(it.first.devId,it.first.getProductId(),it.first.getI18nTime())
            }
            // Registered here and unregistered in onDestroy, so home events reach this fragment
            // for its whole lifetime.
            TuyaHomeSdk.getHomeManagerInstance().registerTuyaHomeChangeListener(homeChangeListener)
        } catch (ex: Throwable) {
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment returns to the foreground, which also picks up changes
        // made on other screens.
        loadHomeDetail()
    }
    private fun loadHomeDetail() {
        try {
            var mmkvUtil = defaultStore
            Logger.log("T::class,${Long::class},KV_TY_LOGIN_HOME_ID,${Long::class.simpleName}")
            var homeId = mmkvUtil.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
            Logger.log("homeId:$homeId")
            // With no stored id this asks the SDK for home 0; when the answer arrives, applyHomeId
            // stores its id only if that id is non-zero.
            val tuyaHome = TuyaHomeSdk.newHomeInstance(homeId)
            tuyaHome.getHomeDetail(object : ITuyaHomeResultCallback {
                override fun onSuccess(bean: HomeBean) {
                    try {
                        // The spinner is stopped before the list is touched, so it still stops
                        // even if a later step throws into the catch below.
                        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_device).setRefreshing(false)
                        // Saves the returned id so the next load, and the family service, use the
                        // same home.
                        applyHomeId(bean.homeId)
                        Logger.log("newHomeInstance:${bean}")
                        val devList = bean.deviceList
                        devList?.forEach {
                            Logger.log("newHomeInstance,devList,info:${it.name},${it.getCategory()},${it.getCategoryCode()},${it.devId},iconUrl:${it.iconUrl},${it.schema}}")
                            // Per-device dp logging runs only on Android N or later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                it.dps.forEach { (key, value) ->
                                    Logger.log("dps,dpId:${key},dpValue:${value}")
                                }
                            }
                        }
                        devices.clear()
                        devices.addAll(devList)
                        // An empty list makes the empty-state group visible; with any devices it
                        // becomes INVISIBLE and so still keeps its layout space.
                        view!!.findViewById<Group>(R.id.g_empty).visibility = if (devices.isNotEmpty()) View.INVISIBLE else View.VISIBLE
                        adapter.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                override fun onError(errorCode: String, errorMsg: String) {
                    try {
                        Logger.log("newHomeInstance,errorCode:${errorCode},errorMsg:${errorMsg}")
                        // On failure the list keeps its previous contents; only the spinner is
                        // stopped.
                        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_device).setRefreshing(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (ex: Throwable) {
        }
    }

    private fun openPanel(deviceId: String,productId:String,i18nTime:Long) {
        try {
            var mmkvUtil = defaultStore
            Logger.log("T::class,${Long::class},KV_TY_LOGIN_HOME_ID,${Long::class.simpleName}")
            var homeId = mmkvUtil.decodeLong("KV_TY_LOGIN_HOME_ID", 0L)
            Logger.log("homeId:$homeId,devId:${deviceId}")
            // Looks up the panel service by interface name and casts it; a failed lookup or cast
            // ends in the catch below and no panel opens.
            val panelCallerService = MicroContext.getServiceManager().findServiceByInterface(
                AbsPanelCallerService::class.java.name) as AbsPanelCallerService
            // Only the hosting activity and the device id are handed to the service, which checks
            // the device and shows a tip itself.
            panelCallerService.goPanelWithCheckAndTip(activity,deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun applyHomeId(homeId: Long) {
        // Zero is the default read from the store and stands for no home, so it is never written
        // to the family service or the store.
        if (0L == homeId) {
            return
        }
        try {
            val familyService = MicroServiceManager.getInstance()
                .findServiceByInterface(AbsBizBundleFamilyService::class.java.name) as AbsBizBundleFamilyService
            // The family service is updated first, then the id is persisted; if the service lookup
            // throws, neither is changed.
            familyService.currentHomeId = homeId
            defaultStore.encode("KV_TY_LOGIN_HOME_ID", homeId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun applyPushStatus(type: PushType,status:Boolean){
        try {
            Logger.log("setPushStatusByType,type:${type},state:${status}")
            // Global push is switched on unconditionally before the per-type status is set,
            // whatever status is passed.
            TuyaHomeSdk.getPushInstance().setPushStatus(true, PushStatusCallback())
            TuyaHomeSdk.getPushInstance().setPushStatusByType(type,status, PushTypeStatusCallback())
        } catch (ex: Throwable) {
        }
    }

    /**
     * Only logs the result of the global push switch; success and failure are not acted on.
     */
    class PushStatusCallback : ITuyaDataCallback<Boolean> {
        override fun onSuccess(result: Boolean?) {
            Logger.log( "setPushStatus,onSuccess:${result}")
        }
        override fun onError(errorCode: String, errorMessage: String) {
            Logger.log( "setPushStatus,errorCode:${errorCode},errorMsg:${errorMessage}")
        }
    }
    /**
     * Only logs the result of the per-type push setting.
     */
    class PushTypeStatusCallback : ITuyaDataCallback<Boolean> {
        override fun onSuccess(result: Boolean?) {
            Logger.log( "setPushStatusByType,onSuccess:${result}")
        }
        override fun onError(errorCode: String, errorMessage: String) {
            Logger.log( "setPushStatusByType,errorCode:${errorCode},errorMsg:${errorMessage}")
        }
    }
    /**
     * Of all these events, only onHomeInfoChanged does more than log: it reloads the device list.
     */
    val homeChangeListener: ITuyaHomeChangeListener = object : ITuyaHomeChangeListener {
        override fun onHomeAdded(homeId: Long) {
            Logger.log( "onHomeAdded")
        }
        override fun onHomeInvite(homeId: Long, homeName: String) {
            Logger.log( "onHomeInvite")
        }
        override fun onHomeInfoChanged(homeId: Long) {
            Logger.log( "onHomeInfoChanged")
            loadHomeDetail()
        }
        override fun onHomeRemoved(homeId: Long) {
            Logger.log( "onHomeRemoved")
        }
        override fun onServerConnectSuccess() {
            Logger.log( "onServerConnectSuccess")
        }
        override fun onSharedDeviceList(sharedDeviceList: List<DeviceBean>) {
            Logger.log( "onSharedDeviceList")
        }
        override fun onSharedGroupList(sharedGroupList: List<GroupBean>?) {
            Logger.log( "onSharedGroupList")
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Removes the listener added in initData so SDK events no longer call into a destroyed
            // fragment.
            TuyaHomeSdk.getHomeManagerInstance().unRegisterTuyaHomeChangeListener(homeChangeListener)
        } catch (ex: Throwable) {
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult:${requestCode},${resultCode},${data}")
        // Only a RESULT_OK result that carries an Intent is handled; a cancel or a missing data
        // Intent returns at once.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return
        }
        when(requestCode){
            homeRequestCode -> {
                // A result for the home request code reloads the list so it reflects the home
                // chosen or changed on that screen.
                loadHomeDetail()
            }
            panelRequestCode -> {

            }
            pushRequestCode -> {

            }
        }
    }
}
