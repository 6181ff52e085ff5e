/*
 * A customer-service page shown inside a FloatWindow. It shows a contact string that the user can
 * copy to the clipboard, and three question sections that open and close. On construction it fills
 * every text from values cached in the SPHelper store, using the loading text as the default. It
 * then asks the server for fresh values. A successful reply writes the four values back to the
 * cache and updates the views on the UI thread, so the next time the page is built it starts from
 * the last values fetched.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverex.Jp.listener.OkhttpCallback;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.SPHelper;
import com.dalverex.Jp.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinearLayout that acts as one page of the floating window and handles its own clicks through
 * the shared onClick.
 */
public class FloatCustomerView extends LinearLayout implements View.OnClickListener{
    private Activity mActivity;
    private SPHelper spHelper;
    /**
     * Holds the placeholder shown before any data arrives. copyContact also checks for it, to tell
     * that no real contact has been loaded.
     */
    private String loadingText = "";

    private ImageView iv_back;
    private TextView tv_contact, tv_copy;

    private RelativeLayout rl_drawer1, rl_drawer2, rl_drawer3;
    private TextView tv_drawer1, tv_drawer2, tv_drawer3;
    private TextView tv_answer1, tv_answer2, tv_answer3;

    /**
     * Each flag tracks whether its answer is visible. All start false, which matches the GONE set
     * in initView.
     */
    private boolean isOpenAnswer1 = false;
    private boolean isOpenAnswer2 = false;
    private boolean isOpenAnswer3 = false;

    /**
     * The hosting window, used to go back to its main view.
     */
    private FloatWindow parent;

    public FloatCustomerView(Activity mActivity, FloatWindow parent) {
        super(mActivity);
        this.mActivity = mActivity;
        this.parent = parent;
        // Inflating with this view as root attaches the layout's children here. It must happen
        // before initView looks them up by id.
        LayoutInflater.from(mActivity).inflate(ResUtil.getLayoutId(mActivity, "hg_float_customer"), this);
        spHelper = new SPHelper(mActivity, SPHelper.FILE_LOGIN_MEMORY);
        // Read before initView because initView uses it as the default for every cache read.
        loadingText = ResUtil.getString(getContext(), "hg_float_customer_loading");

        initView();
    }

