package app.config;

import android.content.Context;

import app.config.model.ConfigStore;
import app.config.model.StoreType;

import com.navercorp.nng.android.sdk.NNGConfig;

/**
 * Settings of the Naver game side: the application context, the current lounge and the keys of each
 * service, set once by {@link #init} when the module starts.
 */
public final class AppConfig {

    public static final AppConfig instance = new AppConfig();

    public static final Companion companion = new Companion();

    public static Context context;

    public static final ConfigStore configStore = new ConfigStore();

    private NNGConfig current;

    private AppConfig() {
    }

    public static void init(Context appContext, NNGConfig config) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        instance.current = config;
        configStore.type = StoreType.NNG;
        configStore.put(StoreType.NNG, new ConfigStore.ServiceConfig(config.loungeId, config.clientId, config.clientSecret));
        try {
            configStore.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            configStore.setAppVersion(null);
        }
    }

    public static ConfigStore getConfigStore() {
        return configStore;
    }

    /** The lounge and keys given at start; null before {@link #init}. */
    public NNGConfig current() {
        return current;
    }

    public static final class Companion {

        public Context getContext() {
            return context;
        }
    }
}
