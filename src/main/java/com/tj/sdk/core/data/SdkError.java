/*
 * Defines the SDK's error codes, both as FLAG_ int constants and as ready-made ErrorInfo objects
 * that pair a code with a message. General failures use -1000 to -1027. Platform failures mostly
 * sit in bands of a hundred: -51xx Facebook, -52xx Google, -53xx Amazon, -54xx WeChat, -55xx
 * Twitter, -56xx Naver, -57xx ONE store, -59xx web, -61xx and -62xx HMS and -63xx Samsung. Some
 * failures have only a FLAG_ constant, and some ErrorInfo codes are written as bare literals.
 * Every ErrorInfo is a static final, so all callers share the same instance.
 */
package com.tj.sdk.core.data;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 错误返回
 */
public class SdkError {
    /** 实例为空*/
    public static final int FLAG_INSTANCE_NULL = -1000;
    /** response为空*/
    public static final int FLAG_RESPONSE_NULL = -1001;
    /** 取消任务*/
    public static final int FLAG_TASK_CANCEL = -1002;
    /** Facebook登录异常*/
    public static final int FLAG_FACEBOOK_LOGIN_ERROR = -1003;
    /** google登录异常*/
    public static final int FLAG_GOOGLE_LOGIN_ERROR = -1004;
    /** 微信登录异常*/
    public static final int FLAG_WACHAT_LOGIN_ERROR = -1005;
    /** 亚马逊登录异常*/
    public static final int FLAG_AMAZON_LOGIN_ERROR = -1006;
    /** Twitter登录异常*/
    public static final int FLAG_TWITTER_LOGIN_ERROR = -1007;
    /** Naver登录异常*/
    public static final int FLAG_NAVER_LOGIN_ERROR = -1008;
    /** 没有权限*/
    public static final int FLAG_PERMISSION_LIMIT = -1009;
    /** 空用户id*/
    public static final int FLAG_EMPTY_USER_ID = -1010;
    /** 翻译失败*/
    public static final int FLAG_TRANSLATE_FAILED = -1011;
    /** 分享的类型不支持*/
    public static final int FLAG_SHARE_TYPE_UNSUPPORT = -1012;
    /** 传入的参数不正确*/
    public static final int FLAG_INCORRECT_PARAMETERS= -1013;
    /** 内部代码出现的异常*/
    public static final int FLAG_INNER_EXCEPTION= -1014;
    /** 下载文件异常*/
    public static final int FLAG_DOWNLOAD_FILE_EXCEPTION = -1015;
    /** View还没有attach或者已经被关闭或者被移除了*/
    public static final int FLAG_VIEW_UNATTACHED = -1016;
    /** 支付的角色等级小于等于零*/
    public static final int FLAG_ROLE_LEVEL_INCONFORMITY = -1017;
    /** 拒绝利用同意书，导致登入失败*/
    public static final int FLAG_REFUSE_APP_USER_TERMS = -1018;
    /** 请求进行失败*/
    public static final int FLAG_REQUEST_FAILURE = -1019;
    /** 清理游客数据失败*/
    public static final int FLAG_CLEAR_APP_GUEST_FAILURE = -1020;
    /** 当前用户类型不为游客*/
    public static final int FLAG_USER_TYPE_NOT_GUEST = -1021;
    /** 接口获取返回参数错误*/
    public static final int FLAG_INTERFACE_PARAMETER_ERROR = -1022;
    /** 转档崩溃提示框*/
    public static final int FLAG_CUTOVER_CRASH_BULLETIN_ERROR = -1023;
    /** WEB登录-请求链接异常*/
    public static final int FLAG_WEB_LOGIN_LINK_ERROR = -1024;
    /** WEB登录-获取ACCESS_TOKEN异常*/
    public static final int FLAG_WEB_LOGIN_ACCESS_TOKEN_ERROR = -1025;
    /** 平台订单重复*/
    public static final int FLAG_PLATFORM_ORDERID_REPEAT_ERROR = -1026;
    /** 解析商品数据异常*/
    public static final int FLAG_PRODUCT_DETAIL_PARSE_ERROR = -1027;

