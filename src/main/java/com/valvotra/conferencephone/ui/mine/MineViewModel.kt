/*
 * Holds the current device model for the mine screen in LiveData, written through
 * updateDeviceModel and exposed to observers only as read-only LiveData.
 */
package com.valvotra.conferencephone.ui.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.peldazo.eshowmedia.model.DeviceModel
import com.valvotra.common.mvvm.BaseViewModel

class MineViewModel : BaseViewModel() {
    private var deviceLiveData: MutableLiveData<DeviceModel> = MutableLiveData()
    fun getDeviceLiveData(): LiveData<DeviceModel> = deviceLiveData


    /**
     * 更新设备信息
     */
    fun updateDeviceModel(deviceModel: DeviceModel, position: Int) {
        // postValue may be called off the main thread; if several posts land before dispatch,
        // observers receive only the last one.
        deviceLiveData.postValue(deviceModel)
    }
}
