/*
 * Shows a prompt inviting the player to write a review, optionally with award images and a
 * gift-code reward. show() stores its settings before super.show(), and createDialogView reads
 * them to fill the layout. The OK button first opens the review page through TapV4Helper or a view
 * intent and records the time of leaving. The host calls onResume when the activity comes back;
 * with awards enabled and enough time away, one gift code is requested and shown, and the same
 * button then copies it. One static instance is kept per activity and cleared on dismiss.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;
import com.dalverex.Jp.utils.helper.TapV4Helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐评论弹框
 */
public class InviteReviewDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shared instance handed out by getInstance; dismiss() sets it back to null so the next call
     * builds a fresh dialog.
     */
    private static InviteReviewDialog instance;

    private boolean hasAwards = false;//是否有奖励
    private String desc = "";//描述文本
    private String url = "";//跳转链接
    /**
     * Set when a jump starts and cleared when a launch fails, on dismiss, or when the player
     * returns too early; it also switches the OK button from jumping to copying.
     */
    private boolean hasJumpToReview = false;//记录是否通过按钮跳转评论
    private boolean isOpenReviewByTapSdk = true;//是否使用tapSdk的openReview接口完成评论
    private JSONArray imagesArray;

    /**
     * Milliseconds the player must stay away for a return to count as a review; default 10 000,
     * replaced by every show() call.
     */
    private long intervalOfJumpOut = 10 * 1000;//跳出评论用户的判断时间间隔
    private long timeOfJumpOut = 0;//记录跳出评论的初始时间
    private static final String TAG = "InviteReviewDialog";
    private TextView tv_desc;
    private LinearLayout ll_award;
    private ImageView iv_award1;
    private ImageView iv_award2;
    private ImageView iv_award3;
    private TextView tv_gift_code;
    private TextView tv_ok;
    private ImageView iv_back;
    /**
     * Becomes true once any gift-code response arrives, so later onResume calls skip the request
     * until dismiss.
     */
    private boolean hasReqCodeOnce = false;//单次评论行为只请求一次礼包码

    public InviteReviewDialog(Activity activity) {
        super(activity);
    }

    private String getAppIdFromTapAppLink(String tapLink) {
        String appId = "";
        Pattern appIdPattern = Pattern.compile(".*[?&]app_id=([^&]*).*");
        Matcher matcher = appIdPattern.matcher(tapLink);
        if (matcher.matches()) {
            appId = matcher.group(1);//appId is here
        }

        return appId;
    }

    /**
     * An instance made for another (restarted) activity is replaced: its window is gone.
     */
    public static InviteReviewDialog getInstance(Activity activity) {
        if (instance == null || instance.getActivity() != activity)
            instance = new InviteReviewDialog(activity);
        return instance;
    }

    private void jump2Review() {
        if (TextUtils.isEmpty(url)) {
            HiLog.et(TAG, "跳转链接为空!");
            ToastUtil.show(getActivity(), "跳转链接失效，请联系客服");
            return;
        }

        // Flag and start time are set before launching so onResume can measure the time away; each
        // failing launch branch clears the flag again.
        hasJumpToReview = true;
        timeOfJumpOut = System.currentTimeMillis();
        HiLog.it(TAG, "起始时间：" + timeOfJumpOut);

        // taptap links with a readable app id go through the Tap SDK when enabled; otherwise the
        // link is opened as a plain view intent.
        if (url.startsWith("taptap://")) {
            String appId = getAppIdFromTapAppLink(url);
            if (!TextUtils.isEmpty(appId) && isOpenReviewByTapSdk) {
                HiLog.it(TAG, "tap appId by pattern is " + appId);
                HiLog.it(TAG, "TapSdk跳转");

                TapV4Helper.getInstance().openReview(getActivity(), appId);
            } else {
                HiLog.it(TAG, "应用链接跳转");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "请检查是否安装了TapTap应用");
                    // Clearing the flag keeps the OK button on jumping instead of copying a code
                    // that will never come.
                    hasJumpToReview = false;
                }
            }
        } else {
            HiLog.it(TAG, "非tap链接跳转");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(getActivity(), "跳转失败，请联系客服");
                hasJumpToReview = false;
            }
        }

    }

    public void copyCode() {
        String giftCode = tv_gift_code.getText().toString().trim();
        // Empty text means no code has arrived yet, e.g. the request failed or returned an error
        // code.
        if (giftCode.equals("")) {
            ToastUtil.show(getActivity(), "礼包码获取失败, 请联系客服");
        } else {
            try {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", giftCode));
                ToastUtil.show(getActivity(), "已复制到剪贴板");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视图初始化
     */
    @Override
    public View createDialogView() {
        LinearLayout mainView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_invite_review"), mainView);

        iv_back = mainView.findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        tv_desc = mainView.findViewById(ResUtil.getId(getContext(), "id", "tv_content"));
        ll_award = mainView.findViewById(ResUtil.getId(getContext(), "id", "ll_award"));

        iv_award1 = mainView.findViewById(ResUtil.getId(getContext(), "id", "iv_award1"));
        iv_award2 = mainView.findViewById(ResUtil.getId(getContext(), "id", "iv_award2"));
        iv_award3 = mainView.findViewById(ResUtil.getId(getContext(), "id", "iv_award3"));

        tv_gift_code = mainView.findViewById(ResUtil.getId(getContext(), "id", "tv_gift_code"));
        tv_ok = mainView.findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));

        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        AnimationUtil.click(0.5f, iv_back, tv_ok);

        // The award row is hidden without awards; an empty desc leaves the layout's own text in
        // place.
        if (!hasAwards)
            ll_award.setVisibility(View.GONE);
        if (!"".equals(desc))
            tv_desc.setText(desc);

        // All three URLs are read before any load, so with fewer than three entries the caught
        // JSONException leaves every award image empty.
        if (imagesArray.length() > 0) {
            try {
                String award1 = imagesArray.getString(0);
                String award2 = imagesArray.getString(1);
                String award3 = imagesArray.getString(2);
                Glide.with(mainView).load(award1).into(iv_award1);
                Glide.with(getContext()).load(award2).into(iv_award2);
                Glide.with(getActivity()).load(award3).into(iv_award3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mainView;
    }


    @Override
    public void dismiss() {
        // Resetting the flags and the instance means the next getInstance builds a new dialog with
        // no review recorded.
        super.dismiss();
        hasJumpToReview = false;
        hasReqCodeOnce = false;
        instance = null;
    }


    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            dismiss();
        } else if (v == tv_ok) {
            // After a jump with awards the button copies the code; without awards it keeps
            // reopening the review page.
            if (hasAwards && hasJumpToReview) {
                //复制文本
                copyCode();
            } else {
                //没有福利入口也能跳转评论
                jump2Review();
            }
        }
    }

    /**
     * 从评论页返回时：
     * 1.判断是否有跳转评论
     * 2.满足条件则请求礼包码
     */
    public void onResume() {
        // Returns early unless the dialog is showing, awards are set, a jump happened and no code
        // has been requested yet.
        if (!isShowing())
            return;
        if (!hasAwards) {
            HiLog.it(TAG, "没有设置奖励");
            return;
        }
        if (!hasJumpToReview) {
            HiLog.it(TAG, "未通过按钮跳转评论");
            return;
        }
        if (hasReqCodeOnce) {
            HiLog.it(TAG, "已请求过一次礼包码，无需重复请求");
            return;
        }

        long timeOfBackToGame = System.currentTimeMillis();
        HiLog.it(TAG, "跳回游戏时间：" + timeOfBackToGame);
        // Example: jump at 1 000 000 ms, return at 1 012 000 ms with the default interval gives 12
        // 000 ≥ 10 000, so a code is requested; a return at 1 005 000 ms clears the jump flag
        // instead, so OK jumps again.
        if (timeOfBackToGame - timeOfJumpOut >= intervalOfJumpOut) {
            // Cleared first so copyCode reports failure until a code is received.
            tv_gift_code.setText("");
            tv_ok.setText("一键复制礼包码");

            //请求礼包码
            RequestHelper.requestGiftCode(new BaseRequest.Callback() {
                @Override
                public void onResponse(String response) {
                    // Set on every response, even an error code or bad JSON, so a failed response
                    // is not retried in this showing.
                    hasReqCodeOnce = true;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        // code 1 means success with the gift code in "data"; otherwise the
                        // server's "msg", or the default text, is shown as a toast.
                        if (code == 1) {
                            String giftCode = jsonObject.optString("data");
                            tv_gift_code.setText(giftCode);
                        } else {
                            String errorMsg = jsonObject.optString("msg", "礼包码获取失败, 请联系客服");
                            ToastUtil.show(getActivity(), errorMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        } else {
            hasJumpToReview = false;
            HiLog.wt(TAG, "无效评论行为");
        }
    }

    /**
     * Settings must be stored before super.show() because the view is built from them; the
     * interval is in milliseconds.
     */
    public void show(boolean hasAwards, String desc, String url, JSONArray imagesArray, boolean isOpenReviewByTapSdk, long intervalOfJumpOut) {
        this.hasAwards = hasAwards;
        this.desc = desc;
        this.url = url;
        this.imagesArray = imagesArray;
        this.isOpenReviewByTapSdk = isOpenReviewByTapSdk;
        this.intervalOfJumpOut = intervalOfJumpOut;
        super.show();
    }
}
