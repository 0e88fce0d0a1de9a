/*
 * Lists the devices chosen for push, lets the user remove entries after confirming, and saves the
 * final list. Requests go to a lazily created model that posts results on mHandler. handleMessage
 * sends the list or a save confirmation to the view, or shows a network error tip when the fetch
 * fails.
 */
package com.tuya.smart.message.base.presenter.line

import android.content.Context
import android.os.Message

import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.message.R
import com.tuya.smart.message.base.bean.line.LinePushDeviceBean
import com.tuya.smart.message.base.model.line.ILinePushedDeviceModel
import com.tuya.smart.message.base.model.line.LinePushedDeviceModel
import com.tuya.smart.message.base.view.ILinePushedDeviceListView
import com.tuya.smart.network.error.api.NetworkErrorHandler
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

class LinePushedDevicePresenter(context: Context, iLinePushedDeviceListView: ILinePushedDeviceListView) : BasePresenter() {
    private val mContext: Context
    private val mView: ILinePushedDeviceListView

    /**
     * Created lazily on first use, with the constructor's context. Results come back through
     * mHandler to handleMessage.
     */
    private val iLinePushedDeviceModel: ILinePushedDeviceModel by lazy {
        LinePushedDeviceModel(context, mHandler)
    }

    init {
        mContext = context
        mView = iLinePushedDeviceListView
    }

    fun getCheckedDeviceList(){
        iLinePushedDeviceModel.getPushedDeviceList()
    }

    /**
     * Sends the whole remaining list to the model, not just the differences. Removals made through
     * the dialog reach the server only through this call.
     */
    fun saveFinalPushDeviceList(devIds: List<String>){
        iLinePushedDeviceModel.saveFinalPushDeviceList(devIds)
    }

    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what
        // The device list is expected as an ArrayList of LinePushDeviceBean inside the Result.
        if(what == LinePushedDeviceModel.WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS){
            val result = msg.obj as Result<ArrayList<LinePushDeviceBean>>
            val deviceBeanList = result.obj as ArrayList<LinePushDeviceBean>
            mView.upDataDeviceList(deviceBeanList)
        }else if(what == LinePushedDeviceModel.WHAT_MESSAGE_GET_CHECKED_DEVICE_FAILED){
            val result = msg.obj as Result<String>
            NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error)
        }else if(what == LinePushedDeviceModel.WHAT_MESSAGE_SAVE_CHECKED_DEVICE_SUCCESS){
            mView.savePushedDeviceSuccess()
        }
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Asks for confirmation with the remove title and description strings. Confirming only takes
     * the bean out of the view's list, and nothing is saved until saveFinalPushDeviceList runs.
     * Cancelling leaves everything as it is.
     */
    fun showDeleteDiaLog(bean: LinePushDeviceBean) {
        /**
         * 删除
         */
        FamilyDialogUtils.showConfirmAndCancelDialog(mContext,
            mContext.getString(R.string.ty_line_notify_device_remove),
            mContext.getString(R.string.ty_line_notify_device_remove_desc),
            object : FamilyDialogUtils.ConfirmAndCancelListener {
                override fun onConfirmClick() {
                    mView.removeItem(bean)
                }

                override fun onCancelClick() {

                }
            })
    }
}
