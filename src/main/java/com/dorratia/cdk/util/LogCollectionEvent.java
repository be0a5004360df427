/*
 * Sends one analytics report per call to a log endpoint. eventHttpLog gathers the shared values in
 * HtInfoConstants, the event code and a device summary into a JSON object. It posts that object
 * asynchronously with OkHttp. The reply or failure is only logged, and the caller gets no result.
 */
package com.dorratia.cdk.util;

import android.os.Build;
import android.util.Log;

import com.dorratia.cdk.bean.HtInfoConstants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogCollectionEvent {
    private static final String  URL ="https://log-report.example/client/report";
    /**
     * Event codes passed in as eventType and sent as the "type" field.
     */
    public static  final int TYPE_INIT = 10001;
    public static  final int TYPE_LOGIN = 10002;
    public static  final int TYPE_LOGIN2= 10003;
    public static  final int TYPE_PAY = 10004;
    public static  final int TYPE_PAY2 = 10005;
    public static  final int TYPE_CRATE_ROLE = 10006;
    public static  final int TYPE_ENTER_GAME = 10007;


    public static void eventHttpLog(String data,int eventType){
        try {
            JSONObject jsonObject =  new JSONObject();
            // Builds brand|model|release; for example, a phone reporting brand A, model B and
            // release 12 yields "A|B|12".
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(Build.BRAND).append("|");//手机品牌
            stringBuffer.append(Build.MODEL).append("|");//手机型号
            stringBuffer.append(Build.VERSION.RELEASE);//系统版本
            jsonObject.put("openid",HtInfoConstants.openid);
            jsonObject.put("game",HtInfoConstants.game);
            jsonObject.put("sdk_data",HtInfoConstants.sdk_data);
            jsonObject.put("zone_key",HtInfoConstants.zone_key);
            jsonObject.put("sid",HtInfoConstants.sid);
            jsonObject.put("uid",HtInfoConstants.uid);
            jsonObject.put("type",eventType);
            // Appends the device summary to the caller's text, so data "ok" with the summary
            // "A|B|12" becomes "ok,system:A|B|12".
            jsonObject.put("data",String.format("%s,system:%s",data,stringBuffer));

            MediaType JSON=MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
           RequestBody requestBody = RequestBody.create(JSON,String.valueOf(jsonObject));
            // When a server.url system property is set, it replaces the built-in URL and gets
            // "/client/report" appended; otherwise the constant is used as is.
            final Request request = new Request.Builder()
                    .url(System.getProperty("server.url") == null ? URL : System.getProperty("server.url") + "/client/report")
                    .post(requestBody)
                    .build();
            final Call call = client.newCall(request);
            Log.d("LogCollectionEvent",String.valueOf(jsonObject));
            // The request runs off the calling thread, and both callbacks only log, so failures
            // never reach the caller.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("LogCollectionEvent",e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d("LogCollectionEvent",response.body().string());
                }
            });
        } catch (Exception e) {
            // JSON errors and request-building failures are printed and swallowed.
            e.printStackTrace();
        }

    }

}
