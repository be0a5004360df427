package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.HashMap;

/**
 *Businesslogiccontrol classofweblogin
 *网页登录的业务逻辑控制类
 */
public class WebLoginControl {
    private static final String TAG = "WebLoginControl";  //logtag标签
    /**
     * Pending logins are keyed by "loginType_tag". Starting a second login with the same pair
     * replaces the first listener, whose callback then never fires.
     */
    private static final HashMap<String,WebAccessListener> sMap = new HashMap<>();  //存储listener状态值

    /**
     * 存储某渠道的accessToken
     * @param context context对象
     * @param loginType 登陆渠道名称
     * @param accessToken 存储到sp中的accessToken值
     */
    private static void saveAccessToken(Context context,String loginType,String accessToken){
        BlackLog.showLogD(TAG,"saveAccessToken -> loginType:"+loginType+" accessToken:"+maskToken(accessToken));
        // The "WebAccessToken_" prefix must match in read, clear and delete, or tokens are
        // orphaned.
        SharedPreferencesControl.putString(context,"WebAccessToken_"+loginType,accessToken);  //将accessToken存储到sp中
    }

    /**
     * 读取某渠道的accessToken
     * @param context context对象
     * @param loginType 登陆渠道名称
     * @return 本地sp中存储的accessToken值，如果为空，则表示取值失败
     */
    private static String readAccessToken(Context context,String loginType){
        // The "" default makes a missing token read as empty, which isLogin and quickLogin treat
        // as logged out.
        String accessToken = SharedPreferencesControl.getString(context,"WebAccessToken_"+loginType,"");  //从sp中取出accessToken
        BlackLog.showLogD(TAG,"readAccessToken -> loginType:"+loginType+" accessToken:"+maskToken(accessToken));  //在log中显示取值过程
        return accessToken;  //返回值
    }

    /**
     * 删除某渠道的accessToken
     * @param context context对象
     * @param loginType 当前渠道名称
     */
    public static void clearAccessTokenBy(Context context,String loginType){
        BlackLog.showLogD(TAG,"clearAccessTokenBy -> loginType:"+loginType);  //在log中显示取值过程
        // Same key as deleteAccessToken; either one logs the channel out.
        SharedPreferencesControl.removeKey(context,"WebAccessToken_" + loginType);  //从sp中删除accessToken
    }

    /**
     * 检查某个渠道是否已经登录
     * @param context 当前context
     * @param loginType 要检查的登录渠道
     * @return true:已登录，false:未登录
     */
    public static boolean isLogin(Context context,String loginType){
        BlackLog.showLogD(TAG,"isLogin -> loginType:"+loginType);  //在Log中输出过程数据
        return !TextUtils.isEmpty(readAccessToken(context,loginType));  //读取本地SP中的accessToken
    }

    /**
     * 启动某渠道登录回调
     * @param activity 所使用的activity
     * @param loginType 要登陆的渠道名称
     * @param tag 要登录渠道的tag
     * @param callback 登录回调
     */
    public static void startLogin(final Activity activity,final String loginType,final String tag, final ISDK.Callback<String> callback){
        BlackLog.showLogD(TAG,"startLogin -> loginType:"+loginType+" tag:"+tag);  //在Log中输出过程数据
        String webLoginUrl = IConfig.getWebLoginUrl(loginType, GameConfig.getGameId());  //构造登录接口地址
        // Tag is appended with "&", so the configured login URL must already carry a query string.
        if(!TextUtils.isEmpty(webLoginUrl)) webLoginUrl = webLoginUrl + "&tag="+tag;   //拼接tag参数
        // An empty URL also fails here, since no tag is appended to it. On this path callback is
        // used without a null check.
        if(!StringUtil.isHttpUrl(webLoginUrl)){  //如果地址不是有效的http链接
            ErrorInfo errorInfo = SdkError.ERR_WEB_LOGIN_LINK_ERROR;  //定义错误信息
            callback.onError(errorInfo);    //回调通知错误信息
            BlackLog.showLogI(TAG,"startLogin Callback.onError() -> loginType:"+loginType,errorInfo);  //在Log中输出过程数据
            return;   //返回
        }

        //实现自己的Listener逻辑并监听
        addListener(loginType, tag, new WebAccessListener() {
            /**
             *监听所有的关闭操作
             */
            @Override
            public void onCancel() {
                if(callback != null){
                    callback.onCancel();  //回调通知用户取消
                    BlackLog.showLogI(TAG,"startLogin Callback.onCancel() -> loginType:"+loginType);  //写log文件
                }
                // Every outcome removes its own entry, so a pair can be reused for the next login.
                removeListener(loginType,tag);  //删除listener态
            }

            /**
             * 监听所有的登录失败错误
             * @param errorMsg 登录的时候返回的错误描述信息
             */
            @Override
            public void onFail(String errorMsg) {
                if(callback != null){
                    // -1025 is the same code quickLogin uses for a missing token.
                    ErrorInfo errorInfo = new ErrorInfo(-1025, errorMsg);  //构造error对象
                    callback.onError(errorInfo);  //回调通知错误对象
                    BlackLog.showLogI(TAG,"startLogin Callback.onError() -> loginType:"+loginType,errorInfo);  //写log文件
                }
                removeListener(loginType,tag);  //删除listener态
            }

            @Override
            public void onSuccess(String accessToken) {
                if(callback != null){
                    callback.onSuccess(accessToken);  //回调通知成功并返回accessToken值
                    BlackLog.showLogI(TAG,"startLogin Callback.onSuccess -> loginType: "+loginType+" accessToken:"+maskToken(accessToken));  //写log文件
                }
                removeListener(loginType,tag);  //删除listener态
            }
        });
        OpenUrlControl.openLinks(activity, webLoginUrl);  //打开登录地址
        BlackLog.showLogI(TAG,"startLogin OpenUrlControl.openLinks() -> webLoginUrl:"+webLoginUrl);  //写log文件
    }

