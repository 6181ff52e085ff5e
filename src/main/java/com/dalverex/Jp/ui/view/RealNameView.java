/*
 * Shows a real-name verification form inside a LoginDialog, or finishes the login at once when the
 * stored "ifAuth" flag is not "1". The constructor picks between these two paths. Only the form
 * path inflates the layout and runs initView, so the input fields exist only then. A confirm click
 * checks that the name and ID number are non-empty and sends them through RequestHelper. On a "1"
 * code the user is marked as verified and either routed to the age-limit screen or reported as
 * logged in, after which the parent dialog is dismissed.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.LoginDialog;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealNameView extends LinearLayout implements View.OnClickListener {

    private TextView tv_ok;
    private TextView tv_info;
    private EditText et_name;
    private EditText et_id;
    private LoginDialog parent;
    private Activity mActivity;
    /**
     * Chooses which CallbackManager success method fires, both in the constructor and after a
     * successful verification; the bind-login variant also receives the activity.
     */
    private boolean isFromBindLogin = false;


    public RealNameView(Activity activity, boolean isFromBindLogin, LoginDialog parent) {
        super(activity);
        this.parent = parent;
        this.mActivity = activity;
        this.isFromBindLogin = isFromBindLogin;

        SPHelper spHelper = new SPHelper(activity, SPHelper.FILE_LOGIN_MEMORY);
        // Read from the login-memory preferences; a missing key defaults to "", which is not "1"
        // and so skips the form.
        String FCAuthFlag = (String) spHelper.get("ifAuth", "");
        if ("1".equals(FCAuthFlag)) {
            LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_dialog_real_name"), this);
            initView();
        } else {
            // When no form is shown, the login is reported straight away with the current uid and
            // sign, and then the dialog holding this view is closed.
            if (isFromBindLogin) {
                CallbackManager.getInstance().onBindLoginSuccess(activity, CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
            } else {
                CallbackManager.getInstance().onLoginSuccess(CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
            }
            parent.dismiss();
        }
    }

    /**
     * The lookups must follow inflation; this runs only on the form path, so tv_ok and the edit
     * texts stay null otherwise.
     */
    private void initView() {
        tv_info = findViewById(ResUtil.getId(getContext(), "id", "tv_info"));
        et_name = findViewById(ResUtil.getId(getContext(), "id", "et_name"));
        et_id = findViewById(ResUtil.getId(getContext(), "id", "et_id"));
        tv_ok = findViewById(ResUtil.getId(getContext(), "id", "tv_ok"));
        tv_ok.setOnClickListener(this);
        AnimationUtil.click(0.5f, tv_ok);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(ResUtil.getString(getContext(), "hg_real_name_info"));
        // Characters 41 (inclusive) to 47 (exclusive) of the info string become a link that opens
        // the detail page through the parent dialog; the string resource must be at least 47
        // characters long, or setSpan throws an IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                parent.goFcmDetail();
            }
        }, 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_info.setText(spannableStringBuilder);
        // The colour span covers the same range as the click span, so the link text is shown in
        // the topic colour.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ResUtil.getColorId(getContext(), "hg_topic")), 41, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan.
        tv_info.setMovementMethod(LinkMovementMethod.getInstance());
        tv_info.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener.
        if (v == tv_ok) {
            String name = et_name.getText().toString().trim();
            // Inputs are trimmed first, so a name of only spaces counts as empty; the name is
            // checked before the ID, so each click gives at most one toast.
            if (name.equals("")) {
                ToastUtil.show(mActivity, ResUtil.getString(mActivity, "hg_tip_name_empty"));
                return;
            }
            String idcard = et_id.getText().toString().trim();
            if (idcard.equals("")) {
                ToastUtil.show(mActivity, ResUtil.getString(mActivity, "hg_tip_id_empty"));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("name", name);
            map.put("idCard", idcard);

            RequestHelper.requestRealName(map, new BaseRequest.Callback() {
                @Override
                public void onError(Call call, Exception e) {
                    // A network failure only shows a toast; the form stays open for another try.
                    ToastUtil.show(mActivity, "实名认证失败，请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // Any code other than "1" shows the server's "msg" text, which optString
                        // turns into "" when the key is absent.
                        if ("1".equals(code)) {
                            ToastUtil.show(mActivity, ResUtil.getString(mActivity, "hg_tip_real_name_success"));
                            CurrentUserConfig.getInstance().setReal(true);
                            // The age arrives as a string inside "data" and is parsed to an int.
                            int age = Integer.parseInt(jsonObject.getJSONObject("data").getString("age"));
                            // Example: an age of 16 goes to the age-limit screen, while an age of
                            // 18 or 0 completes the login.
                            if (age > 0 && age < 18) {
                                parent.goLimitAge();
                            } else {
                                // Same success choice as in the constructor, made with the saved
                                // isFromBindLogin.
                                if (isFromBindLogin)
                                    CallbackManager.getInstance().onBindLoginSuccess(mActivity, CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
                                else
                                    CallbackManager.getInstance().onLoginSuccess(CurrentUserConfig.getInstance().getUid(), CurrentUserConfig.getInstance().getSign());
                                parent.dismiss();
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtil.show(mActivity, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(mActivity, "实名认证失败");
                    }
                }
            });
        }
    }
}
