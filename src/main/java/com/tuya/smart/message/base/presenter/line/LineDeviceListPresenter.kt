/*
 * Asks the model for one home's device list. When the model posts its success code on mHandler,
 * the presenter hands the list to the view.
 */
package com.tuya.smart.message.base.presenter.line

import android.content.Context
import android.os.Message

import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuya.smart.message.base.model.line.ILineDeviceListModel
import com.tuya.smart.message.base.model.line.LineDeviceListModel
import com.tuya.smart.message.base.view.ILineDeviceListView

class LineDeviceListPresenter(context: Context?, view: ILineDeviceListView) : BasePresenter() {
    private var mModel: ILineDeviceListModel
    private var mView: ILineDeviceListView
    /**
     * Read fresh from the SDK on every access. It is null when no user is available.
     */
    private val uid: String?
        get() {
            val user = TuyaHomeSdk.getUserInstance()
            val result = user.user
            return result?.uid
        }

    init {
        // The model gets mHandler, so its results arrive in handleMessage below.
        mModel = LineDeviceListModel(context, mHandler)
        mView = view
    }

    fun getDeviceListByHomeIds(homeId: Long) {
        mModel.getHomeDeviceListByIds(homeId)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == LineDeviceListModel.WHAT_HOME_DEVICE_LIST_SUCCESS) {
            //刷新数据
            val result = msg.obj as Result<ArrayList<LinePushDeviceBean>>
            val beanList = result.obj as ArrayList<LinePushDeviceBean>
            mView.upDataDeviceList(beanList)
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