    /**
     * Unlike the negative FLAG_ codes above, this one is positive (102), and this class builds no
     * ErrorInfo for it.
     */
    public static final int FLAG_PASSWORD_ERROR = 102;

    /** SDK实例为空*/
    public static final ErrorInfo ERR_INSTANCE_NULL = new ErrorInfo(FLAG_INSTANCE_NULL,
            "SDK Instance is Null");
    /** response为空*/
    public static final ErrorInfo ERR_RESPONSE_NULL = new ErrorInfo(FLAG_RESPONSE_NULL,
            "response is null");
    /** 任务取消*/
    public static final ErrorInfo ERR_TASK_CANCEL = new ErrorInfo(FLAG_TASK_CANCEL,
            "user cancel the operation");
    /** 没有权限*/
    public static final ErrorInfo ERR_PERMISSION_LIMIT = new ErrorInfo(FLAG_PERMISSION_LIMIT,
            "no permission");
    /** 空用户id*/
    public static final ErrorInfo ERR_EMPTY_USER_ID = new ErrorInfo(FLAG_EMPTY_USER_ID,
            "empty user id");
    /** 翻译失败*/
    public static final ErrorInfo ERR_TRANSLATE_FAILED = new ErrorInfo(FLAG_TRANSLATE_FAILED,
            "translate failed");
    /** 分享的类型不支持*/
    public static final ErrorInfo ERR_SHARE_TYPE_UNSUPPORT = new ErrorInfo(FLAG_SHARE_TYPE_UNSUPPORT,
            "share type does not support");
    /** 传入的参数不正确*/
    public static final ErrorInfo ERR_INCORRECT_PARAMETERS = new ErrorInfo(FLAG_INCORRECT_PARAMETERS,
            "Errors in the transfer of parameters");
    /** 内部代码出现的异常*/
    public static final ErrorInfo ERR_INNER_EXCEPTION = new ErrorInfo(FLAG_INNER_EXCEPTION,
            "An exception occurred inside the program");
    /** 获取商品详情说明错误*/
    public static final ErrorInfo ERR_PRODUCT_DETAIL_PARSE = new ErrorInfo(FLAG_PRODUCT_DETAIL_PARSE_ERROR,
            "Error in getting product details explanation");
    /** View还没有attach或者已经被关闭或者被移除了*/
    public static final ErrorInfo ERR_VIEW_UNATTACHED = new ErrorInfo(FLAG_VIEW_UNATTACHED,
            "View is not attached or has been closed or removed");
    /** 支付的角色等级小于等于零*/
    public static final ErrorInfo ERR_ROLE_LEVEL_INCONFORMITY = new ErrorInfo(FLAG_ROLE_LEVEL_INCONFORMITY,
            "The level of the role that pays is less than or equal to zero");
    /** 拒绝利用条款，导致无法登录账户*/
    public static final ErrorInfo ERR_REFUSE_APP_USER_TERMS = new ErrorInfo(FLAG_REFUSE_APP_USER_TERMS,
            "利用規約を拒否したことにより、アカウントにログインできません。");
    /** 清理应用游客数据失败*/
    public static final ErrorInfo ERR_CLEAR_APP_GUEST_FAILURE = new ErrorInfo(FLAG_CLEAR_APP_GUEST_FAILURE,
            "Clear application visitor data failed");
    /** 当前用户类型不为游客*/
    public static final ErrorInfo ERR_USER_TYPE_NOT_GUEST = new ErrorInfo(FLAG_USER_TYPE_NOT_GUEST,
            "Current user type is not guest account");
    /** 接口获取返回参数错误*/
    public static final ErrorInfo ERR_INTERFACE_PARAMETER_ERROR = new ErrorInfo(FLAG_INTERFACE_PARAMETER_ERROR,
            "Interface parameter error");
    /** WEB登录-请求链接异常*/
    public static final ErrorInfo ERR_WEB_LOGIN_LINK_ERROR = new ErrorInfo(FLAG_WEB_LOGIN_LINK_ERROR,
            "The request link is abnormal");
    /** 平台订单重复*/
    public static final ErrorInfo ERR_PLATFORM_ORDERID_REPEAT_ERROR = new ErrorInfo(FLAG_PLATFORM_ORDERID_REPEAT_ERROR,
            "Due to the duplicate platform order, please return to the game or close the app and try again.");
    //----------------------------------------- Facebook内部错误 -----------------------------------------------------//
    /** Facebook登录授权异常*/
    public static final ErrorInfo ERR_FB_LOGIN_AUTHORIZED = new ErrorInfo(-5102,
            "facebook authorization error occurred.");

