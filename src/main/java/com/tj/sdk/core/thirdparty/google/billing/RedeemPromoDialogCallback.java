/*
 * Turns the player's confirmation in the promo-redeem prompt into a server-side order for one
 * pending Google Play purchase. The `act` and `purchase` fields are captured when the dialog is
 * built. They are read later by the fetch and notify tasks. `onPositive` hands the product id to a
 * background `RedeemPromoFetchTask`, which eventually calls `submitOrder` back on the UI thread.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog2.PromptDialog;

import com.android.billingclient.api.Purchase;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

class RedeemPromoDialogCallback extends PromptDialog.PromptListener {
	final Activity act;
	final Purchase purchase;
	
	RedeemPromoDialogCallback(Activity activity, Purchase purchase) {
		this.act = activity;
		this.purchase = purchase;
	}
	
	@Override
	public void onPositive(final String productId) {
		// The order info is built off the calling thread; this method returns at once and nothing
		// reports the outcome back to the dialog.
		new Thread(new RedeemPromoFetchTask(this,productId)).start();
	}
	
	final void submitOrder(Activity act, IabOrderInfo iabOrderInfo, Purchase purchase){
		// Any missing piece silently drops the redeem; no callback or log is produced.
		if(act == null || iabOrderInfo == null ||purchase == null){
			return;
		}
		BlackLog.showLogI("GPRedeemPromoHelper","Redeem Promo start -> ",iabOrderInfo);
		RechargeControl.submitSdkIabOrderTask(act,iabOrderInfo,new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String orderId) {
				// An empty order id ends the flow after logging, so nothing is stored or sent.
				if(TextUtils.isEmpty(orderId)){
					BlackLog.showLogE("GPRedeemPromoHelper","Redeem Promo submitGoogleIabOrder onSuccess -> TextUtils.isEmpty(orderId)");
					return;
				} else if(iabOrderInfo.getProductId().startsWith("sub_")) {
					// 訂閱服務
				} else {
					iabOrderInfo.setOrderId(orderId);
					// The amount is stored under a key built from the returned order id, e.g.
					// order id "A1" gives key "Sdk_Trade_Sn:A1".
					SharedPreferencesControl.putString(act,"Sdk_Trade_Sn:"+iabOrderInfo.getOrderId(),iabOrderInfo.getMoney());
					// The purchase is passed on with a null callback, so its result is not
					// observed here.
					GooglePurchaseConsumeHelper.sendInAppOrder(act,purchase,iabOrderInfo,null);
				}
			}
			@Override
			public void onCancel() {
				BlackLog.showLogE("GPRedeemPromoHelper","Redeem Promo submitGoogleIabOrder onCancel");
			}
			
			@Override
			public void onError(ErrorInfo error) {
				BlackLog.showLogE("GPRedeemPromoHelper","Redeem Promo submitGoogleIabOrder onError -> ",error);
			}
		});
	}
}
