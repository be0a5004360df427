package com.navercorp.nng.android.sdk;

/**
 * What the game hears from the Naver game screens.
 */
public interface NNGCallbackListener {

    /** A banner asked the game to open one of its menus. */
    void onCallInGameMenuCode(String menuCode);

    /** The Naver game screens opened over the game. */
    void onSdkDidLoaded();

    /** The Naver game screens closed. */
    void onSdkDidUnloaded();
}
