/*
 * Shows the user's feedback conversations and leads to the other feedback screens. getFeedback
 * shows a loader and asks the model. In handleMessage, code 2 stores and displays the returned
 * list and code 1 shows a network error. Tapping a row opens FeedbackListActivity for that row's
 * hdId and hdType, and gotoChooseFeedbackType opens the type chooser for a result under BACK_CODE.
 */
package com.tuya.smart.feedback.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.feedback.base.activity.ChooseFeedbackTypeActivity;
import com.tuya.smart.feedback.base.activity.FeedbackListActivity;
import com.tuya.smart.feedback.base.bean.FeedbackBean;
import com.tuya.smart.feedback.base.bean.FeedbackTalkBean;
import com.tuya.smart.feedback.base.model.FeedbackModel;
import com.tuya.smart.feedback.base.model.IFeedbackModel;
import com.tuya.smart.feedback.base.model.IFeedbackView;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.syteno.stencil.utils.ActivityUtils;

import java.util.ArrayList;

public class FeedbackPresenter extends BasePresenter {
    /**
     * Request code for the type-chooser screen, passed as the third argument to ActivityUtils.startActivityForResult.
     */
    public static final int BACK_CODE = 1001;
    private final Context mContext;
    private final IFeedbackView mView;
    private ArrayList<FeedbackTalkBean> mFeedbackTalkBeans;
    private final IFeedbackModel mModel;

    public FeedbackPresenter(Context context, IFeedbackView view) {
        this.mContext = context;
        mView = view;
        mModel = new FeedbackModel(context, mHandler);
    }

    public void getFeedback() {
        ProgressUtils.showLoadViewInPage(mContext);
        mModel.getFeedback();
    }

    public void gotoChooseFeedbackType() {
        Intent intent = new Intent(mContext, ChooseFeedbackTypeActivity.class);
        ActivityUtils.startActivityForResult((Activity) mContext, intent, BACK_CODE, 0, false);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // talks loaded
            case 2:
                ProgressUtils.hideLoadingViewInPage();
                Result result = (Result) msg.obj;
                // onItemClick reads this stored list by position, so a tap needs a code 2 message
                // to have arrived first.
                mFeedbackTalkBeans = (ArrayList<FeedbackTalkBean>) result.getObj();
                mView.updateData(mFeedbackTalkBeans);
                break;
            // loading failed
            case 1:
                ProgressUtils.hideLoadingViewInPage();
                Result re = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(mContext, re.errorCode, re.error);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.onDestroy();
    }

    public void onItemClick(int position) {
        // The element is read through its FeedbackBean supertype, because only getHdId and
        // getHdType are needed.
        FeedbackBean feedbackTalkBean = mFeedbackTalkBeans.get(position);
        //跳转
        Intent intent = new Intent(mContext, FeedbackListActivity.class);
        intent.putExtra("hdId", feedbackTalkBean.getHdId());
        // The list screen reads these back under the same "hdId" and "hdType" keys, and defaults
        // hdType to -1 if it is missing.
        intent.putExtra("hdType", feedbackTalkBean.getHdType());
        ActivityUtils.startActivity((Activity) mContext, intent, 0, false);
    }
}
