/*
 * Sends a batch of texts to a configured translation endpoint and returns one string per source
 * text through a callback. translate checks the URL, subscription key and target language, then
 * builds the final URL. It starts a new thread that runs requestTranslation, which POSTs a JSON
 * body and reads the whole reply. parseTranslations then swaps each source entry for its
 * translation. Every callback, success or error, fires on that worker thread, not the caller's.
 * Config comes from SdkConfig fields read at call time.
 */
package com.tj.sdk.core.b.translate;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.SdkConfig;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微软机翻接口调用帮助类
 */
public class MicrosoftTranslator {

    private static final String TAG = "MicrosoftTranslateHelper";

    /**
     * 翻译ApiUrl 中的 to 字段之前的内容
     */
    private static final String TO_PARAM = "&to=";

    /**
     * 请求到的数据的解析
     */
    private interface TranslationKeys {
        //下列的key来自 http 请求到的json返回数据
        String LANGUAGE_KEY = "language";
        /**
         * Of these keys, parseTranslations reads translations, to and text.
         */
        String DETECTEDLANGUAGE_KEY = "detectedLanguage";
        String SCORE_KEY = "score";
        String TEXT_KEY = "text";
        String TRANSLATIONS_KEY = "translations";
        String TO_KEY = "to";
    }

    /**
     * put到请求里去的参数
     */
    private interface RequestKeys {
        /**
         * The request side uses a capitalized "Text" property, unlike the lowercase "text" read
         * from the reply.
         */
        String TEXT_KEY = "Text";
    }

    /**
     * Throws on JSON, I/O or parse failures; translate catches them and reports
     * ERR_TRANSLATE_FAILED.
     */
    static private void requestTranslation(String urlStr, final String[] textsSrc, final String toLanguage, final ISDK.Callback<String[]> callBack)
            throws Exception {

        // 请求体：每段原文对应一个 {"Text": ...} 对象
        JSONArray jsonArray = new JSONArray();

        // For example, sources {"a","b"} become the body [{"Text":"a"},{"Text":"b"}], in the same
        // order the reply is matched back by index.
        int length = textsSrc.length;
        for (int i = 0; i < length; ++i) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(RequestKeys.TEXT_KEY, textsSrc[i]);
            jsonArray.put(jsonObject);
        }
        String jsonpost = jsonArray.toString();

        URL url = new URL(urlStr);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/json");
        // The length is counted in UTF-8 bytes, not chars, so a text with "é" adds two bytes.
        urlConnection.setRequestProperty("Content-Length", jsonpost.getBytes("UTF-8").length + "");
        urlConnection.setRequestProperty("Ocp-Apim-Subscription-Key", SdkConfig.translateSubscriptionKey);
        //允许写入请求体
        urlConnection.setDoOutput(true);

        // The output stream is written and closed before getResponseCode, which is what sends the
        // request and waits for the reply.
        DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
        byte[] bytes = jsonpost.getBytes("UTF-8");
        printout.write(bytes, 0, bytes.length);
        printout.flush();
        printout.close();

