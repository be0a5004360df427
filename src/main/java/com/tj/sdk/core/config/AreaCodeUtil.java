package com.tj.sdk.core.config;

/**
 * Phone area code of a country (see {@link CountryAreaCodes})
 */
public class AreaCodeUtil {

    private AreaCodeUtil() {
    }

    public static int getDialCode(String countryCode) {
        return CountryAreaCodes.getAreaCode(countryCode);
    }

    public static int formatAreaCode(String countryCode) {
        return CountryAreaCodes.getAreaCode(countryCode);
    }
}
