/*
 * Builds the report sent when a notification is clicked. Each extra in the notification's Bundle
 * whose value has non-empty text is added as a request parameter next to the base parameters, and
 * the request is posted to the callback-token URL.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.ApiUrls;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class NotificationClickEntity {

    public static class Request extends BaseEntity.Request {

        public static final String _EQUIPMENT_UUID = "equipment_uuid";
        private Bundle bundle;

        public Request(Context context, Bundle bundle) {
            super(context);
            this.bundle = bundle;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            // With no bundle, only the base parameters are sent.
            if(bundle == null) {
                return map;
            }
            // Values are turned into text with toString(). Null or empty values are skipped but
            // still logged, and an exception on one key is swallowed so the remaining keys are
            // still copied.
            for(String key : bundle.keySet()) {
                try {
                    Object obj = bundle.get(key);
                    String val = (obj == null) ? null : obj.toString();
                    if(!TextUtils.isEmpty(val)) {
                        map.put(key, val);
                    }
                    BlackLog.showLogI("NotificationControl", "key: " + key + " -> value: " + val);
                } catch (Exception e) {

                }
            }

            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getCallbackTokenUrl();
        }
    }
}
