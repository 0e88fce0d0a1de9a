/*
 * A view model built around a DeviceRepository that keeps three private LiveData holders, each
 * pairing a Boolean flag with a String message or LoginData.
 */
package com.valvotra.conferencephone.ui.device

import androidx.lifecycle.MutableLiveData
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.model.login.LoginData

class DeviceViewModel constructor(private val repository: DeviceRepository) : BaseViewModel() {

    private var statusLiveData = MutableLiveData<Pair<Boolean, String>>()
    private var messageLiveData = MutableLiveData<Pair<Boolean, String>>()
    private var loginLiveData = MutableLiveData<Pair<Boolean, LoginData>>()


}
