/*
 * Drives the screen for writing one feedback message. sendFeedbackMessage checks the text from the
 * view, shows a full-page loader and passes the text to the model, which reports back through
 * mHandler into handleMessage. Message code 1 shows a network error, while codes 2 and 3 both hide
 * the loader, show a success toast and call sendFeedbackSuccess. The hdId and hdType extras from
 * the launching intent are sent with the feedback and passed on to the list screen. The context
 * must be an Activity, because the constructor and later steps cast it.
 */
package com.tuya.smart.feedback.base.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.feedback.R;
import com.tuya.smart.feedback.base.activity.FeedbackListActivity;
import com.tuya.smart.feedback.base.bean.FeedbackMsgBean;
import com.tuya.smart.feedback.base.model.AddFeedbackModel;
import com.tuya.smart.feedback.base.model.IAddFeedbackModel;
import com.tuya.smart.feedback.base.model.IAddFeedbackView;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.utils.ToastUtil;
import com.syteno.stencil.utils.ActivityUtils;

public class AddFeedbackPresenter extends BasePresenter {

    public static final String TAG = "AddFeedbackPresenter";
    private final Context mContext;
    private final IAddFeedbackView mView;
    private final IAddFeedbackModel mModel;
    /**
     * Limit on String.length(), which counts UTF-16 units: a 300-unit message passes and a
     * 301-unit one is rejected.
     */
    private static final int INPUT_LIMIT = 300;
    private String mHdId;
    private int mHdType;

    public AddFeedbackPresenter(Context context, IAddFeedbackView view) {
        this.mContext = context;
        this.mView = view;
        mModel = new AddFeedbackModel(context, mHandler);
        mHdId = ((Activity) context).getIntent().getStringExtra("hdId");
        // hdType defaults to 0 when the extra is absent, while FeedbackListPresenter uses -1 as
        // its default.
        mHdType = ((Activity) context).getIntent().getIntExtra("hdType", 0);
    }


    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // send failed
            case 1:
                Result result = (Result) msg.obj;
                ProgressUtils.hideLoadingViewInPage();
                NetworkErrorHandler.showErrorTip(mContext, result.errorCode, result.error);
                break;
            // sent, with the created message
            case 2:
                ProgressUtils.hideLoadingViewInPage();
                ToastUtil.showToast(mContext, R.string.feedback_success_result);
                Result result3 = (Result) msg.obj;
                // The cast needs result3.getObj() to hold a FeedbackMsgBean; otherwise a
                // ClassCastException is thrown here.
                sendFeedbackSuccess((FeedbackMsgBean) result3.getObj());
                break;
            // sent, without a message
            case 3:
                ProgressUtils.hideLoadingViewInPage();
                ToastUtil.showToast(mContext, R.string.feedback_success_result);
                sendFeedbackSuccess(null);
                break;
        }

        // The base handler is called after every case, including codes this switch does not list.
        return super.handleMessage(msg);
    }

    private void sendFeedbackSuccess(FeedbackMsgBean feedbackMsgBean) {
        Intent intent = ((Activity) mContext).getIntent();
        // When this screen was opened from the type chooser, it moves on to the message list for
        // the same hdId and hdType instead of returning a result.
        if ("choose_feedback".equals(intent.getStringExtra("extra_from"))) {
            Intent newIntent = new Intent(mContext, FeedbackListActivity.class);
            newIntent.putExtra("hdId", mHdId);
            newIntent.putExtra("hdType", mHdType);
            ActivityUtils.startActivity((Activity) mContext, newIntent, 0, true);
        } else {
            // Returns the launching intent itself as the result. The list screen refetches only
            // when FEEDBACK_QA_DATA is true, so code 3, which passes a null bean, closes without a
            // refresh.
            intent.putExtra(FeedbackListPresenter.FEEDBACK_QA_DATA, feedbackMsgBean != null);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mModel.onDestroy();
    }

    public void sendFeedbackMessage() {
        String feedbackMessage = mView.getFeedbackMessage();
        String feedbackContact = mView.getFeedbackContact();
        L.d(TAG, "send feedback:" + feedbackMessage + "  " + feedbackContact);
        if (feedbackContact == null) {
            feedbackContact = "";
        }
        // The length check runs before the empty check. For example, 301 characters gives the
        // out-of-range toast, 0 gives the empty toast, and both return before anything is sent.
        if (feedbackMessage.length() > INPUT_LIMIT) {
            ToastUtil.shortToast(mContext, R.string.feedback_out_of_range);
            return;
        }
        if (feedbackMessage.length() == 0) {
            ToastUtil.shortToast(mContext, R.string.feaadback_is_null);
            return;
        }
        // The loader is shown only after the input is accepted, so rejected input never leaves a
        // loader up. handleMessage hides it for each of codes 1, 2 and 3.
        ProgressUtils.showLoadingViewFullPage(mContext, R.string.feed_back_submiting);
        Intent intent = ((Activity) mContext).getIntent();
        if ("choose_feedback".equals(intent.getStringExtra("extra_from"))) {
            String uuid = intent.getStringExtra("uuid");
            String region = intent.getStringExtra("region");
            // The chooser path also forwards the uuid and region extras, and it uses
            // sendConfigFeedback instead of sendFeedback.
            mModel.sendConfigFeedback(feedbackMessage, feedbackContact, mHdId, mHdType, uuid, region);
        } else {
            mModel.sendFeedback(feedbackMessage, feedbackContact, mHdId, mHdType);
        }
    }

    /**
     * Returns the same 300 that sendFeedbackMessage checks against.
     */
    public int getInputLimit() {
        return INPUT_LIMIT;
    }
}
