/*
 * Loads the list of feedback types and opens the writing screen for the one the user taps.
 * getFeedbackType shows a loader and asks the model. The reply arrives in handleMessage, where
 * code 2 stores and displays the list and code 1 shows a network error. onClick indexes the stored
 * list, so it needs a code 2 message to have arrived first.
 */
package com.tuya.smart.feedback.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.feedback.base.activity.AddFeedbackActivity;
import com.tuya.smart.feedback.base.bean.FeedbackTypeViewBean;
import com.tuya.smart.feedback.base.model.ChooseFeedbackTypeModel;
import com.tuya.smart.feedback.base.model.IChooseFeedbackTypeModel;
import com.tuya.smart.feedback.base.model.IChooseFeedbackTypeView;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.syteno.stencil.utils.ActivityUtils;

import java.util.ArrayList;

public class ChooseFeedbackTypePresenter extends BasePresenter {
    private final Context mContext;
    private final IChooseFeedbackTypeView mView;
    private final IChooseFeedbackTypeModel mModel;
    private ArrayList<FeedbackTypeViewBean> mFeedbackTypeViewBeans;

    public ChooseFeedbackTypePresenter(Context context, IChooseFeedbackTypeView view) {
        this.mContext = context;
        this.mView = view;
        mModel = new ChooseFeedbackTypeModel(context, mHandler);

    }

    public void getFeedbackType(){
        ProgressUtils.showLoadViewInPage(this.mContext);
        mModel.getFeedbackType();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            // types loaded
            case 2:
                ProgressUtils.hideLoadingViewInPage();
                Result result = (Result) msg.obj;
                // The stored list is the same object the view receives, so a position reported by
                // the view indexes the same items here.
                mFeedbackTypeViewBeans = (ArrayList<FeedbackTypeViewBean>) result.getObj();
                mView.updateData(mFeedbackTypeViewBeans);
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

    public void onClick(int position) {
        FeedbackTypeViewBean feedbackTypeViewBean = mFeedbackTypeViewBeans.get(position);
        // Only type 1 items open the writing screen; other types do nothing. The "choose_feedback"
        // tag makes AddFeedbackPresenter send through sendConfigFeedback and, on success, open the
        // message list instead of returning a result.
        if (feedbackTypeViewBean.getType() == 1) {
            Intent intent = new Intent(mContext, AddFeedbackActivity.class);
            intent.putExtra("extra_from", "choose_feedback");
            intent.putExtra("hdType", feedbackTypeViewBean.getHdType());
            intent.putExtra("hdId", feedbackTypeViewBean.getHdId());
            ActivityUtils.startActivity((Activity) mContext, intent, 3, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.onDestroy();
    }
}
