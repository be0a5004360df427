package com.dorratia.cdk;

/**
 * Results of the channel for the game. Login codes: -997 success, -998 cancel, -999 failure.
 * Pay codes: -996 success, -995 failure, -994 cancel.
 */
public interface DorratiaCallback {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, LoginParams params);

    void onSwitchAccount(LoginParams params);

    void onPayResult(int code, String msg);

    void onLogout();

    void onExit();

    void onGamePay(Boolean paras);
}
