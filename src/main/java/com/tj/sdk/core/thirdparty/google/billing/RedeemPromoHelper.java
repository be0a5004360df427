/*
 * Offers the player a redeem prompt for the first usable purchase held by
 * `GooglePlayOrderRemedialer`. The prompt is shown only when a trade-number submit listener is
 * registered. Choosing positive in the dialog hands control to `RedeemPromoDialogCallback`.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog2.PromptDialog;

import com.android.billingclient.api.Purchase;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.control.RechargeControl;

import java.util.List;

/**
 * 處理流程辅助器
 */
public class RedeemPromoHelper {
	private static final String TAG = "GPRedeemPromoHelper";
	
	public static void askRedeemPromo(final Activity activity) {
		List<Purchase> purchaseList = GooglePlayOrderRemedialer.getInstance().getPurchases();
		if(purchaseList == null){
			CustomLog.showLogE(TAG,"startAskRedeemPromo ->  PromoPurchaseList == null | 促销购买队列为空，当前账户不存在未消耗的促销购买");
			return;
		} else if(RechargeControl.hasSubmitCpTradeSnListener() == false){
			CustomLog.showLogE(TAG,"startAskRedeemPromo -> SubmitCpTradeSnListener == null | 须调用SDK.getInstance().setSubmitCpTradeSnFlow()");
			return;
		}
		
		int length = purchaseList.size();
		for(int i = 0 ; i < length ; i++) {
			final Purchase purchase = purchaseList.get(i);
			if(purchase == null){
				continue;
			}
			// The first non-empty product id of the purchase becomes the dialog's prompt value
			// and, on confirm, the product id passed to `onPositive`.
			List<String> products = purchase.getProducts();
			for ( String products_value : products){
				if (TextUtils.isEmpty(products_value)) {
					continue;
				}
				PromptDialog.create(activity).showWithListener(products_value, new RedeemPromoDialogCallback(activity,purchase)).show();
				break;
			}
			// 只處理第一筆非空的購買
			return;
		}
		// Reached only when the list is empty or every entry is null; a first non-null purchase
		// whose product ids are all empty returns above without showing a dialog or reaching this
		// log.
		BlackLog.showLogI(TAG, "startAskRedeemPromo ->  PromoPurchaseList size is 0");
	}
	
}
