// Stand-in for Firebase app options (not served here): holds the values it is given, or reads the
// app's google_* string resources.
package com.google.firebase;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public final class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;
    private final String databaseUrl;
    private final String gcmSenderId;
    private final String projectId;
    private final String storageBucket;

    private FirebaseOptions(Builder builder) {
        this.apiKey = builder.apiKey;
        this.applicationId = builder.applicationId;
        this.databaseUrl = builder.databaseUrl;
        this.gcmSenderId = builder.gcmSenderId;
        this.projectId = builder.projectId;
        this.storageBucket = builder.storageBucket;
    }

    /** Options from the app's string resources; null when the app has no google_app_id. */
    public static FirebaseOptions fromResource(Context context) {
        // A null context gives null here, whereas Firebase throws on a null context.
        if (context == null) {
            return null;
        }
        String applicationId = readString(context, "google_app_id");
        if (TextUtils.isEmpty(applicationId)) {
            return null;
        }
        Builder builder = new Builder();
        builder.setApplicationId(applicationId);
        builder.setApiKey(readString(context, "google_api_key"));
        builder.setDatabaseUrl(readString(context, "firebase_database_url"));
        builder.setGcmSenderId(readString(context, "gcm_defaultSenderId"));
        builder.setProjectId(readString(context, "project_id"));
        builder.setStorageBucket(readString(context, "google_storage_bucket"));
        return builder.build();
    }

    private static String readString(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : res.getString(id);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    @Override
    public String toString() {
        return "FirebaseOptions{applicationId=" + applicationId
                + ", apiKey=" + apiKey
                + ", databaseUrl=" + databaseUrl
                + ", gcmSenderId=" + gcmSenderId
                + ", projectId=" + projectId
                + ", storageBucket=" + storageBucket + "}";
    }

    public static final class Builder {
        private String apiKey;
        private String applicationId;
        private String databaseUrl;
        private String gcmSenderId;
        private String projectId;
        private String storageBucket;

        public Builder() {
        }

        /**
         * Any value is taken here, null or empty included; Firebase rejects an empty API key.
         */
        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /**
         * An empty application id is likewise taken here, which Firebase rejects.
         */
        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        /**
         * Builds even with no application id set; Firebase's build throws unless one is set.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(this);
        }
    }
}
