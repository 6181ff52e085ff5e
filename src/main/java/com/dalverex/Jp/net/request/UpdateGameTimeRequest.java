/*
 * Sends the shared base parameters to the HttpConfig.UpdatePlayGameTime endpoint via getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

public class UpdateGameTimeRequest extends BaseRequest {
    @Override
    public String getHttpUrl() {
        return HttpConfig.UpdatePlayGameTime;
    }
}
