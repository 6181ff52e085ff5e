/*
 * Sends the shared base parameters to the HttpConfig.CheckGiftCode endpoint via getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 领取礼包
 */
public class CheckGiftCodeRequest extends BaseRequest {
    @Override
    public String getHttpUrl() {
        return HttpConfig.CheckGiftCode;
    }
}
