/*
 * Sends the shared base parameters plus any extras to the HttpConfig.GetWeixinInfo endpoint via
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 获取推荐关注公众号信息
 * 用于展示二维码
 */
public class WeComRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.GetWeixinInfo;
    }
}
