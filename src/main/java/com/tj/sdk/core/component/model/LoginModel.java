/*
 * Turns the reply to a login request into a result for the presenter. An empty reply, which also
 * stands for a network error, is reported as ERR_RESPONSE_NULL. A non-empty reply is first read as
 * a generic response for its success flag or error.
 */
package com.tj.sdk.core.component.model;

import android.text.TextUtils;

import com.tj.sdk.core.base.BasePresent;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class LoginModel extends AsyncTaskModel {

    public LoginModel(BasePresent present, BaseEntity.Request request) {
        super(present, request);
    }

    @Override
    protected void handleResponse(BaseEntity.Request request, String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            onOpFail(request, SdkError.ERR_RESPONSE_NULL);
        } else {
            BaseEntity.Response res = new BaseEntity.Response(responseData);
            if (res.isSuccess()) {
                // On success the same reply text is parsed again, this time as a login user
                // response.
                LoginUserEntity.LoginUserResponse response = new LoginUserEntity.LoginUserResponse(responseData);
                onOpSuccess(response);
            } else {
                onOpFail(request, res.getError());
            }
        }
    }

    @Override
    public void onOpFail(BaseEntity.Request request, ErrorInfo info) {
        mPresent.onModelFail(request, info);
    }

    @Override
    public void onOpSuccess(BaseEntity.Response response) {

        mPresent.onModelSuccess(response);
    }
}
