/*
 * Decides whether a WebView may expose the SDK's JavaScript bridge for a given page, then loads
 * that page. loadSecureUrl runs the URL check, which injects the bridge under the configured
 * expose name for allowed URLs and removes it otherwise, before calling loadUrl. A static map
 * keyed by each WebView's hashCode remembers whether the bridge is currently injected, so repeated
 * loads don't add it twice.
 */
package com.tj.sdk.core.control;

import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.IConfig;

/**
 * WebView与js交互控制类，用于控制内置浏览器与网页间调用JS进行交互的控制逻辑的业务
 */

public class WebViewJsControl {
    /**
     * Holds true after injection and false after removal; a missing entry is treated like false,
     * and entries are never deleted.
     */
    private static SparseArray<Boolean> sArray = new SparseArray<>();     //key为控件的hashCode,value为是否已注入JS接口
    /**
     * Host suffixes accepted by the strict check; matching uses endsWith on the scheme-and-host
     * part of the URL.
     */
    private static final String[] secureUrls = {".portal-a.example",
            ".portal-b.example",
            ".portal-c.example",
            ".portal-d.example"};                        //用于存储目前可信任的域名后缀

    /**
     * 根据当前WebView和url地址，确认是否加载JsInterface
     * @param webView Android控件WebView，所使用的webView控件
     * @param url 当前需要加载的网页地址
     * @param jsInterface 当前已设置的JS回调接口
     */
    public static void checkUrlAndInjectJsInterface(WebView webView,String url,Object jsInterface){
        if(jsInterface==null){
            BlackLog.showLogW("WebViewJsControl checkUrlAndInjectJsInterface -> JsInterface:null");
            return;
        }
        BlackLog.showLogD("WebViewJsControl checkUrlAndInjectJsInterface -> JsInterface:" + jsInterface.getClass().getName());
        // Uses the simple mode, so any https URL or the fixed test prefix injects the bridge; the
        // suffix list is not consulted here.
        if(isSecureUrlCheck(url,true)) {
            addJavascriptInterface(webView,jsInterface);  //符合条件注入JS接口
            BlackLog.showLogW("WebViewJsControl checkUrlAndInjectJsInterface -> isSecureUrlCheck");
        }else{
            removeJavascriptInterface(webView);  //如果加载的url的服务器不可信，则取消注入WebView管理的JSInterface名称
            BlackLog.showLogW("WebViewJsControl checkUrlAndInjectJsInterface -> removeJavascriptInterface");
        }
    }

    /**
     * 使用非简单方式(确认域名)检查url
     * @param url 当前网页地址
     * @return 是否是受信任的服务器地址或配置域名
     */
    public static boolean isSecureUrlCheck(String url){
        return isSecureUrlCheck(url,false);
    }

    /**
     * secureUrls定义了现在可以通过验证的域名后缀
     * @param url 当前网页地址
     * @param isSimple 是否使用简单确认方式，非简单则确认域名
     * @return 是否是受信任的服务器地址或配置域名
     */
    public static boolean isSecureUrlCheck(String url,boolean isSimple){
        BlackLog.showLogD("WebViewJsControl isSecureUrlCheck -> url = "+url + " isSimple = "+isSimple);
        if(TextUtils.isEmpty(url)) return false;   //url参数为空则返回false
        // This plain-http test prefix is accepted in both modes.
        if(url.startsWith("http://sdk-test.example:8889/")) return true;
        if(url.startsWith("https://")) {  //内部域名可加载,采用https方式
            if(isSimple) return true;	//是简单确认则返回true
            String temp = url.substring(8);  //去掉https://前缀
            int s = temp.length();
            for (char c : new char[]{'/', '?', '#'}) {
                int i = temp.indexOf(c);
                if(i>=0 && i<s) s = i;
            }
            String substring = url.substring(0,8+s);
            BlackLog.showLogD("WebViewJsControl isSecureUrlCheck -> substring = " + substring);
            for (String u : secureUrls) {
                if(substring.endsWith(u)){
                    return true;
                }
            }
        }
        // Non-https URLs other than the test prefix end here, as do https URLs whose host matches
        // no suffix in strict mode.
        return false;  //默认返回false，返回失败
    }

    /**
     * 根据WebView显示时的各种状态更改SDK JS交互接口加载状态
     * @param webView  Android控件WebView，所使用的webView控件
     * @param jsObject  JS交互接口
     */
    public static void addJavascriptInterface(WebView webView,Object jsObject){
        Boolean aBoolean;
        // jsObject must be non-null because its class name is read before any other check.
        BlackLog.showLogW("addJavascriptInterface:" + jsObject.getClass().getName());
        if(webView==null) return;
        aBoolean = sArray.get(webView.hashCode());
        // An entry that is already true returns early, so the bridge is only re-added after
        // removeJavascriptInterface has reset the entry to false.
        if(aBoolean==null || !aBoolean) {
            sArray.put(webView.hashCode(),true);
        }else return;
        webView.getSettings().setJavaScriptEnabled(true);   //设置webView显示的网页可以进行js交互
        webView.addJavascriptInterface(jsObject,IConfig.getSdkWebJSInterfaceExposeName());  //在webView中注入jsObject接口可供js调用
        BlackLog.showLogW("addJavascriptInterface:" + IConfig.getSdkWebJSInterfaceExposeName());
    }

    /**
     * 根据WebView显示时的各种状态更改SDK JS交互接口移除状态
     * @param webView  Android控件WebView，所使用的webView控件
     */
    public static void removeJavascriptInterface(WebView webView){
        if(webView==null) return;
        webView.removeJavascriptInterface(IConfig.getSdkWebJSInterfaceExposeName());
        // Resetting to false lets a later trusted load inject the bridge again.
        sArray.put(webView.hashCode(),false);
    }

    /**
     * 如果url为可信任地址，则为该WebView注入JS交互接口，否则移除接口，然后加载该网页
     * @param webView 设置JS的webView控件
     * @param url     加载的网页地址
     * @param jsObject JS交互接口
     */
    public static void loadSecureUrl(WebView webView,String url,Object jsObject){
        if(TextUtils.isEmpty(url)) return;
        if(webView==null) return;
        // The bridge state is settled before loadUrl so the new page starts with the interface
        // present or absent as the check decided.
        checkUrlAndInjectJsInterface(webView,url,jsObject);   //根据当前WebView和url地址，确认是否加载JsInterface
        webView.loadUrl(url);   //使用WebView加载当前网页
    }
}
