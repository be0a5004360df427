/*
 * Opens the NNGLink screens named board, feed, home and sorry through one shared instance. init
 * reads the lounge ID from GameConfig. Only when that ID is non-blank does it initialize the
 * NNGLink module with the ID plus the Naver client ID and secret, then register a load listener.
 * Each start method first checks that NNGLink is present and that the activity is non-null and not
 * finishing, and otherwise does nothing.
 */
package com.tj.sdk.core.thirdparty.naver;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.navercorp.nng.android.sdk.NNGCallbackListener;
import com.navercorp.nng.android.sdk.NNGLink;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.frame.info.GameConfig;

public class NaverGameApi extends BaseThirdPartyApi {
    public static final String TAG = "NaverGameApi";
    private static NaverGameApi instance;

    private NaverGameApi() {
    }

    public static NaverGameApi getInstance() {
        if (instance == null) {
            synchronized (NaverGameApi.class) {
                if (instance == null) {
                    instance = new NaverGameApi();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        String loungeId = GameConfig.getNaverClientLoungeId();
        BlackLog.showLogI(TAG, "loungeId:" + loungeId);
        // isEmpty rejects null or empty IDs and the trim check rejects whitespace-only ones such
        // as three spaces. In those cases neither initModule nor the listener registration runs.
        if (!TextUtils.isEmpty(loungeId) && loungeId.trim().length() > 0) {
            /* 初始化函数 */
            NNGLink.initModule(activity, loungeId, GameConfig.getNaverClientId(), GameConfig.getNaverClientSecret());
            BlackLog.showLogI(TAG, "init");

            /*
             * 注册Sdk加载的回调监听器
             */
            NNGLink.setSdkLoadListener(new NNGCallbackListener() {

                /*
                 * 收到游戏内菜单代码时回调
                 */
                @Override
                public void onCallInGameMenuCode(String menuCode) {
                    BlackLog.showLogI(TAG, "onCallInGameMenuCode");
                }

                /*
                 * Sdk加载完成时回调
                 */
                @Override
                public void onSdkDidLoaded() {
                    BlackLog.showLogI(TAG, "onSdkDidLoaded");
                }

                /*
                 * Sdk释放时回调
                 */
                @Override
                public void onSdkDidUnloaded() {
                    BlackLog.showLogI(TAG, "onSdkDidUnloaded");
                }
            });
        }
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, Class... classes) {
        try {
            return super.isClassRun(stackTraceElement, NNGLink.class);
        } catch (NoClassDefFoundError | Exception err) {
            BlackLog.showLogW(TAG, err.toString());
            return false;
        }
    }

    public void startBoard(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // A null or finishing activity is skipped, so no screen is opened on top of an activity
        // that is closing.
        if (null != activity && !activity.isFinishing()) {
            BlackLog.showLogI(TAG, "startBoard");
            NNGLink.startBoard(activity, 1);
        }
    }

    public void startFeed(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (null != activity && !activity.isFinishing()) {
            BlackLog.showLogI(TAG, "startFeed");
            NNGLink.startFeed(activity, 419151L, false);
        }
    }

    public void startHome(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (null != activity && !activity.isFinishing()) {
            NNGLink.startHome(activity);
            BlackLog.showLogI(TAG, "startHome");
        }
    }

    public void startSorry(Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (null != activity && !activity.isFinishing()) {
            BlackLog.showLogI(TAG, "startSorry");
            NNGLink.startSorry(activity);
        }
    }
}
