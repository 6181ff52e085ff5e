/*
 * Sends the shared base parameters to the HttpConfig.NoRemind endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 每日签到不再提醒接口
 *
 */
public class HideDailySignInRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.NoRemind;
    }
}
