package com.welnemex.sdk.frame.type;

/**
 * Product list kinds accepted by ISDK.getProducts(activity, ids, type, callback).
 */
public interface ProductType {
    String INAPP = "inapp";
    String SUBS = "subs";
}