    /** Facebook分享图片资源为空*/
    public static final ErrorInfo ERR_FB_SHARE_PHOTO_NULL = new ErrorInfo(-5103,
            "facebook share photo is null");
    /** Facebook分享内容链接为空*/
    public static final ErrorInfo ERR_FB_SHARE_CONTENT_URL_NULL = new ErrorInfo(-5104,
            "facebook share content url is null");
    /** Facebook登录-不同的用户账号*/
    public static final int FLAG_FB_DIFFERENT_USER_ERR = -5105;
    /** Facebook官方回调成功数据为空*/
    public static final ErrorInfo ERR_FB_CALLBACK_ON_SUCCESS_RESULT_NULL = new ErrorInfo(-5107,
            "facebook callback on success result is null");
    /** Facebook异常*/
    public static final int FLAG_FB_EXCEPTION_ERR = -5108;
    /** Facebook缺失框架*/
    public static final ErrorInfo ERR_FB_MISS_FRAME = new ErrorInfo(-5109,
            "facebook missing frame");
    /** 没有安装Facebook应用*/
    public static final int FLAG_FB_FACEBOOK_APP_UNINSTALL = -5110;
    /** 没有安装Messenger应用*/
    public static final int FLAG_FB_MESSENGER_APP_UNINSTALL = -5111;
    /** Facebook分享弹窗显示失败*/
    public static final ErrorInfo ERR_FB_SHARE_DIALOG_SHOW_FAIL = new ErrorInfo(-5112,
            "facebook share dialog failed to show");
    /** Facebook消息弹窗显示失败*/
    public static final ErrorInfo ERR_FB_MESSAGE_DIALOG_SHOW_FAIL = new ErrorInfo(-5113,
            "facebook message dialog failed to show");
    /** Facebook分享的多媒体资源超出了最大值*/
    public static final ErrorInfo ERR_FB_SHARE_MEDIA_RESOURCE_MAXIMUM_FAIL = new ErrorInfo(-5114,
            "facebook share media resource file exceeds maximum value");
    /** Facebook分享的类型不支持*/
    public static final ErrorInfo ERR_FB_SHARE_TYPE_UNSUPPORT = new ErrorInfo(-5118,
            "facebook share type does not support");
    /** 自动登录，无效的token*/
    public static final ErrorInfo ERR_AUTO_LOGIN_TOKEN_INVALID = new ErrorInfo(-5119,
            "platform Login invalid, please log in again.");
    /** 服务器返回支付失败*/
    public static final ErrorInfo ERR_PAY_CALLBACK_RESPONSE_FAIL = new ErrorInfo(-5999,
            "Failed from response sdk server");
    /** 支付完成后回调success,请求服务器订单信息为空的错误*/
    public static final ErrorInfo ERR_PAY_RESULT_REQUEST_NULL = new ErrorInfo(-5998,
            "Callback order data request is empty");
    /** 支付结果错误提示*/
    public static final ErrorInfo ERR_PAY_RESULT_FAIL = new ErrorInfo(-5997,
            "Pay for failure");

    //----------------------------------------- Google内部错误 -----------------------------------------------------//

