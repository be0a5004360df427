/*
 * Collects request parameters in sorted key order, drops empty values, and turns the result into
 * an MD5 signature and URL query strings. Signing joins the raw key=value pairs with &, appends
 * the game client secret and hashes the whole string. The query builders UTF-8 encode each value
 * but leave keys as they are. buildSignedQuery stores the signature under "sign" before encoding,
 * and the map keeps that entry afterwards.
 */
package com.tj.sdk.core.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeMap;

/**
 * 构建基于URL的数据map，同时提供把数据签名的功能 <br/>
 */
public class SignedParamMap extends TreeMap<String, String> {

    private static final long serialVersionUID = 1497924465313023729L;

    private static final String SIGN_KEY = "sign";

    /**
     * For example, a=1 and b=2 hash the string a=1&b=2 followed by the client secret. An empty map
     * makes deleteCharAt(-1) throw StringIndexOutOfBoundsException.
     */
    private String generateSign(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String key : keySet()) {
            sb.append(key + "=" + get(key) + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        String sign = Encryption.encodeMD5(sb.toString() + GameConfig.getGameClientSecret());
        return sign;
    }

    /**
     * 空值不putValue
     */
    @Override
    public String put(String key, String value) {
        // Null or empty values are skipped, and "" is returned in place of the previous value, so
        // an empty value never removes or replaces an existing entry.
        if (!TextUtils.isEmpty(value)) {
            return super.put(key, value);

        } else {
            return "";
        }
    }

    /**
     * 加上签名的查询string
     */
    public String buildSignedQuery(Context context) {
        String query = "";
        StringBuilder sb = new StringBuilder();
        // The sign is computed before it is put, so it is not part of its own input. Because the
        // map keeps the entry, any later signing call hashes the old sign too.
        String sign = generateSign(context);
        put(SIGN_KEY, sign);
        Set<String> keys = keySet();
        try {
            for (String key : keys) {
                sb.append(key + "=" + URLEncoder.encode(get(key), "utf-8") + "&");
            }
            sb.deleteCharAt(sb.length() - 1);
            query = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * 计算Sign
     */
    public String computeSign(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String key : keySet()) {
            sb.append(key + "=" + get(key) + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        // Gives the same hash as generateSign but leaves the map unchanged, with no sign entry
        // added.
        return Encryption.encodeMD5(sb.toString() + GameConfig.getGameClientSecret());
    }

    /**
     * 不加签名的查询string
     */
    public String toEncodedQuery(){
        String query = "";
        StringBuilder sb = new StringBuilder();
        Set<String> keys = keySet();
        try {
            for (String key : keys) {
                sb.append(key + "=" + URLEncoder.encode(get(key), "utf-8") + "&");
            }
            sb.deleteCharAt(sb.length() - 1);
            query = sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }
}
