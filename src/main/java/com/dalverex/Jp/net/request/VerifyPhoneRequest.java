/*
 * Sends the shared base parameters plus any extras to the HttpConfig.VerifyPhone endpoint via
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 验证码发送至已绑定手机号_接口
 *
 */
public class VerifyPhoneRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.VerifyPhone;
    }
}
