/*
 * Lists each library the SDK relies on by a short label and one or more fully qualified class
 * names. The list is fixed at construction and returned as is.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Libraries the SDK needs, each with classes that must load, for the access check screen.
 */
class JarPackageList {
    static class JarPackage {
        final String fileName;
        /**
         * Class names are given as varargs, so one library entry can name several classes; each
         * entry here names one.
         */
        final String[] jarClassName;

        JarPackage(String fileName, String... jarClassName) {
            this.fileName = fileName;
            this.jarClassName = jarClassName;
        }
    }

    private final List<JarPackage> list = new ArrayList<>();

    JarPackageList(Context context) {
        // Each entry is the library label, then a class that library provides.
        list.add(new JarPackage("okhttp", "okhttp3.OkHttpClient"));
        list.add(new JarPackage("gson", "com.google.gson.Gson"));
        list.add(new JarPackage("zxing-core", "com.google.zxing.qrcode.QRCodeWriter"));
        list.add(new JarPackage("glide", "com.bumptech.glide.Glide"));
        list.add(new JarPackage("wechat-sdk-android", "com.tencent.mm.opensdk.openapi.WXAPIFactory"));
        list.add(new JarPackage("play-billing", "com.android.billingclient.api.BillingClient"));
        list.add(new JarPackage("play-review", "com.google.android.play.core.review.ReviewManagerFactory"));
        list.add(new JarPackage("installreferrer", "com.android.installreferrer.api.InstallReferrerClient"));
        list.add(new JarPackage("facebook-core", "com.facebook.FacebookSdk"));
    }

    List<JarPackage> getList() {
        return list;
    }
}
