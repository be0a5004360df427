/*
 * Wraps OkHttp in a small fluent builder: url and addJson store the target and payload, post turns
 * the payload into a JSON body, and async builds the request and enqueues it. Each call to
 * builder() starts a fresh Request.Builder, while every request shares the static client and its
 * timeouts.
 */
package com.dorratia.cdk.http;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Requests to the platform: {@code OkHttpUtils.builder().url(url).addJson(json).post().async(callBack)}.
 * The answer's body reaches onSuccessful on HTTP 2xx; transport errors and other statuses reach onFailure.
 * Callbacks run on OkHttp's thread.
 */
public class OkHttpUtils {

    private static final String TAG = "[DorratiaOpenSDK]";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all requests, so OkHttp pools connections and threads across them; timeouts
     * are 15 s to connect and 20 s to read or write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public interface ICallBack {
        void onSuccessful(Call call, String data);

        void onFailure(Call call, String errorMsg);
    }

    private final Request.Builder request = new Request.Builder();
    private JSONObject json;

    private OkHttpUtils() {
    }

    public static OkHttpUtils builder() {
        return new OkHttpUtils();
    }

    public OkHttpUtils url(String url) {
        request.url(url);
        return this;
    }

    public OkHttpUtils addJson(JSONObject json) {
        this.json = json;
        return this;
    }

    /** Posts the JSON given to addJson (an empty object when none). */
    public OkHttpUtils post() {
        // post must come after addJson, because the body is fixed here from the json field as it
        // stands at this call.
        String body = json == null ? "{}" : json.toString();
        request.post(RequestBody.create(JSON, body));
        return this;
    }

    public void async(final ICallBack callBack) {
        // build() throws IllegalStateException when url() was never called, before anything is
        // sent.
        final Request built = request.build();
        Log.d(TAG, "request " + built.url() + " " + (json == null ? "" : json.toString()));
        CLIENT.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed " + built.url() + ": " + e.getMessage());
                if (callBack != null) {
                    callBack.onFailure(call, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                // try-with-resources closes the body, which releases the connection; string()
                // reads the whole body into memory.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    // A body read failure goes down the same path as a transport failure, so the
                    // caller gets onFailure with the read error's message.
                    onFailure(call, e);
                    return;
                }
                Log.d(TAG, "response " + built.url() + " " + response.code() + " " + body);
                if (callBack == null) {
                    return;
                }
                // isSuccessful holds for codes 200 to 299; otherwise the body goes into the
                // message, e.g. a 404 with body {} gives "HTTP 404 {}".
                if (response.isSuccessful()) {
                    callBack.onSuccessful(call, body);
                } else {
                    callBack.onFailure(call, "HTTP " + response.code() + " " + body);
                }
            }
        });
    }
}
