/*
 * Sends the shared base parameters to the HttpConfig.GetProductInfo endpoint via getHttpUrl.
 */
package com.dalverex.Jp.net.request;

import com.dalverex.Jp.config.HttpConfig;

/**
 * 获取商品列表请求类
 */
public class ProductInfoRequest extends BaseRequest {

    @Override
    public String getHttpUrl() {
        return HttpConfig.GetProductInfo;
    }
}