    private void initView(){
        iv_back = findViewById(ResUtil.getId(getContext(), "id", "iv_back"));
        tv_contact = findViewById(ResUtil.getId(getContext(), "id", "tv_contact"));
        tv_copy = findViewById(ResUtil.getId(getContext(), "id", "tv_copy"));

        rl_drawer1 = findViewById(ResUtil.getId(getContext(), "id", "rl_drawer1"));
        rl_drawer2 = findViewById(ResUtil.getId(getContext(), "id", "rl_drawer2"));
        rl_drawer3 = findViewById(ResUtil.getId(getContext(), "id", "rl_drawer3"));

        tv_drawer1 = findViewById(ResUtil.getId(getContext(), "id", "tv_drawer1"));
        tv_drawer2 = findViewById(ResUtil.getId(getContext(), "id", "tv_drawer2"));
        tv_drawer3 = findViewById(ResUtil.getId(getContext(), "id", "tv_drawer3"));

        tv_answer1 = findViewById(ResUtil.getId(getContext(), "id", "tv_answer1"));
        tv_answer2 = findViewById(ResUtil.getId(getContext(), "id", "tv_answer2"));
        tv_answer3 = findViewById(ResUtil.getId(getContext(), "id", "tv_answer3"));

        AnimationUtil.click(0.5f, iv_back, tv_copy);

        iv_back.setOnClickListener(this);
        tv_copy.setOnClickListener(this);

        rl_drawer1.setOnClickListener(this);
        rl_drawer2.setOnClickListener(this);
        rl_drawer3.setOnClickListener(this);

        // Every answer starts hidden, which keeps the views consistent with the three false flags.
        tv_answer1.setVisibility(GONE);
        tv_answer2.setVisibility(GONE);
        tv_answer3.setVisibility(GONE);

        // On first use none of these keys exist, so all four fall back to loadingText. The answers
        // then show the placeholder passed through Html.fromHtml. The casts rely on the callback
        // storing these keys as strings.
        String qq = (String) spHelper.get("customer_qq", loadingText);
        String account = (String) spHelper.get("customer_account", loadingText);
        String pay = (String) spHelper.get("customer_pay", loadingText);
        String game = (String) spHelper.get("customer_game", loadingText);
        tv_contact.setText(qq);
        // The answers are rendered as HTML, while the contact is set as plain text.
        tv_answer1.setText(Html.fromHtml(account));
        tv_answer2.setText(Html.fromHtml(pay));
        tv_answer3.setText(Html.fromHtml(game));

        // The refresh runs after the cached values are shown. If the request fails, the page keeps
        // showing the cached or placeholder text.
        getCustomerInfo();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields that initView set.
        if(v == iv_back){
            parent.goMainView();
        } else if(v == tv_copy){
            copyContact();
        } else if(v == rl_drawer1){
            // Each drawer toggles. The first tap shows the answer, switches the label to the close
            // string and sets the flag. The next tap reverses all three.
            if(!isOpenAnswer1) {
                tv_drawer1.setText(ResUtil.getString(getContext(), "hg_float_customer_close"));
                tv_answer1.setVisibility(VISIBLE);
                isOpenAnswer1 = true;
            } else {
                tv_drawer1.setText(ResUtil.getString(getContext(), "hg_float_customer_open"));
                tv_answer1.setVisibility(GONE);
                isOpenAnswer1 = false;
            }
        } else if(v == rl_drawer2){
            if(!isOpenAnswer2) {
                tv_drawer2.setText(ResUtil.getString(getContext(), "hg_float_customer_close"));
                tv_answer2.setVisibility(VISIBLE);
                isOpenAnswer2 = true;
            } else {
                tv_drawer2.setText(ResUtil.getString(getContext(), "hg_float_customer_open"));
                tv_answer2.setVisibility(GONE);
                isOpenAnswer2 = false;
            }
        } else if(v == rl_drawer3){
            if(!isOpenAnswer3) {
                tv_drawer3.setText(ResUtil.getString(getContext(), "hg_float_customer_close"));
                tv_answer3.setVisibility(VISIBLE);
                isOpenAnswer3 = true;
            } else {
                tv_drawer3.setText(ResUtil.getString(getContext(), "hg_float_customer_open"));
                tv_answer3.setVisibility(GONE);
                isOpenAnswer3 = false;
            }
        }
    }

    private void copyContact(){
        // An empty or placeholder contact means neither the cache nor the server supplied one, so
        // a failure toast is shown instead of copying.
        String contact = tv_contact.getText().toString().trim();
        if("".equals(contact) || contact.equals(loadingText)){
            ToastUtil.show(mActivity, "客服信息获取失败");
        } else {
            // Any exception from getting or setting the clipboard is only printed, and no toast is
            // shown in that case.
            try {
                ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", contact);
                cmb.setPrimaryClip(clipData);
                ToastUtil.show(mActivity, "已复制到剪贴板");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /***
     * 获取客服信息
     */
    private void getCustomerInfo(){
        // The cache writes happen directly in the callback, but the view updates are posted with
        // runOnUiThread.
        RequestHelper.requestCustomerInfo(new OkhttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 1 counts as success. All four fields are read before anything is
                    // stored, so a missing field throws JSONException before any write. The cache
                    // and views then stay unchanged.
                    if (1 == json.getInt("code")) {
                        JSONObject data = json.getJSONObject("data");
                        String qq = data.getString("qq");
                        String account = data.getString("account");
                        String pay = data.getString("pay");
                        String game = data.getString("game");
                        // These writes let the next constructor show this content at once, through
                        // the reads in initView.
                        spHelper.put("customer_qq", qq);
                        spHelper.put("customer_account", account);
                        spHelper.put("customer_pay", pay);
                        spHelper.put("customer_game", game);

                        mActivity.runOnUiThread(() -> {
                                    tv_contact.setText(qq);
                                    tv_answer1.setText(Html.fromHtml(account));
                                    tv_answer2.setText(Html.fromHtml(pay));
                                    tv_answer3.setText(Html.fromHtml(game));
                                });
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Network errors are ignored, and the page keeps whatever text it already shows.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }
}
