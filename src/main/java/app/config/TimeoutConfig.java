/*
 * Immutable holder for connect, read and write timeouts, with a shared DEFAULT that sets all three
 * to 20,000.
 */
package app.config;

public final class TimeoutConfig {

    public static final TimeoutDefaults defaultsHolder = new TimeoutDefaults();

    public static final TimeoutConfig DEFAULT = new TimeoutConfig(20_000, 20_000, 20_000, true, false, false, false, false);

    public final long connectTimeout;

    public final long readTimeout;

    public final long writeTimeout;

    // the boolean options are accepted but not stored
    public TimeoutConfig(long connectTimeout, long readTimeout, long writeTimeout, boolean retryOnConnectionFailure, boolean showProgress, boolean cancelable, boolean useCache, boolean logBody) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    /**
     * An empty nested class; defaultsHolder is just an instance of it and carries no state.
     */
    public static final class TimeoutDefaults {
    }

}
