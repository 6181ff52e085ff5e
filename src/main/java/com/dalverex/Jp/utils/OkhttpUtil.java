/*
 * Sends asynchronous GET and form-encoded POST requests through one shared OkHttpClient and
 * delivers the outcome on the Android main thread. Each method builds a Request and enqueues it.
 * OkHttp's background callback reads the body, writes one combined log entry via printLog, then
 * posts to mainHandler, so OkhttpCallback methods always run on the main thread.
 */
package com.dalverex.Jp.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalverex.Jp.listener.OkhttpCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpUtil {
    /**
     * Created lazily by getOkHttpClient and reused, so all requests share one connection pool and
     * dispatcher.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Bound to the main looper, so lambdas posted from OkHttp worker threads run on the UI thread.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(final String url, final OkhttpCallback callback) {
        HiLog.du("OkhttpUtil >>> get >>> " + url);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                printLog(url, "get", "", "", "", e.getMessage());
                // Network failures and timeouts, including the 5-second connect timeout, arrive
                // here as an IOException.
                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read on the worker thread because string() blocks on network I/O. Every HTTP
                // status, error statuses included, is delivered to onResponse with its body.
                String rspStr = "" + response.body().string();
                printLog(url, "get", "", "", rspStr, "");
                mainHandler.post(() -> callback.onResponse(rspStr));
            }
        });
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public static void post(final String url, final Map<String, String> params, final OkhttpCallback callback) {
        HiLog.du("OkhttpUtil >>> post >>> " + url);
        HiLog.du("post -> body: " + params.toString());
        FormBody.Builder builder = new FormBody.Builder();
        // Each entry becomes a form field sent as application/x-www-form-urlencoded, and the map's
        // iteration order sets the field order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // params.toString() runs when the callback fires, so it logs the map's contents at
                // that moment.
                printLog(url, "post", "", params.toString(), "", e.getMessage());
                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String rspStr = "" + response.body().string();
                printLog(url, "post", "", params.toString(), rspStr, "");
                mainHandler.post(() -> callback.onResponse(rspStr));
            }
        });
    }

    public static void postWithHead(final String url, final Map<String, String> header, final Map<String, String> body, final OkhttpCallback callback) {
        HiLog.du("OkhttpUtil >>> postWithHead >>> " + url);
        HiLog.du("post -> header: " + header.toString());
        HiLog.du("post -> body: " + body.toString());
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        Request.Builder requestBuilder = new Request.Builder();
        // addHeader appends a value instead of replacing one, so each map entry becomes its own
        // header line.
        for (Map.Entry<String, String> entry : header.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        requestBuilder.url(url)
                .post(builder.build());

        getOkHttpClient().newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                printLog(url, "post", header.toString(), body.toString(), "", e.getMessage());
                mainHandler.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String rspStr = "" + response.body().string();
                printLog(url, "post", header.toString(), body.toString(), rspStr, "");
                mainHandler.post(() -> callback.onResponse(rspStr));
            }
        });
    }

    /**
     * Empty strings mark sections to omit: get passes "" for header and body, and post passes ""
     * for header. Successes pass "" for err and failures pass "" for rsp. Every request therefore
     * produces one multi-line HiLog.e entry, whether it succeeded or not.
     */
    private static void printLog(String url, String type, String header, String body, String rsp, String err) {
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("Network Request >>>\n");
        logBuilder.append(">>> RequestUrl: ")
                .append(url)
                .append(" \n");
        logBuilder.append(">>> RequestType: ")
                .append(type)
                .append(" \n");
        if (!"".equals(header)) {
            logBuilder.append(">>> RequestHead: ")
                    .append(header)
                    .append(" \n");
        }
        if (!"".equals(body)) {
            logBuilder.append(">>> RequestBody: ")
                    .append(body)
                    .append(" \n");
        }
        if (!"".equals(rsp)) {
            logBuilder.append(">>> Response: ")
                    .append(rsp)
                    .append(" \n");
        }
        if (!"".equals(err)) {
            logBuilder.append(">>> Error: ")
                    .append(err)
                    .append(" \n");
        }
        HiLog.e(logBuilder.toString());
    }
}
