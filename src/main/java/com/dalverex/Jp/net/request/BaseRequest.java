/*
 * Builds and posts form requests whose target is chosen by subclasses. The constructor fills a
 * parameter map with game and device fields from SdkConfig. Callers may merge extra fields before
 * calling request or requestWithHead. Both post the map to the URL returned by getHttpUrl and pass
 * the OkhttpCallback outcome on to this class's Callback unchanged.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.OkhttpCallback;
import com.dalverex.Jp.utils.OkhttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BaseRequest {

    /**
     * Public and mutable, so callers can also edit it directly. Each request call sends whatever
     * the map holds at that moment.
     */
    public Map<String, String> params;

    public BaseRequest() {
        params = new HashMap<>();
        params.put("gameId", SdkConfig.getInstance().getGameId());
        params.put("gameKey", SdkConfig.getInstance().getClientSecret());
        params.put("gameVersion", SdkConfig.getInstance().getVersionName());
        params.put("sdkVersion", SdkConfig.SDK_VERSION);
        params.put("ssaid", SdkConfig.getInstance().getAndroidId());
        params.put("oaid", SdkConfig.getInstance().getOAID());
        params.put("deviceName", SdkConfig.getInstance().getSystemModel());  //获取设备名称
        params.put("DeviceBrand", SdkConfig.getInstance().getDeviceBrand());  //获取设备品牌
        params.put("SystemVersion", SdkConfig.getInstance().getSystemVersion());  //获取系统版本
        // clientType is always present in the request, as an empty string.
        params.put("clientType", "");
    }

    public void extraParams(Map<String, String> map) {
        // putAll overwrites on key collision, so passing "gameId" here replaces the value the
        // constructor took from SdkConfig.
        params.putAll(map);
    }

    public String getHttpUrl() {
        // Subclasses override this to pick their endpoint; both request methods resolve the URL
        // through it at call time.
        return "";
    }

    /**
     * Both outcomes are forwarded as is. Any JSON parsing or code checking is left to the caller's
     * Callback.
     */
    public void request(Callback callback) {
        OkhttpUtil.post(getHttpUrl(), params, new OkhttpCallback() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onError(call, e);
            }
        });
    }

    /**
     * 带请求头的POST请求
     */
    public void requestWithHead(Map<String, String> header, Callback callback) {
        // Same flow as request, except the caller's header map is sent along with the body
        // parameters.
        OkhttpUtil.postWithHead(getHttpUrl(), header, params, new OkhttpCallback() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onError(call, e);
            }
        });
    }

    /**
     * Receives either the raw response body or the failed call together with its exception.
     */
    public interface Callback {
        void onResponse(String response);

        void onError(Call call, Exception e);
    }

}
