/*
 * Forwards the server's answer for a sent subscription order to the helper's handlers, reaching
 * the helper and activity through the PurchaseResponseHandler that created it.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import com.tj.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Forwards the result of sending a subscription order to the helper.
 */
class PurchaseVerifyCallback implements ISDK.Callback<IabOrderInfo> {
    final PurchaseResponseHandler responseHandler;

    PurchaseVerifyCallback(PurchaseResponseHandler h) {
        responseHandler = h;
    }

    @Override
    public void onCancel() {
        responseHandler.listener.helper.handleCancel(responseHandler.listener.act);
    }

    @Override
    public void onSuccess(IabOrderInfo extra) {
        // The returned IabOrderInfo is not passed on; handleSuccess builds the game's result from
        // the helper's own orderInfo.
        responseHandler.listener.helper.handleSuccess(responseHandler.listener.act);
    }

    @Override
    public void onError(ErrorInfo error) {
        responseHandler.listener.helper.handleError(responseHandler.listener.act, error);
    }
}
