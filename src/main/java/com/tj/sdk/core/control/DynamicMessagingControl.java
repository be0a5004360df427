/*
 * Routes incoming push data and deep links into SDK state. Activity launch and new-intent
 * callbacks pass the intent to up to three handlers: notification extras (on launch only), the
 * Firebase dynamic-link lookup, and Facebook App Links, which are only logged. Live push messages
 * arrive as a string map through cloudMessagesParsing. Both push paths end in dealMessage, whose
 * isInApp flag is true for live messages and false for notification extras. That flag decides
 * whether in-game dialogs are shown or jump targets are stored through LaunchState. Dispatch is by
 * the event_type value, matched against the constants in the nested interfaces.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.account.ui.InAppNotice;

import bolts.AppLinks;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.Core;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.thirdparty.amazon.order.AmazonOrderReceiver;
import com.tj.sdk.core.thirdparty.amazon.order.ReceiptOrderHelper;
import com.tj.sdk.core.thirdparty.firebase.FirebaseApi;
import com.tj.sdk.core.thirdparty.google.billing.GooglePlayOrderRemedialer;
import com.tj.sdk.core.thirdparty.google.billing.GooglePurchaseConsumeHelper;
import com.tj.sdk.core.thirdparty.onestore.internal.MissedOrderRemedialer;
import com.tj.sdk.core.thirdparty.onestore.internal.OneStoreOrderHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 接受Firebase消息，Dynamic Link，Facebook AppLinks
 */
public class DynamicMessagingControl {

    public static final String TAG = "DynamicMessagingControl";

    /**
     * Firebase消息Key
     */
    private interface FirebaseMessagingKey {
        /**
         * Keys read both from push bundles and from the decoded dynamic-link JSON; dealMessage
         * ignores any bundle that lacks EVENT_TYPE, and the other keys are read only by the event
         * cases that need them.
         */
        String EVENT_TYPE = "event_type";
        String ORDER_SN = "order_sn";
        String PURCHASE_TOKEN = "purchase_token";
        String JSON_PURCHASE_DATA = "json_purchase_data";
        String SIGNATURE = "signature";
        String RECEIPT_ID = "receipt_id";
        String SHOW_TYPE = "show_type";
        String MSG_TITLE = "msg_title";
        String MSG_CONTENT = "msg_content";
        String JUMP_LOADING_DESC = "jump_loading_desc";
        String JUMP_TYPE = "jump_type";
        String JUMP_VALUE = "jump_value";
        String JUMP_DETAILS = "jump_details";
        String RED_POINT_STATE = "red_point_state";
        String UNREAD_MSG_NUM = "unread_msg_num";
    }

    /**
     * Firebase消息事件类型
     */
    private interface FirebaseMessagingEvent {
        /**
         * Values compared with event_type by the switch in dealMessage; any other value falls to
         * its default branch and is only logged.
         */
        String NumberOfSuccessfulPayment = "NumberOfSuccessfulPayment";         // 游戏币充值成功唤起
        String StartHotFixDown = "StartHotFixDown";
        String ConsumeGoogleProducts = "ConsumeGoogleProducts";                 // 消耗商品唤起
        String ConsumeOneStoreProducts = "ConsumeOneStoreProducts";             // 消耗商品唤起
        String ConsumeAmazonProducts = "ConsumeAmazonProducts";                 // 消耗商品唤起
        String GameNews = "GameNews";                                           // 游戏消息通知事件
        String JumpWindow = "JumpWindow";                                       // 跳转唤起事件
        String CustomerRedPoint = "CustomerRedPoint";                           // 客服系统红点事件
    }

    /**
     * Firebase消息事件类型显示
     */
    private interface FirebaseMessagingShow {
        /**
         * Only these two show_type values open a dialog: the important one passes true to
         * InAppNotice.show and the normal one false; any other value shows nothing.
         */
        String InAppImportantShow = "InAppImportantShow";               // 游戏消息通知事件，游戏内重要通知
        String InAppToldShow = "InAppToldShow";                         // 游戏消息通知事件，游戏内普通通知
    }

