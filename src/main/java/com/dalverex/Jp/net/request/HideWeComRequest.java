/*
 * Sends the shared base parameters to the HttpConfig.InviteWeixin endpoint by overriding
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 隐藏公众号邀请
 */
public class HideWeComRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.InviteWeixin;
    }
}
