/*
 * Interfaces that split each feedback screen into a model and a view. The model sends or fetches
 * and answers later, since its methods return nothing. The view gives the presenter the user's
 * input or receives lists to show.
 */
package com.tuya.smart.feedback.base.model

import com.tuya.smart.feedback.base.bean.FeedbackMsgBean
import com.tuya.smart.feedback.base.bean.FeedbackTalkBean
import com.tuya.smart.feedback.base.bean.FeedbackTypeViewBean

/**
 * What the feedback presenters ask of their models and views.
 */
interface IAddFeedbackModel {
    fun sendFeedback(content: String, contact: String, hdId: String?, hdType: Int)

    /**
     * Like sendFeedback, with an optional uuid and region added.
     */
    fun sendConfigFeedback(content: String, contact: String, hdId: String?, hdType: Int, uuid: String?, region: String?)

    fun onDestroy()
}

interface IAddFeedbackView {
    fun getFeedbackMessage(): String

    /**
     * The contact may be left out, so it may be null.
     */
    fun getFeedbackContact(): String?
}

interface IChooseFeedbackTypeModel {
    fun getFeedbackType()

    fun onDestroy()
}

interface IChooseFeedbackTypeView {
    fun updateData(list: ArrayList<FeedbackTypeViewBean>)
}

interface IFeedbackListModel {
    fun getFeedbackMsgList()

    /**
     * Returns messages already fetched, without a new request.
     */
    fun getLocalMsgList(): List<FeedbackMsgBean>

    fun onDestroy()
}

interface IFeedbackListView {
    fun updateData(list: List<FeedbackMsgBean>)
}

interface IFeedbackModel {
    fun getFeedback()

    fun onDestroy()
}

interface IFeedbackView {
    fun updateData(list: ArrayList<FeedbackTalkBean>)
}
