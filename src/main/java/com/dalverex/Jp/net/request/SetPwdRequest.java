/*
 * Sends the shared base parameters to the HttpConfig.SetPassword endpoint by overriding
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 设置密码
 *
 */
public class SetPwdRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.SetPassword;
    }
}
