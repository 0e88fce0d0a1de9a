/*
 * Shows the message thread for one feedback item, identified by the hdId and hdType extras.
 * loadData shows the model's getLocalMsgList at once, then shows a loader and asks the model to
 * fetch messages. On code 1 the view is filled again from getLocalMsgList, not from the message
 * object; on code 0 an error tip is shown. Writing a new message opens AddFeedbackActivity for a
 * result, and dealWithResultData refetches when that screen reports that a message was created.
 */
package com.tuya.smart.feedback.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.feedback.base.activity.AddFeedbackActivity;
import com.tuya.smart.feedback.base.model.FeedbackListModel;
import com.tuya.smart.feedback.base.model.IFeedbackListModel;
import com.tuya.smart.feedback.base.model.IFeedbackListView;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.syteno.stencil.utils.ActivityUtils;

public class FeedbackListPresenter extends BasePresenter {

    public static final String TAG = FeedbackListPresenter.class.getSimpleName();
    private Context mContext;
    private IFeedbackListView mView;
    private String mHdId;
    private int mHdType;
    private IFeedbackListModel mModel;
    /**
     * Request code used both to start AddFeedbackActivity and to recognise its result in
     * dealWithResultData.
     */
    private static final int FEEDBACK_QA = 20001;
    public static final String FEEDBACK_QA_DATA = "feedback_qa_data";

    public FeedbackListPresenter(Context context, IFeedbackListView view) {
        this.mContext = context;
        this.mView = view;
        mHdId = ((Activity) context).getIntent().getStringExtra("hdId");
        // hdType defaults to -1 here, unlike the 0 that AddFeedbackPresenter uses.
        mHdType = ((Activity) mContext).getIntent().getIntExtra("hdType", -1);
        mModel = new FeedbackListModel(context, mHandler, mHdId, mHdType);
    }

    private void getFeedbackMsg() {
        mModel.getFeedbackMsgList();
    }

    private void loadLocalFeedbackMsg() {
        mView.updateData(mModel.getLocalMsgList());
    }

    public void dealWithResultData(Intent data, int requestCode) {
        // The result code is not checked: a matching request code, a non-null intent and a true
        // FEEDBACK_QA_DATA are all that a refetch needs.
        if (requestCode == FEEDBACK_QA && data != null) {
            boolean dataResult = data.getBooleanExtra(FEEDBACK_QA_DATA, false);
            if (dataResult) {
                getFeedbackMsg();
            }
        }
    }

    public void gotoEditFeedback() {
        Intent intent = new Intent(mContext, AddFeedbackActivity.class);
        intent.putExtra("hdId", mHdId);
        intent.putExtra("hdType", mHdType);
        intent.putExtra("extra_from", "from_feedback_list");
        // The extra_from value is not "choose_feedback", so on success AddFeedbackPresenter
        // finishes with a result instead of opening another list screen.
        ActivityUtils.startActivityForResult((Activity) mContext, intent, FEEDBACK_QA, 3, false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // messages loaded
            case 1:
                ProgressUtils.hideLoadingViewInPage();
                loadLocalFeedbackMsg();
                break;
            // loading failed
            case 0:
                Result result = (Result) msg.obj;
                ProgressUtils.hideLoadingViewInPage();
                NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error);
                break;
        }
        return super.handleMessage(msg);
    }

    public void loadData() {
        // Local messages are shown before the loader and the fetch, so the view has content while
        // the request is in progress.
        loadLocalFeedbackMsg();
        ProgressUtils.showLoadViewInPage(mContext);
        getFeedbackMsg();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.onDestroy();
    }

}
