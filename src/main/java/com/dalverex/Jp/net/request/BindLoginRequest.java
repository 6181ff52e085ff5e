/*
 * Sends the shared base parameters to the HttpConfig.RoleLogin endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 游戏内登入后，检测绑定_第一步数据
 */
public class BindLoginRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.RoleLogin;
    }
}
