/*
 * Points the SDK at one of four backend setups by writing static fields of GCommonApi: switchUrl
 * records the chosen type and sets the gateway base URL and the H5 cashier page base URL as a
 * pair. Those fields are process-wide, so the choice applies to every later reader.
 */
package com.elvitec.business.cashiersdk.util;

import com.elvitec.business.cashiersdk.gapi.GCommonApi;

public class EnvUtil {

    public static final String cashierSdkVersion = "1.0.7";



    public static void switchUrl(int type) {

        // ENV_TYPE is stored before the switch, so a type outside 0 to 3 is still recorded while
        // both URLs keep whatever they held before.
        GCommonApi.ENV_TYPE = type;

        switch (type) {
            case 0:
                GCommonApi.BASE_URL = "https://gateway.paysdk.example/";
                GCommonApi.H5_BASE_URL = "https://h5.paysdk.example/cashier_www_c/index.html#/";
                break;
            case 1:
                GCommonApi.BASE_URL = "http://10.156.215.41:9000/";
                GCommonApi.H5_BASE_URL = "http://test-notify.paychannel.example:18080/cashier/index.html#/";
                break;

            case 2:
                GCommonApi.BASE_URL = "https://uat-gateway.paysdk-uat.example/";
                GCommonApi.H5_BASE_URL = "http://uat-h5.paysdk-uat.example/cashier_www_c/index.html#/";
                break;
            case 3:
                GCommonApi.BASE_URL = "https://test-gateway.paysdk.example/";
                GCommonApi.H5_BASE_URL = "https://res.paysdk.example/cashier_www_c/index.html#/";
                break;
        }
    }
}
