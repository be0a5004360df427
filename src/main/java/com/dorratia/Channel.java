/*
 * Bridges a host game's SDK layer to the TjGame SDK by overriding AbstractSDK hooks and forwarding
 * each one to TjGame.getInstance(). Login, payment and TjGame callbacks are turned into the
 * AbstractSDK result calls (loginSuccess, loginHtCallFail, payHtCallSuc, payHtCallFail and the
 * cancel variants) or into the shared static dorratiaCallback. Order is important: init stores the
 * activity and registers the synchronous order-creation listener, and a reportType 3 report must
 * run before that listener is used, because it is what stores the role id the listener sends.
 * Activity lifecycle and input events are passed through one by one, and role and game events are
 * mapped to TjGame's report calls.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.ICreateOrderCallback;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.tj.sdk.tjgame.TjGame;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;

import java.util.Currency;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds two pieces of state: the activity saved in init and a static role id saved by the
 * role-enter report.
 */
public class Channel extends AbstractSDK {
    /**
     * Set only in init; several lifecycle forwards below use this instead of their own activity
     * argument, so it is null if init has not run.
     */
    Activity activity;
    /**
     * Static so it is shared by every instance; it stays null until report has been called with
     * reportType 3, and submitRequestSync reads it.
     */
    private static String roleId;

