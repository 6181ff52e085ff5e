/*
 * Sends the base parameters plus any extras to the HttpConfig.PayResult endpoint via getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * @Description:支付回调code查询
 */
public class CheckOrderRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.PayResult;
    }
}
