package com.dorratia.cdk;

import org.json.JSONObject;

/** Answer of the platform to a channel order request: the order's data, or a failure. */
public interface ICreateOrderCallback {

    void fail();

    void success(JSONObject data);
}
