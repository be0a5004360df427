/*
 * Model contract: run or cancel a task and report its success or failure with the request and
 * error.
 */
package com.tj.sdk.core.base;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public interface BaseModel {

    void onOpFail(BaseEntity.Request request, ErrorInfo error);

    void onOpSuccess(BaseEntity.Response response);

    boolean cancelTask();

    void executeTask();
}
