package com.dalverex.Jp.utils.helper;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

public class JLHelper {
    /**
     * 初始化 AppLog 上报SDK
     *
     * @param context Context
     * @param appID   应用ID
     */
    public static void init(Context context, String appID) {
        // The channel is always "Tap", whatever build is running.
        InitConfig config = new InitConfig(appID, "Tap");
        config.setUriConfig(0);
        config.setImeiEnable(false);// 关闭IMEI采集

        config.setAutoTrackEnabled(true);// 开启自动事件采集
        config.setLogEnable(false);// 关闭日志
        config.setEnablePlay(true);
        AppLog.setEncryptAndCompress(false);// 关闭加密压缩
        AppLog.init(context, config);// 初始化上报SDK
    }

    /**
     * 支付回调
     *
     * @param productName 商品名称
     * @param orderID     订单号
     * @param payment     支付方式
     * @param totalAmount 金额
     */
    public static void onEventPurchase(String productName, String orderID,
                                       String payment, int totalAmount) {
        // Every purchase is reported as type "gift", quantity 1, currency "¥", and marked
        // successful.
        GameReportHelper.onEventPurchase(
                "gift", productName, orderID, 1, payment, "¥", true, totalAmount
        );
    }

    /**
     * 登陆/注册统计
     *
     * @param type 注册类型
     */
    public static void onEventRegister(String type) {
        // Registrations are always reported as successful.
        GameReportHelper.onEventRegister(type, true);
    }

    /**
     * 上报事件
     */
    public class EVENT {
        public static final String PHONE_REGISTER = "phoneRegister"; // 手机号登录事件
        public static final String TAP_REGISTER = "TapRegister"; // Tap登录事件
        public static final String ROLE_REGISTER = "RoleRegister"; // 创角事件
    }
}
