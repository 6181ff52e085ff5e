/*
 * Sends the base parameters to HttpConfig.Init by overriding getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

public class InitRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.Init;
    }
}
