/*
 * Drives the line-notify settings screen. Some calls answer at once: refresh returns the item list
 * and getUserRegion returns the region. The status, device-count and UUID calls only start work in
 * the model, which later posts a success code on mHandler, and handleMessage sends each value to
 * the matching view method. Turning the switch on opens an authorization URL, while turning it off
 * asks the model to close the push status.
 */
package com.tuya.smart.message.base.presenter.line

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message

import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.message.base.model.line.LineModel
import com.tuya.smart.message.base.view.ILineNotifyView

class LineNotifyPresenter(context: Context, iLineNotifyView: ILineNotifyView) : BasePresenter() {
    val mView: ILineNotifyView
    val mContext: Context
    /**
     * Built lazily on first use, with the constructor's context. The model posts its results through
     * mHandler back to handleMessage.
     */
    private val mLineModel: LineModel by lazy { LineModel(context, mHandler) }

    init {
        mContext = context
        mView = iLineNotifyView
    }

    fun refresh() {
        // The items come back synchronously and go to the view at once.
        val lineNotifyItems = mLineModel.getLineNotifyItems()
        mView.updateList(lineNotifyItems)
    }

    fun onItemClick() {
        mView.jumpToLineDeviceActivity()
    }


    /**
     * Only the off path calls the model. The on path leaves status changes to the opened URL and
     * gets the new state from a later status request.
     */
    fun onSwitchChecked(isChecked: Boolean, url: String) {
        if(isChecked){
            toAuthorActivity(url)
        }else{
            mLineModel.closeLinePushStatus()
        }

    }
    /**
     * Opens the URL through an implicit VIEW intent, so any app that handles the URI's scheme can
     * take it.
     */
    private fun toAuthorActivity(url: String) {
        val intent = Intent()
        intent.setAction("android.intent.action.VIEW")
        val uri = Uri.parse(url)
        intent.setData(uri)
        mContext.startActivity(intent)
    }

    fun getPushSwitchStatusByType(){
        // Calling getSwitchStatus starts the request. The value arrives later as
        // WHAT_GET_SWITCH_STATUS_SUCCESS.
        mLineModel.getSwitchStatus()
    }

    fun getPushedDeviceCount(){
        // The count comes back later as WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS, as an Int.
        mLineModel.getPushedDeviceCount()
    }

    fun getEncryptUUid(nativeUrl: String, appId: Int) {
        // The string result comes back as WHAT_GET_UUID_SUCCESS and goes to upDateLineState.
        mLineModel.getEncryptUUid(nativeUrl, appId)
    }

    fun getUserRegion() : String?  {
        return mLineModel.getUserRegion()
    }

    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what
        if(what == LineModel.WHAT_GET_SWITCH_STATUS_SUCCESS){
            val result = msg.obj as Result<Boolean>
            val isOpen = result.obj as Boolean
            mView.upDateSwitchStatus(isOpen)
        }else if(what == LineModel.WHAT_SET_SWITCH_STATUS_SUCCESS){
            val result = msg.obj as Result<Boolean>
            val isOpen = result.obj as Boolean
            // The view gets the inverse of the posted value: a Result holding true shows the
            // switch as off.
            mView.upDateSwitchStatus(!isOpen)
        }else if(what == LineModel.WHAT_MESSAGE_GET_CHECKED_DEVICE_SUCCESS){
            val result = msg.obj as Result<Int>
            val length = result.obj as Int
            mView.upDateCheckedDevice(length)
        }else if(what == LineModel.WHAT_GET_UUID_SUCCESS) {
            val result = msg.obj as Result<String>
            val state = result.obj as String
            mView.upDateLineState(state)
        }
        return super.handleMessage(msg)
    }
}
