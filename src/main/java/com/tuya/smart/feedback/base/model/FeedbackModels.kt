package com.tuya.smart.feedback.base.model

import android.content.Context
import com.tuya.smart.android.base.ApiParams
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.network.Business
import com.tuya.smart.android.network.http.BusinessResponse
import com.tuya.smart.feedback.base.bean.FeedbackMsgBean
import com.tuya.smart.feedback.base.bean.FeedbackTalkBean
import com.tuya.smart.feedback.base.bean.FeedbackTypeViewBean

/**
 * The models of the feedback pages. Each asks the cloud and answers through the presenter's
 * handler with the message codes its presenter reads.
 */
abstract class FeedbackBaseModel(context: Context?, handler: SafeHandler) : BaseModel(context, handler) {
    protected val business = Business()

    /** Answers success or failure under the given codes; onData turns the result into the payload. */
    protected fun <T> listener(success: Int, failure: Int, onData: (T?) -> Any?) = object : Business.ResultListener<T> {
        override fun onFailure(bizResponse: BusinessResponse?, bizResult: T?, apiName: String?) {
            resultError(failure, bizResponse?.errorCode, bizResponse?.errorMsg)
        }

        override fun onSuccess(bizResponse: BusinessResponse?, bizResult: T?, apiName: String?) {
            resultSuccess(success, onData(bizResult))
        }
    }

    override fun onDestroy() {}
}

/** Sends a feedback: 2 with the stored message, 3 for a network-config feedback, 1 on failure. */
class AddFeedbackModel(context: Context?, handler: SafeHandler) : FeedbackBaseModel(context, handler), IAddFeedbackModel {
    private fun params(content: String, contact: String, hdId: String?, hdType: Int) = ApiParams("feedback.add", "1.0").apply {
        putPostData("content", content)
        putPostData("contact", contact)
        putPostData("hdId", hdId ?: "")
        putPostData("hdType", hdType)
    }

    override fun sendFeedback(content: String, contact: String, hdId: String?, hdType: Int) {
        business.asyncRequest(params(content, contact, hdId, hdType), FeedbackMsgBean::class.java,
            listener<FeedbackMsgBean>(2, 1) { it })
    }

    override fun sendConfigFeedback(content: String, contact: String, hdId: String?, hdType: Int, uuid: String?, region: String?) {
        val params = params(content, contact, hdId, hdType).apply {
            putPostData("uuid", uuid)
            putPostData("region", region)
        }
        business.asyncRequest(params, FeedbackMsgBean::class.java, listener<FeedbackMsgBean>(3, 1) { null })
    }
}

/** Lists what feedback can be about: 2 with the list, 1 on failure. */
class ChooseFeedbackTypeModel(context: Context?, handler: SafeHandler) : FeedbackBaseModel(context, handler),
    IChooseFeedbackTypeModel {
    override fun getFeedbackType() {
        business.asyncArrayList(ApiParams("feedback.type.list", "1.0"), FeedbackTypeViewBean::class.java,
            listener<ArrayList<FeedbackTypeViewBean>>(2, 1) { it ?: ArrayList<FeedbackTypeViewBean>() })
    }
}

/** The messages of one feedback thread, kept here once fetched: 1 when fetched, 0 on failure. */
class FeedbackListModel(context: Context?, handler: SafeHandler, private val hdId: String?, private val hdType: Int) :
    FeedbackBaseModel(context, handler), IFeedbackListModel {
    private val localMsgList = ArrayList<FeedbackMsgBean>()

    override fun getFeedbackMsgList() {
        val params = ApiParams("feedback.msg.list", "1.0").apply {
            putPostData("hdId", hdId ?: "")
            putPostData("hdType", hdType)
        }
        business.asyncArrayList(params, FeedbackMsgBean::class.java, listener<ArrayList<FeedbackMsgBean>>(1, 0) {
            localMsgList.clear()
            it?.let { list -> localMsgList.addAll(list) }
            null
        })
    }

    override fun getLocalMsgList(): List<FeedbackMsgBean> = ArrayList(localMsgList)
}

/** The user's feedback threads: 2 with the list, 1 on failure. */
class FeedbackModel(context: Context?, handler: SafeHandler) : FeedbackBaseModel(context, handler), IFeedbackModel {
    override fun getFeedback() {
        business.asyncArrayList(ApiParams("feedback.talk.list", "1.0"), FeedbackTalkBean::class.java,
            listener<ArrayList<FeedbackTalkBean>>(2, 1) { it ?: ArrayList<FeedbackTalkBean>() })
    }
}
