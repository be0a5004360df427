package app.config.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * Per service ({@link StoreType}) id and keys, the service this build talks to ({@link #type}) and the
 * app's version.
 */
public final class ConfigStore {

    public StoreType type = StoreType.NNG;

    private final Map<StoreType, ServiceConfig> stores = new EnumMap<>(StoreType.class);

    private String appVersion;

    public synchronized void put(StoreType storeType, ServiceConfig config) {
        stores.put(storeType, config);
    }

    /** The entry of the service; an empty entry when none was set. */
    public synchronized ServiceConfig get(StoreType storeType) {
        ServiceConfig config = stores.get(storeType);
        return config != null ? config : ServiceConfig.EMPTY;
    }

    public ServiceConfig getStore(StoreType storeType) {
        return get(storeType);
    }

    public ServiceConfig getConfig(StoreType storeType) {
        return get(storeType);
    }

    public ServiceConfig getServiceInfo(StoreType storeType) {
        return get(storeType);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /** A service's id (for NNG the lounge id) and its client id and secret. */
    public static final class ServiceConfig {

        static final ServiceConfig EMPTY = new ServiceConfig("", "", "");

        public final String id;

        public final String clientId;

        public final String clientSecret;

        public ServiceConfig(String id, String clientId, String clientSecret) {
            this.id = id != null ? id : "";
            this.clientId = clientId != null ? clientId : "";
            this.clientSecret = clientSecret != null ? clientSecret : "";
        }

        /** The zone requests are made in: the service's id. */
        public String getZone() {
            return id;
        }

        /** API key of the service: its client id. */
        public String getKey() {
            return clientId;
        }

        /** API secret of the service: its client secret. */
        public String getSecret() {
            return clientSecret;
        }
    }
}
