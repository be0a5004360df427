/*
 * Presenter contract between models and views: take model results, attach and detach views, and
 * cancel tasks by id.
 */
package com.tj.sdk.core.base;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public interface BasePresent {

    void onModelFail(BaseEntity.Request request, ErrorInfo error);

    void onModelSuccess(BaseEntity.Response response);

    void attachView(BaseView view);

    void detachView(BaseView view);

    boolean isViewAttached();

    void cancelTask(int taskId);

}