    /** Google登录检查服务异常*/
    public static final ErrorInfo ERR_GP_SERVICE_ODD = new ErrorInfo(-5200,
            "Google Play services is out of date or missing");
    /** Google 登录数据为空*/
    public static final ErrorInfo ERR_GP_LOGIN_RESULT_NULL = new ErrorInfo(-5201,
            "Login invalid, please log in again.");
    /** Google登录授权异常*/
    public static final ErrorInfo ERR_GP_LOGIN_AUTHORIZED = new ErrorInfo(-5202,
            "google authorization error occurred.");
    /** Google登录 : 网络问题*/
    public static final ErrorInfo ERR_GP_LOGIN_NETWORK = new ErrorInfo(-5207,
            "a network error occurred. Retrying should resolve the problem.");
    /** Google登录 : 内部错误*/
    public static final ErrorInfo ERR_GP_LOGIN_INTERNAL = new ErrorInfo(-5208,
            "an internal error occurred. Retrying should resolve the problem.");
    /** Google登录 : 结果失败*/
    public static final ErrorInfo ERR_GP_LOGIN_RESULT_FAIL = new ErrorInfo(-5209,
            "a GoogleSignInResult is not null, but is failure");
    /** Google登录 : 配置错误*/
    public static final ErrorInfo ERR_GP_LOGIN_MISCONFIGURED = new ErrorInfo(-5210,
            "The application is misconfigured.");
    /** Google登录 : 未知错误*/
    public static final ErrorInfo ERR_GP_LOGIN_UNKNOWN = new ErrorInfo(-5219,
            "handleSignInResult unknown error");
    /** Google登录 : requestCode不等于RC_SIGN_IN(9001)*/
    public static final ErrorInfo ERR_GP_LOGIN_REQUESTCODE = new ErrorInfo(-5220,
            "onActivityResult()-- requestCode is not RC_SIGN_IN(9001)");
    /** Google支付连接失败*/
    public static final ErrorInfo ERR_GP_PAY_BILLINGCLIENT_NULL = new ErrorInfo(-5221,
            "PayBillingClient == null");
    /** 订阅商品已经订阅*/
    public static final ErrorInfo ERR_GP_PAY_SUBS_ALREADY_EXISTS = new ErrorInfo(-5224,
            "Subscription product already exists");
    /** 订阅商品,订阅已暂停*/
    public static final ErrorInfo ERR_GP_PAY_SUBS_ALREADY_PAUSE = new ErrorInfo(-5225,
            "Please enable the auto-renewal of subscription");
    /** Google缺失框架*/
    public static final ErrorInfo ERR_GP_MISS_FRAME = new ErrorInfo(-5229,
            "google play services missing frame");
    /** GoogleOneTap登录 : 未知错误*/
    public static final ErrorInfo ERR_GP_ONETAP_LOGIN_UNKNOWN = new ErrorInfo(-5230,
            "handleOneTapSignInResult unknown error");
    /** GoogleOneTap登录 : 无 idToken*/
    public static final ErrorInfo ERR_GP_ONETAP_LOGIN_FAILE = new ErrorInfo(-5231,
            "OneTapSignInResult token  is null");
    /** GoogleOneTap登录 : 登录信息不存在*/
    public static final ErrorInfo ERR_GP_ONETAP_LOGIN_NOT_EXIST = new ErrorInfo(-5232,
            "Please sign in with your account on Google Play ");

    /** Google登录 : 正在进行中登录*/
    public static final ErrorInfo ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS = new ErrorInfo(12502,
            "google sign in currently in progress");

    //----------------------------------------- Amazon内部错误------------------------------------------------------ //
    /** 亚马逊登录回调初始化失败*/
    public static final ErrorInfo ERR_AMZ_INIT_REQUEST = new ErrorInfo(-5300,
            "amazon init err");
    /** 亚马逊登录回调异常*/
    public static final ErrorInfo ERR_AMZ_LOGIN = new ErrorInfo(-5301,
            "amazon login err");
    /** 亚马逊登录回调无Access Token数据*/
    public static final ErrorInfo ERR_AMZ_LOGIN_NO_ACCESS_TOKEN = new ErrorInfo(-5302,
            "amazon login no access token");
    /** Amazon缺失登录/支付框架*/
    public static final ErrorInfo ERR_AMZ_MISS_FRAME = new ErrorInfo(-5309,
            "amazon missing login / purchase frame");
    /** 亚马逊支付不支持订阅商品类型*/
    public static final ErrorInfo ERR_AMZ_PAY_NOT_SUPPORT_SUBS = new ErrorInfo(-5310,
            "The store does not support subscriptions");
    /** 亚马逊内部支付失败*/
    public static final int FLAG_AMZ_PAY_FAIL = -5311;