    /**
     * Firebase跳转相关
     */
    private interface FirebaseContentJump {
        /**
         * Both the dynamic-link path and the JumpWindow push path accept only these four jump
         * types before calling LaunchState.setLaunchInfo; other types are logged and dropped.
         */
        String PackageCode = "PackageCode";
        String InGameWindow = "InGameWindow";
        String GuideNotice = "GuideNotice";
        String GuideAccess = "GuideAccess";
    }

    /**
     * VSDK Dynamic Link 相关
     */
    private interface VsdkDynamicLink {
        /**
         * A dynamic link carries its payload in nested layers: the al_applink_data query parameter
         * holds JSON, whose extras object holds vsdk_data, a Base64 string that decodes to the
         * JSON with event_type and the jump fields.
         */
        String AL_APPLINK_DATA = "al_applink_data";
        String EXTRAS = "extras";
        String VSDK_DATA = "vsdk_data";
    }

    /**
     * 启动消息解析
     *
     * @param act act
     */
    public static void onCreate(Activity act) {
        final Intent intent;
        // The intent is assigned inside the condition, so a null activity returns before getIntent
        // is called.
        if (act == null || (intent = act.getIntent()) == null) {
            BlackLog.showLogE("NotificationControl", "onCreate -> Activity getIntent Extras is NULL");
            return;
        }
        // Notification extras are parsed only here at launch; onNewIntent does not call this
        // handler, so push data on a later intent reaches only the link handlers.
        handleNotificationExtras(act, intent);

        handleFirebaseDynamicLink(act, intent);

        // Facebook收集AppLink数据
        handleFacebookAppLinks(act, intent);
    }

    /**
     * 新Intent消息的解析
     *
     * @param act act
     * @param intent intent
     */
    public static void onNewIntent(Activity act, Intent intent) {
        // Both arguments are required because the link handlers use the activity and read the
        // intent.
        if (act == null || intent == null) {
            BlackLog.showLogE("NotificationControl", "onNewIntent -> Activity getIntent Extras is NULL");
        } else {
            handleFirebaseDynamicLink(act, intent);

            // Facebook收集AppLink数据
            handleFacebookAppLinks(act, intent);
        }
    }

