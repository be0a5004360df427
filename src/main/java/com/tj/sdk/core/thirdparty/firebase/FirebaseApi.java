/*
 * Wraps Firebase for the SDK: app setup, the Analytics and Crashlytics user id, dynamic links, the
 * installation id and the messaging push token. One lazily created instance is shared. Each
 * Firebase-calling method first passes its caller's stack frame to isClassRun, and when that check
 * fails, callbacks get onCancel and nothing else runs. Firebase results arrive asynchronously
 * through task listeners and are forwarded to ISDK.Callback as onSuccess, onCancel or onError. The
 * other calls use default Firebase instances, so they rely on init or initFromRes having set up a
 * FirebaseApp first.
 */
package com.tj.sdk.core.thirdparty.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixbevia.tools.log.BlackLog;
import com.google.android.gms.measurement.AppMeasurementReceiver;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.analytics.connector.AnalyticsConnectorImpl;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;

import java.util.List;

public class FirebaseApi  extends BaseThirdPartyApi {
    private static final String TAG = "FirebaseApi";
    /**
     * Set once by getInstance; the private constructor keeps other code from creating a second
     * instance.
     */
    private static FirebaseApi instance = null;
    private FirebaseApi() {}
    /**
     * Holds the last non-empty push token, written through updatePushToken by getPushToken and by
     * the messaging service's onNewToken.
     */
    private String pushToken;