    /**
     * 快速登录方法
     * @param activity 使用的Activity
     * @param loginType 要快速登陆的渠道名称
     * @param callback 登录回调(登录之前无论完成、失败、取消、异常状况，都会通过该回调回复。建议该回调内对登录按钮进行可用的设置)
     */
    public static void quickLogin(final Activity activity,final String loginType, final ISDK.Callback<String> callback){
        BlackLog.showLogD(TAG,"quickLogin -> loginType:"+loginType);  //写log文件
        // Quick login only reads the stored token; it never contacts the server or checks expiry.
        String accessToken = readAccessToken(activity,loginType);  //读取本地SP中的accessToken
        if(TextUtils.isEmpty(accessToken)) {
            if(callback != null){
                ErrorInfo errorInfo = new ErrorInfo(-1025, "Access Token Error");  //构造error对象
                callback.onError(errorInfo);  //回调通知错误对象
                BlackLog.showLogI(TAG,"quickLogin Callback.onError() -> loginType:"+loginType,errorInfo);  //写log文件
            }
        } else{
            if(callback != null){
                callback.onSuccess(accessToken);  //回调通知用户登录成功并输出accessToken
                BlackLog.showLogI(TAG,"quickLogin Callback.onSuccess() -> loginType:"+loginType+" accessToken:"+maskToken(accessToken));  //写log文件
            }
        }
    }

    /**
     * 退出登录方法（不做跳转，只做数据退出）
     * @param context context对象
     * @param loginType  登录渠道名称
     */
    public static void logOut(Context context,String loginType){
        BlackLog.showLogD(TAG,"logOut -> loginType:"+loginType);  //写log文件
        deleteAccessToken(context,loginType);  //将sp中的accessToken数据删除
    }

    /**
     * 删除某渠道的accessToken
     * @param context context对象
     * @param loginType 登录渠道名称
     */
    private static void deleteAccessToken(Context context,String loginType){
        BlackLog.showLogD(TAG,"deleteAccessToken -> loginType:"+loginType);  //在Log中输出过程数据
        SharedPreferencesControl.removeKey(context,"WebAccessToken_" + loginType);  //删除sp中取出accessToken
    }

    /**
     * 拼接listener状态值
     * @param loginType 登录渠道名称
     * @param tag 登录渠道的tag
     * @return 拼接后的字符串(loginType_tag)
     */
    private static String listenerKey(String loginType,String tag){
        // Example: ("google", "abc") gives "google_abc", and an empty tag gives "google_".
        return loginType+"_"+tag;
    }

    /**
     * 日志中隐藏accessToken的具体值
     * @param accessToken 原始accessToken
     * @return 为空时返回""，否则返回掩码
     */
    private static String maskToken(String accessToken){
        // Any non-empty token is logged as "***", so the real value never reaches the log.
        return TextUtils.isEmpty(accessToken) ? "" : "***";
    }

