/*
 * Opens the URL from the "url" extra in a WebView with JavaScript and DOM storage on, puts the
 * page title in the header, and lets back presses walk the page history before the screen closes.
 * While the screen lives, its view is registered with the WYWebManager singleton, and the screen
 * removes it again before destroying the view.
 */
package com.obdelia.shop.microDoctor.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdelia.shop.R;

/**
 * Hosts a partner's doctor page (the microUrl the server gives). The page reaches the app through
 * AndroidHandler ("Android"), and WYWebManager calls back into it (partnerLoginCallback, kit callbacks).
 */
public class WYWebViewActivity extends Activity {
    private WebView webView;

    public static void goWeb(Context context, String url) {
        Intent intent = new Intent(context, WYWebViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wy_web_view);
        final TextView title = findViewById(R.id.reuse_title);
        findViewById(R.id.bar_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.wy_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps navigation inside this view instead of passing links to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        webView.addJavascriptInterface(new AndroidHandler(webView, this), "Android");
        // From here until onDestroy, calls made through the manager reach this view.
        WYWebManager.getInstance().setWebView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is cleared from the manager first, so nothing calls into it after destroy.
        WYWebManager.getInstance().setWebView(null);
        webView.destroy();
        super.onDestroy();
    }
}