    /**
     * Firebase通知栏消息，推送总体，解析分解
     *
     * @param act act
     * @param intent intent
     */
    private static void handleNotificationExtras(Activity act, Intent intent) {
        BlackLog.showLogD(TAG, "cloudMessagesParsing called 1");
        // Extras without event_type are logged and skipped, so ordinary launches from the launcher
        // icon never reach dealMessage.
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(FirebaseMessagingKey.EVENT_TYPE)) {
            try {
                // Passes isInApp false: a tapped notification can store jump targets but never
                // opens an in-game dialog. Exceptions are caught here so a malformed payload
                // cannot crash the launching activity.
                dealMessage(act, extras, false);
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "cloudMessagesParsing Exception: " + e.toString());
            }
        } else {
            BlackLog.showLogE("NotificationControl", "event_type not exist");
        }
    }

    /**
     * Firebase消息，推送总体，解析分解
     *
     * @param ctx 上下文
     * @param data 整体消息数据
     */
    public static void cloudMessagesParsing(Context ctx, Map<String, String> data) throws Exception {
        // Entry point for messages received while the app is running; unlike the notification
        // path, exceptions from dealMessage are thrown on to the caller.
        BlackLog.showLogD(TAG, "cloudMessagesParsing called 2");
        if (ctx == null) {
            BlackLog.showLogE("NotificationControl", "ctx == null");
            return;
        }
        if (data == null) {
            BlackLog.showLogE("NotificationControl", "data == null");
            return;
        }
        if (data.size() <= 0) {
            BlackLog.showLogE("NotificationControl", "data.size() <= 0");
            return;
        }

        // Copies each map entry into a Bundle as a String, so dealMessage reads both push paths
        // the same way; a null map value becomes a null string entry.
        Bundle bundle = new Bundle();
        for (String key : data.keySet()) {
            bundle.putString(key, data.get(key));
        }
        // App活动时
        dealMessage(ctx, bundle, true);
    }

    /**
     * Deep Link，Firebase类解析
     *
     * @param act act
     * @param intent intent
     */
    private static void handleFirebaseDynamicLink(Activity act, final Intent intent) {
        BlackLog.showLogI("FirebaseDynamicLinks", "doFirebaseDynamicLink called~");
        // The result arrives asynchronously through the callback, so launch info from a dynamic
        // link may be set after onCreate has returned.
        FirebaseApi.getInstance().getDynamicLink(act, intent, new ISDK.Callback<Uri>() {
            @Override
            public void onSuccess(Uri deepLink) {
                // A null deep link means the intent carried no dynamic link, and nothing is done.
                if (deepLink != null) {
                    BlackLog.showLogI(TAG, "query -> " + deepLink.getQuery());

                    // Links without al_applink_data are ignored silently; only non-empty values
                    // are parsed.
                    String alApplinkDataUrlEncode = deepLink.getQueryParameter(VsdkDynamicLink.AL_APPLINK_DATA);
                    if (!TextUtils.isEmpty(alApplinkDataUrlEncode)) {
                        try {
                            JSONObject alApplinkDataJson = new JSONObject(alApplinkDataUrlEncode);
                            BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> alApplinkDataJson : " + alApplinkDataJson);
                            // getJSONObject and getString throw when a key is missing, so a link
                            // lacking extras, vsdk_data or any jump field ends in the catch below
                            // without setting launch info.
                            JSONObject extrasJson = alApplinkDataJson.getJSONObject(VsdkDynamicLink.EXTRAS);
                            BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> extrasJson : " + extrasJson);
                            String vsdkDataUrlEncode = extrasJson.getString(VsdkDynamicLink.VSDK_DATA);
                            BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> vsdkDataUrlEncode : " + vsdkDataUrlEncode);
                            // Base64.DEFAULT decoding is followed by a String built with the
                            // platform default charset; invalid Base64 throws
                            // IllegalArgumentException, which the catch below also takes.
                            String vsdkDataString = new String(Base64.decode(vsdkDataUrlEncode, Base64.DEFAULT));
                            BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> vsdkDataString : " + vsdkDataString);
                            JSONObject vsdkDataJson = new JSONObject(vsdkDataString);
                            BlackLog.showLogV(TAG, "doFirebaseDynamicLink deepLink -> vsdkDataJson : " + vsdkDataJson);

                            String eventType = vsdkDataJson.getString(FirebaseMessagingKey.EVENT_TYPE);
                            // Only JumpWindow events are acted on from a link; any other
                            // event_type is logged as a warning.
                            if (FirebaseMessagingEvent.JumpWindow.equals(eventType)) {
                                String jumpType = vsdkDataJson.getString(FirebaseMessagingKey.JUMP_TYPE);
                                if (FirebaseContentJump.PackageCode.equals(jumpType)
                                        || FirebaseContentJump.InGameWindow.equals(jumpType)
                                        || FirebaseContentJump.GuideNotice.equals(jumpType)
                                        || FirebaseContentJump.GuideAccess.equals(jumpType)
                                        ) {
                                    // Unlike the push path, all four jump fields must be present
                                    // here, because getString throws on a missing key instead of
                                    // returning a default.
                                    LaunchState.setLaunchInfo(
                                            vsdkDataJson.getString(FirebaseMessagingKey.JUMP_LOADING_DESC),
                                            jumpType,
                                            vsdkDataJson.getString(FirebaseMessagingKey.JUMP_VALUE),
                                            vsdkDataJson.getString(FirebaseMessagingKey.JUMP_DETAILS));
                                } else {
                                    BlackLog.showLogW(TAG, "doFirebaseDynamicLink deepLink -> jumpType不存在:" + jumpType);
                                }
                            } else {
                                BlackLog.showLogW(TAG, "doFirebaseDynamicLink deepLink -> eventType:" + eventType);
                            }
                        } catch (Exception e) {
                            // Parse and decode failures are logged and swallowed, so a bad link
                            // never interrupts the activity.
                            e.printStackTrace();
                            BlackLog.showLogE(TAG, "doFirebaseDynamicLink deepLink -> Exception:" + e.toString());
                        }
                    }
                }
            }

            // Cancellation and lookup errors are ignored, leaving launch state unchanged.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 接收到推送消息时，按事件类型处理
     *
     * @param ctx ctx
     * @param bundle bundle
     */
    public static void dealMessage(Context ctx, Bundle bundle, boolean isInApp) throws Exception {
        // A null or empty bundle returns silently, with no log.
        if (bundle != null && bundle.size() > 0) {
            // 显示全部数据，用于调试
            for (String key : bundle.keySet()) {
                // Logs every key and value for debugging, including purchase tokens and signatures
                // when present.
                BlackLog.showLogI(TAG, "dealMessage extras -> " + key + " : " + bundle.get(key));
            }

            // 开始处理消息
            // 必须存在 消息事件 类型
            if (!bundle.containsKey(FirebaseMessagingKey.EVENT_TYPE)) {
                // Checked again here because cloudMessagesParsing only ensures the map is
                // non-empty, not that it has event_type.
                BlackLog.showLogE(TAG, "dealMessage containsKey not exist : (" + FirebaseMessagingKey.EVENT_TYPE + ")");
                return;
            }
            // The "" default means a null or non-String event_type value also falls to the default
            // branch instead of throwing in the switch.
            String event = bundle.getString(FirebaseMessagingKey.EVENT_TYPE, "");
            BlackLog.showLogI(TAG, "dealMessage Event -> " + event);
            switch (event) {
                // 游戏币充值成功唤起
                case FirebaseMessagingEvent.NumberOfSuccessfulPayment: {
                    // The order number may be null if the key is absent; it is passed on to the
                    // reporting helpers as is.
                    String orderSn = bundle.getString(FirebaseMessagingKey.ORDER_SN);
                    BlackLog.showLogD(TAG, "dealMessaging -> orderSn:" + orderSn);;
                    // 累计游戏币充值成功上报
                    EventControl.reportNumberOfSuccessfulPayment(ctx, orderSn);
                    // The stored counter is read and incremented before the threshold check. For
                    // example, a stored 2 becomes 3 and sends the three-times event; a stored 9
                    // becomes 10 and sends only the ten-times event.
                    int successfulPaymentNumber = SharedPreferencesControl.getInt(ctx,
                            SharedPreferencesControl.KeyName.SUCCESSFUL_PAYMENT_NUMBER, 0) + 1;
                    BlackLog.showLogD(TAG, "successfulPaymentNumber -> " + successfulPaymentNumber);
                    // Every later message also passes a threshold, so a stored 3 becoming 4 sends
                    // the three-times event again, and any count from 10 upward sends the
                    // ten-times event each time.
                    if (successfulPaymentNumber >= 10) {
                        // 累计10次游戏币充值成功上报
                        EventControl.reportAccumulatedTenTimesSuccessfulPayment(ctx);
                    } else if (successfulPaymentNumber >= 3) {
                        // 累计3次游戏币充值成功上报
                        EventControl.reportAccumulatedThreeTimesSuccessfulPayment(ctx);
                    }
                    // The new count is saved only after reporting, so an exception thrown by a
                    // report call leaves the stored count unchanged.
                    SharedPreferencesControl.putInt(ctx,
                            SharedPreferencesControl.KeyName.SUCCESSFUL_PAYMENT_NUMBER, successfulPaymentNumber);
                    break;
                }
                case FirebaseMessagingEvent.StartHotFixDown: {
                    break;
                }
                // 消耗商品唤起
                case FirebaseMessagingEvent.ConsumeGoogleProducts: {
                    try {
                        // Pending orders are resubmitted before the token from the message is
                        // consumed; both steps share one try, so if the resubmission throws, the
                        // consume is skipped.
                        GooglePlayOrderRemedialer.getInstance().resubmitOrder(ctx);
                        String purchaseToken = bundle.getString(FirebaseMessagingKey.PURCHASE_TOKEN);
                        BlackLog.showLogD(TAG, "dealMessaging -> purchaseToken:" + purchaseToken);
                        // The token may be null if the message lacks purchase_token; any exception
                        // is logged and does not reach the caller.
                        GooglePurchaseConsumeHelper.consumeByToken(purchaseToken);
                    } catch (Exception e) {
                        BlackLog.showLogE(TAG, "dealMessaging Event " + FirebaseMessagingEvent.ConsumeGoogleProducts + " -> " + e.toString());
                    }
                    break;
                }
                case FirebaseMessagingEvent.ConsumeOneStoreProducts: {
                    try {
                        // Resubmission again runs first; if it throws, the purchase data and
                        // signature are not decoded.
                        MissedOrderRemedialer.getInstance().resubmitOrder(ctx);
                        String purchaseData = bundle.getString(FirebaseMessagingKey.JSON_PURCHASE_DATA);
                        String purchaseSignature = bundle.getString(FirebaseMessagingKey.SIGNATURE);
                        BlackLog.showLogD(TAG, "dealMessaging -> jsonPurchaseData:" + purchaseData);
                        BlackLog.showLogD(TAG, "dealMessaging -> signature:" + purchaseSignature);
                        // The JSON purchase data and its signature are passed together; either may
                        // be null when its key is absent.
                        OneStoreOrderHelper.decodeContent(purchaseData, purchaseSignature);
                    } catch (Exception e) {
                        BlackLog.showLogE(TAG, "dealMessaging Event " + FirebaseMessagingEvent.ConsumeOneStoreProducts + " -> " + e.toString());
                    }
                    break;
                }
                // 消耗商品唤起
                case FirebaseMessagingEvent.ConsumeAmazonProducts: {
                    try {
                        // Same order as the other stores: resubmit pending orders, then fulfil the
                        // receipt named in the message.
                        AmazonOrderReceiver.getInstance().resubmitOrder(ctx);
                        String receiptId = bundle.getString(FirebaseMessagingKey.RECEIPT_ID);
                        BlackLog.showLogD(TAG, "dealMessaging -> receiptId:" + receiptId);
                        // The receipt id may be null; a failure is logged and swallowed.
                        ReceiptOrderHelper.fulfillOrder(receiptId);
                    } catch (Exception e) {
                        BlackLog.showLogE(TAG, "dealMessaging Event " + FirebaseMessagingEvent.ConsumeAmazonProducts + " -> " + e.toString());
                    }
                    break;
                }
                // 游戏消息通知事件
                case FirebaseMessagingEvent.GameNews: {
                    // 上报LocalPush的点击
                    NotificationControl.reportNotificationClick(ctx, bundle);

                    // Missing fields default to "", so an absent show_type matches neither show
                    // constant and no dialog opens.
                    String showType = bundle.getString(FirebaseMessagingKey.SHOW_TYPE, "");
                    String msgTitle = bundle.getString(FirebaseMessagingKey.MSG_TITLE, "");
                    String msgContent = bundle.getString(FirebaseMessagingKey.MSG_CONTENT, "");
                    BlackLog.showLogD(TAG, "dealMessaging -> showType:" + showType
                            + " msgTitle:" + msgTitle
                            + " msgContent:" + msgContent
                            + " isInApp:" + isInApp);
                    // 仅在App活动时展示游戏内Dialog
                    if (isInApp) {
                        // Dialogs are shown only for live messages and only on the activity from
                        // Core.getGameActivity; the click report above is sent in both cases.
                        if (FirebaseMessagingShow.InAppImportantShow.equals(showType)) {
                            // 重要通知Dialog
                            InAppNotice.show(Core.getGameActivity(), msgTitle, msgContent, true);
                        } else if (FirebaseMessagingShow.InAppToldShow.equals(showType)) {
                            // 普通通知Dialog
                            InAppNotice.show(Core.getGameActivity(), msgTitle, msgContent, false);
                        }
                    }
                    break;
                }
                // 跳转唤起事件
                case FirebaseMessagingEvent.JumpWindow: {
                    // Missing jump fields default to "" rather than failing, unlike the
                    // dynamic-link path.
                    String jumpLoadingDesc = bundle.getString(FirebaseMessagingKey.JUMP_LOADING_DESC, "");
                    String jumpType = bundle.getString(FirebaseMessagingKey.JUMP_TYPE, "");
                    String jumpValue = bundle.getString(FirebaseMessagingKey.JUMP_VALUE, "");
                    String jumpDetails = bundle.getString(FirebaseMessagingKey.JUMP_DETAILS, "");
                    BlackLog.showLogD(TAG, "dealMessaging -> jumpLoadingDesc:" + jumpLoadingDesc
                            + " jumpType:" + jumpType
                            + " jumpValue:" + jumpValue
                            + " jumpDetails:" + jumpDetails
                            + " isInApp:" + isInApp);
                    // While the game is in the foreground the jump is skipped; jump targets are
                    // stored only when the message came from a tapped notification.
                    if (isInApp) {
                        BlackLog.showLogD(TAG, "FirebaseMessagingEvent.JumpWindow -> 游戏界面时无须跳转");
                    } else {
                        // The jump type must be one of the four accepted values; otherwise the
                        // values are logged and dropped.
                        if (FirebaseContentJump.PackageCode.equals(jumpType)
                                || FirebaseContentJump.InGameWindow.equals(jumpType)
                                || FirebaseContentJump.GuideNotice.equals(jumpType)
                                || FirebaseContentJump.GuideAccess.equals(jumpType)
                                ) {
                            LaunchState.setLaunchInfo(jumpLoadingDesc,
                                    jumpType, jumpValue, jumpDetails);
                        } else {
                            BlackLog.showLogD(TAG, "FirebaseMessagingEvent.JumpWindow -> jumpType不存在");
                        }
                    }
                    break;
                }
                case FirebaseMessagingEvent.CustomerRedPoint: {
                    // Both values start at 0 and are kept at 0 when their key is missing, empty or
                    // not a valid integer, because parseInt throws before the assignment.
                    int redPointState = 0;
                    try {
                        String redPointStateValue = bundle.getString(FirebaseMessagingKey.RED_POINT_STATE, null);
                        if (!TextUtils.isEmpty(redPointStateValue)) {
                            redPointState = Integer.parseInt(redPointStateValue);
                            // The float-ball red dot is added only for a positive state; a state
                            // of 0 or less adds nothing but is still stored below.
                            if (redPointState > 0 ) {
                                FloatBallInfo.getInstance().addCustomerServiceRedDot();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Parsed in its own try so a bad red_point_state does not stop the unread
                    // count from being read.
                    int unreadMsgNum = 0;
                    try {
                        String unreadMsgNumValue = bundle.getString(FirebaseMessagingKey.UNREAD_MSG_NUM, null);
                        if (!TextUtils.isEmpty(unreadMsgNumValue)) {
                            unreadMsgNum = Integer.parseInt(unreadMsgNumValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both values are written before the update call, so
                    // CustomerServiceControl.updateCustomerRedPoint can read them back from shared
                    // preferences.
                    SharedPreferencesControl.putInt(ctx, SharedPreferencesControl.KeyName.RED_POINT_STATE, redPointState);
                    SharedPreferencesControl.putInt(ctx, SharedPreferencesControl.KeyName.UNREAD_MSG_NUM, unreadMsgNum);
                    BlackLog.showLogD(TAG, "FirebaseMessagingEvent.CustomerRedPoint -> redPointState:" + redPointState
                            + " unreadMsgNum:" + unreadMsgNum);
                    CustomerServiceControl.updateCustomerRedPoint(ctx);
                    break;
                }
                default: {
                    // Unknown event types are logged only; no exception is thrown.
                    BlackLog.showLogE(TAG, "dealMessaging Event no exist");
                    break;
                }
            }
        }
    }

    /**
     * Facebook收集AppLink数据
     * @param intent intent
     */
    private static void handleFacebookAppLinks(Activity activity, Intent intent) {
        // You need to call the following method to collect App Links attribution
        // data if your app was brought back to the foreground from the press of
        // an App Link.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, intent);
        // The target URL is only logged, not stored or used for navigation; a null result means
        // the intent was not an App Link.
        if (targetUrl != null) {
            BlackLog.showLogI(TAG, "doFacebookAppLinks Target URL: " + targetUrl.toString());
        } else {
            BlackLog.showLogE(TAG, "doFacebookAppLinks Target URL: Null");
        }
    }

}
