/*
 * Holds mutable static identifiers and session values that LogCollectionEvent copies into each
 * report it sends.
 */
package com.dorratia.cdk.bean;

//参数接口分离
public class HtInfoConstants {
    public static String game = "0";
    public static String openid= "sn_openid";
    public static  String sdk_data = "";
    public static  String zone_key = "";
    public static  String sid ="";
    public static String uid = "0";

    
    
   
}
