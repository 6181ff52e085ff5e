/*
 * Sends the shared base parameters to the HttpConfig.GetUserInfo endpoint by overriding
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 获取用户信息的接口
 */
public class UserInfoRequest extends BaseRequest {
    @Override
    public String getHttpUrl() {
        return HttpConfig.GetUserInfo;
    }
}
