/*
 * Shows the Tuya scenes of the home whose id is stored under KV_TY_LOGIN_HOME_ID, and lets the
 * user run, edit or switch them on and off. The list reloads on resume, on pull-to-refresh, on a
 * scene-update event from the SDK and after an OK result from the scene editor. Each reload
 * refills the sceneList that the adapter was built over. Taps in the adapter reach the fragment
 * through three view-model LiveData streams, which route to execute, edit or toggle. On init the
 * fragment also asks for location permission, takes one AMap fix and writes the coordinates into
 * the scene service and the home record.
 */
package com.valvotra.conferencephone.ui.tuya

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.valvotra.common.base.BaseFragment
import com.valvotra.common.util.defaultStore
import com.valvotra.conferencephone.R
import com.valvotra.conferencephone.utils.PermissionDialogHelper
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tuya.smart.api.MicroContext
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.scene.SceneBean
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback
import com.tuya.smart.scene.business.api.ITuyaSceneBusinessService
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ISmartUpdateListener
import logging.util.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 涂鸦场景页面
 */
class TuYaSceneFragment : BaseFragment() {
    /**
     * Supplied by Koin and shared with the adapter. Its LiveData values carry the tapped SceneBean
     * as `first`.
     */
    private val viewModel by viewModel<DeviceSceneViewModel>()

    /**
     * onActivityResult reloads the list for either request code.
     */
    private val requestCodeAdd = 101
    private val requestCodeEdit = 102

    /**
     * Assigned in initView. loadScenes' success callback calls notifyDataSetChanged on it, so that
     * callback must not arrive before initView has run.
     */
    lateinit var adapter: TuYaRecyclerAdapter

