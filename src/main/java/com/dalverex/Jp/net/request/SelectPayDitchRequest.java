/*
 * Sends the shared base parameters to the HttpConfig.SelectPay endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 渠道支付选择接口
 */
public class SelectPayDitchRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.SelectPay;
    }
}
