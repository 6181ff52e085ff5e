/*
 * Shows the page given in the url Intent extra inside a WebView, with JavaScript and file access
 * turned off. A back button closes the screen, and the WebView is destroyed with the activity.
 */
package com.dalverex.Jp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;

public class ProtocolActivity extends Activity {

    private WebView mWebView;
    private String protocol_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "hg_act_protocol"));

        protocol_url = getIntent().getStringExtra("url");
        HiLog.i("protocol_url = " + protocol_url);

        ImageView iv_back = findViewById(ResUtil.getId(this, "id", "iv_back"));
        //实现按钮点击缩放动画
        AnimationUtil.click(0.5f, iv_back);

        //点击返回上一级页面
        iv_back.setOnClickListener(v -> finish());

        mWebView = findViewById(ResUtil.getId(this, "id", "wv_protocol"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false); //禁用 JavaScript
        webSettings.setAllowFileAccess(false); //禁用访问文件系统
        webSettings.setAllowFileAccessFromFileURLs(false); //禁用从文件 URL 加载资源
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Links tapped in the page open in this same WebView and not in an outside app. Returning
        // true stops the default handling.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // A missing url extra makes protocol_url null, and that is the value passed here.
        mWebView.loadUrl(protocol_url);
    }

    @Override
    public void onDestroy() {
        // Here the WebView is released before super.onDestroy, while the activity is still in a
        // valid state.
        if (mWebView != null) {
            HiLog.d("remove webView");
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }
}
