/*
 * Builds the SDK order info for the chosen product on a worker thread. It then posts
 * `RedeemPromoNotifyTask` to the dialog's activity UI thread, so `submitOrder` runs there.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.RechargeControl;
import com.tj.sdk.core.data.info.IabOrderInfo;

class RedeemPromoFetchTask implements Runnable {
	final RedeemPromoDialogCallback dialogCallback;
	final String productId;
	
	RedeemPromoFetchTask(RedeemPromoDialogCallback dialogCallback, final String productId) {
		this.dialogCallback = dialogCallback;
		this.productId = productId;
	}
	
	@Override
	public void run() {
		BlackLog.showLogW("GPRedeemPromoHelper","Redeem Promo onPositive  ~");
		// Runs on the thread started by `RedeemPromoDialogCallback.onPositive`; a null result ends
		// the redeem with only a warning log.
		IabOrderInfo iabOrderInfo = RechargeControl.makeIabOrderInfo(productId);
		if(iabOrderInfo == null){
			BlackLog.showLogW("GPRedeemPromoHelper","Redeem Promo Fail IabOrderInfo = null ~");
			return;
		}
		BlackLog.showLogI("GPRedeemPromoHelper","Redeem Promo start notity and consume -> " + iabOrderInfo.toString());
		dialogCallback.act.runOnUiThread(new RedeemPromoNotifyTask(this,iabOrderInfo));
	}
}
