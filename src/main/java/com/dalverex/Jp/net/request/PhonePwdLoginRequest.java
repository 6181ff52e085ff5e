/*
 * Sends the shared base parameters to the HttpConfig.PasswordLogin endpoint by overriding
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 手机（用户名）密码登录
 */
public class PhonePwdLoginRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.PasswordLogin;
    }
}
