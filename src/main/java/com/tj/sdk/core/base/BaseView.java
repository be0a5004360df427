/*
 * View contract: show or hide loading, and receive presenter results keyed by task id.
 */
package com.tj.sdk.core.base;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public interface BaseView {

    void showLoading();

    void dismissLoading();

    void onPresentError(int taskID, ErrorInfo error);

    void onPresentSuccess(int taskID, BaseEntity.Response response);


}
