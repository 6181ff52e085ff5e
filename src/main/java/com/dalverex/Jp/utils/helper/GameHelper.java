/*
 * Runs the in-game part of the SDK once a role enters a server. enterServer reports the role, and
 * the delays the server returns arm countdowns that later fetch and show the invite-review, daily
 * sign-in and WeComDialog prompts. updateGameTime runs a repeating background task that reports
 * play time every minute and answers the server with a log, a limit or ban dialog, or a toast. All
 * timers live in fields of the one shared instance. Each arming method cancels its own earlier
 * timer first, and reset cancels all of them. updateRoleInfo sends the same role payload as
 * enterServer but only logs the result.
 */
package com.dalverex.Jp.utils.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.SdkConfig;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.BannedDialog;
import com.dalverex.Jp.ui.dialog.DailySignInDialog;
import com.dalverex.Jp.ui.dialog.InviteReviewDialog;
import com.dalverex.Jp.ui.dialog.LimitAgeDialog;
import com.dalverex.Jp.ui.dialog.WeComDialog;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.RandomUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper {

    /**
     * Volatile, so the double-checked locking in getInstance cannot publish a partly built object
     * to another thread.
     */
    private static volatile GameHelper instance;

    private GameHelper() {
    }

    /**
     * The play-time Timer and its task. A cancelled java.util.Timer cannot schedule again, so
     * updateGameTime builds a fresh pair on every call and reset drops both.
     */
    private Timer mUpdateGameTimer;
    private TimerTask mUpdateGameTimeTask;

    /**
     * One countdown per delayed dialog. Keeping each in a field lets a repeated enterServer or a
     * reset cancel a pending one before it fires.
     */
    private CountDownTimer mInviteTimer;
    private CountDownTimer mDailySignInTimer;
    private CountDownTimer mQiyeWechatTimer;

    /**
     * 获取每日签到信息
     */
    private void getDailySignIn(Activity activity, long delayTime) {
        // Cancelling first means a second enterServer replaces the pending sign-in check rather
        // than adding another one.
        if (mDailySignInTimer != null) {
            mDailySignInTimer.cancel();
            mDailySignInTimer = null;
        }
        // delayTime is in seconds, so a server value of 30 becomes a 30000 ms countdown. The
        // one-second tick does nothing; only onFinish matters.
        mDailySignInTimer = new CountDownTimer(delayTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The sign-in request goes out only when the delay ends, so the answer reflects
                // the state at that moment. Network errors are dropped silently.
                RequestHelper.requestDailySignIn(new BaseRequest.Callback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            // Any code other than "1", or a missing key that makes getString
                            // throw, ends here with no dialog.
                            if ("1".equals(code)) {
                                JSONObject data = json.getJSONObject("data");
                                String noRemind = data.getString("noRemind");
                                String url = data.getString("url");
                                String images = data.getString("images");
                                data.getString("dec");
                                // noRemind "0" is the only value that shows the dialog. A Handler
                                // on the main looper runs the show on the UI thread 5000 ms after
                                // the response, whatever thread the callback ran on. With a 30 s
                                // delay the dialog appears about 35 s after entering, plus request
                                // time.
                                if ("0".equals(noRemind)) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(() -> new DailySignInDialog(activity, images, url).show(), 5000);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
            }
        };
        mDailySignInTimer.start();
    }

    /**
     * 获取sdk单例对象
     *
     * @return GameHelper
     */
    public static GameHelper getInstance() {
        if (instance == null) {
            synchronized (GameHelper.class) {
                if (instance == null) {
                    instance = new GameHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取审核邀请
     */
    private void getInviteReview(Activity activity, long delayTime) {
        // Same replace-on-repeat rule as the sign-in countdown.
        if (mInviteTimer != null) {
            mInviteTimer.cancel();
            mInviteTimer = null;
        }
        // Seconds to milliseconds, as in getDailySignIn; "60" from the server becomes 60000 ms.
        mInviteTimer = new CountDownTimer(delayTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // serverId and roleId are read from CurrentRoleConfig when the countdown ends, not
                // when enterServer ran, so they carry whatever role the config holds at that
                // moment.
                HashMap<String, String> data = new HashMap<>();
                data.put("serverId", CurrentRoleConfig.getInstance().getServerId());
                data.put("roleId", CurrentRoleConfig.getInstance().getRoleId());
                RequestHelper.requestInviteReview(data, new BaseRequest.Callback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            if ("1".equals(code)) {
                                JSONObject data = json.getJSONObject("data");
                                String isOpen = data.getString("isOpen");
                                // The remaining fields are read only when isOpen is "1", so a
                                // closed response may leave them out.
                                if ("1".equals(isOpen)) {
                                    // Flags arrive as strings, and only exactly "1" counts as
                                    // true.
                                    boolean awardStatus = data.getString("awardStatus").equals("1");
                                    String des = data.getString("des");
                                    String otherUrl = data.getString("otherUrl");
                                    JSONArray images = data.getJSONArray("images");
                                    boolean useTapRedirect = data.getString("useTapRedirect").equals("1");
                                    // optLong gives 0 when the key is absent or not numeric, so
                                    // the dialog then gets 0 ms. A value of 120 becomes 120000 ms.
                                    long validIntTime = data.optLong("validIntTime") * 1000L;
                                    // The dialog needs text, a link and at least one image. If any
                                    // of them is empty, the response is ignored.
                                    if (!"".equals(des)
                                            && !"".equals(otherUrl)
                                            && images.length() != 0) {
                                        InviteReviewDialog.getInstance(activity).show(awardStatus, des, otherUrl, images, useTapRedirect, validIntTime);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
            }
        };
        mInviteTimer.start();
    }

    /**
     * 获取企业微信信息
     */
    private void getQiyeWechat(Activity activity) {
        // 倒计时判断
        if (mQiyeWechatTimer != null) {
            // The old countdown is cancelled before the new request is sent. A pending WeComDialog
            // is therefore dropped even if the new response is closed or fails.
            mQiyeWechatTimer.cancel();
            mQiyeWechatTimer = null;
        }
        // Unlike the other two dialogs, this request goes out at once. The countdown starts only
        // after the response, using the delay that response carries.
        HashMap<String, String> data = new HashMap<>();
        data.put("type", "1");
        RequestHelper.requestWeCom(data, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    String code = json.getString("code");
                    if ("1".equals(code)) {
                        JSONObject data = json.getJSONObject("data");
                        String isOpen = data.getString("isOpen");
                        // delayTime is read from the nested object before isOpen is checked. A
                        // response without it throws and is swallowed by the catch, even when
                        // isOpen is not "1".
                        JSONObject nestedData = data.getJSONObject("data");
                        String delayTime = nestedData.getString("delayTime");
                        if ("1".equals(isOpen)) {
                            String des = nestedData.getString("des");
                            String url = nestedData.getString("url");
                            JSONArray imgs = nestedData.getJSONArray("imgs");

                            // "10" becomes 10000 ms. A non-numeric delay makes Long.parseLong
                            // throw NumberFormatException; the catch below absorbs it and no timer
                            // is armed.
                            mQiyeWechatTimer = new CountDownTimer(Long.parseLong(delayTime) * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // The contents were captured when the response arrived, but
                                    // the emptiness check runs when the countdown ends.
                                    if (!"".equals(des)
                                            && !"".equals(url)
                                            && imgs.length() > 0) {
                                        new WeComDialog(activity, des, url, imgs).show();
                                    }
                                }
                            };
                            mQiyeWechatTimer.start(); // 开始倒计时
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * 进入游戏服务器
     *
     * @param activity 当前Activity
     * @param serverId 区服ID
     * @param serverName 区服名称
     * @param roleId 角色ID
     * @param nickName 角色名称
     * @param level 角色等级
     * @param vip 角色VIP等级
     */
    public void enterServer(Activity activity, String serverId, String serverName,
                            String roleId, String nickName, String level, String vip) {
        // 包装Http参数
        HashMap<String, String> data = new HashMap<>();
        // The role fields are sent as given. uid, MAC and tracking device id are read from the
        // config singletons at call time.
        data.put("serverId", serverId);
        data.put("serverName", serverName);
        data.put("roleId", roleId);
        data.put("nickName", nickName);
        data.put("level", level);
        data.put("vip", vip);
        data.put("uid", CurrentUserConfig.getInstance().getUid());
        data.put("mac", SdkConfig.getInstance().getMacAddress());
        data.put("deviceid", SdkConfig.getInstance().getTrackingDeviceId());
        // 调用服务器选角接口
        RequestHelper.requestSelectRole(data, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    // Only code "1" arms the follow-up dialogs. Any other code is logged and
                    // nothing is scheduled.
                    if ("1".equals(code)) {
                        HiLog.e("进服调用成功");
                        JSONObject data = json.getJSONObject("data");
                        String delayTime = data.getString("delayTime");
                        String dailySignInDelayTime = data.getString("dailySignInDelayTime");
                        // An empty delay string turns that dialog off, while "60" arms it for 60
                        // s. getQiyeWechat runs in every success case because it fetches its own
                        // delay.
                        if (!"".equals(delayTime)) {
                            getInviteReview(activity, Long.parseLong(delayTime));
                        }
                        if (!"".equals(dailySignInDelayTime)) {
                            getDailySignIn(activity, Long.parseLong(dailySignInDelayTime));
                        }
                        getQiyeWechat(activity);
                    } else {
                        HiLog.e("选角调用失败 code = " + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HiLog.e("选角调用失败: json parse error");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                HiLog.e("选角调用失败: net error");
            }
        });
    }

    /**
     * 重置游戏相关的计时器资源
     */
    public void reset() {
        // Task and Timer are both cancelled and nulled, so a later updateGameTime starts from
        // nothing.
        if (mUpdateGameTimeTask != null) {
            mUpdateGameTimeTask.cancel();
            mUpdateGameTimeTask = null;
        }
        if (mUpdateGameTimer != null) {
            mUpdateGameTimer.cancel();
            mUpdateGameTimer = null;
        }
        // Only countdowns still waiting are stopped here; a dialog whose countdown has not yet
        // ended will not appear.
        if (mInviteTimer != null) {
            mInviteTimer.cancel();
            mInviteTimer = null;
        }
        if (mDailySignInTimer != null) {
            mDailySignInTimer.cancel();
            mDailySignInTimer = null;
        }
        if (mQiyeWechatTimer != null) {
            mQiyeWechatTimer.cancel();
            mQiyeWechatTimer = null;
        }
    }

    /**
     * 游戏内统计方法，每分钟上传一次游戏时间
     */
    public void updateGameTime(Activity activity) {
        // Calling again stops the previous schedule, so each call leaves at most one reporting
        // loop running.
        if (mUpdateGameTimeTask != null) {
            mUpdateGameTimeTask.cancel();
            mUpdateGameTimeTask = null;
        }
        if (mUpdateGameTimer != null) {
            mUpdateGameTimer.cancel();
            mUpdateGameTimer = null;
        }
        // One 16-character key per call. Every minute's report in this loop sends the same key,
        // and a new call starts a new one.
        String randKey = RandomUtil.getNumLargeSmallLetter(16);
        // Timer runs its task on its own background thread, which is why dialogs and toasts below
        // go through runOnUiThread.
        mUpdateGameTimer = new Timer();
        mUpdateGameTimeTask = new TimerTask() {
            @Override
            public void run() {
                // 包装Http参数
                HashMap<String, String> data = new HashMap<>();
                data.put("randKey", randKey);
                // 请求服务端
                RequestHelper.requestUpdateGameTime(data, new BaseRequest.Callback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            String msg = json.getString("msg");
                            // code and msg are both read before the thread switch. msg is required
                            // even on success, so a response without it is dropped by the catch.
                            activity.runOnUiThread(() -> {
                                // Code 1 only logs. 1010 opens LimitAgeDialog. 1011 shows the
                                // server's msg in BannedDialog. 1012 uses the same dialog with
                                // fixed text.
                                switch (code) {
                                    case 1:
                                        HiLog.d("updateGameTime >>> 上传游戏时间成功");
                                        break;
                                    case 1010: // 被防沉迷系统限制游戏时间
                                        HiLog.w("updateGameTime >>> code 1010 未成年人达到限定游玩时间");
                                        LimitAgeDialog limitAgeDialog = new LimitAgeDialog(activity);
                                        limitAgeDialog.show();
                                        break;
                                    case 1011: // 账号已封号
                                        HiLog.w("updateGameTime >>> code 1011 " + msg);
                                        BannedDialog bannedDialog = new BannedDialog(activity, msg);
                                        bannedDialog.show();
                                        break;
                                    case 1012: // 登陆信息无效
                                        HiLog.w("updateGameTime >>> code 1012 登录已失效，请重新登录");
                                        new BannedDialog(activity, "登录已失效，请重新登录").show();
                                        break;
                                    // Any other code shows msg as a toast.
                                    default:
                                        ToastUtil.show(activity, msg);
                                        break;
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
            }
        };
        // The first report runs immediately (delay 0), then every 60000 ms. This is fixed-delay
        // scheduling, so a late run pushes the later ones back. The loop continues until reset or
        // another updateGameTime cancels it.
        mUpdateGameTimer.schedule(mUpdateGameTimeTask, 0, 60 * 1000);
    }

    /**
     * 手动更新角色信息
     *
     * @param serverId 区服ID
     * @param serverName 区服名称
     * @param roleId 角色ID
     * @param nickName 角色名称
     * @param level 角色等级
     * @param vip 角色VIP等级
     */
    public void updateRoleInfo(String serverId, String serverName,
                               String roleId, String nickName, String level, String vip) {
        // 包装Http参数
        HashMap<String, String> data = new HashMap<>();
        // Same payload and endpoint as enterServer. A success here schedules no dialogs and is
        // only logged.
        data.put("serverId", serverId);
        data.put("serverName", serverName);
        data.put("roleId", roleId);
        data.put("nickName", nickName);
        data.put("level", level);
        data.put("vip", vip);
        data.put("uid", CurrentUserConfig.getInstance().getUid());
        data.put("mac", SdkConfig.getInstance().getMacAddress());
        data.put("deviceid", SdkConfig.getInstance().getTrackingDeviceId());
        // 调用服务器接口
        RequestHelper.requestSelectRole(data, new BaseRequest.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    if ("1".equals(code)) {
                        HiLog.e("角色信息更新成功");
                    } else {
                        HiLog.e("角色信息更新失败: code = " + code);
                    }
                } catch (JSONException e) {
                    HiLog.e("角色信息更新失败: json error");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                HiLog.e("角色信息更新失败: net error");
            }
        });
    }
}
