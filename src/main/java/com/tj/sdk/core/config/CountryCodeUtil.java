/*
 * Three names for one lookup: each method forwards to CountryAreaCodes.getAreaCode and returns the
 * server or built-in dialling code, or 0 when unknown.
 */
package com.tj.sdk.core.config;

/**
 * Phone area code of a country (see {@link CountryAreaCodes})
 */
public class CountryCodeUtil {

    private CountryCodeUtil() {
    }

    public static int getPhoneCode(String countryCode) {
        return CountryAreaCodes.getAreaCode(countryCode);
    }

    public static int getAreaCode(String countryCode) {
        return CountryAreaCodes.getAreaCode(countryCode);
    }

    public static int toAreaCode(String countryCode) {
        return CountryAreaCodes.getAreaCode(countryCode);
    }
}
