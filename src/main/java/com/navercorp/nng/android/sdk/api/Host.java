package com.navercorp.nng.android.sdk.api;

import app.listener.task.Protocol;

/**
 * Hosts of the Naver game services. Each is the compiled-in host unless the Java system property
 * {@code server.url} is set (e.g. "http://127.0.0.1:8123"): then every host is that server, which tells
 * the services apart by their paths.
 */
public enum Host {
    NNG_API("nng-api.game-platform.example"),
    NNG_WEB("nng-web.game-platform.example"),
    MOOT_API("moot-api.game-platform.example"),
    JACKPOT("jackpot-log.game-platform.example");

    private static final String SERVER_URL_PROPERTY = "server.url";

    public final String hostName;

    Host(String hostName) {
        this.hostName = hostName;
    }

    /** Scheme and host, without a trailing "/". */
    public String baseUrl(Protocol scheme) {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl != null && !serverUrl.trim().isEmpty()) {
            serverUrl = serverUrl.trim();
            return serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        }
        Protocol protocol = scheme != null ? scheme : Protocol.HTTPS;
        return protocol.name().toLowerCase() + "://" + hostName;
    }
}
