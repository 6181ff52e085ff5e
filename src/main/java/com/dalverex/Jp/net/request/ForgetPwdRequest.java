/*
 * Sends the base parameters to HttpConfig.ForgetPassword by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

public class ForgetPwdRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.ForgetPassword;
    }
}
