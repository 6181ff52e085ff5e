/*
 * Sends the shared base parameters to the HttpConfig.BindPhone endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 绑定手机
 */
public class BindPhoneRequest extends BaseRequest {
    @Override
    public String getHttpUrl() {
        return HttpConfig.BindPhone;
    }
}
