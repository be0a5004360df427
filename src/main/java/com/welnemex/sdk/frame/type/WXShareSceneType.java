package com.welnemex.sdk.frame.type;

/**
 * WeChat share scenes (the values of SendMessageToWX.Req.scene).
 */
public interface WXShareSceneType {
    int SESSION = 0;
    int TIMELINE = 1;
    int FAVORITE = 2;
}
