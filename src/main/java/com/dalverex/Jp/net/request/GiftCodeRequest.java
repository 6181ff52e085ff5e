/*
 * Sends the base parameters to HttpConfig.GetGiftCode by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

public class GiftCodeRequest extends BaseRequest {
    @Override
    public String getHttpUrl() {
        return HttpConfig.GetGiftCode;
    }
}
