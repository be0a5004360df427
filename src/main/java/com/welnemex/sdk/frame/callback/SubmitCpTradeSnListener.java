package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.OrderInfo;

/**
 * Asked by the SDK for the game's order of a purchase that did not start in the game (e.g. a redeemed promo code).
 * Called on a worker thread; may block while the game creates its order.
 */
public interface SubmitCpTradeSnListener {
    /**
     * @param chargeId the product / charge id of the purchase
     * @return the game's order, or null when none can be made
     */
    OrderInfo submitRequestSync(String chargeId);
}
