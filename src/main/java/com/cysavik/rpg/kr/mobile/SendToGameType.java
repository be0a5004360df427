/*
 * Declares static string fields, each holding its own field name, grouped as account, cache and
 * resource, clean, report and payment message types.
 */
package com.cysavik.rpg.kr.mobile;

class SendToGameType {
    public static String login = "login";
    public static String logout = "logout";
    public static String switchAccount = "switchAccount";

    public static String cache_setup = "cache_setup";
    public static String cache_change = "cache_change";
    public static String res_update = "res_update";

    public static String clean = "clean";

    public static String gamereport = "gamereport";

    public static String pay = "pay";
    public static String chargeopen = "chargeopen";
}
