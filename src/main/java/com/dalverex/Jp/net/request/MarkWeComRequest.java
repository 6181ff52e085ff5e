/*
 * Sends the shared base parameters to the HttpConfig.InviteWeixinMark endpoint via getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 微信公众号标记接口
 */
public class MarkWeComRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.InviteWeixinMark;
    }
}
