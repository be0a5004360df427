package com.tj.sdk.core.control;

import android.app.Application;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.CountryAreaCodes;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.config.StoragePaths;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.List;

/**
 * Start of the sdk: local settings first ({@link #initConfig}), then the settings the sdk servers give ({@link #init})
 */
public class InitControl {

    private static final String TAG = "InitControl";

    /** phone area offered until the server gives its list */
    private static final String DEFAULT_COUNTRY_CODE = "KR";

    private InitControl() {
    }

    /**
     * Local settings: storage folders, the store the build pays through, the phone areas kept from the last start
     */
    public static void initConfig(Application application) {
        if (application == null) {
            BlackLog.showLogE(TAG, "initConfig -> application is null");
            return;
        }
        StoragePaths.initStorageDirectory(application);

        String market = GameConfig.getMarketChannelControl();
        if (!TextUtils.isEmpty(market)) {
            LaunchState.defaultChannel = market;
        }

        List<String> codes = CountryAreaCodes.loadCountryAreaCodes(application);
        LaunchState.countryCodeArray = codes.isEmpty()
                ? new String[]{DEFAULT_COUNTRY_CODE}
                : codes.toArray(new String[0]);
        BlackLog.showLogD(TAG, "initConfig -> storage:" + StoragePaths.getBaseDirectory() + " channel:" + LaunchState.defaultChannel
                + " areas:" + LaunchState.countryCodeArray.length);
    }

    /**
     * Settings the sdk servers give: init config, login types, crash bulletin, exit picture, event tokens,
     * float ball; and the first-start report and the app guest state
     */
    public static void init(Application application) {
        if (application == null) {
            BlackLog.showLogE(TAG, "init -> application is null");
            return;
        }
        BlackLog.showLogD(TAG, "init called");
        LaunchState.fetchInitConfig(application);
        LoginControl.getLoginType(application);
        BulletinControl.getBulletinCrashConfigInfo(application);
        ExitGameControl.getExitResources(application);
        EventControl.getEventToken(application);
        FloatBallControl.init(application);
        LogReportControl.reportInit(application);
        GuestUidControl.updateAppGuestState(application);
    }
}