    /**
     * Starts a TjGame in-app purchase from the platform's order JSON. Failures the platform
     * detects report code 1 and TjGame errors report code 0, so callers can tell the two sources
     * apart.
     */
    @Override
    protected void toPay(Activity activity, JSONObject jsonObject, PayOrder payOrder) {
        try {
            // A null order JSON never reaches TjGame; it is reported at once as a platform failure
            // with code 1.
            if (jsonObject == null) {
                payHtCallFail("平台支付失败：平台支付json数据返回null", 1);
                Log.e("[DorratiaOpenSDK]", "支付失败");
            } else {
                Log.d("[DorratiaOpenSDK]", "支付....");
                // Each field is read with optX defaults, so a missing key does not throw here: a
                // missing amount becomes NaN and a missing string becomes empty.
                // Currency.getInstance("") does throw IllegalArgumentException, which the catch
                // below turns into a code 1 failure. The order id is read from the key "OrderId"
                // with a capital O.
                TjGame.getInstance().payInApp(activity, jsonObject.optDouble("amount"), Currency.getInstance(jsonObject.optString("currencyCode")), getApplicationName(activity), jsonObject.optString("serverId"),
                        jsonObject.optString("serverName"), jsonObject.optString("roleId"), jsonObject.optString("roleName"),
                        jsonObject.optInt("roleLevel"), jsonObject.optString("goodsId"), jsonObject.optString("goodsName"),
                        jsonObject.optString("goodsDesc"), jsonObject.optString("productId"), jsonObject.optString("productName"),
                        jsonObject.optString("OrderId"), jsonObject.optString("ext"), new TjGame.Callback<String>() {
                            // orderSn is TjGame's order number, and it is passed on inside the
                            // success message.
                            @Override
                            public void onSuccess(String orderSn) {
                                //充值成功
                                Log.e("[DorratiaOpenSDK]", "支付成功" + orderSn);
                                //支付成功回调通知
                                payHtCallSuc("渠道支付成功:" + orderSn);
                            }

                            // Channel-side failures use code 0, unlike the platform-side failures
                            // that use code 1.
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                Log.e("[DorratiaOpenSDK]", "渠道支付失败:" + errorInfo.getMsg());
                                payHtCallFail("渠道支付失败:" + errorInfo.getMsg(), 0);
                            }

                            // A cancel is reported through its own callback and is not counted as
                            // a failure.
                            @Override
                            public void onCancel() {
                                Log.e("[DorratiaOpenSDK]", "Pay cancel");
                                payHtCallCancel("渠道支付取消");
                            }
                        });
            }
        } catch (Exception e) {
            // Catches any exception thrown while the request is built, such as a bad currency
            // code, and reports it as a platform failure with code 1.
            payHtCallFail(String.format("平台支付失败：%s", e.getMessage()), 1);
        }
    }

    /**
     * Runs at application start, before any activity exists. It switches off TjGame debug mode and
     * then hands the Application to TjGame.
     */
    @Override
    protected void applicationImplement(Application application) {
        TjGame.getInstance().setDebug(false);
        TjGame.getInstance().applicationOnCreate(application);

    }


    /**
     * Stores the activity and callback, reports success to the game, then registers the listener
     * TjGame calls when it needs a game-side order for a charge id.
     */
    @Override
    public void init(Activity activity, DorratiaCallback dorratiaCallback) {
        this.activity = activity;
        // Writes the static callback on AbstractSDK, so logout, exit and the order listener below
        // all reach this same instance.
        AbstractSDK.dorratiaCallback = dorratiaCallback;
        Log.d("[DorratiaOpenSDK]", "初始化....");
        Log.i("[DorratiaOpenSDK]", "初始化成功");
        // Success code 0 is sent before the TjGame listener is registered, and nothing in this
        // method can report a failure.
        AbstractSDK.dorratiaCallback.onInitResult(0, "初始化成功");//初始化成功回调
        TjGame.getInstance().setSubmitCpTradeSnFlow(new ISDK.SubmitCpTradeSnListener() {
            // TjGame expects a synchronous return, so this method turns the asynchronous
            // getCreateGameOrder call into a blocking one. It returns null if order creation
            // fails, returns null data, throws, or takes longer than six seconds.
            @Override
            public OrderInfo submitRequestSync(String chargeId) {
                Log.d("[DorratiaOpenSDK]", "促销码订单返回...." + chargeId);
                //cp 创建游戏订单号，并上报cp服务器
                String createGameOrderId = "CreateGameOrderId";
                Log.e("[DorratiaOpenSDK]", createGameOrderId);
                // The latch with a count of 1 lets the callback wake this thread, and the
                // one-element array carries the OrderInfo out of the anonymous class, because
                // captured locals must be effectively final.
                final CountDownLatch latch = new CountDownLatch(1);
                final OrderInfo[] result = new OrderInfo[1];
                try {
                    JSONObject jsonObject = new JSONObject();
                    // roleId comes from the last reportType 3 report. Before that it is null, and
                    // org.json's put with a null value leaves the key out.
                    jsonObject.put("roleId", roleId);
                    jsonObject.put("chargeId", chargeId);
                    Channel.this.getCreateGameOrder(jsonObject, new ICreateOrderCallback() {
                        @Override
                        public void fail() {
                            Log.e("[DorratiaOpenSDK]", "CreateGameOrderId fail");
                            latch.countDown();
                        }

                        @Override
                        public void success(JSONObject orderData) {
                            Log.e("[DorratiaOpenSDK]", "CreateGameOrderId success");
                            // Null order data leaves result[0] as null, so the listener returns
                            // null. The callback check here only guards a log line.
                            if (orderData == null) {
                                if (AbstractSDK.dorratiaCallback != null) {
                                    Log.e("[DorratiaOpenSDK]", "CreateGameOrderId jsonObject is null");
                                }
                            } else {
                                //构造成厂商需要的订单实体

                                result[0] = new OrderInfo(orderData.optInt("amount", 0),
                                        Currency.getInstance(orderData.optString("currencyCode", "")),
                                        orderData.optString("gameName", ""),
                                        orderData.optString("serverId", ""),
                                        orderData.optString("serverName", ""),
                                        orderData.optString("roleId", ""),
                                        orderData.optString("roleName", ""),
                                        orderData.optInt("roleLevel", 0),
                                        orderData.optString("goodsId", ""),
                                        orderData.optString("goodsName", ""),
                                        orderData.optString("goodsDesc", ""),
                                        orderData.optString("productId", ""),
                                        orderData.optString("productName", ""),
                                        orderData.optString("cpTradeSn", ""),
                                        orderData.optString("extData", ""));
                            }
                            // Counted down on both the null and non-null paths, so the waiting
                            // thread is released either way.
                            latch.countDown();
                        }
                    });
                } catch (Exception e) {
                    // If building the request or calling getCreateGameOrder throws, no callback
                    // will count down. The wait then runs out and null is returned.
                    Log.d("[DorratiaOpenSDK]", "CreateGameOrderId异常");
                }

                // 等待订单回调写入结果
                try {
                    // The return value of await is ignored. On timeout the method goes on and
                    // returns whatever result[0] holds, which is normally null.
                    latch.await(6000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Restores the thread's interrupt flag, which catching InterruptedException
                    // clears, so callers higher up can still see it.
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
                return result[0];
            }
        });
    }

    /**
     * Starts the TjGame login. On success the session string is wrapped as {"token": session} and
     * passed to loginSuccess; errors and cancels go to the matching AbstractSDK callbacks.
     */
    @Override
    public void login(Activity activity) {
        Log.e("[DorratiaOpenSDK]", "调用UC login接口");
        TjGame.getInstance().login(activity, new ISDK.Callback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                //登录失败
                Log.d("[DorratiaOpenSDK]", "渠道SDK登录失败");
                loginHtCallFail("渠道SDK登录失败:" + errorInfo.getMsg(), 0);
            }

            @Override
            public void onSuccess(String session) {
                Log.e("[DorratiaOpenSDK]", "onLoginSuccess");
                try {
                    // Building the JSON can only fail inside this block, and such a failure is
                    // reported like a channel login error with code 0.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", session);
                    loginSuccess(jsonObject, false);
                } catch (Exception e) {
                    Log.d("[DorratiaOpenSDK]", "渠道SDK登录失败:" + e.getMessage());
                    loginHtCallFail("渠道SDK登录失败:" + e.getMessage(), 0);
                }


            }

            @Override
            public void onCancel() {
                Log.d("[DorratiaOpenSDK]", "登录cancel");
                loginHtCallCancel("取消登录");
            }
        });
    }

    /**
     * Maps reportType to TjGame reports: 1 enters a server, 2 creates a role, 3 enters the game
     * and 4 levels up. Any other value does nothing, and a null roleInfo throws for types 1 to 4.
     */
    @Override
    public void report(Activity activity, int reportType, RoleInfo roleInfo) {
        Log.d("[DorratiaOpenSDK]", "report:reportType=" + reportType);
        /** 进入服务器 */
        if (reportType == 1) {
            // The join time is sent in whole seconds as a string, for example 1,700,000,000,123 ms
            // becomes "1700000000".
            long gameJoinTime = System.currentTimeMillis() / 1000;
            TjGame.getInstance().reportServerEnter(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), String.valueOf(gameJoinTime), new TjGame.Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    //进入服务器上报成功的回调
                    Log.d("[DorratiaOpenSDK]", "reportServerEnter success");
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    //进入服务器上报错误的回调参照错误码
                }

                @Override
                public void onCancel() {
                }
            });
        }
        /** 创建角色 */
        else if (reportType == 2) {
            TjGame.getInstance().reportRoleCreate(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), new TjGame.Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    //创建角色上报成功的回调
                    Log.d("[DorratiaOpenSDK]", "reportRoleCreate success");
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    //创建角色上报错误的回调 参照错误码
                }

                @Override
                public void onCancel() {
                }
            });
        }
        /** 角色进入游戏 */
        else if (reportType == 3) {
            // Saved before the report is sent, so the order listener in init can use this role id
            // even if the report itself later fails.
            roleId = roleInfo.getRoleId();
            TjGame.getInstance().reportRoleEnter(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), new TjGame.Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    //角色进入游戏上报成功的回调
                    Log.d("[DorratiaOpenSDK]", "reportRoleEnter success");
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    //角色进入游戏上报错误的回调 参照错误码
                    Log.d("[DorratiaOpenSDK]", "reportRoleEnter error");
                }

                @Override
                public void onCancel() {
                    Log.d("[DorratiaOpenSDK]", "reportRoleEnter cancel");
                }
            });
        }
        /** 角色升级 */
        else if (reportType == 4) {

            // The level-up result is not checked: the success, error and cancel callbacks all do
            // nothing.
            TjGame.getInstance().reportRoleLevelUp(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), new TjGame.Callback<String>() {
                @Override
                public void onSuccess(String s) {
                    //角色升级上报成功的回调
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    //角色升级上报错误的回调 参照错误码
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Only notifies the game through the shared callback. TjGame is not told, and nothing happens
     * if init never set the callback.
     */
    @Override
    public void logout(Activity activity) {
        if (dorratiaCallback!=null)
            dorratiaCallback.onLogout();
    }

    /**
     * Shows TjGame's exit dialog. Only the exit-game choice reaches the game's onExit; returning
     * to the game and cancelling do nothing.
     */
    @Override
    public void exit(Activity activity) {
        TjGame.getInstance().exitGameDialogPopUp(activity, new TjGame.ExitGameCallback() {
            @Override
            public void onReturnGame(boolean returnGame) {
            }

            @Override
            public void onExitGame() {
                if (dorratiaCallback!=null)
                    dorratiaCallback.onExit();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * The lifecycle and input forwards from here on pass each event to the TjGame method with the
     * same name.
     */
    @Override
    public void onResume(Activity activity) {
        TjGame.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        TjGame.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        TjGame.getInstance().onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes the activity saved in init rather than the activity argument, as onNewIntent,
        // onConfigurationChanged and onSaveInstanceState also do, so init must run before these
        // events.
        TjGame.getInstance().onRequestPermissionsResult(this.activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        TjGame.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        TjGame.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        TjGame.getInstance().onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        TjGame.getInstance().onStop(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        TjGame.getInstance().onNewIntent(this.activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        TjGame.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        TjGame.getInstance().onConfigurationChanged(this.activity, newConfig);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        TjGame.getInstance().onSaveInstanceState(this.activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        TjGame.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params) {
        TjGame.getInstance().onWindowAttributesChanged(activity, params);
    }

    @Override
    public void onTouchEvent(Activity activity, MotionEvent event) {
        TjGame.getInstance().onTouchEvent(activity, event);
    }

    @Override
    public void onKeyUp(Activity activity, int keyCode, KeyEvent event) {
        TjGame.getInstance().onKeyUp(activity, keyCode, event);
    }

    @Override
    public void onCreateOptionsMenu(Activity activity, Menu menu) {
        TjGame.getInstance().onCreateOptionsMenu(activity, menu);
    }

    @Override
    public void onOptionsItemSelected(Activity activity, MenuItem item) {
        TjGame.getInstance().onOptionsItemSelected(activity, item);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        TjGame.getInstance().onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
        TjGame.getInstance().dispatchTouchEvent(activity, event);
    }

    /**
     * Does nothing: this base-context hook is not forwarded to TjGame.
     */
    @Override
    public void attachBaseContext(Activity activity, Context newBase) {

    }

    @Override
    public void onBackPressed(Activity activity) {
        TjGame.getInstance().onBackPressed(activity);
    }



    /**
     * Events given as a name and a parameter string are only logged and are not sent to TjGame.
     */
    @Override
    public void gameEventReport(Activity activity, String eventName, String params) {
        Log.d("[DorratiaOpenSDK]", "自定义事件上报eventName：" + eventName + ",eventValue:" + params);
    }

    /**
     * The class name is dropped, and the call falls through to the logging-only overload above.
     */
    @Override
    public void gameEventReport(Activity activity, String className, String eventName, String params) {
        gameEventReport(activity,eventName,params);
    }

    /**
     * Maps six event names, compared ignoring case, to TjGame role reports; any other name is
     * ignored. A null event name, null roleInfo or null create time throws, and the catch below
     * only logs it.
     */
    @Override
    public void gameEventReport(Activity activity, String eventName, RoleInfo roleInfo) {
        try {
            // tutorial_end, guild_join and complete_task send the role level as an int. pay_card,
            // vip10 and click_vip send it as a string, along with the create time in seconds.
            if (eventName.equalsIgnoreCase("tutorial_end")) {
                TjGame.getInstance().reportRoleCompleteNewbie(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), new TjGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("[DorratiaOpenSDK]", "完成新手任务上报");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            } else if (eventName.equalsIgnoreCase("guild_join")) {
                TjGame.getInstance().reportRoleJoinGameGuild(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), new TjGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("[DorratiaOpenSDK]", "加入公会");

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            } else if (eventName.equalsIgnoreCase("complete_task")) {
                TjGame.getInstance().reportRoleCompleteAllDailyTask(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getRoleLevel(), new TjGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("[DorratiaOpenSDK]", "完成每日任务");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            } else if (eventName.equalsIgnoreCase("pay_card")) {
                // getCreateTime() is converted from milliseconds to whole seconds; for example
                // 1,650,000,000,999 ms is sent as "1650000000".
                TjGame.getInstance().reportRolePayCardTask(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()), roleInfo.getPropId(), roleInfo.getPropName(), String.valueOf(roleInfo.getCreateTime().getTime() / 1000), new TjGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("[DorratiaOpenSDK]", "充值卡上报完成：" + s);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            } else if (eventName.equalsIgnoreCase("vip10")) {

                TjGame.getInstance().reportRoleVipTask(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()), String.valueOf(roleInfo.getCreateTime().getTime() / 1000), String.valueOf(roleInfo.getVipGrade()), new TjGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("[DorratiaOpenSDK]", "vip10上报完成：" + s);

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            } else if (eventName.equalsIgnoreCase("click_vip")) {
                TjGame.getInstance().reportRoleClickVipTask(activity, getApplicationName(activity), roleInfo.getAreaId(), roleInfo.getAreaName(), roleInfo.getRoleId(), roleInfo.getRoleName(), String.valueOf(roleInfo.getRoleLevel()), String.valueOf(roleInfo.getCreateTime().getTime() / 1000), String.valueOf(roleInfo.getVipGrade()), new TjGame.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.d("[DorratiaOpenSDK]", "领取vip上报完成：" + s);

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } catch (Exception e) {
            // Errors are only logged here, so the game gets no sign that a report was skipped.
            Log.d("[DorratiaOpenSDK]", "gameEventReport：错误" + e.getMessage());
        }
    }

    /**
     * 打开游戏馆
     */
    @Override
    public void openGameHome(Activity activity, String params) {
        // The params string is passed to openLinksInApp unchanged.
        TjGame.getInstance().openLinksInApp(activity, params);
    }

    /**
     * Returns the installed app's label, which every TjGame report and payment call above sends as
     * the game name.
     */
    public String getApplicationName(Activity activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getApplicationContext()
                    .getPackageManager();
            // Flag 0 asks for the basic ApplicationInfo with no extra metadata.
            applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label comes from PackageManager and is cast to String. The try block above only
        // covers the lookup of the ApplicationInfo.
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

}
