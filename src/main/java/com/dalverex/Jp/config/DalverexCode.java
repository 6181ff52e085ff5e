/*
 * Groups the SDK's integer codes into nested constant classes for gift-code status, login type,
 * payment failure and share results and types.
 */
package com.dalverex.Jp.config;

public class DalverexCode {
    
    public static class GiftCodeStatus {
        //活动已关闭
        public static final int CLOSED = 1;
        //用户已领取过该礼包
        public static final int USER_COLLECTED = 2;
        //礼包码已被领取完
        public static final int CODE_USED_UP = 3;
        //礼包码未被使用
        public static final int CODE_NEVER_USED = 4;
    }
    
    /**
     * DEFAULT is the login type a fresh CurrentUserConfig starts with, before any setter changes
     * it.
     */
    public static class LoginType {
        //默认
        public static final int DEFAULT = 0;
        //手机登录
        public static final int PHONE_VERIFY_CODE = 1;
        //手机密码登录
        public static final int PHONE_PASSWORD = 2;
        //taptap登录
        public static final int TAPTAP = 3;
    }
    
    /**
     * Payment failure reasons start at 1; no zero success code is defined in this class.
     */
    public static class PayCode {
        //取消支付
        public static final int CANCEL = 1;
        //网络异常
        public static final int NET_ERROR = 2;
        //支付失败
        public static final int FAILED = 3;
        //数据解析异常
        public static final int JSON_ERROR = 4;
    }
    
    /**
     * One int space holds both results and share types: errors are negative, SUCCESS is 0 and the
     * message types start at 101, so no type equals a result.
     */
    public static class ShareCode {
        /**
         * 分享参数为空
         */
        public static final int ERROR_EMPTY = -2;
        /**
         * 不支持的类型
         */
        public static final int ERROR_UNSUPPORTED_TYPE = -1;
        /**
         * 启动失败
         */
        public static final int ERROR_STARTUP_FAILED = -3;
        /**
         * 成功
         */
        public static final int SUCCESS = 0;
        /**
         * QQ消息
         */
        public static final int TYPE_QQ_MESSAGE = 101;
        /**
         * 微信消息
         */
        public static final int TYPE_WX_MESSAGE = 102;
    }
}
