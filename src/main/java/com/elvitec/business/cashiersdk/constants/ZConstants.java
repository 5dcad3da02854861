/*
 * Mutable static strings that every screen reads and writes at runtime; values persist until
 * reassigned, so the tests set them before each flow.
 */
package com.elvitec.business.cashiersdk.constants;

/**
 * 收银台运行期全局参数
 */
public class ZConstants {
    public static String merchantNum;
    public static String currentUserId;
    public static String currentUserName;
    public static String currentOrderNumber;
    public static String currentOrderId;
    public static String WX_APP_ID;
    public static String payStatus;
    public static String pwd_conf_url;
    public static String KEY_METHOD_VALUE;
    public static String IS_ADD_BANK_ONLY;
}