    /**
     * The same list object is handed to the adapter as its items, and loadScenes clears and
     * refills it in place.
     */
    private val sceneList = mutableListOf<SceneBean>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_tuya_scene
    }

    /**
     * Registered in initData and unregistered in onDestroy. Only a scene update triggers a reload;
     * a collection update is just logged.
     */
    private val smartUpdateListener = object : ISmartUpdateListener {
        override fun onCollectionsUpdateListener() {
            Logger.log("onCollectionsUpdateListener")
        }

        override fun onSmartUpdateListener() {
            Logger.log("onSmartUpdateListener")
            loadScenes()
        }
    }

    //获取当前定位回调
    private val locationListener = AMapLocationListener { location ->
        Logger.log("获取到定位信息了，code：" + location!!.getErrorCode())
        // Stopped after the first callback, so each startLocation yields at most one update.
        locationClient?.stopLocation()
        // The code treats error code 0 as a usable fix and forwards its coordinates and address.
        if (location.getErrorCode() == 0) {
            Logger.log("获取到定位信息了，地址：" + location.address)
            updateHomeLocation(location.longitude, location.latitude, location.address)
        } else {
            // Only code 12 shows the toast about the location service switch; any other failure is
            // only logged.
            if (location.errorCode == 12) toast("定位服务没有开启，请在设置中打开定位服务开关")
        }
    }

    @SuppressLint("CheckResult")
    fun requestLocationPermission() {
        // `granted` is true only when both permissions are allowed. Any denial opens the
        // settings-path dialog instead of starting location.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ).subscribe { granted-> //如果：true, 表示用户允许所有权限。如果：false，表示至少有一个被拒绝，如果想知道哪个权限被拒绝了，则可以使用精细模式。
            if (granted) {
                //给用户回调权限允许
                startLocation()
            } else {
                // `activity!!` throws if the fragment is no longer attached when the permission
                // result arrives.
                PermissionDialogHelper.showPermissionDialog(activity!!, "需要获得位置权限，以正常使用定位等功能；设置路径：设置→应用→智能会议桌→权限→位置")
            }
        }
    }

    /**
     * Recreated on each startLocation call and released in onDestroy.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * 初始化定位
     */
    private fun startLocation() {

        // If construction throws, locationClient stays null and the block below is skipped.
        locationClient?.onDestroy()
        // The previous client is destroyed before it is replaced, so calling startLocation again
        // doesn't leave an old client running.
        locationClient = null
        try {
            //初始化client
            locationClient = AMapLocationClient(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        locationClient?.let { locationClient ->
            //设置定位监听
            locationClient.setLocationListener(locationListener)
            //设置定位参数
            val locationOption = AMapLocationClientOption()
            // One-shot mode, so the listener is not fed a continuous stream of fixes.
            locationOption.setOnceLocation(true)
            locationOption.setOnceLocationLatest(true)
            locationClient.setLocationOption(locationOption)
            // 启动定位
            locationClient.startLocation()
        }

    }

    /**
     * The result is only logged by UpdateHomeCallback. If the home-id key is missing,
     * readStoreValue returns 0L and that id is used.
     */
    private fun updateHomeLocation(lng: Double, lat: Double, location: String) {
        Logger.log("sceneLocation,lng:" + lng + ",lat:" + lat)

        // The safe call skips setting the app location when no scene business service is
        // registered, but the home update still runs.
        val service: ITuyaSceneBusinessService? = MicroContext.findServiceByInterface(ITuyaSceneBusinessService::class.java.name)
        service?.setAppLocation(lng, lat)

        TuyaHomeSdk.newHomeInstance(
            readStoreValue<Long>("KV_TY_LOGIN_HOME_ID"))
            .updateHome(
                "我的家",
                lng,
                lat,
                location,
                UpdateHomeCallback()
            )
    }

    /**
     * 获取场景列表
     */
    private fun loadScenes() {
        // Callbacks reach the views through `view?`, so a result that arrives after the view is
        // gone only updates the list and the adapter.
        TuyaHomeSdk.getSceneManagerInstance()
            .getSceneList(readStoreValue<Long>("KV_TY_LOGIN_HOME_ID"),
                object : ITuyaResultCallback<List<SceneBean>> {
                    override fun onSuccess(sceneList: List<SceneBean>?) {
                        // Ends the spinner that initData or a pull-to-refresh turned on.
                        view?.findViewById<SwipeRefreshLayout>(R.id.srl_scene)?.isRefreshing = false
                        Logger.log("getSceneManagerInstance:" + sceneList?.size)
                        sceneList?.forEach {
                            Logger.log(
                                "getSceneManagerInstance,info:"
                                        + it.name
                                        + "," + it.displayColor
                                        + "," + it.isEnabled
                                        + "," + it.panelType
                            )
                        }
                        // The list is cleared before adding, so repeated reloads don't pile up
                        // duplicates. A null result leaves the list empty.
                        this@TuYaSceneFragment.sceneList.clear()
                        sceneList?.let { this@TuYaSceneFragment.sceneList.addAll(it) }
                        // INVISIBLE hides the empty-state group but keeps its layout space.
                        view?.findViewById<Group>(R.id.g_empty)
                            ?.visibility = if (this@TuYaSceneFragment.sceneList.isEmpty()) View.VISIBLE else View.INVISIBLE
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        // On failure the previous list stays on screen unchanged.
                        view?.findViewById<SwipeRefreshLayout>(R.id.srl_scene)?.isRefreshing = false
                        Logger.log("getSceneManagerInstance,errorCode:" + errorCode + ",errorMsg:" + errorMsg)
                    }
                })
    }

    override fun initData() {
        // The privacy flags are set here, before startLocation builds any AMapLocationClient.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);

        // Shows the spinner until the first loadScenes callback clears it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_scene).isRefreshing = true
        //自动更新，添加监听
        TuyaHomeSdk.getSceneManagerInstance().registerSmartUpdateListener(smartUpdateListener)


        //定位权限
        if (RxPermissions(this)
                .isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
            && RxPermissions(this)
                .isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            // With both permissions already held, no explanation dialog is shown.
            startLocation()

        } else {
            // Explains the request first. Cancel only dismisses with a toast; Confirm goes on to
            // the system prompt through requestLocationPermission.
            AlertDialog.Builder(activity!!)
                .setTitle("申请定位权限")
                .setMessage("用于设置组织信息、天气服务等功能。拒绝或取消授权不影响其他服务")
                .setNegativeButton(
                    "取消",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        toast("取消之后将无法使用改功能")
                        dialogInterface.dismiss()
                    }
                )
                .setPositiveButton(
                    "确定",
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        requestLocationPermission()
                    }
                )
                .show().apply {
                    // Buttons are styled after show(), because AlertDialog.getButton returns null
                    // until the dialog has been shown.
                    getButton(Dialog.BUTTON_POSITIVE)
                        .let { it.setTextAppearance(it.context, R.style.DialogConfirmButton) }
                    getButton(Dialog.BUTTON_NEGATIVE)
                        .let { it.setTextAppearance(it.context, R.style.DialogCancelButton) }
                }
        }
    }

    /**
     * Builds the adapter over sceneList, wires pull-to-refresh and subscribes to the three
     * scene-action streams. These streams are bound to the fragment's lifecycle because `this` is
     * passed as owner.
     */
    override fun initView() {

        //列表
        adapter = TuYaRecyclerAdapter(
            items = sceneList,
            layoutRes = R.layout.item_scene_tuya,
            viewModel = viewModel,
            animate = false
        )

        requireView().findViewById<RecyclerView>(R.id.rlv_scene).adapter = adapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_scene).apply {
            setOnRefreshListener {
                Logger.log("下拉刷新的,请求数据")
                loadScenes()
            }
        }

        // A scene with null or empty conditions is run at once; a scene with any condition opens
        // the editor instead.
        viewModel.sceneData.observe(this) {
            Logger.log("getDeviceItemInfo:" + it)
            if (it.first.conditions == null || it.first.conditions.isEmpty()) {
                Logger.log("一键执行的场景，直接执行")

                executeScene(it.first)

            } else {
                editScene(it.first)
            }

        }

        // Each value flips the tapped scene's enabled state.
        viewModel.sceneRemoveData.observe(this) {
            Logger.log("getSceneItemSwitchInfo:" + it)

            toggleSceneEnabled(it.first)

        }


        // Always opens the editor, whatever conditions the scene has.
        viewModel.sceneUpdateData.observe(this) {
            Logger.log("getSceneItemEditInfo:" + it)

            editScene(it.first)

        }

    }

    /**
     * 场景执行执行
     */
    private fun executeScene(scene: SceneBean) {

        // Success and failure both give the user a toast, and the failure toast includes the SDK's
        // message. The list is not reloaded.
        val sceneId = scene.getId()
        TuyaHomeSdk.newSceneInstance(sceneId).executeScene(object : IResultCallback {
            override fun onError(errorCode: String, errorMsg: String) {
                Logger.log("newSceneInstance,errorCode:" + errorCode + ",errorMsg:" + errorMsg)
                toast("场景执行失败，" + errorMsg)
            }

            override fun onSuccess() {
                Logger.log("newSceneInstance，Excute Scene Success")
                toast("场景执行成功")
            }
        })
    }

    /**
     * 编辑场景
     */
    private fun editScene(scene: SceneBean) {
        // Uses requestCodeEdit, the code onActivityResult treats as an edit, and 0L for the home
        // id if it was never stored.
        val homeId = readStoreValue<Long>("KV_TY_LOGIN_HOME_ID")
        (MicroContext.findServiceByInterface(ITuyaSceneBusinessService::class.java.name) as ITuyaSceneBusinessService).editScene(
            activity, homeId, scene, requestCodeEdit
        )
    }

    /**
     * 场景停用和启用
     */
    private fun toggleSceneEnabled(sceneBean: SceneBean) {
        // An enabled scene is disabled and a disabled one is enabled. Both outcomes are only
        // logged, and no reload is started here.
        val sceneId = sceneBean.id
        if (sceneBean.isEnabled) {
            TuyaHomeSdk.newSceneInstance(sceneId)
                .disableScene(sceneId, DisableSceneCallback())
        } else {
            TuyaHomeSdk.newSceneInstance(sceneId).enableScene(sceneId, EnableSceneCallback())
        }
    }

    /**
     * Cancelled results, and results without an Intent, leave the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult:" + requestCode + "," + resultCode + "," + data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == requestCodeAdd) {
                loadScenes()
            } else if (requestCode == requestCodeEdit) {
                loadScenes()
            }
        }
    }

    /**
     * Releases the scene manager, removes the update listener and destroys any location client.
     */
    override fun onDestroy() {
        super.onDestroy()
        TuyaHomeSdk.getSceneManagerInstance().onDestroy()
        TuyaHomeSdk.getSceneManagerInstance().unRegisterSmartUpdateListener(smartUpdateListener)
        locationClient?.onDestroy()
        locationClient = null
    }

    /**
     * Reloads each time the fragment resumes, so changes made elsewhere show up.
     */
    override fun onResume() {
        super.onResume()
        loadScenes()
    }

    /**
     * Returns the live mutable list behind a read-only type, so callers see later reloads.
     */
    fun getSceneList(): List<SceneBean> {
        return sceneList
    }


}

/**
 * 按类型从默认存储中读取值，其他类型按 JSON 解析
 */
private inline fun <reified T : Any> readStoreValue(key: String): T {
    // Reading the value needs `reified`, because the `when` compares T::class at runtime.
    val store = defaultStore
    Logger.log("T::class," + T::class + "," + key + "," + T::class.simpleName)
    // Each primitive type or String maps to a typed decode with a zero, false or empty default.
    // For example, readStoreValue<Long>("KV_TY_LOGIN_HOME_ID") takes the Long branch and yields 0L
    // when the key is absent. Any other type is read as a string and parsed by Gson into T.
    return when (T::class) {
        Boolean::class -> store.decodeBool(key, false) as T
        Int::class -> store.decodeInt(key, 0) as T
        Long::class -> store.decodeLong(key, 0L) as T
        Float::class -> store.decodeFloat(key, 0.0f) as T
        Double::class -> store.decodeDouble(key, 0.0) as T
        String::class -> store.decodeString(key, "") as T
        else -> Gson().fromJson(store.decodeString(key), T::class.java)
    }
}
