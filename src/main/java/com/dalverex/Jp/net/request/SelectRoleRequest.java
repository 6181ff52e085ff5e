/*
 * Sends the shared base parameters to the HttpConfig.ChooseRole endpoint by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 选择角色
 */
public class SelectRoleRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.ChooseRole;
    }
}
