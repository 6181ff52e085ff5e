/*
 * Sends the shared base parameters to the HttpConfig.DailySignIn endpoint by overriding
 * getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 签到奖励接口
 *
 */
public class DailySignInRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.DailySignIn;
    }
}