    /**
     * isClassRun is overridden below and does not forward its class arguments, so the result comes
     * from the override's fixed class list and channel rule. The Analytics and Crashlytics classes
     * passed here are not what gets checked. NoClassDefFoundError is caught too, so a missing
     * Firebase library yields false instead of a crash.
     */
    private boolean isAnalyticsAndCrashlyticsAvailable(StackTraceElement element) {
        boolean isAvailable = false;
        try {
            isAvailable = isClassRun(element, FirebaseAnalytics.class, FirebaseCrashlytics.class);
        } catch (NoClassDefFoundError | Exception e) {
            isAvailable = false;
            BlackLog.showLogW(TAG, e.toString());
        }
        return isAvailable;
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static FirebaseApi getInstance() {
        if (instance == null) {
            synchronized (FirebaseApi.class) {
                if (instance == null) {
                    instance = new FirebaseApi();
                }
            }
        }
        return instance;
    }


    public void getDynamicLink(final Activity activity, final Intent intent,
                               final ISDK.Callback<Uri> callback) {
        // Index 2 of the current thread's stack trace is the caller of this method, because index
        // 0 is getStackTrace and index 1 is this method; isClassRun inspects that frame.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // Passing the activity scopes both listeners to it, so the Tasks API removes them when the
        // activity stops and no callback fires after that.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(activity,
                        new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(final PendingDynamicLinkData pendingDynamicLinkData) {
                                // Get deep link from result (may be null if no link is found)
                                Uri deepLink = null;
                                // A successful task with null data means the intent carried no
                                // dynamic link, which is reported as a cancel, not an error.
                                if (pendingDynamicLinkData == null) {
                                    BlackLog.showLogW(TAG,"getDynamicLink:onSuccess -> pendingDynamicLinkData == null");
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                    return;
                                }
                                deepLink = pendingDynamicLinkData.getLink();
                                BlackLog.showLogI(TAG,"getDynamicLink:onSuccess -> deepLink:" + deepLink);
                                if (callback != null) {
                                    callback.onSuccess(deepLink);
                                }
                            }
                        })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception e) {
                        BlackLog.showLogW(TAG, "getDynamicLink:onFailure -> "+e.toString());
                        if (callback != null) {
                            // Every lookup failure maps to the single code ERR_RESPONSE_NULL,
                            // whatever the exception was.
                            callback.onError(SdkError.ERR_RESPONSE_NULL);
                        }
                    }
                });
    }

    /**
     * Fetches the Firebase installation id, not a messaging token; on success the id goes to the
     * callback and is not stored.
     */
    public void getPushId(final ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        try {
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // A failed task and an empty id both end in onCancel, so this callback never
                    // receives onError.
                    if (!task.isSuccessful()) {
                        BlackLog.showLogW(TAG, "Fetching FCM registration getid failed", task.getException());
                        if (callback != null) {
                            callback.onCancel();
                        }
                        return;
                    }

                    // Get the Firebase installation id
                    String token = task.getResult();

                    BlackLog.showLogI(TAG, "Firebase getid()  = " + token);
                    if (TextUtils.isEmpty(token)) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // The try covers only starting the request, for example getInstance throwing when no
            // FirebaseApp exists; later failures arrive through the listener.
            BlackLog.showLogW(TAG, "Fetching getid failed Exception", e.toString());
            if (callback != null) {
                callback.onCancel();
            }
        }

    }

    /**
     * Follows the same flow as getPushId, but for the messaging registration token, which is also
     * kept through updatePushToken.
     */
    public void getPushToken(final ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                BlackLog.showLogW(TAG, "Fetching FCM registration token failed", task.getException());
                                if (callback != null) {
                                    callback.onCancel();
                                }
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();

                            BlackLog.showLogI(TAG, "Firebase getPushTokenNew PushToken = " + token);
                            if (TextUtils.isEmpty(token)) {
                                if (callback != null) {
                                    callback.onCancel();
                                }
                            } else {
                                // Stored before onSuccess, so pushToken is updated even when
                                // callback is null.
                                updatePushToken(token);
                                if (callback != null) {
                                    callback.onSuccess(token);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            BlackLog.showLogW(TAG, "Fetching FCM registration Exception", e.toString());
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public void init(Context activity) {
        // super.init() runs before the availability check, so the base setup happens even when
        // Firebase is off for this channel.
        super.init();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        // Initialize the Firebase FireBaseApp
        try{
            // The single-argument call tries to build the default app from resource config. If no
            // app results, options are built from GameConfig values and the default app is created
            // from those.
            FirebaseApp.initializeApp(activity);
            final List<FirebaseApp> firebaseApps = FirebaseApp.getApps(activity);
            // An empty list means resource-based setup produced no app, so this branch is the
            // fallback.
            if(firebaseApps.isEmpty()){
                // No app from resources: build the options from the game config
                BlackLog.showLogW(TAG, "getApps Empty");
                FirebaseOptions.Builder FirebaseOptionsBuilder = new FirebaseOptions.Builder();
                FirebaseOptionsBuilder.setApiKey(GameConfig.getFirebaseApiKey());
                FirebaseOptionsBuilder.setApplicationId(GameConfig.getFirebaseApplicationId());
                FirebaseOptionsBuilder.setDatabaseUrl(GameConfig.getFirebaseDatabaseUrl());
                FirebaseOptionsBuilder.setGcmSenderId(GameConfig.getFirebaseGcmSenderId());
                FirebaseOptionsBuilder.setProjectId(GameConfig.getFirebaseProjectId());
                FirebaseOptionsBuilder.setStorageBucket(GameConfig.getFirebaseStorageBucket());
                final FirebaseOptions firebaseOptions = FirebaseOptionsBuilder.build();
                final FirebaseApp firebaseApp = FirebaseApp.initializeApp(activity, firebaseOptions);
                // Data collection is switched on in both branches, replacing whatever default the
                // manifest sets.
                firebaseApp.setDataCollectionDefaultEnabled(true);
                firebaseApp.addLifecycleEventListener(new FirebaseAppLifecycleListener() {
                    @Override
                    public void onDeleted(String s, FirebaseOptions FirebaseOptions) {
                        BlackLog.showLogI(TAG, "FirebaseAppEmpty LifecycleEventListener.onDeleted called -> s:"+s+" firebaseOptions:"+FirebaseOptions.toString());
                    }
                });
                BlackLog.showLogI(TAG, "FirebaseAppEmpty initializeApp called -> getName:"+firebaseApp.getName()+" toString:"+firebaseApp.toString()+" getPersistenceKey:"+firebaseApp.getPersistenceKey()+ " toString:"+firebaseApp.getOptions().toString());
            }else{
                BlackLog.showLogD(TAG, "getApps UnEmpty");
                // getInstance returns the default app here; the lifecycle listener and logging
                // repeat the other branch, so both paths leave the app configured the same way.
                final FirebaseApp firebaseApp = FirebaseApp.getInstance();
                FirebaseOptions FirebaseOptions = firebaseApp.getOptions();
                BlackLog.showLogD(TAG, "ApiKey -> "+FirebaseOptions.getApiKey());
                BlackLog.showLogD(TAG, "ApplicationId -> "+FirebaseOptions.getApplicationId());
                BlackLog.showLogD(TAG, "DatabaseUrl -> "+FirebaseOptions.getDatabaseUrl());
                BlackLog.showLogD(TAG, "GcmSenderId -> "+FirebaseOptions.getGcmSenderId());
                BlackLog.showLogD(TAG, "ProjectId -> "+FirebaseOptions.getProjectId());
                BlackLog.showLogD(TAG, "StorageBucket -> "+FirebaseOptions.getStorageBucket());
                firebaseApp.setDataCollectionDefaultEnabled(true);
                firebaseApp.addLifecycleEventListener(new FirebaseAppLifecycleListener() {
                    @Override
                    public void onDeleted(String s, FirebaseOptions FirebaseOptions) {
                        BlackLog.showLogI(TAG, "FirebaseApp LifecycleEventListener.onDeleted called -> s:"+s+" firebaseOptions:"+FirebaseOptions.toString());
                    }
                });
                BlackLog.showLogI(TAG, "FirebaseApp initializeApp called -> getName:"+firebaseApp.getName()+" toString:"+firebaseApp.toString()+" getPersistenceKey:"+firebaseApp.getPersistenceKey()+ " toString:"+firebaseApp.getOptions().toString());
            }
        }catch(Exception e){
            BlackLog.showLogE(TAG, "FirebaseApp -> Exception:" + e.toString());
        }
        // Obtain the FirebaseAnalytics instance.
        try{
            // Analytics and Crashlytics sit in their own try, so they are still attempted if the
            // app setup above threw. NoClassDefFoundError is caught for builds without these
            // libraries, and the Crashlytics user id is taken from SoleIdInfo.getUuId.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            FirebaseCrashlytics.getInstance().setUserId(SoleIdInfo.getUuId(activity));
        }catch(NoClassDefFoundError | Exception e){
            BlackLog.showLogE(TAG, "FirebaseApp -> Exception:" + e.toString());
        }

    }

    /**
     * Creates the default app from resource options only when no app exists yet; any exception is
     * swallowed without a log entry, so a failure here is silent.
     */
    public void initFromRes(Context activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        try {
            final List<FirebaseApp> firebaseApps = FirebaseApp.getApps(activity);
            if (firebaseApps.isEmpty()) {
                FirebaseApp.initializeApp(activity, FirebaseOptions.fromResource(activity));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the market channel control is "hms", and also when that value is null,
     * since the NullPointerException from equals is caught. Otherwise the base check runs with a
     * fixed list of Firebase classes, and the classes argument is not forwarded.
     */
    @Override
    public boolean isClassRun(StackTraceElement element, Class... classes) {
        boolean isClassRun = false;
        try {
            String controller = GameConfig.getMarketChannelControl();
            if (controller.equals("hms")) {
                return false;
            }
            isClassRun = super.isClassRun(element,
                    FirebaseApp.class,
                    FirebaseAnalytics.class,
                    FirebaseInstanceIdReceiver.class,
                    FirebaseInstanceIdInternal.class,
                    FirebaseMessaging.class,
                    com.google.firebase.messaging.FirebaseMessagingService.class,
                    AppMeasurementReceiver.class,
                    AnalyticsConnector.class,
                    AnalyticsConnectorImpl.class);
        } catch (NoClassDefFoundError | Exception e) {
            isClassRun = false;
            BlackLog.showLogW(TAG, e.toString());
        }
        return isClassRun;
    }

    /**
     * Does nothing unless the availability check passes; the identifier goes to Crashlytics
     * unchanged, so null or empty values are left to Crashlytics to handle.
     */
    public void setCrashlyticsUserIdentifier(String identifier) {
        if (!isAnalyticsAndCrashlyticsAvailable(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        FirebaseCrashlytics.getInstance().setUserId(identifier);
    }

    /**
     * Null and empty tokens are ignored, so a blank value never replaces a stored token.
     */
    public void updatePushToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        pushToken = token;
    }


}
