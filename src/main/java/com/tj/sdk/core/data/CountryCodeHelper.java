package com.tj.sdk.core.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.tj.sdk.core.config.CountryAreaCodes;

import java.io.File;

/**
 * Country information for the phone area picker: phone codes, names and flags of the countries
 */
public class CountryCodeHelper {

    /**
     * Country information the server gives where local resources miss
     */
    public static class CountryInfo {
        /** phone area code */
        public int countryPhoneCode;
        /** name of the country */
        public String countryName;
        /** address of the flag image */
        public String countryFlagImageUrl;
    }

    private CountryCodeHelper() {
    }

    /**
     * @param countryCode country code, e.g. "KR"
     * @return phone area code of the country, 0 when unknown
     */
    public static int getPhoneCode(String countryCode) {
        return CountryAreaCodes.getAreaCode(countryCode);
    }

    /**
     * @param countryCode country code, e.g. "KR"
     * @return the information the server gave on the country, null when none
     */
    public static CountryInfo getCountryInfo(String countryCode) {
        return CountryAreaCodes.getCountryArea(countryCode);
    }

    /**
     * @param context Context
     * @param flagUrl address of the flag image
     * @return the local file of a flag image (downloaded by CountryAreaCodes.saveCountryAreaCodes)
     */
    public static File getFlagFile(Context context, String flagUrl) {
        if (context == null || TextUtils.isEmpty(flagUrl)) {
            return null;
        }
        return new File(context.getCacheDir(), Encryption.encodeMD5(flagUrl));
    }
}
