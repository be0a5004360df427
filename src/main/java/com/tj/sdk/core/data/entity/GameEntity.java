/*
 * Defines the SDK start-up request, which keeps the base parameters of BaseEntity.Request and
 * sends them to the install-event URL from ApiUrls.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.tj.sdk.core.config.ApiUrls;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class GameEntity
{

    /**
     * 进SDK初始化
     */
    public static class InitRequest extends BaseEntity.Request
    {
        public InitRequest(Context mContext) {
            super(mContext);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getEventInstallUrl();
        }
    }
}
