/*
 * Bridges the Egret game runtime and the native SDK: msgHandler parses each JSON message from the
 * game and dispatches on its "action" field. Handlers either call the SDK singleton or answer the
 * game through callExternalInterface("sendtojs", ...) with a JSON string that carries its own
 * "action". All state is static: initSdk registers the SDK callbacks, and msgHandler overwrites
 * the stored activity and Egret bridge on every message, so replies go through the bridge from the
 * latest message. Login runs on flags: a request before SDK init is deferred, a successful result
 * is cached and replayed to later requests, and logout clears the cache.
 */
package com.cysavik.rpg.kr.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Log;

import com.dorratia.cdk.EventInfo;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaHwOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;

import java.net.URLDecoder;
import java.util.Date;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class GameToNative {
    /**
     * Log tag used only by sendToGame.
     */
    private static String SEND_TAG = "[NativeToGame]";
    private static EgretNativeAndroid nativeAndroid;
    private static MainActivity context;
    /**
     * Becomes 2 the first time reportHandler sees a type-2 report; from then on reportHandler
     * drops type-3 reports.
     */
    private static int type1 = 0;
    /**
     * Set whenever the SDK reports a failed login; relogin consumes it so one "relogin" message
     * after a failure starts exactly one new login.
     */
    private static boolean needReLogin = false;
    /**
     * True only after onInitResult returns code 0; until then login requests are deferred through
     * callLogin.
     */
    private static boolean sdkInit = false;
    /**
     * Stops a second SDK login call while one is pending; onLogout resets it.
     */
    private static boolean hadLogin = false;
    /**
     * Set by onLogout so the next loginCall returns without reaching the SDK, clearing itself as
     * it does.
     */
    private static boolean isSwitch = false;
    /**
     * Records a "login" request that arrived before SDK init, so onInitResult can replay it.
     */
    private static boolean callLogin = false;
    /**
     * The last successful login message, {"action":"login","data":{"openId","snOpenId"}}; null
     * before login and after logout. The report handlers read openId from it, so calling them
     * while it is null throws inside their try and is only logged.
     */
    private static JSONObject loginResponse;

    /**
     * Activity handed to the SDK by eventReport; the other handlers pass context instead.
     */
    public static MainActivity content;
    private static final String TAG = "MainActivity";
    /**
     * Unknown actions and "gamereport", "afreport" and "personalCenter" do nothing. Any exception,
     * such as a missing key read with getString, is caught here and only logged, so the game gets
     * no error reply.
     */
    public static void msgHandler(String message, MainActivity context, EgretNativeAndroid nativeAndroid) {
        GameToNative.context = context;
        GameToNative.nativeAndroid = nativeAndroid;
        Log.d("MainActivity","msgHandler ---------------- " + message);	                
        try {
            JSONObject jsonObject = new JSONObject(message);
            String action = jsonObject.optString("action");
            switch (action){
                case "login":
                    loginHandler();
                    break;
                case "gamereport":
                    break;
                case "pay":
                    gamePay(jsonObject.optJSONObject("payData"));
                    break;
                case "afreport":
                	break;
                case "personalCenter":
                    break;
                case "clean":
                    cleanCache();
                    break;
                case "relogin":
                	relogin();
                	break ;
                case "registerSucc":
                	registerSuccHandler();
                	break ;
                case "fbsub":
                	facebookSubscriptHandler();
                	break ;
                case "dcsub":
                	discordHandler();
                	break ;
                case "surveyQuestionnaire":
                	// "data" is read with optString and parsed again, which accepts either a
                	// nested object or a JSON-encoded string; a missing "url" throws into the
                	// outer catch.
                	JSONObject jsonObj = new JSONObject(jsonObject.optString("data"));
                	surveyQuestionnaireHandler(jsonObj.getString("url"));
                	break;
                case "cache_setup":
                	CacheManager.cacheSetup(jsonObject.getString("filename"));
                	break;
                case "res_update":
                	CacheManager.updateRes(jsonObject.getString("url"));
                	break ;
                case "gameEventRePort":
                	gameEventRePortHandler(jsonObject.optJSONObject("data"));
                    break ;
                case "association":
                	DorratiaHwOpenSDK.getInstance().openGameHome(context, "https://cafe.naver.com/examplegamecafe");
                	break;
            }
            return ;
        } catch (Exception e) {
            Log.d("MainActivity",e.getMessage());
        }
        
    }
    /**
     * Builds a RoleInfo from the game data plus openId and snOpenId from the cached login, then
     * picks the SDK call by "type": a positive type goes to report(type, role), while zero or a
     * missing type (optInt gives 0) goes to gameEventReport with the "event" string.
     */
    public static void gameEventRePortHandler(JSONObject data) {
    	try {
    		int reporType = data.optInt("type");
            Log.e("MainActivity",reporType+"数据上报");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setOpenId(loginResponse.optJSONObject("data").optString("openId"));
            roleInfo.setSnOpenId(loginResponse.optJSONObject("data").optString("snOpenId"));
            roleInfo.setAreaId(data.optString("areaId"));
            roleInfo.setAreaName(data.optString("areaName"));
            roleInfo.setRoleId(data.optString("roleId"));
            roleInfo.setRoleName(data.optString("roleName"));
            roleInfo.setRoleLevel(data.optInt("roleLevel"));
            roleInfo.setVipGrade(data.optInt("vipGrade"));
            // createRoleTime is in seconds and is scaled to the milliseconds Date expects, e.g.
            // 120 becomes 120000 ms; an absent or JSON-null value uses the current time.
            roleInfo.setCreateTime(!data.isNull("createRoleTime")
                    ?new Date(data.getLong("createRoleTime")*1000)
                    :new Date());
            roleInfo.setMoneyNum(data.optInt("moneyNum"));
            roleInfo.setRoleTurnup(data.optInt("roleTurnup"));
            roleInfo.setPropId(data.optString("propId"));
            roleInfo.setPropName(data.optString("propName"));
            roleInfo.setFamilyID(data.optString("familyID"));
            roleInfo.setFamilyName(data.optString("familyName"));
            String eventCode = data.optString("event"); 
            if(reporType>0) {
            	DorratiaHwOpenSDK.getInstance().report(context, reporType, roleInfo);
            }else {
            	DorratiaHwOpenSDK.getInstance().gameEventReport(context, eventCode, roleInfo);
            }
        } catch (Exception e) {
            Log.e("MainActivity","数据上报异常------>"+e.getMessage());
        }
    }
    
    /**
     * Replies with {"action":"channel","data":{"zoneKey","snKey"}}, both values taken from
     * ConstData.
     */
    private static void registerSuccHandler() {
    	JSONObject value = new JSONObject();
		try {
			value.put("action", "channel");
			JSONObject valueJson = new JSONObject();
			value.put("data", valueJson);
			valueJson.put("zoneKey", ConstData.zoneKey);
			valueJson.put("snKey", ConstData.snKey);
			nativeAndroid.callExternalInterface("sendtojs", value.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}  
    }
    
    /**
     * Maps a game "type" to an event name and code for gameEventReport; an unmapped type is sent
     * under its own name with an empty code, and a missing "type" throws and is logged.
     */
    private static void afReportHandler(JSONObject data) {
    	 try {
    		 String type = data.getString("type");
    		 String eventName, eventCode = "";
    		 switch (type) {
			case "ch_3":
				eventName = "complete_the_level_3";
				eventCode = "bz35m3";
				break;

			case "ch_11":
				eventName = "complete_the_level_11";
				eventCode = "c3h9nk";
				break;

			case "ch_25":
				eventName = "complete_the_level_25";
				eventCode = "mxepxh";
				break;

			case "ch_40":
				eventName = "complete_the_level_40";
				eventCode = "w2qixc";
				break;

			case "create_role":
				eventName = "create_role";
				eventCode = "r4ryth";
				break;
				
			case "tutorial_complete":
				eventName = "tutorial_complete";
				eventCode = "tbs9az";
				break;

			default:
				eventName = type;
				break;
			}
    		 DorratiaHwOpenSDK.getInstance().gameEventReport(context, eventCode, eventName, "");
    	 }catch(Exception e) {
    		 Log.e("MainActivity","af埋点上报异常------>"+e.getMessage());
    	 }
    }
    
    private static void discordHandler() {
    	DorratiaHwOpenSDK.getInstance().openUrl(context, "https://discord.gg/exampleinvite");
    }
    
    private static void surveyQuestionnaireHandler(String url) {
    	DorratiaHwOpenSDK.getInstance().openUrl(context, url);
    }
    
    private static void facebookSubscriptHandler() {
    	DorratiaHwOpenSDK.getInstance().openFaceBookUrl(context, "https://www.facebook.com/examplegamepage");
    }
    
    /**
     * Deletes everything under the cache root on disk first, then sends {"action":"clean"} to the
     * game.
     */
    private static void cleanCache() {
		Log.d("MainActivity","清理缓存" + CacheManager.rootPath);
		FileTools.deleteFile(CacheManager.rootPath);
		JSONObject value = new JSONObject();
		try {
			value.put("action", "clean");
			nativeAndroid.callExternalInterface("sendtojs", value.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    }
    
    /**
     * needReLogin is cleared before the call, so repeated "relogin" messages after one failure
     * start only one login; without a failure the message is ignored.
     */
    private static void relogin() {
    	if(needReLogin) {
    		needReLogin = false;
    		reLoginCall();
    	} else {
    	}
    }
    /**
     * Three outcomes: with a cached login, the cached message is resent at once; before SDK init,
     * callLogin is set and onInitResult later calls back in; otherwise one SDK login starts, with
     * hadLogin blocking duplicates until logout.
     */
    public static void loginHandler(){
    	try {
    		 Log.d("MainActivity","登录接口调用！！！！");
    		if(loginResponse == null) {
        		if(!sdkInit) {
        			callLogin = true;
        			return ;
        		}
        		if(hadLogin) return ;
        		hadLogin = true;
        		loginCall();
        	}else {
        		nativeAndroid.callExternalInterface("sendtojs", loginResponse.toString());
        	}
    	}catch (Exception e) {
			e.printStackTrace();
    	}
        
    }
    /**
     * Every field is read with getString/getInt, and vipGrade arrives as a string parsed by
     * Integer.valueOf. The catch sits before the pay call, so pay still runs with the fields set
     * so far after a JSONException; a NumberFormatException from vipGrade instead escapes to
     * msgHandler's catch and no payment starts.
     */
    public static void gamePay(JSONObject jsonObject){
        Log.d("MainActivity","充值操作");
        PayOrder payOrder = new PayOrder();
        try {
        	payOrder.setRoleId(jsonObject.getString("roleId"));
        	payOrder.setRoleName(jsonObject.getString("roleName"));
        	payOrder.setRoleLevel(jsonObject.getInt("roleLevel"));
        	payOrder.setVipGrade(Integer.valueOf(jsonObject.getString("vipGrade")));
        	payOrder.setAreaId(jsonObject.getString("areaId"));
        	payOrder.setAreaName(jsonObject.getString("areaName"));
        	payOrder.setProductId(jsonObject.getString("productId"));
        	payOrder.setProductName(jsonObject.getString("productName"));
        	payOrder.setProductDescribe(jsonObject.getString("productDescribe"));
        	payOrder.setAmount(jsonObject.getInt("amount"));
        	payOrder.setGameOrderNo(jsonObject.getString("gameOrderNo"));
        	payOrder.setTimestamp(jsonObject.getInt("timestamp"));
        	payOrder.setExtension(jsonObject.getString("extension"));
        	payOrder.setSign(jsonObject.getString("sign"));           
        } catch (JSONException e) {
        	Log.e("MainActivity",e.getMessage());
        }
    	DorratiaHwOpenSDK.getInstance().pay(context, payOrder);
    }
    /**
     * Logs and returns if either argument is null. areaName is URL-decoded as UTF-8, and
     * createTime is a decimal string parsed as an int and used as milliseconds, so a missing or
     * out-of-int-range value throws and is logged.
     */
    public static void eventReport(JSONObject eventData,JSONObject roleData){
        if(eventData == null || roleData==null) {
            Log.d("MainActivity", "游戏上报数据错误!");
        }else {
        	try {
        		EventInfo eventInfo = new EventInfo();
        		eventInfo.setPointType(eventData.optString("pointType"));   // 点类别
        		eventInfo.setPointName(eventData.optString("pointName"));     // 点名称
        		eventInfo.setPointValue(eventData.optString("pointValue"));  // 点值
        		eventInfo.setPointToken(eventData.optString("pointToken"));  // 事件标记
        		eventInfo.setPointExt(eventData.optString("pointExt"));     // 点扩展
    			RoleInfo roleInfo = new RoleInfo();
                roleInfo.setAreaId(roleData.optString("areaId"));
                roleInfo.setAreaName(URLDecoder.decode(roleData.optString("areaName"),"utf-8"));
                roleInfo.setRoleId(roleData.optString("roleId"));
                roleInfo.setRoleName(roleData.optString("roleName"));
                roleInfo.setRoleLevel(roleData.optInt("roleLevel"));
                roleInfo.setVipGrade(roleData.optInt("vipGrade"));
                roleInfo.setCreateTime(new Date(Integer.parseInt(roleData.optString("createTime"))));
                roleInfo.setMoneyNum(roleData.optInt("moneyNum"));
                roleInfo.setRoleTurnup(roleData.optInt("roleTurnup"));
                roleInfo.setRolePower(roleData.optInt("rolePower"));
                roleInfo.setFamilyID(roleData.optString("familyID"));
                roleInfo.setFamilyName(roleData.optString("familyName"));
                DorratiaHwOpenSDK.getInstance().gameEventReport(content,eventInfo,roleInfo);
                Log.e(TAG, "數據上報：eventInfo: "+ eventData + "roleInfo: " + roleData);
        	}catch (Exception e) {
        		Log.e(TAG, "打点事件上报错误!");
        		e.printStackTrace();
        	}
        }
    }
    public static void roleCreate(){
    }
    public static void roleUpgrade(){
    }
    public static void logout(){
    }
    public static void exit(){
    }
    public static void excue(){
    	
    }
    
    /**
     * Like gameEventRePortHandler but always calls report. Type 3 passes until a type-2 report has
     * been seen, e.g. 3, 2, 3 sends only the first two. createTime is a millisecond string;
     * missing gives "", which throws NumberFormatException and is logged.
     */
    public static void reportHandler(JSONObject data) {
    	try {
            int reporType = data.optInt("type");
            Log.e("MainActivity",reporType+"数据上报");
            if(type1!=0) {
            	if(reporType==3) {
            		return ;
            	}
            }
            if(reporType ==2) {
            	type1 = reporType;
            }
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setOpenId(loginResponse.optJSONObject("data").optString("openId"));
            roleInfo.setSnOpenId(loginResponse.optJSONObject("data").optString("snOpenId"));
            roleInfo.setAreaId(data.optString("areaId"));
            roleInfo.setAreaName(data.optString("areaName"));
            roleInfo.setRoleId(data.optString("roleId"));
            roleInfo.setRoleName(data.optString("roleName"));
            roleInfo.setRoleLevel(data.optInt("roleLevel"));
            roleInfo.setVipGrade(data.optInt("vipGrade"));
            roleInfo.setCreateTime(new Date(Long.parseLong(data.optString("createTime"))));
            roleInfo.setMoneyNum(data.optInt("moneyNum"));
            roleInfo.setRoleTurnup(data.optInt("roleTurnup"));
            roleInfo.setFamilyID("");
            roleInfo.setFamilyName("");
            DorratiaHwOpenSDK.getInstance().report(context, reporType, roleInfo);
        } catch (Exception e) {
            Log.e("MainActivity","数据上报异常------>"+e.getMessage());
        }
    }
    
    /**
     * After onLogout has set isSwitch, the first call here is swallowed and the flag cleared, so
     * that attempt never reaches the SDK.
     */
    private static void loginCall() {
    		String fStr = ConstData.GAME_PATH_USE;
	    	System.out.print("==========================登录123！！！！！！！！");
	    	if(isSwitch) {
	    		isSwitch = false;
	    		return ;
	    	}
	    	Log.d("MainActivity","调用登录, 当前时间："+ System.currentTimeMillis());
	    	DorratiaHwOpenSDK.getInstance().login(context);
    }
    private static void reLoginCall() {
    	System.out.print("重新登录！！！！！！！！");
    	loginCall();
    }
    /**
     * Must run before any login can complete, since only its callbacks set sdkInit and fill
     * loginResponse.
     */
    public static void initSdk(MainActivity mainActivity) {
    	context = mainActivity;
        // 初始化HitalkHwSDK, 初始化成功后调用登录接口
    	DorratiaHwOpenSDK.getInstance().init(context, new DorratiaCallback() {
    	    // 初始化结果返回
        	@Override
    		public void onInitResult(int code, String msg) {
				// Only code 0 counts as initialised; a login requested earlier is replayed here
				// through loginHandler.
				if(code == 0) {
					sdkInit = true;
					if(callLogin) {
						loginHandler();
					}
				}
    		}
    	    // 登录结果返回
    		@Override
    		public void onLoginResult(int code, LoginParams params) {
				// Only -997 is handled as success; every other code, -998 included, sets
				// needReLogin and shows the retry dialog.
				if(code == -997) {
					String openId = params.getOpenId();
					String snOpenId = params.getSnOpenId();
					JSONObject value = new JSONObject();
					JSONObject loginData = new JSONObject();
					try {
						value.put("action", "login");
						value.put("data", loginData);
					} catch (JSONException e) {
						Log.d("MainActivity","登录数据错误！");
						e.printStackTrace();
					}
					
					try {
						loginData.put("openId", openId);
						loginData.put("snOpenId", snOpenId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Caching the message lets later "login" requests be answered without a new
					// SDK login; loginFinishHandler then sets up the cache URLs.
					loginResponse = value;
					 nativeAndroid.callExternalInterface("sendtojs", value.toString());
					 loginFinishHandler();
				}else if(code == -998) {
					needReLogin = true;
					loginFailed(context);
				}else {
					needReLogin = true;
					loginFailed(context);
				}
    		}
    		@Override
    		public void onSwitchAccount(LoginParams params) {
    			// Goes through loginCall, so it is skipped once if a logout has just set isSwitch.
    			reLoginCall();
    		}

    		@Override
    		public void onPayResult(int code, String msg) {
    			
    		}

    		// Clears the cached login and hadLogin so the next "login" message goes back to the
    		// SDK, tells the game it logged out, and sets isSwitch to swallow the first loginCall
    		// that follows.
    		@Override
    		public void onLogout() {
    			// 账号登出
    			loginResponse = null;
    			hadLogin = false;
    			sendToGame(SendToGameType.logout,null);
    			isSwitch = true;
    		}

    		@Override
    		public void onExit() {
				// Finishes the activity and then ends the whole process.
				context.finish();
				System.exit(0);
    		}

			@Override
			public void onGamePay(Boolean paras) {
				
			}
    	});
    }
    /**
     * Looper.prepare gives the calling thread a message queue so the dialog can be built on it,
     * and Looper.loop then blocks that thread dispatching messages; prepare throws if the thread
     * already has a looper.
     */
    public static void loginFailed(Activity activity) {
    	Looper.prepare();
		new AlertDialog.Builder(activity).setTitle("Login failed")
	        .setMessage("Try login again?")
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// "Yes" only sends loginCancel to the game; a new SDK login comes from a later
	            	// "relogin" message, which needReLogin allows once.
	            	loginCancelHandler();
	            }
	        })
	        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                   activity.finish();
	            }})
	        .show();
		Looper.loop();
    }
    
    public static void loginCancelHandler() {
    	try {
    		JSONObject jsonObj = new JSONObject();
    		jsonObj.put("action", "loginCancel");
    		nativeAndroid.callExternalInterface("sendtojs", jsonObj.toString());
    	}catch(Exception e){
    		Log.d("MainActivity", e.getMessage());
    	}
    }
    
    private static void loginFinishHandler() {
    	CacheManager.initCacheUrl(context);
    }

	/**
	 * 发送数据到游戏代码里面
	 * @param sendKey
	 * @param value json数据
	 */
	public static void sendToGame(String sendKey,JSONObject value){
		// Wraps value as {"action": sendKey, "data": value}, leaving out "data" when value is
		// null. Nothing is sent if msgHandler has not yet stored the bridge or the key is null or
		// empty.
		if (nativeAndroid == null){
			Log.d(SEND_TAG, "egretNative为空，发送信息失败！");
			return;
		}else{
			if (sendKey == null || sendKey.equals("")){
				Log.d(SEND_TAG, "发送数据key为空！");
				return;
			}

			String jsonStr = null;

			try{
				JSONObject sendJson = new JSONObject();
				sendJson.put("action", sendKey);

				if (value != null){
					sendJson.put("data", value);
				}

				jsonStr = sendJson.toString();

			}catch (Exception e){
				Log.d(SEND_TAG, "json对象toString()错误！");
			}

			if (jsonStr != null){
				nativeAndroid.callExternalInterface("sendtojs", jsonStr);
			}
		}
	}
}
