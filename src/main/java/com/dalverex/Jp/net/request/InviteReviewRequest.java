/*
 * Sends the shared base parameters to the HttpConfig.GetInviteInfo endpoint via getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 审核模式接口
 */
public class InviteReviewRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.GetInviteInfo;
    }
}
