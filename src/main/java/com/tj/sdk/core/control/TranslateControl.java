/*
 * Fetches translation settings from the server and exposes text translation. init stores the
 * listener in a static field, then getTranslateApiInfo posts a request. Its result either writes
 * the API address and subscription key into SdkConfig or blanks them, and reports availability
 * through that listener. translateText hands work to the translator class and turns any exception
 * it throws synchronously into a translate-failed error on the caller's callback.
 */
package com.tj.sdk.core.control;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.b.translate.MicrosoftTranslator;
import com.tj.sdk.core.config.SdkConfig;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.ConfigInfoEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Container layer logic for text translation components
 * 文本翻译组件的容器层逻辑
 */

public class TranslateControl {
    public static final String TAG = "TranslateControl";
    /**
     * Shared by init and the request callbacks; a later init replaces it, so only the most recent
     * listener hears about availability.
     */
    private static ISDK.InitListener mListener;

    /**
     * Initializes the Translate component</br>
     * 初始化Translate组件</br>
     *
     * @param context     Current context<br/?>
     *                    当前上下文对象<br/?>
     * @param initLinstener Init status listener callback<br/?>
     *                    初始化状态监听回调<br/?>
     */
    public static void init(final Context context, final ISDK.InitListener initLinstener) {
        BlackLog.showLogD(TAG, TAG + ".init() start do");
        // A null listener aborts before any request is sent, so nothing is fetched and SdkConfig
        // keeps its current values.
        if (initLinstener == null) {
            CustomLog.showLogE(TAG, "InitListener parameter is abnormal/NULL");
            return;
        }
        // Stored before the request starts so the asynchronous callbacks can reach it.
        mListener = initLinstener;
        getTranslateApiInfo(context);
    }

    /**
     * Get the translation component initialization data from the server<br/?>
     * 从服务器获取translation插件初始化资料<br/?>
     *
     * @param context 当前Context<br/?>
     */
    public static void getTranslateApiInfo(Context context) {
        BlackLog.showLogD(TAG, TAG + ".getTranslateApiInfo() start do");
        ConfigInfoEntity.TranslateApiInfoRequest req = new ConfigInfoEntity.TranslateApiInfoRequest(context);
        RequestControl.getInstance().doPost(req, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                ConfigInfoEntity.TranslateApiInfoResponse response = new ConfigInfoEntity.TranslateApiInfoResponse(data);
                // The response body's own success flag decides the outcome and is passed unchanged
                // to onAvailable, so a delivered response that reports failure still yields false.
                boolean flag = response.isSuccess();
                if (flag) {
                    SdkConfig.translateApiUrl = response.getApiUrl();
                    SdkConfig.translateSubscriptionKey = response.getSubscriptionKey();
                    CustomLog.showLogI(TAG, "Translate Init Success , onAvailable = true");
                } else {
                    // Blanking both values means a failed fetch leaves no address or key from an
                    // earlier successful fetch in place.
                    SdkConfig.translateApiUrl = "";
                    SdkConfig.translateSubscriptionKey = "";
                    BlackLog.showLogI(TAG, "TranslateApiInfo -> ApiUrl:" + SdkConfig.translateApiUrl
                            + " SubscriptionKey:" + SdkConfig.translateSubscriptionKey);
                    CustomLog.showLogE(TAG, "Translate Init Fail , onAvailable = false");
                }
                // Null-checked because getTranslateApiInfo is public and can run without init
                // having stored a listener.
                if (mListener != null) {
                    mListener.onAvailable(flag);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                CustomLog.showLogE(TAG, "Translate Init Fail , onAvailable = false");
                // Errors and cancellations both count as unavailable; each outcome path calls
                // onAvailable once.
                if (mListener != null) {
                    mListener.onAvailable(false);
                }
            }

            @Override
            public void onCancel() {
                CustomLog.showLogE(TAG, "Translate Init Fail , onAvailable = false");
                if (mListener != null) {
                    mListener.onAvailable(false);
                }
            }
        });
    }

    /**
     * Translation component main background translation implementation method<br/?>
     * 翻译组件主逻辑翻译实现方法<br/?>
     *
     * @param context       Current Context<br/?>
     *                    当前Context<br/?>
     * @param translateTexts incoming text array to be translated<br/?>
     *                      传入需要翻译的文本数组<br/?>
     * @param targetLanguage  Examples：zh-Hans<br/?>
     *                    请选择要输出文字的语种，如：zh-Hans<br/?>
     * @param sender      Listens for the callback after translation is completed. After successful translation, calls back the translation result array.<br/?>
     *                    监听翻译结束后的回调，翻译成功后返回翻译后的结果数组。<br/?>
     */
    public static void translateText(Context context
            , final String[] translateTexts
            , final String targetLanguage
            , final ISDK.Callback<String[]> sender) {
        BlackLog.showLogD(TAG, TAG + ".translateText() start do");

        // Only exceptions thrown while starting the translation land here; results are delivered
        // by the translator through sender.
        try {
            MicrosoftTranslator.translate(translateTexts
                    , targetLanguage, sender);
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogE(TAG, "translateText Error -> " + e.toString());
            // sender must be non-null, since it is used here without a check.
            sender.onError(SdkError.ERR_TRANSLATE_FAILED);
        }
    }
}
