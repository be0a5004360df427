/*
 * Hosts an Egret native game runtime inside an Android activity and forwards every lifecycle,
 * permission, intent and back-key callback to a third-party SDK singleton. On creation it
 * configures the engine, registers the JavaScript-callable interfaces, starts the GameToNative
 * helper, then fetches a version document on a worker thread. That thread picks the game page and
 * host stored in ConstData and always posts SHOW_DATA to the handler. The handler runs initEgret
 * on the main thread, which loads the page and lays a splash image over it. The splash stays until
 * the engine reports the running state through @onState.
 */
package com.cysavik.rpg.kr.mobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorratia.cdk.DorratiaHwOpenSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String TAG = "MainActivity";

    //高性能层
    private EgretNativeAndroid nativeAndroid;
    /**
     * Message id the version thread posts to the handler; it only has to differ from any other id
     * the handler checks.
     */
    public static final int SHOW_DATA = 0X123;
    /**
     * Splash image over the engine view; non-null only between showLoadingView and
     * hideLoadingView.
     */
    private ImageView launchScreenImageView = null;
    /**
     * Engine root layout, set in initEgret, so showLoadingView and hideLoadingView only work after
     * initialize succeeded.
     */
    private FrameLayout rootLayout = null;
    /**
     * Built while the activity is constructed on the main thread, so it binds to the main looper
     * and initEgret runs there even though the message comes from the network thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_DATA) {
                initEgret();
            }
        }

    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        DorratiaHwOpenSDK.getInstance().onCreate(this, bundle);
        Log.d(TAG, "=============================, onCreate");
        Log.d(TAG, "打开游戏Activity时间, 当前时间：" + System.currentTimeMillis());
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        nativeAndroid = new EgretNativeAndroid(this);
        Log.d(TAG, "=============================, onCreate22222");
        // Without OpenGL ES 2.0 the activity stops here: no interfaces are registered and no
        // version request is made, so initEgret never runs and the window stays empty.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // These settings must be in place before initialize is called in initEgret; the numbers
        // are passed to the engine unchanged.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 20;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = false;
        nativeAndroid.config.preloadPath = ConstData.preloadUrl;

        // Registered before initialize so the page can call these interfaces from its first
        // script.
        setExternalInterfaces();

        GameToNative.initSdk(this);
        // The game page is not chosen until this request ends, and initEgret waits for its
        // message.
        GetByHttpClient(ConstData.getGetVerUrl());
    }

    /**
     * 以get方式请求部分代码
     */
    private void GetByHttpClient(final String urlStr) {
        // Network I/O runs off the main thread because Android rejects network calls on the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    URLConnection connection = url.openConnection();
                    InputStream is = connection.getInputStream();
                    InputStreamReader isr = new InputStreamReader(is, "utf-8");// 设置读取流的编码格式，自定义编码
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // Lines are joined with no separator, which JSON parsing does not need.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    isr.close();
                    is.close();
                    // 解析接口返回数据
                    Log.d(TAG, "=============================");
                    String resultStr = sb.toString();
                    Log.d(TAG, resultStr);
                    Log.d(TAG, "=============================");
                    JSONObject json = new JSONObject(resultStr);
                    // getInt throws JSONException when "native" is missing or not a number, which
                    // skips the host choice below.
                    int gmVer = json.getInt("native");
                    Log.d(TAG, gmVer + "!!!!!!!!!!!!");
                    // Example: with LOCAL_MINI 3 and native 2 the first pair is chosen and
                    // isNormal becomes false; native 3 or 4 gives the second pair and true.
                    if (ConstData.LOCAL_MINI > gmVer) {
                        ConstData.GAME_PATH_USE = "https://dev-server.example/index_native_new.html";
                        ConstData.HOST_USE = "https://dev-server.example/";
                        ConstData.isNormal = false;
                    } else {
                        ConstData.GAME_PATH_USE = "https://cdn-server.example/index_native_new.html";
                        ConstData.HOST_USE = "https://cdn-server.example/";
                        ConstData.isNormal = true;
                    }
                    // The SDK environment follows the same flag as the chosen host.
                    DorratiaHwOpenSDK.getInstance().setEnvironmentRelease(ConstData.isNormal);
                } catch (MalformedURLException e) {
                    Log.d(TAG, "ConstData 请求版本号异常：getGetVerUrl");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d(TAG, "ConstData 请求版本号异常：getGetVerUrl22222222222222");
                    e.printStackTrace();
                } catch (JSONException e) {
                    Log.d(TAG, "ConstData 请求版本号异常：getGetVerUrl333333333333333333");
                    e.printStackTrace();
                } finally {
                    // In finally so the game still starts after a failed request, or after an
                    // unchecked exception in the try block.
                    handler.sendEmptyMessage(SHOW_DATA);
                }
            }

        }.start();
    }

    private void initEgret() {
        // If the engine rejects the page, only a toast is shown; no content view is set.
        if (!nativeAndroid.initialize(ConstData.GAME_PATH_USE)) {
            Toast.makeText(this,
                    "Initialize native failed.",
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());
        rootLayout = nativeAndroid.getRootFrameLayout();
        // Added after the engine layout becomes the content view, so the splash draws on top of
        // the engine surface.
        showLoadingView();
    }

    /**
     * =============================================================动态权限部分代码=========================================================================
     */
    public Boolean hasSdcardPermissions() {
        Boolean ret = true;
        String reqarr[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (int i = 0; i < reqarr.length; i++) {
            int state = ContextCompat.checkSelfPermission(this, reqarr[i]);
            // Returns false at the first permission not granted, so the result is true only when
            // both are granted.
            if (state != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return ret;
    }

    public void requestPermission() {
        //首次自动弹框申请权限
        SharedPreferences preferences = getSharedPreferences("jgx_data", MODE_PRIVATE);
        // Defaults to true, so the first call on fresh app data shows the prompt.
        Boolean popTips = preferences.getBoolean("popTips", true);
        if (!popTips) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("popTips", false);

        // commit writes synchronously, so the flag is saved before the dialog opens; later calls
        // return early even if the user denied, limiting the prompt to once per app data.
        editor.commit();

        // Request code 1; the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are only forwarded to the SDK; this activity does not act on them itself.
        DorratiaHwOpenSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    /**
     * =============================================================动态权限部分代码=========================================================================
     */

    private void showLoadingView() {
        Log.d(TAG, "showLoadingView=============================start");
        launchScreenImageView = new ImageView(this);
        Drawable bgDrawable = getResources().getDrawable(R.drawable.bg1);
        launchScreenImageView.setImageDrawable(bgDrawable);
        launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Full size of the root layout, so the image covers the whole engine surface while it
        // loads.
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        rootLayout.addView(launchScreenImageView, rl);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the SDK receives the base context before its own onCreate call.
        DorratiaHwOpenSDK.getInstance().attachBaseContext(this, base);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // nativeAndroid is created before the OpenGL check, so pause and resume have an object
        // even when the engine never started.
        nativeAndroid.pause();

        DorratiaHwOpenSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        DorratiaHwOpenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        DorratiaHwOpenSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to the SDK's exit flow; the activity does not finish
        // itself here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DorratiaHwOpenSDK.getInstance().exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*** 设置外部接口，供js调用
     * Set external interfaces for js. */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                // The page's raw string goes to GameToNative together with the activity and
                // engine, so replies can be sent back.
                GameToNative.msgHandler(message, MainActivity.this, nativeAndroid);
            }
        });
        nativeAndroid.setExternalInterface("sendToSave", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                // Null messages are dropped; each other message is saved on its own new thread, so
                // overlapping saves can finish in any order.
                if (message != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CacheManager.saveCacheData(message);
                        }
                    }).start();
                }
            }
        });

        // 返回游戏当前状态
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                try {
                    JSONObject info = new JSONObject(message);
                    String state = info.getString("state");
                    // Only "starting" and "running" are handled; any other state is ignored apart
                    // from the log below.
                    switch (state) {
                        case "starting":
                            /* Engine is starting.*/
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            /** Engine is rendering.*/
                            Log.e(TAG, "Engine is rendering");
                            // The running state is the signal that the first frame is drawn, so
                            // the splash can go.
                            hideLoadingView();
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });
        /*** 游戏引擎错误事件 * Error events in egret player.*/
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        /*** js 错误事件 * Error events in egret JavaScript.*/
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
    }


    public void hideLoadingView() {
        // The null check makes a repeated call a no-op, for example if "running" arrives twice.
        if (launchScreenImageView != null) {
            rootLayout.removeView(launchScreenImageView);
            Drawable drawable = launchScreenImageView.getDrawable();
            launchScreenImageView.setImageDrawable(null);
            // Clearing the callback drops the drawable's reference to the removed view.
            drawable.setCallback(null);
            launchScreenImageView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DorratiaHwOpenSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorratiaHwOpenSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DorratiaHwOpenSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DorratiaHwOpenSDK.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DorratiaHwOpenSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DorratiaHwOpenSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
