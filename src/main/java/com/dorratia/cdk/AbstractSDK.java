/*
 * Base class for a channel login and payment layer. It keeps the game and channel keys given to
 * onApplication, builds endpoint URLs from them, posts JSON to the platform server and turns the
 * replies into result codes for the game callback. Subclasses fill the empty hooks (login, toPay,
 * init, getNetParms, applicationImplement and the activity lifecycle methods) and call back into
 * loginSuccess, getCreateGameOrder and the notifier methods whose names contain HtCall.
 * onApplication must run before any request, since every URL and body reads gameId, zoneKey, snKey
 * and tsKey. The server switch isNormal, the debounce clock lastPayTime and the game callback are
 * static, so all instances share them.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorratia.cdk.bean.HtInfoConstants;
import com.dorratia.cdk.http.OkHttpUtils;
import com.dorratia.cdk.inter.SwitchCallback;
import com.dorratia.cdk.util.LogCollectionEvent;
import com.dorratia.cdk.util.MacUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractSDK {

    protected static final String TAG = "[DorratiaOpenSDK]";
    /**
     * Static, so one switch covers every instance. getMainUrl reads it on each call, so a change
     * affects only later requests. A "server.url" system property overrides it entirely.
     */
    public static boolean isNormal = true;//正式默认为true，测试为false

    /**
     * Host for every endpoint when isNormal is true; MAIN_URL_TEST is used when it is false. Both
     * fields are private and nothing in this class reassigns them.
     */
    private static String MAIN_URL = "https://api.sdk-platform.example";
    private static String MAIN_URL_TEST = "https://api-dev.sdk-platform.example";

    //登录接口
    private static final String LOGIN_URL = "/login/index";
    //初始化参数接口
    private static final String INIT_PARMS_URL = "/login/params";
    //下单
    private static final String ORDER_URL = "/pay/create";
    //上传设备数据
    private static final String DEVICE_INFO_URL = "/issueExt/addDeviceInfo";
    //是否支持充值
    private static final String IS_GAMEPAY_URL = "/ext/getIsGamePay";
    //渠道下订单号
    private static final String CREATE_GAMEORDER_URL = "/toSn/json/createOrder";

    //获取角色信息
    private static final String GET_ROLE_INFO = "/innerExt/getRoleInfo";

    //内部参数
    protected Integer gameId;
    protected String zoneKey;
    protected String snKey;
    protected String tsKey;
    protected String openId;
    protected String snOpenId;
    protected Map params;
    protected Integer appId;

    /**
     * Static receiver for every result notification. It is null until a subclass assigns it, and
     * each notifier checks for null, so results raised before then are dropped silently.
     */
    protected static DorratiaCallback dorratiaCallback;
    private Application application;
    private String OAID;

    /**
     * Channel-specific extras set by subclasses. pay copies this object into the order body as
     * "snExtension"; when it is null, org.json's put removes the key instead of storing it.
     */
    private JSONObject snExtJson;

    /**
     * These three support flags default to false and change only through their setters. Callers
     * are expected to check a flag before calling the matching open method.
     */
    private boolean isSupportCustomServiceCenter;
    private boolean isSupportSurveyView;
    private boolean isSupportCompleteInfo;

    /**
     * Resolves the host on each call. A non-null "server.url" system property wins; otherwise
     * isNormal picks MAIN_URL or MAIN_URL_TEST.
     */
    private String getMainUrl() {
        return System.getProperty("server.url", isNormal ? MAIN_URL : MAIN_URL_TEST);
    }

    /**
     * Appends each key as a path segment in the order gameId, snKey, zoneKey, tsKey, skipping null
     * ones. With gameId 12, snKey "a", zoneKey "b" and tsKey null the result is host +
     * "/login/index/12/a/b". Because nulls are skipped rather than left empty, a missing key
     * shifts the later segments left. An empty string is not skipped and yields a double slash, as
     * in "/12//b".
     */
    private String getLoginUrl() {
        String url = getMainUrl() + LOGIN_URL;
        url += gameId == null ? "" : ("/" + gameId);
        url += snKey == null ? "" : ("/" + snKey);
        url += zoneKey == null ? "" : ("/" + zoneKey);
        url += tsKey != null ? ("/" + tsKey) : "";
        return url;
    }

    private String getInitParmsUrl() {
        return getMainUrl() + INIT_PARMS_URL;
    }

    /**
     * Same segment order and null skipping as getLoginUrl, applied to the order-creation path.
     */
    private String getOrderUrl() {
        String url = getMainUrl() + ORDER_URL;
        url += gameId == null ? "" : ("/" + gameId);
        url += snKey == null ? "" : ("/" + snKey);
        url += zoneKey == null ? "" : ("/" + zoneKey);
        url += tsKey != null ? ("/" + tsKey) : "";
        return url;
    }

    /**
     * The segment order here is snKey, zoneKey, gameId, tsKey, unlike the other builders. This
     * endpoint therefore receives the keys in different path positions.
     */
    private String getIsGamepayUrlUrl() {
        String url = getMainUrl() + IS_GAMEPAY_URL;
        url += snKey == null ? "" : ("/" + snKey);
        url += zoneKey == null ? "" : ("/" + zoneKey);
        url += gameId == null ? "" : ("/" + gameId);
        url += tsKey != null ? ("/" + tsKey) : "";
        return url;
    }
    /**
     * Same order as getLoginUrl (gameId, snKey, zoneKey, tsKey), with null keys left out.
     */
    private String getCreateGameorderUrl() {
        String url = getMainUrl() + CREATE_GAMEORDER_URL;
        url += gameId == null ? "" : ("/" + gameId);
        url += snKey == null ? "" : ("/" + snKey);
        url += zoneKey == null ? "" : ("/" + zoneKey);
        url += tsKey != null ? ("/" + tsKey) : "";
        return url;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public String getZoneKey() {
        return zoneKey;
    }

    public void setZoneKey(String zoneKey) {
        this.zoneKey = zoneKey;
    }

    public String getSnKey() {
        return snKey;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }

    public String getTsKey() {
        return tsKey;
    }

    public void setTsKey(String tsKey) {
        this.tsKey = tsKey;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSnOpenId() {
        return snOpenId;
    }

    public void setSnOpenId(String snOpenId) {
        this.snOpenId = snOpenId;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    /**
     * Device-info path, using the gameId, snKey, zoneKey, tsKey order and skipping null keys.
     */
    private String getDeviceInfoUrl() {
        String url = getMainUrl() + DEVICE_INFO_URL;
        url += gameId == null ? "" : ("/" + gameId);
        url += snKey == null ? "" : ("/" + snKey);
        url += zoneKey == null ? "" : ("/" + zoneKey);
        url += tsKey != null ? ("/" + tsKey) : "";
        return url;
    }

    /**
     * The role-info path puts zoneKey before snKey: gameId, zoneKey, snKey, tsKey.
     */
    private String getRoleInfoUrl() {
        String url = getMainUrl() + GET_ROLE_INFO;
        url += gameId == null ? "" : ("/" + gameId);
        url += zoneKey == null ? "" : ("/" + zoneKey);
        url += snKey == null ? "" : ("/" + snKey);
        url += tsKey != null ? ("/" + tsKey) : "";
        return url;
    }

    /**
     * 游戏方必须实现的方法
     * <p>
     * Application用来进行崩溃解决方案
     * 游戏方接入时，在Application里用注入，public void onCreate() {super.onCreate(); }
     *
     * @param application
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey) {
        // Each shorter overload fills the missing tsKey, appId or params with null. All of them
        // end in the seven-argument version, which does the work.
        this.onApplication(application, gameId, zoneKey, snKey, null, null);
    }

    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, Map<String, Object> params) {
        this.onApplication(application, gameId, zoneKey, snKey, null, params);
    }

    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey) {
        this.onApplication(application, gameId, zoneKey, snKey, tsKey, null);
    }

    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey, Map<String, Object> params) {
        this.onApplication(application, gameId, zoneKey, snKey, tsKey, null, params);
    }

    /**
     * Stores all keys first, so applicationImplement and every later request can read them. Inside
     * one try block it then sets the HtInfoConstants values, loads event JSON from assets, runs
     * the subclass hook and OAID step, and starts Bugly when its class is present. An exception at
     * any step is only logged and skips the remaining steps, while the fields stay set.
     */
    public void onApplication(Application application, Integer gameId, String zoneKey, String snKey, String tsKey, Integer appId, Map<String, Object> params) {
        this.application = application;
        this.gameId = gameId;
        this.zoneKey = zoneKey;
        this.snKey = snKey;
        this.tsKey = tsKey;
        this.appId = appId;
        this.params = params;
        try {

            // String.valueOf turns a null gameId into the text "null".
            HtInfoConstants.game = String.valueOf(gameId);
            // String.format prints null keys as the text "null": zoneKey "z", snKey "s" and tsKey
            // null give "z.s.null".
            HtInfoConstants.zone_key = String.format("%s.%s.%s", zoneKey, snKey, tsKey);

            EventJsonUtil.loadJSONFromAsset(application);
            applicationImplement(application);
            getOaid(application);
            if(isBugly()) {
                // When a "server.url" property is set, crash reports go to that host plus
                // "/bugly", matching the API override in getMainUrl.
                if (System.getProperty("server.url") != null) CrashReport.setServerUrl(System.getProperty("server.url") + "/bugly");
                CrashReport.initCrashReport(application.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            }
        }catch (Exception e){
            Log.e(TAG, "onApplication error------>"+e.getMessage());
        }

    }

    /**
     * Looks up the Bugly class by name at runtime, so the crash reporter starts only when the
     * library is on the classpath. A lookup miss logs a message and returns false instead of
     * throwing.
     */
    public boolean isBugly(){
        try {
            Class.forName("com.tencent.bugly.crashreport.CrashReport");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "不初始化Bugly");
            return false;
        }
    }

    public void setSnExtJson(JSONObject snExtJson){
        this.snExtJson = snExtJson;
    }

    public JSONObject getSnExtJson(){
        return this.snExtJson;
    }

    /**
     * 初始化信息
     * @return
     */
    public JSONObject getPayJson(){
        // Starting body for pay. The default is a new empty object each call; a subclass may
        // override this to seed channel fields, and pay then adds the order fields to them.
        return new JSONObject();
    }

    /**
     * 支付
     */
    public void pay(Activity context, PayOrder payOrder) {
        // Debounce: a call within PAY_CLICK_DELAY_TIME (1000 ms) of the last accepted call is
        // ignored, with no callback. lastPayTime is updated only for accepted calls. Example: a
        // call accepted at 5000 ms means a tap at 5600 is dropped and a tap at 6000 passes. The
        // timestamp is static, so all instances share the window.
        if(System.currentTimeMillis() - lastPayTime < PAY_CLICK_DELAY_TIME){
            return;
        }
        lastPayTime = System.currentTimeMillis();
        JSONObject payJson = getPayJson();
        try {
            // Ids on the order win when non-empty; otherwise the ids stored after platform login
            // are used.
            payJson.put("openId", TextUtils.isEmpty(payOrder.getOpenId()) ? openId : payOrder.getOpenId());
            payJson.put("snOpenId", TextUtils.isEmpty(payOrder.getSnOpenId()) ? snOpenId : payOrder.getSnOpenId());
            payJson.put("areaId", payOrder.getAreaId());
            payJson.put("areaName", payOrder.getAreaName());
            // familyId and familyName are sent only when non-empty, and rolePower only when
            // non-null. The other fields are put as given, and any null value put through org.json
            // leaves that key out of the body.
            if(payOrder.getFamilyId() != null && !"".equals(payOrder.getFamilyId())){
                payJson.put("familyId", payOrder.getFamilyId());
            }
            if(payOrder.getFamilyName() != null && !"".equals(payOrder.getFamilyName())) {
                payJson.put("familyName", payOrder.getFamilyName());
            }
            payJson.put("roleId", payOrder.getRoleId());
            payJson.put("roleName", payOrder.getRoleName());
            payJson.put("roleLevel", payOrder.getRoleLevel());
            payJson.put("vipGrade", payOrder.getVipGrade());
            if(payOrder.getRolePower() != null) {
                payJson.put("rolePower", payOrder.getRolePower());
            }
            payJson.put("productId", payOrder.getProductId());
            payJson.put("productName", payOrder.getProductName());
            payJson.put("productDescribe", payOrder.getProductDescribe());
            payJson.put("gameOrderNo", payOrder.getGameOrderNo());
            payJson.put("amount", payOrder.getAmount());
            payJson.put("extension", payOrder.getExtension());

            payJson.put("timestamp", payOrder.getTimestamp());
            payJson.put("snExtension", getSnExtJson());
            payJson.put("sign", payOrder.getSign());

            // Adds gameId, the three keys and the device string to the same object before it is
            // posted.
            payJson = addCommonJson(payJson);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error here reports a pay failure with type 1, which logs TYPE_PAY2.
            payHtCallFail(String.format("平台支付失败：%s", e.getMessage()), 1);
        }

        // The reply counts as success only when it has an int "code" equal to 0 and a "data"
        // object. Any other reply, a parse error or a transport failure ends in payHtCallFail with
        // type 1, so the game receives -995.
        OkHttpUtils.builder()
                .url(getOrderUrl())
                .addJson(payJson)
                .post()
                .async(new OkHttpUtils.ICallBack() {
                    @Override
                    public void onSuccessful(Call call, String jsonStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // A reply without "code" fails directly. A non-int code or a missing
                            // "data" makes org.json throw, and the catch below reports the
                            // failure.
                            if(jsonObject.has("code")){
                                int code = jsonObject.getInt("code");
                                if(code == 0){
                                    final JSONObject data = jsonObject.getJSONObject("data");
                                    // toPay is posted to the activity's UI thread with the
                                    // server's "data" object, so subclass code in toPay runs on
                                    // the main thread.
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            toPay(context, data, payOrder);
                                        }
                                    });
                                }else {
                                    payHtCallFail(String.format("平台支付失败：%s", jsonStr), 1);
                                }
                            }else {
                                payHtCallFail(String.format("平台支付失败：%s", jsonStr), 1);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "pay onResponse Exception------>" + e.getMessage());
                            payHtCallFail(String.format("平台支付失败：%s", e.getMessage()), 1);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, String jsonStr) {
                        Log.e(TAG, "接口请求支付失败------>"+jsonStr);
                        payHtCallFail(String.format("平台支付失败：%s", jsonStr), 1);
                    }
                });
    }

    /**
     * 支付
     * @param payOrder 支付订单
     */
    protected void toPay(Activity context, JSONObject payJson, PayOrder payOrder) {

    }

    /**
     * 初始化成功回调
     */
    public void initHtCallSuc(){
        // Reports code 0 with a fixed message.
        if(dorratiaCallback != null){
            dorratiaCallback.onInitResult(0, "初始化成功");
        }
    }
    /**
     * 初始化失败回调
     */
    public void initHtCallFail(String message){
        // The failure is logged as TYPE_INIT before the game is told -1, so logging happens even
        // when no callback is set.
        eventHttpLog(message, LogCollectionEvent.TYPE_INIT);
        if(dorratiaCallback != null){
            dorratiaCallback.onInitResult(-1, message);
        }
    }

    /**
     * 登陆成功通知；
     */
    public void loginHtCallSuc(LoginParams loginParams){
        // Login result codes: -997 is success with the verified params; -998 (cancel) and -999
        // (failure) both carry null params.
        if(dorratiaCallback != null){
            dorratiaCallback.onLoginResult(-997, loginParams);
        }
    }
    /**
     * 登陆失败通知；
     */
    public void loginHtCallFail(String message, int type){
        // Type 0 logs TYPE_LOGIN, type 1 logs TYPE_LOGIN2, and any other value logs nothing. The
        // game is told -999 in every case, and the message is not passed on.
        if(type == 0){
            eventHttpLog(message, LogCollectionEvent.TYPE_LOGIN);
        } else if(type == 1){
            eventHttpLog(message, LogCollectionEvent.TYPE_LOGIN2);
        }
        if(dorratiaCallback != null){
            dorratiaCallback.onLoginResult(-999, null);
        }
    }
    /**
     * 登陆取消通知；
     */
    public void loginHtCallCancel(String message){
        // The message is not forwarded; only -998 reaches the game.
        if(dorratiaCallback != null){
            dorratiaCallback.onLoginResult(-998, null);
        }
    }

    /**
     * 支付成功通知；
     */
    public void payHtCallSuc(String message){
        // Pay result codes: -996 is success, -995 failure and -994 cancel, each with the message.
        if(dorratiaCallback != null){
            dorratiaCallback.onPayResult(-996, message);
        }
    }
    /**
     * 支付失败通知；
     */
    public void payHtCallFail(String message, int type){
        // Same type mapping as loginHtCallFail: 0 logs TYPE_PAY, 1 logs TYPE_PAY2, and other
        // values skip logging.
        if(type == 0){
            eventHttpLog(message, LogCollectionEvent.TYPE_PAY);
        } else if(type == 1){
            eventHttpLog(message, LogCollectionEvent.TYPE_PAY2);
        }
        if(dorratiaCallback != null){
            dorratiaCallback.onPayResult(-995, message);
        }
    }
    /**
     * 支付取消通知；
     */
    public void payHtCallCancel(String message){
        if(dorratiaCallback != null){
            dorratiaCallback.onPayResult(-994, message);
        }
    }

    /**
     * 支付开关通知；
     */
    public void gamePayHtCallSwitch(boolean isSup){
        // Forwards the flag computed by isGamePay, where true is also the fallback for every
        // error.
        if(dorratiaCallback != null){
            dorratiaCallback.onGamePay(isSup);
        }
    }

    /**
     * 登出通知；
     */
    public void onLogoutHtCall(){
        if(dorratiaCallback != null){
            dorratiaCallback.onLogout();
        }
    }

    /**
     * 退出SDK成功通知；
     */
    public void onExitHtCall(){
        if(dorratiaCallback != null){
            dorratiaCallback.onExit();
        }
    }

    /**
     * 是否是正式环境，不调用默认正式环境。
     * @param isNormal true：正式环境；false：测试环境
     */
    public void setEnvironmentRelease(boolean isNormal){
        // Sets the static switch first and then requests init parameters, so that request already
        // goes to the host just chosen.
        AbstractSDK.isNormal = isNormal;
        initNetParms();
    }

    @Deprecated
    public void login(Activity context, boolean isNormal) {
        // Sets the global server switch before delegating to login(Activity).
        AbstractSDK.isNormal = isNormal;
        this.login(context);
    }

    public void login(Activity context) {

    }

    /**
     * Stores the area and role ids in the shared HtInfoConstants fields. A null roleInfo leaves
     * the earlier values in place.
     */
    public void report(Activity context, int type, RoleInfo roleInfo){
        if(roleInfo != null){
            HtInfoConstants.sid = roleInfo.areaId;
            HtInfoConstants.uid = roleInfo.roleId;
        }
    }

    /**
     * 是否支持用户中心，默认不支持
     */
    public boolean isSupportUserCenter(){
        // Default is no support; subclasses override this together with openUserCenter.
        return false;
    }

    public void openUserCenter(Activity context){

    }

    /**
     * 已经调用之后，需要判定是否是自己渠道后台配置了是否支持，再使用对应的方法
     */
    public boolean isSupportSurveyView(){
        // Returns the flag last set through setSupportSurveyView, or false if it was never set.
        return isSupportSurveyView;
    }

    public void setSupportSurveyView(boolean supportSurveyView){
        this.isSupportSurveyView = supportSurveyView;
    }

    public void openSurveyView(Activity context){

    }

    /**
     * 已经调用之后，需要判定是否是自己渠道后台配置了是否支持，再使用对应的方法
     */
    public boolean isSupportCustomServiceCenter() {
        return isSupportCustomServiceCenter;
    }

    public void setSupportCustomServiceCenter(boolean supportCustomServiceCenter) {
        this.isSupportCustomServiceCenter = supportCustomServiceCenter;
    }

    public void openCustomServiceCenter(Activity context, String zoneKey, int score, String createTime){

    }

    public void openCustomServiceCenter(Activity context){

    }

    public boolean isSupportCompleteInfo(){
        return isSupportCompleteInfo;
    }

    public void setSupportCompleteInfo(boolean supportCompleteInfo){
        this.isSupportCompleteInfo = supportCompleteInfo;
    }

    public void openCompleteInfo(Activity context){

    }

    public void switchAccount(Activity context){

    }

    public void logout(Activity context){

    }

    public void exit(Activity context){

    }

    /**
     * Result listener for setCheckWord. The base setCheckWord is empty, so only a subclass invokes
     * it.
     */
    public interface OnCheckWordListener{
        void onSuccess(String url, String key);
        void onFault();
    }
    public void setCheckWord(String word, OnCheckWordListener listener) {

    }

    /**
     * 事件上报
     * @param eventInfo 事件信息
     * @param roleInfo  角色信息
     */
    public void gameEventReport(Activity context, EventInfo eventInfo, RoleInfo roleInfo) {

    }

    /**
     * 事件上报
     * @param eventName 事件名称
     * @param roleInfo  角色名称
     */
    public void gameEventReport(Activity context, String eventName, RoleInfo roleInfo) {

    }

    /**
     * 事件上报
     * @param eventName 事件名
     * @param eventCode 事件编号
     */
    public void gameEventReport(Activity context, String eventName, String eventCode) {

    }

    /**
     * 事件上报
     * @param eventName 事件类型
     * @param eventAction 事件名
     * @param eventCode 事件编号
     */
    public void gameEventReport(Activity context, String eventName, String eventAction, String eventCode) {

    }

    /**
     * 方法必须调用，参数必须传
     */
    public void init(final Activity context, DorratiaCallback callback) {

    }

    /**
     * Minimum gap, in milliseconds, between accepted pay calls.
     */
    private static final int PAY_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted pay call, shared by all instances. It starts at 0, so the first
     * call passes because the current time far exceeds 1000 ms.
     */
    private static long lastPayTime = 0;
    /**
     * 获取渠道订单号
     */
    protected void getCreateGameOrder(JSONObject params, ICreateOrderCallback callback){
        // A null argument is replaced with a new object. A non-null one is filled in place, so the
        // caller's object gains gameId, the keys and the device string.
        if(params == null){
            params = new JSONObject();
        }
        try {
            params.put("gameId", gameId);
            params.put("zoneKey", zoneKey);
            params.put("snKey", snKey);
            params.put("tsKey", tsKey);
            // The device string is BRAND|MODEL|RELEASE, for example "brand|model|13".
            params.put("system", new StringBuffer().append(Build.BRAND)
                    .append("|")
                    .append(Build.MODEL)
                    .append("|")
                    .append(Build.VERSION.RELEASE)
                    .toString()
            );
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            // A new OkHttpClient is built for each call. The body is the JSON text of params,
            // encoded with the utf-8 charset named in the media type.
            RequestBody formBody = RequestBody.create( JSON, String.valueOf(params));
            Request request = new Request.Builder().url(getCreateGameorderUrl()).post(formBody).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "获取渠道订单号------>"+ e.getMessage());
                    // A transport failure calls fail with no reason; the callback learns only
                    // success or failure.
                    callback.fail();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "获取渠道订单号完成");
                    try {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        // Success needs code 0 and a "data" object. A non-zero code, missing data,
                        // a JSON error or a body read error each call fail once. The callback runs
                        // on OkHttp's background callback thread, not the UI thread.
                        int code = jsonObject.getInt("code");
                        if(code != 0) {
                            callback.fail();
                            return;
                        }
                        Log.i(TAG, "获取渠道订单号成功");
                        if(jsonObject.has("data")){
                            callback.success(jsonObject.getJSONObject("data"));
                            return;
                        }
                        callback.fail();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        callback.fail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.fail();
        }
    }
    /**
     * Posts openId, roleId, serverId (taken from areaId) and snOpenId plus the common fields to
     * the role-info URL, and hands the reply straight to cb. An exception while building the body
     * is only printed, and cb is then never called.
     */
    protected  void getRoleInfo(String roleId, String areaId, OkHttpUtils.ICallBack cb){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("openId", getOpenId());
            jsonObject.put("roleId", roleId);
            jsonObject.put("serverId", areaId);
            jsonObject.put("snOpenId", snOpenId);
            jsonObject = addCommonJson(jsonObject);
            OkHttpUtils.builder()
                    .url(getRoleInfoUrl())
                    .addJson(jsonObject)
                    .post()
                    .async(cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into and returns the same object; the return value is the argument itself.
     */
    private JSONObject addCommonJson(JSONObject jsonObject) throws JSONException {
        jsonObject.put("gameId", gameId);
        jsonObject.put("zoneKey", zoneKey);
        jsonObject.put("snKey", snKey);
        jsonObject.put("tsKey", tsKey);
        // Same BRAND|MODEL|RELEASE device string as in getCreateGameOrder.
        jsonObject.put("system", new StringBuffer().append(Build.BRAND)
                .append("|")
                .append(Build.MODEL)
                .append("|")
                .append(Build.VERSION.RELEASE)
                .toString()
        );
        return jsonObject;
    }

    /**
     * 上传设备数据
     */
    protected void addDeviceInfo(){
        // Reads the MAC through the application stored by onApplication, so that method must have
        // run first.
        String macAddress = MacUtils.getMacAddress(application);
        try {
            JSONObject params = new JSONObject();
            params.put("openId", getOpenId());
            params.put("gameId", gameId);
            params.put("zoneKey", zoneKey);
            params.put("snKey", snKey);
            params.put("tsKey", tsKey);
            // OAID is sent as stored; when it is null, org.json drops the key.
            params.put("oaid", OAID);
            params.put("mac", macAddress);
            params.put("system", new StringBuffer().append(Build.BRAND)
                    .append("|")
                    .append(Build.MODEL)
                    .append("|")
                    .append(Build.VERSION.RELEASE)
                    .toString()
            );
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = RequestBody.create( JSON, String.valueOf(params));
            Request request = new Request.Builder().url(getDeviceInfoUrl()).post(formBody).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "上传参数失败------>"+ e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "上传参数完成");
                    // The body is not read; closing the response releases its connection. Both
                    // outcomes only log, and nothing is reported to the game.
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功，向平台请求验证登录是否正确；
     * @param loginParams 渠道登录后的参数；
     */
    protected void loginSuccess(JSONObject loginParams, boolean isSwitch){
        // Keeps the raw channel login data as a string in HtInfoConstants, or an empty string for
        // null. It then adds the common fields to that same object, so the caller's loginParams is
        // changed too.
        HtInfoConstants.sdk_data = loginParams == null ? "" : loginParams.toString();
        JSONObject jsonObject = loginParams == null ? new JSONObject() : loginParams;
        try {
            jsonObject = addCommonJson(jsonObject);
            OkHttpUtils.builder()
                    .url(getLoginUrl())
                    .addJson(jsonObject)
                    .post()
                    .async(new OkHttpUtils.ICallBack() {
                        @Override
                        public void onSuccessful(Call call, String jsonStr) {
                            Log.i(TAG, "请求验证登录完成");
                            try {
                                JSONObject jsonObject = new JSONObject(jsonStr);
                                // Success needs code 0 and a "data" object. openId and snOpenId
                                // are then read with getString, so a missing one throws and ends
                                // as a login failure. Code 0 without data falls through to the
                                // failure branch below.
                                int code = jsonObject.getInt("code");
                                if(code == 0) {
                                    Log.i(TAG, "请求验证登录成功");
                                    jsonObject.put("msg", "登录成功");
                                    if(jsonObject.has("data")){
                                        if(jsonObject.getJSONObject("data").has("openId")) {
                                            // The ids are stored on the object returned by
                                            // getInstance(), which need not be this one. snOpenId
                                            // is also copied to HtInfoConstants.openid.
                                            DorratiaHwOpenSDK.getInstance().setOpenId(jsonObject.getJSONObject("data").getString("openId"));
                                        }
                                        if(jsonObject.getJSONObject("data").has("snOpenId")) {
                                            DorratiaHwOpenSDK.getInstance().setSnOpenId(jsonObject.getJSONObject("data").getString("snOpenId"));
                                            HtInfoConstants.openid = DorratiaHwOpenSDK.getInstance().getSnOpenId();

                                        }
                                        LoginParams loginParams1 = new LoginParams();
                                        loginParams1.setOpenId(jsonObject.getJSONObject("data").getString("openId"));
                                        loginParams1.setSnOpenId(jsonObject.getJSONObject("data").getString("snOpenId"));
                                        // timestamp, sign and snUserInfoJson are optional and
                                        // default to 0, "" and "" when absent.
                                        loginParams1.setTimestamp(jsonObject.getJSONObject("data").optInt("timestamp", 0));
                                        loginParams1.setSign(jsonObject.getJSONObject("data").optString("sign", ""));
                                        loginParams1.setSnUserInfoJson(jsonObject.getJSONObject("data").optString("snUserInfoJson", ""));
                                        // A normal login reports -997. A switch goes to
                                        // onSwitchAccount instead, and only when a callback is
                                        // set.
                                        if(!isSwitch){
                                            loginHtCallSuc(loginParams1);
                                        }else if(dorratiaCallback != null){
                                            dorratiaCallback.onSwitchAccount(loginParams1);
                                        }
                                        return;
                                    }
                                }
                                // During an account switch, failures produce no log event and no
                                // callback to the game.
                                if(!isSwitch){
                                    loginHtCallFail(String.format("平台登录失败：%s", jsonStr), 1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(!isSwitch){
                                    loginHtCallFail(String.format("平台登录失败：%s", e.getMessage()), 1);
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call call, String jsonStr) {
                            Log.e(TAG, "请求验证登录失败------>"+jsonStr);
                            if(!isSwitch){
                                loginHtCallFail(String.format("平台登录失败：%s", jsonStr), 1);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if(!isSwitch){
                loginHtCallFail(String.format("平台登录失败：%s", e.getMessage()), 1);
            }
        }
    }

    /**
     * Posts only the common fields to the init-params URL. Every outcome, including an exception
     * before the request, ends in getNetParms with a success flag and either the reply text or the
     * error message.
     */
    private void initNetParms(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject = addCommonJson(jsonObject);
            OkHttpUtils.builder()
                    .url(getInitParmsUrl())
                    .addJson(jsonObject)
                    .post()
                    .async(new OkHttpUtils.ICallBack() {
                        @Override
                        public void onSuccessful(Call call, String jsonStr) {
                            getNetParms(true, jsonStr);
                        }

                        @Override
                        public void onFailure(Call call, String jsonStr) {
                            getNetParms(false, jsonStr);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            getNetParms(false, e.getMessage());
        }
    }

    /**
     * Empty default. isSuc is true only when OkHttpUtils reported success; json holds the string
     * passed to its callback or the exception message.
     */
    protected void getNetParms(boolean isSuc, String json){

    }

    protected void applicationImplement(Application application){

    }

    /**
     * FB分享
     * @return
     */
    public boolean isSupportFbShare(){
        // Default is no support; subclasses override this together with openFbShare.
        return false;
    }
    /**
     * FB分享
     * @param context
     */
    public void openFbShare(Activity context){

    }

    /**
     * 应用内评分
     * @return
     */
    public boolean isSupportGooglePlayInappReview(){
        return false;
    }

    /**
     * 应用内评分
     * @param context
     */
    public void openGooglePlayInappReview(Activity context){

    }

    public boolean isSupportDianzan(){
        return false;
    }

    public void openDianzan(Activity context){

    }

    /**
     * Opens the url with an ACTION_VIEW intent, the same as openUrl. If no installed app handles
     * the intent, startActivity throws ActivityNotFoundException.
     */
    public void openFaceBookUrl(Activity context, String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Uri.parse does not validate its input, so a malformed url is only rejected by whichever app
     * receives the intent.
     */
    public void openUrl(Activity context, String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public void openGameHome(Activity context, String url){

    }

    public void deleteAccount(Activity context){}

    /**
     * The lifecycle and input hooks from here on are empty defaults; the base class reacts to none
     * of these events.
     */
    public void attachBaseContext(Activity context, Context baseContext) {
    }

    public void dispatchTouchEvent(Activity context, MotionEvent event) {

    }
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }
    public void onCreate(Activity context, Bundle savedInstanceState) {
    }

    public void onCreateOptionsMenu(Activity context, Menu menu) {
    }
    public void onDestroy(Activity context) {
    }
    public void onKeyUp(Activity context, int keyCode, KeyEvent event) {
    }
    public void onTouchEvent(Activity context, MotionEvent event) {
    }
    public void onBackPressed(Activity context) {
    }
    public void onNewIntent(Activity context, Intent intent) {
    }
    public void onOptionsItemSelected(Activity context, MenuItem item) {
    }
    public void onPause(Activity context) {
    }
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }
    public void onRestart(Activity context) {
    }
    public void onRestoreInstanceState(Activity context, Bundle savedInstanceState) {
    }
    public void onResume(Activity context) {
    }
    public void onSaveInstanceState(Activity context, Bundle savedInstanceState) {
    }

    public void onStart(Activity context) {
    }

    public void onStop(Activity context) {
    }
    public void onWindowAttributesChanged(Activity context, WindowManager.LayoutParams params) {
    }
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
    }
    public void showFloatView(Activity context) {
    }
    /**
     * Empty default; the callback is not invoked here.
     */
    public void getSwitchStat(final SwitchCallback callback) {}

    private void getOaid(Context context){
    }

    /**
     * Posts gameId, zoneKey, snKey and the fixed system value "android" to the pay-switch URL,
     * without tsKey. Only code 0 with data.isGamePay equal to 1 reports false. Any other reply, a
     * missing field, a parse error, a network failure or an exception while building reports true.
     */
    public void isGamePay(){
        try {
            JSONObject params = new JSONObject();
            params.put("gameId", gameId);
            params.put("zoneKey", zoneKey);
            params.put("snKey", snKey);
            params.put("system", "android");

            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody formBody = RequestBody.create( JSON, String.valueOf(params));
            Request request = new Request.Builder().url(getIsGamepayUrlUrl()).post(formBody).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "请求支付开关失败------>"+ e.getMessage());
                    gamePayHtCallSwitch(true);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "请求支付开关成功："+response.toString());
                    try {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        if(code == 0) {
                            if(jsonObject.has("data") && jsonObject.getJSONObject("data").has("isGamePay")){
                                int isGamePay = jsonObject.getJSONObject("data").getInt("isGamePay");
                                // Worked case: {"code":0,"data":{"isGamePay":1}} reports false,
                                // while {"code":0,"data":{"isGamePay":0}} reports true.
                                if(isGamePay == 1){
                                    gamePayHtCallSwitch(false);
                                    return;
                                }
                            }
                        }
                        gamePayHtCallSwitch(true);
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        gamePayHtCallSwitch(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            gamePayHtCallSwitch(true);
        }
    }

    /**
     * Protected hook over LogCollectionEvent.eventHttpLog, so subclasses can change how failure
     * logging is recorded.
     */
    protected void eventHttpLog(String message, int code){
        LogCollectionEvent.eventHttpLog(message, code);
    }

}
