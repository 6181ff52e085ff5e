/*
 * Sends the shared base parameters to the HttpConfig.SecondLogin endpoint by overriding
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 手机验证码一键登录
 */
public class AutoPhoneCodeLoginRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.SecondLogin;
    }
}
