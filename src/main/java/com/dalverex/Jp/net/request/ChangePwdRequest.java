/*
 * Sends the base parameters to HttpConfig.ChangePassword by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

public class ChangePwdRequest extends BaseRequest {
    @Override
    public String getHttpUrl() {
        return HttpConfig.ChangePassword;
    }
}
