package com.tj.sdk.core.config;

/**
 * Phone area code of a country (see {@link CountryAreaCodes})
 */
public class CountryCode {

    private CountryCode() {
    }

    public static int getDialCode(String countryCode) {
        return CountryAreaCodes.getAreaCode(countryCode);
    }
}
