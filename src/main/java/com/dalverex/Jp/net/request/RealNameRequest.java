/*
 * Sends the shared base parameters to the HttpConfig.RealName endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 *账号验证
 */
public class RealNameRequest extends BaseRequest {
    @Override
    public String getHttpUrl() {
        return HttpConfig.RealName;
    }
}
