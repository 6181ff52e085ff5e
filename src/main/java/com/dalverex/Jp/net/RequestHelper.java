/*
 * Static entry points for the SDK's server calls. Most methods create a fresh request object,
 * attach the caller's parameter map with extraParams, and send it with request or, for
 * account-bound calls, requestWithHead plus an authorization header built from CurrentUserConfig's
 * access token at call time. Init, the login and code calls, bind login and password recovery send
 * no such header, and the auto phone-code login takes its headers from the caller. Reward-ad
 * config and customer info skip the request classes for plain GETs through OkhttpUtil, and three
 * hide or mark calls send with empty callbacks that drop both result and error.
 */
package com.dalverex.Jp.net;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.HttpConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.listener.OkhttpCallback;
import com.dalverex.Jp.net.request.AutoPhoneCodeLoginRequest;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.net.request.BindLoginRequest;
import com.dalverex.Jp.net.request.BindPhoneRequest;
import com.dalverex.Jp.net.request.ChangePwdRequest;
import com.dalverex.Jp.net.request.CheckGiftCodeRequest;
import com.dalverex.Jp.net.request.CheckOrderRequest;
import com.dalverex.Jp.net.request.DailySignInRequest;
import com.dalverex.Jp.net.request.ForgetPwdRequest;
import com.dalverex.Jp.net.request.GiftCodeRequest;
import com.dalverex.Jp.net.request.HideDailySignInRequest;
import com.dalverex.Jp.net.request.HideWeComRequest;
import com.dalverex.Jp.net.request.InitRequest;
import com.dalverex.Jp.net.request.InviteReviewRequest;
import com.dalverex.Jp.net.request.MarkWeComRequest;
import com.dalverex.Jp.net.request.PhoneCodeRequest;
import com.dalverex.Jp.net.request.PhonePwdLoginRequest;
import com.dalverex.Jp.net.request.PhoneVerifyLoginRequest;
import com.dalverex.Jp.net.request.ProductInfoRequest;
import com.dalverex.Jp.net.request.RealNameRequest;
import com.dalverex.Jp.net.request.SelectPayDitchRequest;
import com.dalverex.Jp.net.request.SelectRoleRequest;
import com.dalverex.Jp.net.request.SetPwdRequest;
import com.dalverex.Jp.net.request.TapLoginRequest;
import com.dalverex.Jp.net.request.UpdateGameTimeRequest;
import com.dalverex.Jp.net.request.UserInfoRequest;
import com.dalverex.Jp.net.request.VerifyPhoneRequest;
import com.dalverex.Jp.net.request.WeComRequest;
import com.dalverex.Jp.utils.OkhttpUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RequestHelper {

    /**
     * 初始化
     */
    public static void requestInit(BaseRequest.Callback callback) {
        // Sent with no parameters and no authorization header, unlike the account-bound calls
        // further down.
        new InitRequest().request(callback);
    }

    /**
     * 获取用户信息
     */
    public static void requestUserInfo(BaseRequest.Callback callback) {
        // The header map is rebuilt on every call, so the token is read from CurrentUserConfig at
        // send time and a token set by a later login is used by the next call.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        new UserInfoRequest().requestWithHead(header, callback);
    }

    /**
     * 手机号登陆
     */
    public static void requestPhoneLogin(Map<String, String> param, BaseRequest.Callback callback) {
        // extraParams adds the caller's map to the request before sending; like the other login
        // calls, this one carries no authorization header.
        BaseRequest baseRequest = new PhoneVerifyLoginRequest();
        baseRequest.extraParams(param);
        baseRequest.request(callback);
    }

    /**
     * 手机号Code登陆
     */
    public static void requestAutoPhoneCodeLogin(Map<String, String> header, Map<String, String> param, BaseRequest.Callback callback) {
        // The only call that sends headers supplied by the caller instead of building them from
        // CurrentUserConfig.
        BaseRequest baseRequest = new AutoPhoneCodeLoginRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }


    /**
     * 账号密码登陆
     */
    public static void requestPwdLogin(Map<String, String> param, BaseRequest.Callback callback) {
        // Password login sends only the caller's parameters, with no token header.
        BaseRequest baseRequest = new PhonePwdLoginRequest();
        baseRequest.extraParams(param);
        baseRequest.request(callback);
    }

    /**
     * taptap登陆
     */
    public static void requestTapLogin(Map<String, String> param, BaseRequest.Callback callback) {
        // TapTap login follows the same header-free pattern; the caller's map holds whatever the
        // server needs from the TapTap side.
        BaseRequest baseRequest = new TapLoginRequest();
        baseRequest.extraParams(param);
        baseRequest.request(callback);
    }


    /**
     * 登录验证码
     */
    public static void requestPhoneCode(Map<String, String> param, BaseRequest.Callback callback) {
        // Requesting a verification code needs no logged-in user, so no authorization header is
        // attached.
        BaseRequest baseRequest = new PhoneCodeRequest();
        baseRequest.extraParams(param);
        baseRequest.request(callback);
    }


    /**
     * 绑定登录
     */
    public static void requestBindLogin(Map<String, String> param, BaseRequest.Callback callback) {
        // Bind login is also sent without a token header, even though it follows an existing
        // session elsewhere in the SDK.
        BaseRequest baseRequest = new BindLoginRequest();
        baseRequest.extraParams(param);
        baseRequest.request(callback);
    }


    /**
     * 获取该游戏支持的所有支付通道
     */
    public static void requestSelectPayDitch(Map<String, String> param, BaseRequest.Callback callback) {
        // Channel lookup is account-bound: the current access token goes in the header next to the
        // caller's parameters.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new SelectPayDitchRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);

    }


    /**
     * 验货
     */
    public static void requestCheckOrder(Map<String, String> param, BaseRequest.Callback callback) {
        // Order checks carry the token header; the caller's map supplies the order details.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new CheckOrderRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }


    /**
     * 切换角色
     */
    public static void requestSelectRole(Map<String, String> param, BaseRequest.Callback callback) {
        // Creating the request before the header has no effect on order, since nothing is sent
        // until requestWithHead runs.
        BaseRequest baseRequest = new SelectRoleRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * 游戏时间更新
     */
    public static void requestUpdateGameTime(Map<String, String> param, BaseRequest.Callback callback) {
        // Game-time updates are account-bound and carry the current token in the header.
        BaseRequest baseRequest = new UpdateGameTimeRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * 取回密码
     */
    public static void requestForgetPwd(Map<String, String> param, BaseRequest.Callback callback) {
        // Password recovery works without a session, so only the caller's parameters are sent.
        BaseRequest baseRequest = new ForgetPwdRequest();
        baseRequest.extraParams(param);
        baseRequest.request(callback);
    }

    /**
     * 获取商品信息
     */
    public static void requestProductInfo(Map<String, String> param, BaseRequest.Callback callback) {
        // Product lookup sends the token header together with the caller's parameters.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new ProductInfoRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);

    }


    /**
     * 设置密码
     */
    public static void requestSetPwd(Map<String, String> param, BaseRequest.Callback callback) {
        // Setting a password applies to the logged-in account, so the token header is attached.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new SetPwdRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * 实名认证
     */
    public static void requestRealName(Map<String, String> param, BaseRequest.Callback callback) {
        // Real-name verification is tied to the current account through the token header.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new RealNameRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * 更改密码
     */
    public static void requestChangePwd(Map<String, String> param, BaseRequest.Callback callback) {
        // Password change sends the token header plus the caller's old and new values as given in
        // the map.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new ChangePwdRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }


    /**
     * 手机号验证
     */
    public static void requestVerifyPhone(Map<String, String> param, BaseRequest.Callback callback) {
        // Phone verification carries the token header so the server ties it to the current user.
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new VerifyPhoneRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * 绑定手机号
     */
    public static void requestBindPhone(Map<String, String> param, BaseRequest.Callback callback) {
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());

        // Same token header as the other account calls; the caller's map holds the phone details.
        BaseRequest baseRequest = new BindPhoneRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * Invite-review request: the caller's parameters plus the current token header.
     */
    public static void requestInviteReview(Map<String, String> param, BaseRequest.Callback callback) {
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        BaseRequest baseRequest = new InviteReviewRequest();
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * Gift-code fetch sends no parameters; the token header alone identifies the user.
     */
    public static void requestGiftCode(BaseRequest.Callback callback) {
        BaseRequest baseRequest = new GiftCodeRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * Like the gift-code fetch, this check sends only the token header and no parameter map.
     */
    public static void requestCheckGiftCode(BaseRequest.Callback callback) {
        BaseRequest baseRequest = new CheckGiftCodeRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.requestWithHead(header, callback);
    }

    public static void requestRewardAdConfig(OkhttpCallback callback) {
        // Bypasses BaseRequest: the game id is appended directly to the HttpConfig constant and
        // sent as a GET with no token header, and the result arrives through OkhttpCallback rather
        // than BaseRequest.Callback.
        OkhttpUtil.get(HttpConfig.GetRewardAdConfig + SdkConfig.getInstance().getGameId(), callback);
    }

    /**
     * Daily sign-in sends only the token header, with no parameter map.
     */
    public static void requestDailySignIn(BaseRequest.Callback callback) {
        BaseRequest baseRequest = new DailySignInRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * Fire-and-forget: nothing is returned to the caller, and the empty callback drops both the
     * response and any error.
     */
    public static void requestHideDailySignInToday() {
        BaseRequest baseRequest = new HideDailySignInRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        // Both callback methods are empty, so a failed request leaves no trace here.
        baseRequest.requestWithHead(header, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * WeCom request: caller parameters plus the current token header, with the result handed to
     * the caller's callback.
     */
    public static void requestWeCom(Map<String, String> param, BaseRequest.Callback callback) {
        BaseRequest baseRequest = new WeComRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.extraParams(param);
        baseRequest.requestWithHead(header, callback);
    }

    /**
     * Fire-and-forget like requestHideDailySignInToday; the callback discards response and error
     * alike.
     */
    public static void requestHideWeCom() {
        BaseRequest baseRequest = new HideWeComRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.requestWithHead(header, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Also fire-and-forget, with a do-nothing callback, so callers cannot tell whether the mark
     * reached the server.
     */
    public static void requestMarkWeCom() {
        BaseRequest baseRequest = new MarkWeComRequest();
        Map<String, String> header = new HashMap<>();
        header.put("authorization", "Bearer" + CurrentUserConfig.getInstance().getAccessToken());
        baseRequest.requestWithHead(header, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    public static void requestCustomerInfo(OkhttpCallback callback) {
        // Plain GET like requestRewardAdConfig: the game id is appended to the HttpConfig constant
        // and no authorization header is sent.
        OkhttpUtil.get(HttpConfig.GetCustomer + SdkConfig.getInstance().getGameId(), callback);
    }
}
