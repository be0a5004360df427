/*
 * At application start, after base initialization, passes ConstData's gameId (as an Integer),
 * zoneKey, snKey and tsKey to the SDK singleton.
 */
package com.cysavik.rpg.kr.mobile;

import com.dorratia.DorratiaApplication;
import com.dorratia.cdk.DorratiaHwOpenSDK;

public class MyApplication extends DorratiaApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("my application on create!");
        DorratiaHwOpenSDK.getInstance().onApplication(this, Integer.valueOf(ConstData.gameId), ConstData.zoneKey, ConstData.snKey, ConstData.tsKey);
    }
}
