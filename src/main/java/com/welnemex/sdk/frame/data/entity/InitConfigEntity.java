/*
 * Pairs the init-configuration request with the parser of its reply. Request supplies only the
 * endpoint URL and inherits everything else from BaseEntity.Request. Response hands the raw reply
 * to its base class, which is expected to call parseDataJSON with the "data" object, and the
 * getters then expose the parsed values. Every value falls back to a default when its key is
 * absent, so after parsing callers read defaults rather than null.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.config.CountryAreaCodes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's start configuration ({ApiHost}index.php?ct=config&amp;ac=init).
 * <p>
 * Response "data": {@code cdn_resources_request_control} (1/0), {@code cdn_resources_slow_request_control} (1/0),
 * {@code subs_term_url}, {@code user_term_url}, {@code privacy_term_url}, {@code auto_login} ("1" to log in
 * automatically), {@code country_area_code_state} (0 none, 1 the list replaces the codes, 2 the list is added) and
 * {@code country_area_code_list}: [{country_code, area_code, country_name, flag_url}].
 */
public class InitConfigEntity {

    public static class Request extends BaseEntity.Request {
        public Request(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getInitConfigUrl();
        }
    }

    public static class Response extends BaseEntity.Response {
        private boolean cdnResourcesRequestControl;
        private boolean cdnResourcesSlowRequestControl;
        private String subsTermUrl;
        private String userTermUrl;
        private String privacyTermUrl;
        private String autoLogin;
        private int countryAreaCodeState;
        private List<CountryAreaCodes.CountryArea> countryAreaCodesList;

        public Response(String rawResponse) {
            super(rawResponse);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // A missing switch counts as on, because the default 1 makes the flag true. Any other
            // number, such as 0 or 2, makes it false.
            cdnResourcesRequestControl = dataJSON.optInt("cdn_resources_request_control", 1) == 1;
            cdnResourcesSlowRequestControl = dataJSON.optInt("cdn_resources_slow_request_control", 1) == 1;
            subsTermUrl = dataJSON.optString("subs_term_url", "");
            userTermUrl = dataJSON.optString("user_term_url", "");
            privacyTermUrl = dataJSON.optString("privacy_term_url", "");
            // Kept as text. A missing key gives "0", so automatic login stays off unless the
            // server sends the value.
            autoLogin = dataJSON.optString("auto_login", "0");
            countryAreaCodeState = dataJSON.optInt("country_area_code_state", 0);
            // A new list is made on each parse, so the getter returns an empty list rather than
            // null when the key is missing or is not an array.
            countryAreaCodesList = new ArrayList<>();
            JSONArray list = dataJSON.optJSONArray("country_area_code_list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Array entries that are not objects, such as a bare number, are skipped
                    // instead of stopping the rest of the list from being read.
                    if (item == null) {
                        continue;
                    }
                    // Missing item fields fall back to empty strings and area code 0, so a partial
                    // entry still becomes a CountryArea.
                    countryAreaCodesList.add(new CountryAreaCodes.CountryArea(item.optString("country_code", ""),
                            item.optInt("area_code", 0), item.optString("country_name", ""),
                            item.optString("flag_url", "")));
                }
            }
        }

        public boolean getCdnResourcesRequestControl() {
            return cdnResourcesRequestControl;
        }

        public boolean getCdnResourcesSlowRequestControl() {
            return cdnResourcesSlowRequestControl;
        }

        public String getSubsTermUrl() {
            return subsTermUrl;
        }

        public String getUserTermUrl() {
            return userTermUrl;
        }

        public String getPrivacyTermUrl() {
            return privacyTermUrl;
        }

        public String getAutoLogin() {
            return autoLogin;
        }

        public int getCountryAreaCodeState() {
            return countryAreaCodeState;
        }

        /**
         * Returns the field itself, so a caller's changes to the list affect this response. It is
         * null only until parseDataJSON has run.
         */
        public List<CountryAreaCodes.CountryArea> getCountryAreaCodesList() {
            return countryAreaCodesList;
        }
    }
}
