/*
 * Holds an order for RechargeControl.startSubChangeOrder, made of the usual purchase details plus
 * currentProductId, while a result callback and then the non-update pay tip dialog are pending. On
 * success it opens the dialog with a SubChangeOrderCancelCallback wrapping itself; that wrapper
 * reads these package-private final fields and starts the order when the dialog closes. On error
 * it logs the error and forwards it, and on cancel it forwards the cancel, to the caller's
 * callback if one is set; neither path starts the order.
 */
package com.tj.sdk.core;

import android.app.Activity;

import com.tj.sdk.core.control.ForceUpdateControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class SubChangeOrderPermissionCallback implements ISDK.Callback<String> {
    final Core core;
    final Activity act;
    final String money;
    final String moneyType;
    final String gameName;
    final String serverId;
    final String serverName;
    final String roleId;
    final String roleName;
    final String roleLevel;
    final String goodsId;
    final String goodsName;
    final String goodsDesc;
    final String productId;
    final String productName;
    final String cpTradeSn;
    final String extData;
    /**
     * Extra value carried only in this flow, passed just before callback in the start call.
     */
    final String currentProductId;
    /**
     * Optional listener; when it is null, errors are only logged and cancels are ignored.
     */
    final ISDK.Callback callback;


    SubChangeOrderPermissionCallback(
            Core core,
            Activity act,
            String money,
            String moneyType,
            String gameName,
            String serverId,
            String serverName,
            String roleId,
            String roleName,
            String roleLevel,
            String goodsId,
            String goodsName,
            String goodsDesc,
            String productId,
            String productName,
            String cpTradeSn,
            String extData,
            String currentProductId,
            ISDK.Callback callback) {
        this.core = core;
        this.act = act;
        this.money = money;
        this.moneyType = moneyType;
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.productId = productId;
        this.productName = productName;
        this.cpTradeSn = cpTradeSn;
        this.extData = extData;
        this.currentProductId = currentProductId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        // Nothing is started yet; the order waits for the dialog's onCancel.
        ForceUpdateControl.popUpNonUpdatePayTipDialog(act, new SubChangeOrderCancelCallback(this));
    }

    @Override
    public void onError(ErrorInfo error) {
        Core.CoreLog.errorLog("Pay Permission Un Authorized ");
        if (null != callback) {
            callback.onError(error);
        }
    }

    @Override
    public void onCancel() {
        if (null != callback) {
            callback.onCancel();
        }
    }
}
