/*
 * Counts resource (CDN) download failures in shared preferences. When the init configuration's
 * flag allows it, each failure is reported from a new background thread, after the failing URL's
 * host is resolved to an address. cdnResourcesRequestFlowError is the only method that counts or
 * reports. The two deprecated methods only time a download between launch and complete and log the
 * duration, sharing LAUNCH_TIMES keyed by URL.
 */
package com.welnemex.sdk.frame.info;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.RequestControl;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.util.SharedPreHelper;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Diagnostics of the game's resource (CDN) downloads: counts the failures, and reports each one with the address the
 * CDN host resolves to ({ApiLogHost}?ct=cdn&amp;ac=error_report: cdn_url, cdn_host, cdn_ip, what, error_num) while the
 * init configuration allows it (LaunchState.cdnResourcesRequestControl).
 */
public class IpAddressInfo {
    private static final String TAG = "IpAddressInfo";
    /**
     * Number of CDN failures reported on this device.
     */
    public static final String KEY_CDN_ERROR_REPORT_NUM = "cdn_error_report_num";

    /**
     * Start times keyed by URL. Each access locks on the map itself, so launch and complete can be
     * called from different threads.
     */
    private static final Map<String, Long> LAUNCH_TIMES = new HashMap<>();

    @Deprecated
    public static void cdnResourcesRequestFlowLaunch(Context context, String cdnUrl) {
        synchronized (LAUNCH_TIMES) {
            // A second launch for the same URL overwrites the earlier start time, so only the
            // latest one is measured.
            LAUNCH_TIMES.put(cdnUrl, System.currentTimeMillis());
        }
        BlackLog.showLogD(TAG, "cdn launch -> " + cdnUrl);
    }

    @Deprecated
    public static void cdnResourcesRequestFlowComplete(Context context, String cdnUrl) {
        Long start;
        synchronized (LAUNCH_TIMES) {
            // remove both reads the start time and forgets it, so a second complete for the same
            // URL, or one without a launch, logs no duration.
            start = LAUNCH_TIMES.remove(cdnUrl);
        }
        BlackLog.showLogD(TAG, "cdn complete -> " + cdnUrl
                + (start != null ? " in " + (System.currentTimeMillis() - start) + " ms" : ""));
    }

    public static void cdnResourcesRequestFlowError(final Context context, final String cdnUrl, final String what) {
        if (context == null) {
            return;
        }
        // The count grows even when reporting is off, so a later report's error_num includes
        // failures that were not reported. For example, two failures while off and then one while
        // on sends 3.
        final int num = SharedPreHelper.getInt(context, KEY_CDN_ERROR_REPORT_NUM, 0) + 1;
        SharedPreHelper.putInt(context, KEY_CDN_ERROR_REPORT_NUM, num);
        BlackLog.showLogW(TAG, "cdn error " + num + " -> " + cdnUrl + " : " + what);
        // The flag is checked after counting, so turning reporting off stops the request but not
        // the count.
        if (!LaunchState.cdnResourcesRequestControl) {
            return;
        }
        // Name lookup is network I/O, which Android's default policy does not allow on the main
        // thread, so the lookup and the post both run on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String host = "";
                String ip = "";
                try {
                    // A URL without a host, or a host that does not resolve, leaves ip empty, and
                    // the report is still sent with the fields that are known.
                    host = Uri.parse(cdnUrl).getHost();
                    if (!TextUtils.isEmpty(host)) {
                        ip = InetAddress.getByName(host).getHostAddress();
                    }
                } catch (Exception e) {
                    BlackLog.showLogW(TAG, "resolve " + host + " -> " + e);
                }
                // No callback is passed, so the result of the report is not handled here.
                RequestControl.getInstance().doPost(new CdnErrorRequest(context, cdnUrl, host, ip, what, num), null);
            }
        }, "cdn-error-report").start();
    }

    private static class CdnErrorRequest extends BaseEntity.Request {
        private final String cdnUrl;
        private final String host;
        private final String ip;
        private final String what;
        private final int num;

        CdnErrorRequest(Context context, String cdnUrl, String host, String ip, String what, int num) {
            super(context);
            this.cdnUrl = cdnUrl;
            this.host = host;
            this.ip = ip;
            this.what = what;
            this.num = num;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getApiLogHost() + "?ct=cdn&ac=error_report";
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Starts from the parameters built by BaseEntity.Request and adds the five failure
            // fields.
            RequestParamsMap map = super.buildRequestParams();
            map.put("cdn_url", cdnUrl);
            map.put("cdn_host", host);
            map.put("cdn_ip", ip);
            map.put("what", what);
            map.put("error_num", num);
            return map;
        }
    }
}
