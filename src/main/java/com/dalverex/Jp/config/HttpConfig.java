package com.dalverex.Jp.config;

public class HttpConfig {
    //网络请求服务器版本
    public static final String ServerVer = "v2";
    /**
     * Url is read from the system property dalverex.url (the address below is the default) when the
     * class loads, so it is not a compile-time constant: it must stay declared above the getUrl
     * fields and GetCustomer, which read it as the class initialises.
     */
    public static final String Url = System.getProperty("dalverex.url", "https://service.example/api/");
    /**
     * ServerVer has no trailing slash, so every path must start with "/". For example, "/init"
     * gives Url + "v2/init", ending in .../api/v2/init.
     */
    private static String getUrl(String path) {
        return Url + ServerVer + path;
    }

    // 客服地址
    public static final String GetCustomer = Url + "getCustomer/";

    // 用户协议
    public static String UserProtocolUrl = "http://www.gamesite.example/privacy.php";

    // 隐私政策
    public static String PrivacyPolicyUrl = "http://www.gamesite.example/privacy.php";

    // 初始化
    public static final String Init = getUrl("/init");

    // tap登录
    public static final String TapLogin = getUrl("/login/tapLogin");

    // 手机号登录
    public static final String PhoneLogin = getUrl("/login/mobileLogin");

    // 发送验证码
    public static final String GetPhoneCode = getUrl("/sendmsg");

    // 设置密码
    public static final String SetPassword = getUrl("/user/setPassword");

    // 密码登录
    public static final String PasswordLogin = getUrl("/login/passwordLogin");

    // 忘记密码
    public static final String ForgetPassword = getUrl("/login/forgetPassword");

    // 二次登录
    public static final String SecondLogin = getUrl("/user/secondLogin");

    // 是否实名
    public static final String IsRealName = getUrl("/user/isRealName");

    // 进行实名认证
    public static final String RealName = getUrl("/user/verifyRealName");

    // 更新游戏时间
    public static final String UpdatePlayGameTime = getUrl("/updatePlayGameTime");

    // 选择角色
    public static final String ChooseRole = getUrl("/user/chooseRole");
    
    // 获取商品信息
    public static final String GetProductInfo = getUrl("/order/getProductInfo");

    // 选择支付平台以及获取支付数据
    public static final String SelectPay = getUrl("/order/payOrder");

    // 验证支付
    public static final String PayResult = getUrl("/order/checkOrder");

    // 获取用户信息
    public static final String GetUserInfo = getUrl("/user/getUserInfo");

    // 验证手机号
    public static final String VerifyPhone = getUrl("/user/verifyMsgCode");

    // 绑定手机号
    public static final String BindPhone = getUrl("/user/alertMobile");

    // 修改密码
    public static final String ChangePassword = getUrl("/user/alertPassword");
    
    // 角色信息登录
    public static final String RoleLogin = getUrl("/login/roleLogin");

    // 获取礼包码
    public static final String GetGiftCode = getUrl("/getCode");

    // 领取后礼包码
    public static final String CheckGiftCode = getUrl("/getCodeLater");
    
    /**
     * Built with getUrl like the neighbouring endpoints, so it carries the v2 segment.
     */
    public static final String GetInviteInfo = getUrl("/getInviteInfo");

    // 获取微信信息
    public static final String GetWeixinInfo = getUrl("/getWeixinInfo");

    // 邀请微信好友
    public static final String InviteWeixin = getUrl("/inviteWeixin");

    // 获取激励视频配置
    public static final String GetRewardAdConfig = getUrl("/getAdConfig/");

    // 每日签到
    public static final String DailySignIn = getUrl("/dailySignIn");

    // 关闭微信每日提醒
    public static final String NoRemind = getUrl("/noRemind");
    
    // 邀请微信好友标记
    public static final String InviteWeixinMark = getUrl("/inviteWeixinMark");
}
