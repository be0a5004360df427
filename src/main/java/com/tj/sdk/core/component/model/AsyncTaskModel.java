/*
 * Base for models that send one request and hand the raw reply to a subclass. executeTask posts
 * mRequest through RequestControl and keeps the returned Call so that cancelTask can cancel it
 * later. Success and error both reach handleResponse, with an error arriving as an empty string. A
 * cancelled request produces no callback to the subclass.
 */
package com.tj.sdk.core.component.model;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BaseModel;
import com.tj.sdk.core.base.BasePresent;
import com.tj.sdk.core.control.RequestControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import okhttp3.Call;

/**
 * define the common async task
 */
public abstract class AsyncTaskModel implements BaseModel {

    protected BasePresent mPresent;
    protected BaseEntity.Request mRequest;

    /**
     * Assigned only in executeTask; it stays null until then.
     */
    private Call call;

    public AsyncTaskModel(BasePresent present, BaseEntity.Request request) {
        this.mPresent = present;
        this.mRequest = request;
    }

    @Override
    public boolean cancelTask() {
        RequestControl.getInstance().cancelRequest(call);
        return true;
    }

    @Override
    public void executeTask() {
        BlackLog.showLogD("AsyncTaskModel executeTask() is called");
        // Captured as a final local so the callback reports the request that was actually sent.
        final BaseEntity.Request request = mRequest;
        call = RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                handleResponse(request, data);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The ErrorInfo is not passed on, so subclasses can see a failed request only as
                // an empty reply.
                handleResponse(request, "");
            }

            @Override
            public void onCancel() {
                // a cancelled request is not reported to the model
            }
        });

    }

    /**
     * Subclasses turn the reply into a success or failure for mPresent.
     */
    protected abstract void handleResponse(BaseEntity.Request request, String responseData);

}
