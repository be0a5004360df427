/*
 * Continues an in-app purchase after the pay tip dialog is dismissed. onCancel takes every order
 * value held by the IabPayPermissionCallback it wraps and passes them to
 * RechargeControl.startIabPay. onSuccess and onError do nothing, so only a cancel moves the
 * purchase on.
 */
package com.tj.sdk.core;

import com.tj.sdk.core.control.RechargeControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class IabPayCancelCallback implements ISDK.Callback<String> {
    /**
     * Source of all purchase arguments. It must not be null, because onCancel reads its fields
     * without a check.
     */
    final IabPayPermissionCallback permissionCallback;

    IabPayCancelCallback(IabPayPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(ErrorInfo error) {

    }

    // Tip dialog closed: go on with the purchase
    @Override
    public void onCancel() {
        Core.CoreLog.debugLog("ForceUpdateControl.popUpNonUpdatePayTipDialog onCancel");
        RechargeControl.startIabPay(permissionCallback.act, permissionCallback.money, permissionCallback.moneyType, permissionCallback.gameName, permissionCallback.serverId, permissionCallback.serverName, permissionCallback.roleId, permissionCallback.roleName, permissionCallback.roleLevel, permissionCallback.goodsId, permissionCallback.goodsName, permissionCallback.goodsDesc, permissionCallback.productId, permissionCallback.productName, permissionCallback.cpTradeSn, permissionCallback.extData, permissionCallback.callback);
    }
}
