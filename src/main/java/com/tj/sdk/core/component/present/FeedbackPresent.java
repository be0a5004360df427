/*
 * Presenter that sends problem feedback and reports the outcome to an attached view.
 * doProblemFeedback builds the request from the context, email and content, and executeFeedback
 * starts a new FeedbackModel. The model calls back into onModelSuccess or onModelFail. Each
 * callback dismisses the loading indicator and forwards the result only while a view is attached,
 * so results that arrive after detachView are dropped.
 */
package com.tj.sdk.core.component.present;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BasePresent;
import com.tj.sdk.core.base.BaseView;
import com.tj.sdk.core.component.model.FeedbackModel;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.FeedbackEntity;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class FeedbackPresent implements BasePresent {

    private final String TAG = "FeedbackPresent";
    private FeedbackModel mFeedbackModel;
    private final Context mCtx;
    private BaseView mBaseView;

    public FeedbackPresent(Context ctx) {
        this.mCtx = ctx;
    }


    private void executeFeedback(BaseEntity.Request request) {
        BlackLog.showLogD(TAG, "executeFeedback() is called");
        // With no view attached, no request is sent and ERR_VIEW_UNATTACHED goes to onModelFail,
        // where it is also dropped because no view is attached.
        if (isViewAttached()) {
            mBaseView.showLoading();
            // A new model replaces any previous one, so cancelTask reaches only the latest
            // request.
            mFeedbackModel = new FeedbackModel(this, request);
            mFeedbackModel.executeTask();
        } else {
            onModelFail(request, SdkError.ERR_VIEW_UNATTACHED);
        }
    }

    @Override
    public void attachView(BaseView view) {
        mBaseView = view;
    }

    /**
     * The view gets ERR_TASK_CANCEL under the caller's taskId, because the base model reports
     * nothing on cancel.
     */
    @Override
    public void cancelTask(int taskId) {
        BlackLog.showLogD(TAG, "user cancel the task of the LoginPresent");
        if (mFeedbackModel != null) {
            mFeedbackModel.cancelTask();
        }
        if (isViewAttached()) {
            mBaseView.dismissLoading();
            mBaseView.onPresentError(taskId, SdkError.ERR_TASK_CANCEL);
        }
    }

    @Override
    public void detachView(BaseView view) {
        mBaseView = null;
    }

    public void doProblemFeedback(String email, String content) {
        BlackLog.showLogD(TAG, "doProblemFeedback() is called");
        executeFeedback(new FeedbackEntity.Request(mCtx, email, content));
    }

    @Override
    public boolean isViewAttached() {
        return mBaseView != null;
    }

    @Override
    public void onModelFail(BaseEntity.Request request, ErrorInfo info) {
        if (isViewAttached()) {
            mBaseView.dismissLoading();
            // Results are always reported under task id 1, whatever taskId a cancel used.
            mBaseView.onPresentError(1, info);
        }
    }

    @Override
    public void onModelSuccess(BaseEntity.Response response) {
        if (isViewAttached()) {
            mBaseView.dismissLoading();
            mBaseView.onPresentSuccess(1, response);
        }
    }
}
