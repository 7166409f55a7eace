/*
 * Hosts a payment web page in a WebView built in code, loading the given address with a Referer
 * header. Every navigation passes through handleUrl or onPageStarted. Reaching the redirect
 * prefix, or pressing back, triggers checkOrderAndFinish. That method asks WeixinH5PayManager to
 * check the order and then closes the screen. The checked flag makes this happen only once, even
 * when several hooks see the same redirect.
 */
package com.zalterix.game.sdk.service.pay.weixin.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalterix.game.sdk.common.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the WeChat H5 pay page of an order (intent "url", sent with the "referer" header). When
 * the page reaches "redirectUrl", or the user closes the page, the order is queried through
 * WeixinH5PayManager, which reports the result, and the screen closes.
 */
public class WXH5Activity extends Activity {

    public WebView webView;
    public String redirectUrl;
    /**
     * Guards checkOrderAndFinish so the order is queried at most once per screen, even if both the
     * navigation hook and onPageStarted see the redirect.
     */
    private boolean checked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        String referer = getIntent().getStringExtra("referer");
        redirectUrl = getIntent().getStringExtra("redirectUrl");

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are switched on before the first load, so the page can use them
        // from its first script.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Newer Android versions call the request-based hook and older ones the string-based
            // one. Both route to handleUrl, so behaviour is the same on every version.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also catches a redirect that never passes through shouldOverrideUrlLoading, such
                // as the initial loadUrl, which does not call that hook.
                if (isRedirect(url)) {
                    checkOrderAndFinish();
                }
            }
        });
        setContentView(webView);

        Map<String, String> headers = new HashMap<>();
        // The header map applies to this first load only; later navigations inside the page do not
        // carry it.
        headers.put("Referer", referer);
        Log.d("TSDK", "wx h5 pay page open. order:" + getIntent().getStringExtra("orderID"));
        webView.loadUrl(url, headers);
    }

    private boolean isRedirect(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(redirectUrl) && url.startsWith(redirectUrl);
    }

    /**
     * The redirect ends the page. The pay page hands over to WeChat with a non-http link
     * (weixin://...), which only the system can open.
     */
    private boolean handleUrl(String url) {
        if (isRedirect(url)) {
            checkOrderAndFinish();
            return true;
        }
        // Returning false lets the WebView load ordinary web links itself.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            // Any other scheme is handed to the system. If no app takes it, the failure is only
            // logged, and true is still returned so the WebView never tries to load the link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("TSDK", "wx h5 pay. open url failed:" + url);
        }
        return true;
    }

    /**
     * Runs once: the order query decides between success and failure.
     */
    private void checkOrderAndFinish() {
        if (checked) {
            return;
        }
        // Set before the query, so a second trigger returns early.
        checked = true;
        WeixinH5PayManager.getInstance().checkOrder();
        // The screen closes without waiting for the query; the result reaches the game through
        // WeixinH5PayManager, not through this activity.
        finish();
    }

    /**
     * Closing the page may come after the user paid in WeChat, so it also queries the order.
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page directly. Closing happens inside
        // checkOrderAndFinish, and a later press does nothing more.
        checkOrderAndFinish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView was created here, so it is destroyed here when the screen goes away.
            webView.destroy();
        }
        super.onDestroy();
    }
}
