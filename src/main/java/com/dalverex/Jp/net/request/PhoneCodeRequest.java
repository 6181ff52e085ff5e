/*
 * Sends the shared base parameters to the HttpConfig.GetPhoneCode endpoint via getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 发送手机验证码
 */
public class PhoneCodeRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.GetPhoneCode;
    }
}
