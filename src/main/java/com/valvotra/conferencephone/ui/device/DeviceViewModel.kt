package com.valvotra.conferencephone.ui.device

import androidx.lifecycle.p
import com.valvotra.common.mvvm.BaseViewModel
import com.valvotra.conferencephone.model.login.LoginData

class DeviceViewModel constructor(private val repository: DeviceRepository) : BaseViewModel() {

    /**
     * Each value pairs a Boolean with its payload: a message string or LoginData.
     */
    private var statusLiveData = p<Pair<Boolean, String>>()
    private var messageLiveData = p<Pair<Boolean, String>>()
    private var loginLiveData = p<Pair<Boolean, LoginData>>()


}
