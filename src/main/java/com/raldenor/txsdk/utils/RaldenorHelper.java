/*
 * Builds OkHttp request bodies from Gson objects and sends them through one shared client;
 * sendPhpPost enqueues the call, and every outcome, a bad url included, goes through deliver so
 * the listener always runs on the main thread.
 */
package com.raldenor.txsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldenor.txsdk.net.NetRequestListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP helpers for the report posts: form bodies from a JsonObject and an async POST whose result
 * comes back on the main thread.
 */
public class RaldenorHelper {
    /**
     * One client for all calls, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String valueOf(JsonElement e) {
        // Strings and numbers go in bare, without JSON quotes; objects, arrays and JsonNull go in
        // as JSON text, so a JsonNull value sends "null" and {"a":1} stays {"a":1}.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * A url-encoded form with one field per property.
     */
    public static RequestBody getPhpRequest(JsonObject json) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            builder.add(entry.getKey(), valueOf(entry.getValue()));
        }
        return builder.build();
    }

    /**
     * A multipart form with one field per property and the file as the part "file".
     */
    public static RequestBody getFileRequest(File file, JsonObject json) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            builder.addFormDataPart(entry.getKey(), valueOf(entry.getValue()));
        }
        // Added after the other fields, so the file is the last part of the body.
        builder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return builder.build();
    }

    /**
     * POSTs body to url; listener gets (0, body) on a 2xx answer, (status, body) on another answer
     * and (-1, message) when no answer came.
     */
    public static void sendPhpPost(String url, final NetRequestListener listener, RequestBody body) {
        Request request;
        try {
            // Request.Builder rejects a malformed url with IllegalArgumentException; that failure
            // is delivered like a network error, as -1.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException ex) {
            deliver(listener, -1, ex.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the body releases the connection; a 404 delivers (404, body text) and a
                // 200 delivers (0, body text).
                try (ResponseBody rb = response.body()) {
                    // A missing body is passed on as an empty string.
                    String text = rb != null ? rb.string() : "";
                    deliver(listener, response.isSuccessful() ? 0 : response.code(), text);
                }
            }
        });
    }

    private static void deliver(final NetRequestListener listener, final int code, final String data) {
        // OkHttp calls back on its own threads, so results are posted to the main looper before
        // the listener sees them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnCallBack(code, data);
            }
        });
    }
}
