package com.cysavik.rpg.kr.mobile;

/** The game's ids on the platform, its hosts and the native version of this build. */
public class ConstData {
    /** The game's id on the platform (a number). */
    public static final String gameId = "1001";
    public static final String zoneKey = "kr";
    public static final String snKey = "tj";
    public static final String tsKey = "android";

    /** Native version of this build: when the server's "native" is lower, the game runs on the dev host. */
    public static final int LOCAL_MINI = 1;

    /** Host of the version check; the setting server.url stands in for it when set. */
    private static final String VER_HOST = "https://cdn-server.example";
    private static final String VER_PATH = "/getVer";

    /** Game start page and host in use, settled by the version check. */
    public static String GAME_PATH_USE = "https://cdn-server.example/index_native_new.html";
    public static String HOST_USE = "https://cdn-server.example/";
    /** true: release servers; false: test servers. */
    public static boolean isNormal = true;

    /** Folder where the engine keeps the game's preloaded resources. */
    public static final String preloadUrl = "/sdcard/egretGame/";

    /** The version check: answers {"native": <int>}. */
    public static String getGetVerUrl() {
        return System.getProperty("server.url", VER_HOST) + VER_PATH;
    }
}
