/*
 * Shows a payment page in a WebView and reports the payment result when the screen closes.
 * onCreate reads payUrl, orderNo and host from the launching Intent, then loads payUrl with host
 * sent as the Referer header. The WebViewClient keeps http and https pages inside the view and
 * hands Alipay and other schemes to outside apps through VIEW intents; it also reloads WeChat Pay
 * pages with the Referer header. onDestroy releases the WebView and then queries the order status
 * with orderNo, turning the reply into a success or failure call on CallbackManager.
 */
package com.dalverex.Jp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.JLHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {

    private WebView mWebView;
    private ImageView iv_back;
    /**
     * These "" defaults are replaced in onCreate; getStringExtra returns null for a missing extra,
     * so a field can become null.
     */
    private String mPayUrl = "";
    private String mOrderNo = "";
    private String mHost = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutId(this, "hg_act_pay"));

        Intent intent = getIntent();
        mPayUrl = intent.getStringExtra("payUrl");
        mOrderNo = intent.getStringExtra("orderNo");
        mHost = intent.getStringExtra("host");

        iv_back = findViewById(ResUtil.getId(this, "id", "iv_back"));
        mWebView = findViewById(ResUtil.getId(this, "id", "wv_pay"));

        //实现按钮点击缩放动画
        AnimationUtil.click(0.5f, iv_back);

        // Finishing here leads to onDestroy, which runs the order status check.
        iv_back.setOnClickListener(v -> finish());

        // Must follow the extras and findViewById above, because it uses mWebView and loads
        // mPayUrl with mHost at its end.
        initWebViewSetting();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // removeAllViews and then destroy free the WebView's resources; nulling the field keeps a
        // destroyed view from being touched again.
        if (mWebView != null) {
            HiLog.d("PayActivity: destroy webView");
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }

        // Runs on every destroy of this instance, whether the user paid or just backed out, so the
        // caller always gets either a success or a failure callback, except when the reply cannot
        // be parsed.
        checkPayOrder();
    }

    /**
     * webView常规设置
     */
    private void initWebViewSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(false); // 是否可访问Content Provider的资源

        webSettings.setAppCacheEnabled(false);
        webSettings.setBuiltInZoomControls(false); //设置是否支持缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置WebView不使用缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // From KITKAT upward, images load with the page; on older versions they are not fetched
        // automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);

        // Loads an empty document (null data) under this base URL; the loadUrl at the end of this
        // method replaces it with the payment page.
        mWebView.loadDataWithBaseURL("https://api.gamesdk.example",
                null, "text/html", "UTF-8", null);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HiLog.d("shouldOverrideUrlLoading: " + url);
                // 处理微信H5支付触发在webview进行加载支付页面
                final String weChat = "https://wx.tenpay.com";
                // Any URL that contains the WeChat Pay host is reloaded with mHost as Referer. It
                // then steps back in history and returns true, so the WebView does not also load
                // the URL without the header.
                if (url.contains(weChat)) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", mHost);
                    view.loadUrl(url, extraHeaders);
                    view.goBack();
                    return true;
                }

                // "alipay" as a prefix also matches "alipays:". startActivity throws
                // ActivityNotFoundException when no app handles the URI, which turns into the
                // toast. The URL is never loaded in the WebView.
                if ((url.startsWith("alipays:")) || (url.startsWith("alipay"))) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.show(PayActivity.this, "未检测到支付宝客户端，请选择网页支付或安装支付宝支付");
                    }
                    return true;
                }

                try {
                    // Web URLs stay in this view; every other scheme goes to an outside app. If no
                    // app accepts it, the toast is shown and the WebView tries to load the URL
                    // itself.
                    if ((url.startsWith("http:")) || (url.startsWith("https:"))) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastUtil.show(PayActivity.this, "未检测到微信客户端");

                    view.loadUrl(url);
                }

                // Always true, so every navigation passes through this method and the WebView
                // never follows a link on its own.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Adds nothing to the default handling; load errors are not reported to the user.
                super.onReceivedError(view, request, error);
            }
        });

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", mHost);
        mWebView.loadUrl(mPayUrl, extraHeaders);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item ends the screen the same way as the back button, so the status check still
        // runs.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    private void checkPayOrder() {
        HashMap<String, String> params = new HashMap<>();
        // mOrderNo comes from the orderNo extra; the server uses it to look up the payment.
        params.put("orderNo", mOrderNo);

        RequestHelper.requestCheckOrder(params, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    int code = object.getInt("code");
                    // Only code 1 leads to a check of the order data; any other code is reported
                    // as FAILED without reading data.
                    if (1 == code) {
                        JSONObject objData = object.getJSONObject("data");
                        // Status "1" counts as paid. For example, a status of "2" fails
                        // "1".startsWith("2") and falls through to onPayFailed.
                        if ("1".startsWith(objData.getString("status"))) {
                            CallbackManager.getInstance().onPaySuccess("支付成功");
                            SPHelper spHelper = new SPHelper(PayActivity.this, SPHelper.FILE_LOGIN_MEMORY);
                            // The purchase event is only sent when a non-empty jlAppId is stored
                            // in the FILE_LOGIN_MEMORY preferences.
                            String jlAppId = (String) spHelper.get("jlAppId", "");
                            if (!jlAppId.equals("")) {
                                HiLog.d("巨量支付上报");
                                String amount = objData.getString("amount"); //实际支付金额
                                String payType = objData.getString("payType"); //支付方式
                                JSONObject product = objData.getJSONObject("product"); //商品详细信息
                                String productName = product.getString("tradeName"); //商品名称
                                // Rounds the paid amount to the nearest whole number, for example
                                // "6.5" becomes Math.round 7, then "7", then 7; "0.49" becomes 0.
                                int value = Integer.parseInt(String.valueOf(Math.round(Double.parseDouble(amount))));
                                String transactionId = product.getString("sku"); //商品id
                                JLHelper.onEventPurchase(productName, transactionId, payType, value);
                            }
                        } else {
                            CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.FAILED, "支付失败");
                        }
                    } else {
                        CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.FAILED, "支付失败");
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or has a missing field, is only logged here, and
                    // neither onPaySuccess nor onPayFailed is called.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Transport failures use NET_ERROR, so the game can tell them apart from a
                // server-reported FAILED.
                CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.NET_ERROR, "网络请求失败");
            }
        });
    }
}