    //----------------------------------------- WeChat内部错误----------------------------------------------------- //
    /** 微信API初始化异常*/
    public static final ErrorInfo ERR_WX_IWXAPI_INIT = new ErrorInfo(-5400,
            "wechar init err");
    /** 微信回调异常code -1 */
    public static final ErrorInfo ERR_WX_RESP_COMM = new ErrorInfo(-5401,
            "wechar resp err comm : -1");
    /** 微信回调异常code -2 */
    public static final ErrorInfo ERR_WX_RESP_USER_CANCEL = new ErrorInfo(-5402,
            "wechar resp err user cancel : -2");
    /** 微信回调异常code -3 */
    public static final ErrorInfo ERR_WX_RESP_SENT_FAILED = new ErrorInfo(-5403,
            "wechar resp err sent failed : -3");
    /** 微信回调异常code -4 */
    public static final ErrorInfo ERR_WX_RESP_AUTH_DENIED = new ErrorInfo(-5404,
            "wechar resp err auth denied : -4");
    /** 微信回调异常code -5 */
    public static final ErrorInfo ERR_WX_RESP_UNSUPPORT = new ErrorInfo(-5405,
            "wechar resp err unsupport : -5");
    /** 微信回调异常code -6 */
    public static final ErrorInfo ERR_WX_RESP_BAN = new ErrorInfo(-5406,
            "wechar resp err ban : -6");
    /** 微信回调未知异常*/
    public static final ErrorInfo ERR_WX_RESP_UNKNOWN = new ErrorInfo(-5407,
            "wechar resp err unknown");
    /** Wx分享的类型不支持*/
    public static final ErrorInfo ERR_WX_SHARE_TYPE_UNSUPPORT = new ErrorInfo(-5418,
            "wechar share type does not support");
    /** 微信缺失框架*/
    public static final ErrorInfo ERR_WX_MISS_FRAME = new ErrorInfo(-5409,
            "wechar missing frame");

    //----------------------------------------- Twitter内部错误 -----------------------------------------------------//
    /** twitter授权异常*/
    public static final ErrorInfo ERR_TW_LOGIN_AUTHORIZED = new ErrorInfo(-5501,
            "twitter authorization error occurred.");
    /** twitter 登录数据为空*/
    public static final ErrorInfo ERR_TW_LOGIN_NULL = new ErrorInfo(-5502,
            "twitter login failed : auth token null");
    /** twitter 登录失败*/
    public static final ErrorInfo ERR_TW_LOGIN_FAIL = new ErrorInfo(-5503,
            "twitter login failed");
    /** twitterEmail错误*/
    public static final ErrorInfo ERR_TW_EMAIL_FAIL = new ErrorInfo(-5504,
            "twitter email failed");
    /** twitter Compose视图弹出异常*/
    public static final ErrorInfo ERR_TW_COMPOSE_TWEETS_FAIL = new ErrorInfo(-5505,
            "twitter compose tweets failed");
    /** Twitter分享的类型不支持*/
    public static final ErrorInfo ERR_TW_SHARE_TYPE_UNSUPPORT = new ErrorInfo(-5518,
            "twitter share type does not support");
    /** Twitter缺失框架*/
    public static final ErrorInfo ERR_TW_MISS_FRAME = new ErrorInfo(-5509,
            "twitter missing frame");

    //----------------------------------------- Naver内部错误 -----------------------------------------------------//
    /** Naver授权异常*/
    public static final ErrorInfo ERR_NV_LOGIN_AUTHORIZED = new ErrorInfo(-5601,
            "naver authorization error occurred.");
    /** 登录失败*/
    public static final int FLAG_NV_LOGIN_FAIL = -5600;
    /** Naver缺失框架*/
    public static final ErrorInfo ERR_NV_MISS_FRAME = new ErrorInfo(-5609,
            "naver missing frame");

