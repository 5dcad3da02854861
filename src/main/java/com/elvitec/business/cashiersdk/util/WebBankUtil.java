/*
 * Enables JavaScript and DOM storage on the WebView and makes it honour the page's viewport width,
 * zoomed out to fit the screen.
 */
package com.elvitec.business.cashiersdk.util;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5签约页面的WebView设置
 */
public class WebBankUtil {

    public static void setWeb(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