        int HttpResult = urlConnection.getResponseCode();
        BlackLog.showLogD("HttpURLConnection responseCode : " + HttpResult);
        // Only 200 is read; any other status skips the body and reports a failure with no detail
        // from the server.
        if (HttpResult == HttpURLConnection.HTTP_OK) {
            StringBuilder responseSb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            String line = "";
            // Lines are joined without separators, which is harmless for a JSON body.
            while ((line = br.readLine()) != null)
                responseSb.append(line);
            br.close();
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            String[] responseStr = parseTranslations(textsSrc, toLanguage, responseSb.toString());
            // A null parse result turns into an error with a ": null" suffix.
            if (responseStr != null) {
                callBack.onSuccess(responseStr);
            } else {
                callBack.onError(new ErrorInfo(SdkError.ERR_TRANSLATE_FAILED.getState(), SdkError.ERR_TRANSLATE_FAILED.getMsg() + " : null"));
            }
        } else {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            callBack.onError(new ErrorInfo(SdkError.ERR_TRANSLATE_FAILED.getState(), SdkError.ERR_TRANSLATE_FAILED.getMsg() + " : No HTTP_ERRER"));
        }
    }


    /**
     * 开启翻译请求
     *
     * @param textsSrc     texts with original text
     * @param toLanguage   the aim language to translate
     * @param callBack: the listener
     */
    public static void translate(final String[] textsSrc, final String toLanguage, final ISDK.Callback<String[]> callBack) {

        // The three checks below each fail fast on the calling thread, before any thread is
        // started.
        String apiUrl = SdkConfig.translateApiUrl;
        if (TextUtils.isEmpty(apiUrl)) {
            callBack.onError(new ErrorInfo(SdkError.ERR_TRANSLATE_FAILED.getState(), SdkError.ERR_TRANSLATE_FAILED.getMsg() + " : ApiUrl Empty"));
            return;
        }
        if (TextUtils.isEmpty(SdkConfig.translateSubscriptionKey)) {
            callBack.onError(new ErrorInfo(SdkError.ERR_TRANSLATE_FAILED.getState(), SdkError.ERR_TRANSLATE_FAILED.getMsg() + " : Key Empty"));
            return;
        }
        if (TextUtils.isEmpty(toLanguage)) {
            callBack.onError(new ErrorInfo(SdkError.ERR_TRANSLATE_FAILED.getState(), SdkError.ERR_TRANSLATE_FAILED.getMsg() + " : Target Language Empty"));
            return;
        }

        // The "&to=" join assumes apiUrl already has a query string; for example, target "fr"
        // appends "&to=fr".
        final String url = apiUrl + TO_PARAM + toLanguage;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestTranslation(url, textsSrc, toLanguage, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onError(SdkError.ERR_TRANSLATE_FAILED);
                }
            }
        }).start();
    }

    /**
     * parse the result and retrieve its translation result
     *
     * @param results       the original text want to translate
     * @param toLanguage    the language to translate
     * @param responseStr   the result of internet request
     * @return the result String[]
     * @throws Exception
     */
    static private String[] parseTranslations(final String[] results, final String toLanguage, final String responseStr) throws Exception {
        // The returned array is the caller's own array, changed in place, because result refers to
        // results.
        BlackLog.showLogD(TAG, "dealResponseString -> responseString : " + responseStr);
        String[] result = results;
        // An empty body returns the sources unchanged, so each slot keeps its original text.
        if (TextUtils.isEmpty(responseStr)) {
            return result;
        }
        JSONArray jsonArray = new JSONArray(responseStr);
        int length = jsonArray.length();
        BlackLog.showLogI(TAG, "dealResponseString -> JSONArray.length() : " + length);
        // Reply item i is matched to source i by position; a reply with more items than sources
        // throws an index error, and translate reports it as a failure.
        for (int i = 0; i < length; ++i) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            JSONArray jsonTranslations = jsonObject.getJSONArray(TranslationKeys.TRANSLATIONS_KEY);
            int trLength = jsonTranslations.length();
            for (int j = 0; j < trLength; ++j) {
                JSONObject aJsonObject = (JSONObject) jsonTranslations.get(j);

                String jsonTo = aJsonObject.getString(TranslationKeys.TO_KEY);
                String translationStr = aJsonObject.getString(TranslationKeys.TEXT_KEY);

                // Only entries for the requested language with non-empty text overwrite a slot; if
                // several match, the last one wins, and slots with no match keep the source text.
                if (jsonTo.equals(toLanguage) && !TextUtils.isEmpty(translationStr) && results != null) {
                    result[i] = translationStr;
                }
            }
        }
        return result;
    }

    /**
     * re-serialize a JSON array string; returns "" when it can't be parsed
     *
     * @param jsonArrayStr
     * @return
     */
    public static String normalizeJsonArray(String jsonArrayStr) {

        // Re-serializes to compact form, for example "[1, 2]" gives "[1,2]"; a parse failure
        // returns "" and is not thrown.
        try {

            JSONArray jsonArray = new JSONArray(jsonArrayStr);

            return jsonArray.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