    //----------------------------------------- ONEStore内部错误 -----------------------------------------------------//

    /** 接口错误，ONE store需要更新为最新的版本*/
    public static final ErrorInfo ERR_OS_NEEDS_TO_UPDATED = new ErrorInfo(-5712,
            "Interface error, ONE store needs to be updated");
    /** ONE store内部未知错误*/
    public static final ErrorInfo ERR_OS_UNKNOWN_ERROR = new ErrorInfo(-5719,
            "Unknown error");
    /** List<PurchaseData> list == null*/
    public static final ErrorInfo ERR_OS_PURCHASEDATA_LIST_NULL = new ErrorInfo(-5720,
            "List<PurchaseData> list == null");
    /** ONE store支付连接失败*/
    public static final ErrorInfo ERR_OS_PAY_PURCHASECLIENT_NULL = new ErrorInfo(-5221,
            "PurchaseClient == null");
    /** ONE store支付 : 商品类型异常*/
    public static final ErrorInfo ERR_OS_PAY_PRODUCTTYPE_ABNORMAL = new ErrorInfo(-5722,
            "Product type exception");
    /** ONE store支付 : 不支持订阅*/
    public static final ErrorInfo ERR_OS_PAY_NOT_SUPPORT_SUBS = new ErrorInfo(-5723,
            "The store does not support subscriptions");
    /** ONE store服务断开连接*/
    public static final ErrorInfo ERR_OS_SERVICE_DISCONNECTED = new ErrorInfo(-5725,
            "OneStore Service disconnected");
    //----------------------------------------- UGCOIN -----------------------------------------------------//
    public static final ErrorInfo ERR_UG_SUBMIT_ORDER_NULL = new ErrorInfo(-5725,
            "UG Coin Submit Order Error.");
    //----------------------------------------- WEB内部错误 -----------------------------------------------------//
    /** 游客限制*/
    public static final ErrorInfo ERR_GUEST_LIMIT = new ErrorInfo(-5901,
            "guest limit");
    /** WEB支付 : 不支持订阅*/
    public static final ErrorInfo ERR_WEB_PAY_NOT_SUPPORT_SUBS = new ErrorInfo(-5902,
            "The web does not support subscriptions");
    //-----------------------------------------HMS 内部错误-------------------------------------------------------//
    /** hms登录失败错误提示*/
    public static final ErrorInfo ERR_LOGIN_HMS_FAILE = new ErrorInfo(-6101,
            "hms login err");
    //-----------------------------------------HMS 内部错误-------------------------------------------------------//
    /** hms支付 : 该地区不支持*/
    public static final ErrorInfo ERR_PAY_HMS_NOT_SUPPORT_AREA = new ErrorInfo(-6201,
            "Not supported in this region");
    /**
     * Its message marks it as the HMS payment failure that falls outside the named cases around
     * it: region (-6201), order creation (-6203), payment (-6204) and owned product (-6205).
     */
    public static final ErrorInfo ERR_PAY_HMS_OTHER = new ErrorInfo(-6202,
            "Other payment errors");
    /**
     * Covers a failure to create the HMS order, which is kept apart from -6204, the failure of the
     * payment itself.
     */
    public static final ErrorInfo ERR_PAY_HMS_CREATE_ORDER = new ErrorInfo(-6203,
            "Failed to create hms order");
    /**
     * Shares the text "Pay for failure" with ERR_PAY_RESULT_FAIL (-5997) and ERR_PAY_SAMSUNG_FAILE
     * (-6301), so only the code tells these three apart.
     */
    public static final ErrorInfo ERR_PAY_HMS_FAILE = new ErrorInfo(-6204,
            "Pay for failure");
    /**
     * Reports a product that is already owned. It is the last code in the HMS payment band before
     * Samsung's -6301.
     */
    public static final ErrorInfo ERR_PAY_HMS_OWNED = new ErrorInfo(-6205,
            "product already exists");
    //-----------------------------------------三星-------------------------------------------------------//
    public static final ErrorInfo ERR_PAY_SAMSUNG_FAILE = new ErrorInfo(-6301,
            "Pay for failure");

}
