/*
 * Loads the user's homes and saves the chosen push devices through the model. The model reports
 * back by posting messages on mHandler to handleMessage, which either forwards the data to the
 * view or, when either call fails, shows an error tip built from the Result's errorCode and error.
 */
package com.tuya.smart.message.base.presenter.line

import android.content.Context
import android.os.Message

import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.message.base.model.line.ILineFamilyDeviceModel
import com.tuya.smart.message.base.model.line.LineFamilyDeviceModel
import com.tuya.smart.message.base.view.ILineFamilyDeviceView
import com.tuya.smart.network.error.api.NetworkErrorHandler

class LineFamilyDevicePresenter(context: Context, iLineFamilyDeviceView: ILineFamilyDeviceView) : BasePresenter() {
    private var mModel: ILineFamilyDeviceModel
    val mView: ILineFamilyDeviceView
    val mContext: Context = context

    init {
        mModel = LineFamilyDeviceModel(context, mHandler)
        mView = iLineFamilyDeviceView
    }

    fun getFamilyDataInfo() {
        mModel.getFamilyList()
    }

    /**
     * Sends the full list of device ids to the model. The view hears of success only through
     * WHAT_MESSAGE_SAVE_DEVICE_IDS_SUCCESS.
     */
    fun savePushDeviceIds(devIds: List<String>) {
        mModel.savePushDeviceList(devIds)
    }


    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what
        // Each success code expects a different obj type, so the casts depend on the code. The
        // home list arrives as a Result holding a MutableList of HomeBean.
        if (what == LineFamilyDeviceModel.WHAT_MESSAGE_GET_HOME_IDS_SUCCESS) {//获取当前登陆用户的所有家庭信息
            val result = msg.obj as Result<MutableList<HomeBean>>
            val beanList = result.obj as MutableList<HomeBean>

            mView.getFamilyHomeIds(beanList)

        } else if (what == LineFamilyDeviceModel.WHAT_MESSAGE_SAVE_DEVICE_IDS_SUCCESS) {
            mView.savePushDeviceSuccess()

        } else if (what == LineFamilyDeviceModel.WHAT_MESSAGE_GET_HOME_IDS_FAILED
                || what == LineFamilyDeviceModel.WHAT_MESSAGE_SAVE_DEVICE_IDS_FAILED) {
            val result = msg.obj as Result<String>
            NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error)
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
