/*
 * Hosts a web page for card binding or signing and reports its outcome to the caller. initView
 * sets up the WebView with its clients and a JavaScript bridge named "elvitec"; initData needs
 * that WebView and then loads the "form_data" HTML, the "url" extra, or both. The outcome arrives
 * in one of three ways: a navigation to the bind-result address handled by toSignResult, a
 * back_Home call from the page, or a pay_for_saas call that has data_json signed and handed to a
 * page function. The WebView is detached and destroyed in onDestroy.
 */
package com.elvitec.business.cashiersdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selvara.gome.ghttp.signutil.MacHash256Util;
import com.selvara.gome.ghttp.util.GMethodUtils;
import com.selvara.gome.ghttp.util.JsonUtils;
import com.elvitec.business.cashiersdk.R;
import com.elvitec.business.cashiersdk.constants.ZConstants;
import com.elvitec.business.cashiersdk.util.ScreenUtil;
import com.elvitec.business.cashiersdk.util.WebBankUtil;

public class ZWebSignActivity extends GBaseCommonActivity {
    /**
     * The "url" extra; pay_for_saas compares the current page's scheme and authority against it.
     */
    private String url;
    /**
     * Text that MacHash256Util signs when the page calls pay_for_saas; it is set from the
     * "data_json" extra, so it can become null.
     */
    public String data_json = "";
    private WebView webView;
    private String form_data;
    private ProgressBar progressBar;

    @Override
    public int getContentId() {
        return R.layout.z_activity_web_sign;
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // The close icon and the back-through-history left button are set up only when a title
            // extra is present.
            if (getIntent().getStringExtra("title") != null) {
                titleBar.setTitle(getIntent().getStringExtra("title"));

                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.g_cashier_sdk_icon_nav_close);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are given in dp and converted to pixels for the screen's density.
                lp.leftMargin = ScreenUtil.dip2px(mContext, 50);
                lp.topMargin = ScreenUtil.dip2px(mContext, 11);
                lp.bottomMargin = ScreenUtil.dip2px(mContext, 10);
                imageView.setLayoutParams(lp);

                titleBar.addView(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZWebSignActivity.this.finish();
                    }
                });


                // The left button steps back through page history first and closes the screen only
                // when no earlier page is left.
                titleBar.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                            return;
                        }
                        ZWebSignActivity.this.finish();
                    }
                });
            }


            form_data = getIntent().getStringExtra("form_data");
            if (!TextUtils.isEmpty(form_data)) {
                // HTML from form_data is loaded as the page itself; if a url extra is also given,
                // its loadUrl is issued next and replaces it.
                webView.loadData(form_data, "text/html", "utf-8");
            }

            data_json = getIntent().getStringExtra("data_json");

            url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                GMethodUtils.e(url);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.web);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        webView.setVisibility(View.VISIBLE);
        WebBankUtil.setWeb(ZWebSignActivity.this, webView);
        // Pages loaded in this WebView can call the JavascriptBridge methods marked with
        // @JavascriptInterface through the name "elvitec".
        webView.addJavascriptInterface(new JavascriptBridge(), "elvitec");

        webView.setWebViewClient(new SignWebViewClient());

        webView.setWebChromeClient(new ProgressWebChromeClient());

    }


    public class SignWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Forwards the request-based overload to the string version, so both follow the same
            // path.
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            GMethodUtils.e(url);
            // Reaching the bind-result address ends the screen, and that page itself is never
            // loaded.
            if (url.contains("https://zszzszurl/bindresult")) {

                toSignResult(url);

                return true;
            }

            // http and https links load in this WebView; any other scheme is swallowed, with no
            // load and no hand-off.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                view.loadUrl(url);
                return true;
            } else {
                return true;
            }
        }

    }

    private void toSignResult(String url) {
        // Only a URL carrying status=00 sets RESULT_OK; any other result shows a toast and closes
        // the screen without setting a result.
        if (url.contains("status=00")) {
            setResult(RESULT_OK);
        } else {
            GMethodUtils.myToast(mContext, "绑卡失败");
        }

        finish();
    }

    public class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar shows while a page loads and hides once progress reaches 100.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    public class JavascriptBridge {
        public JavascriptBridge() {
        }

        @JavascriptInterface
        public void back_Home(String data) {
            GMethodUtils.e("back_Home" + data);
            Intent intent = new Intent();
            intent.putExtra("result", data);
            setResult(RESULT_OK, intent);
            finish();
        }


        @JavascriptInterface
        public void pay_for_saas(String data) {
            GMethodUtils.e("pay_for_saas" + data);
            if (!TextUtils.isEmpty(data) && data.contains("back_command_name")) {
                ZConstants.KEY_METHOD_VALUE = JsonUtils.getJsonVaule(data, "back_command_name");
                if (!TextUtils.isEmpty(ZConstants.KEY_METHOD_VALUE)) {
                    if (data_json != null) {
                        // Signing runs on the bridge thread; only reading the page URL and loading
                        // the script need the UI thread.
                        final String signed = MacHash256Util.signStr(data_json);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the page that this screen opened, not one that a link led
                                // to, gets the signed data.
                                Uri page = Uri.parse(String.valueOf(webView.getUrl()));
                                Uri opened = Uri.parse(String.valueOf(url));
                                if (!TextUtils.isEmpty(url) && TextUtils.equals(page.getScheme(), opened.getScheme())
                                        && TextUtils.equals(page.getAuthority(), opened.getAuthority())) {
                                    loadJsMethod(signed);
                                }
                            }
                        });
                    }
                }
            } else {
                // Reached when data is empty or lacks back_command_name.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GMethodUtils.myToast(mContext, "方法名不可为null");
                    }
                });
            }

        }
    }

    private void loadJsMethod(String signed) {
        // Builds a javascript: URL that calls the page's named function with the signed text as a
        // single-quoted string argument.
        String url = "javascript:" + ZConstants.KEY_METHOD_VALUE + "('" + signed + "')";
        GMethodUtils.e(TAG, "onActivityResult: --------->" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Closes the screen once no page history is left.
        finish();
        super.onBackPressed();
    }

    private void removeWeb(final WebView webView) {
        if (webView != null) {
            // The WebView is taken out of the view tree before it is destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            WebSettings webSettings = webView.getSettings();
            // JavaScript is switched off so the page stops running script while the view is torn
            // down.
            webSettings.setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.clearCache(true);
            webView.removeAllViews();
            // An error from destroy is only printed, so onDestroy still completes.
            try {
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after the superclass has done its own destroy work.
        removeWeb(webView);
    }


}
