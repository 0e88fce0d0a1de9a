/*
 * Carries device and scene events between screens through four LiveData streams, and only the post
 * methods write to them. Each value pairs a bean with the time it was posted.
 */
package com.valvotra.conferencephone.ui.tuya

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valvotra.common.mvvm.BaseViewModel
import com.tuya.smart.home.sdk.bean.scene.SceneBean
import com.tuya.smart.sdk.bean.DeviceBean

class DeviceSceneViewModel : BaseViewModel() {
    /**
     * The timestamp makes each post a new value, even when the same bean is sent twice.
     */
    private var _deviceData = MutableLiveData<Pair<DeviceBean, Long>>()

    private var _sceneData = MutableLiveData<Pair<SceneBean, Long>>()

    private var _sceneRemoveData = MutableLiveData<Pair<SceneBean, Long>>()

    private var _sceneUpdateData = MutableLiveData<Pair<SceneBean, Long>>()

    val deviceData: LiveData<Pair<DeviceBean, Long>> get() = _deviceData

    val sceneUpdateData: LiveData<Pair<SceneBean, Long>> get() = _sceneUpdateData

    val sceneData: LiveData<Pair<SceneBean, Long>> get() = _sceneData

    val sceneRemoveData: LiveData<Pair<SceneBean, Long>> get() = _sceneRemoveData

    /**
     * postValue hands the value to the main thread, so several posts made before it runs leave
     * observers with only the last one.
     */
    fun postDevice(deviceModel: DeviceBean, index: Int) =
        _deviceData.postValue(Pair(deviceModel, System.currentTimeMillis()))

    fun postSceneData(sceneBean: SceneBean, index: Int) =
        _sceneData.postValue(Pair(sceneBean, System.currentTimeMillis()))

    fun postSceneUpdate(sceneBean: SceneBean, index: Int) =
        _sceneUpdateData.postValue(Pair(sceneBean, System.currentTimeMillis()))

    fun postSceneRemove(sceneBean: SceneBean, index: Int) =
        _sceneRemoveData.postValue(Pair(sceneBean, System.currentTimeMillis()))
}
