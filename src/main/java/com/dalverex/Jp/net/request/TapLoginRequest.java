/*
 * Sends the shared base parameters to the HttpConfig.TapLogin endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * Tap登录请求类
 */
public class TapLoginRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.TapLogin;
    }
}
