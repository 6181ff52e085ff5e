/*
 * Builds the points panel of the floating window from hg_float_wallet. It wires the back arrow to
 * return to the main panel and asks for user info at once to show the points value in tv_jifen. A
 * failed request or a parse failure shows a toast; a reply whose code is not 1 leaves the field as
 * the layout sets it.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWalletView extends LinearLayout {
    private FloatWindow parent;
    private ImageView iv_back;
    private TextView tv_jifen;
    private Activity mActivity;

    public FloatWalletView(final Activity ctx, FloatWindow parent) {
        super(ctx);
        this.parent = parent;
        this.mActivity = ctx;
        LayoutInflater.from(ctx).inflate(ResUtil.getLayoutId(ctx, "hg_float_wallet"), this);
        this.initView();
    }

    private void getJifenInfo() {
        RequestHelper.requestUserInfo(new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show(mActivity, "积分信息获取失败");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (1 == code) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String points = dataObj.getString("points");
                        // points is read as a string and shown as is; a missing key throws
                        // JSONException and ends in the toast below.
                        tv_jifen.setText(points);
                    }
                } catch (JSONException e) {
                    ToastUtil.show(mActivity, "积分信息获取失败");
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        this.iv_back = this.findViewById(ResUtil.getId(this.getContext(), "id", "iv_back"));
        this.tv_jifen = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_jifen"));
        AnimationUtil.click(0.5f, iv_back);
        // Back returns to the main panel through the owning window rather than dismissing it.
        this.iv_back.setOnClickListener((v) -> {
            this.parent.goMainView();
        });

        // Runs once per construction, so each new instance fetches the points afresh.
        getJifenInfo();
    }
}
