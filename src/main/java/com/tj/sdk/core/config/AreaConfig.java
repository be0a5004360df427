package com.tj.sdk.core.config;

/**
 * Phone area settings: the country codes offered for phone numbers are those {@link LaunchState} holds
 * ({@code AreaConfig.countryCodeArray} is {@code LaunchState.countryCodeArray}).
 */
public class AreaConfig extends LaunchState {

    private AreaConfig() {
    }
}
