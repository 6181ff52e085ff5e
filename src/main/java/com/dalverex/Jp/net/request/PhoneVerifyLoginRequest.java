/*
 * Sends the shared base parameters to the HttpConfig.PhoneLogin endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 手机验证码登录
 */
public class PhoneVerifyLoginRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.PhoneLogin;
    }
}
