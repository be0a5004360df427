/*
 * Runs on the UI thread and submits the fetched order info through the dialog callback, together
 * with its captured activity and purchase.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import com.tj.sdk.core.data.info.IabOrderInfo;

class RedeemPromoNotifyTask implements Runnable {
	final RedeemPromoFetchTask fetchTask;
	final IabOrderInfo iabOrderInfo;
	
	RedeemPromoNotifyTask(RedeemPromoFetchTask fetchTask, IabOrderInfo iabOrderInfo) {
		this.fetchTask = fetchTask;
		this.iabOrderInfo = iabOrderInfo;
	}
	
	@Override
	public void run() {
		fetchTask.dialogCallback.submitOrder(fetchTask.dialogCallback.act,iabOrderInfo,fetchTask.dialogCallback.purchase);
	}
}