    /**
     * 添加listener状态值到map中
     * @param loginType 登录渠道名称
     * @param tag 登录渠道的tag
     * @param listener 添加的listener值
     * @return true or false(是否添加成功或取消)
     */
    private static boolean addListener(String loginType,String tag,WebAccessListener listener){
        try {
            // Returns false only if put throws.
            sMap.put(listenerKey(loginType,tag),listener);
            return true;  //返回添加成功
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;  //返回添加失败
    }

    /**
     * 实现listener监听接口逻辑
     */
    public interface WebAccessListener{
        void onCancel();
        void onFail(String errorMsg);
        void onSuccess(String accessToken);
    }

    /**
     * 根据登录渠道名称和tag标签获取listener值
     * @param loginType 登录的渠道名称
     * @param tag 登录的渠道的tag标签
     * @return 返回listener值，用于监听状态
     */
    public static WebAccessListener getListener(String loginType,String tag){
        String key = listenerKey(loginType,tag);  //拼接key
        if(TextUtils.isEmpty(key)){  //如果key为空，返回null
            return null;
        }
        return sMap.get(key);  //返回map中的值
    }

    /**
     * 从map中移除键值对
     * @param loginType 要移除的登录渠道名称
     * @param tag 要移除的登录返回的tag标签
     * @return true or false(是否移除成功或取消)
     */
    public static boolean removeListener(String loginType,String tag){
        try {
            sMap.remove(listenerKey(loginType,tag));
            return true;  //返回移除成功
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;  //返回移除失败
    }

    /**
     * 当APP接收到自定义Scheme返回的accessToken时，进行接收和本地存储/发送回调方法
     * @param context context对象
     * @param intent 由自定义Scheme唤起的Intent对象
     * @return true:当前Scheme是本工具进行获取accessToken的返回
     * false:当前Scheme并非本工具进行获取accessToken的返回
     */
    public static boolean isReceiveSchemeIntentAccessToken(Context context,Intent intent){
        // Returns true for any URI with a non-empty type, even when no login is waiting for it.
        BlackLog.showLogD(TAG,"isReceiveSchemeIntentAccessToken called");    //在Log中输出过程数据
        if(intent==null) return false;  //如果intent为空，返回false
        Uri uri = intent.getData();     //得到uri对象
        if(uri==null) return false;     //如果uri为空，返回false
        String loginType = uri.getQueryParameter("type");  //检查Scheme请求中type内的值
        String tag = uri.getQueryParameter("tag");  //检查Scheme请求中tag内的值
        String accessToken = uri.getQueryParameter("accessToken");  //检查Scheme请求中的accessToken内数值
        String errorMsg = uri.getQueryParameter("errorMsg");    //检查Scheme请求内是否存在errorMsg参数
        BlackLog.showLogI(TAG,"isReceiveSchemeIntentAccessToken -> loginType:"+loginType
                +" tag:"+tag
                +" accessToken:"+maskToken(accessToken)
                +" errorMsg:"+errorMsg);  //在Log中输出过程数据
        // URIs without a type are left to other handlers.
        if(TextUtils.isEmpty(loginType)) return false;   //如果loginType为空则返回false
        // A missing tag becomes "", so the lookup key is "type_".
        if(TextUtils.isEmpty(tag)) tag="";             //如果tag为空则赋值为""
        WebAccessListener listener = getListener(loginType,tag);  //使用登录渠道名和tag值获取listener状态
        if(listener!=null){  //存在对应的listener
            if(TextUtils.isEmpty(accessToken)){  //如果accessToken为空
                // An empty errorMsg still reports a failure, with a fixed text.
                if(TextUtils.isEmpty(errorMsg)) errorMsg = "LOGIN ERROR";  //如果errorMsg为空，则给errorMsg赋值
                listener.onFail(errorMsg);   //回调返回登录错误的信息
            } else{
                // The token is saved before onSuccess so code in the callback already sees isLogin
                // as true.
                saveAccessToken(context,loginType,accessToken);  //accessToken不为null则需要存储到本地
                listener.onSuccess(accessToken);   //回调返回登录成功的信息
            }
        }
        // Runs even when no listener matched; removing an absent key has no effect.
        removeListener(loginType,tag);   //删除当前登录渠道的listener状态
        return true;   //返回true
    }
}
