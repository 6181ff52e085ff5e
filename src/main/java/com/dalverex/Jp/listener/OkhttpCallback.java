/*
 * Raw HTTP callback: failure with the okhttp Call and exception, or response text.
 */
package com.dalverex.Jp.listener;

import okhttp3.Call;

public interface OkhttpCallback {

    void onError(Call call, Exception e);

    void onResponse(String response);
}
