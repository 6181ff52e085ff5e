/*
 * Builds the home panel of the floating window from the hg_float_main layout and sends every entry
 * on it to one click handler. The constructor inflates the layout, then runs initView. initView
 * looks up the views by resource name, fills in the user's name and real-name status from
 * CurrentUserConfig, and shows the wallet entry only when the parent's stored show_jifen flag is
 * "1". onClick hands navigation back to the FloatWindow, which switches between panels. The
 * account-switch and hide-float entries first ask for confirmation in a TipsDialog.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.ui.dialog.TipsDialog;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;

public class FloatMainView extends LinearLayout implements View.OnClickListener {
    /**
     * Owning window: every navigation and dismiss from this panel goes through it, and its SP
     * helper supplies the show_jifen flag.
     */
    private FloatWindow parent;
    private ImageView iv_back;
    private TextView tv_name, tv_real_name;
    private LinearLayout ll_change_account;
    private LinearLayout ll_zone;
    private LinearLayout ll_fuli;
    private LinearLayout ll_customer;
    private LinearLayout ll_setting;
    private LinearLayout ll_hide_float;
    private LinearLayout ll_wallet;
    private Activity mActivity;

    public FloatMainView(final Activity ctx, FloatWindow parent) {
        super(ctx);
        this.parent = parent;
        this.mActivity = ctx;
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // initView can find them with findViewById; initView must therefore run after this line.
        LayoutInflater.from(ctx).inflate(ResUtil.getLayoutId(ctx, "hg_float_main"), this);
        this.initView();
    }

    private void initView() {
        // Ids are resolved by resource name at run time through ResUtil, so each name here must
        // exist in hg_float_main; otherwise findViewById returns null and the setOnClickListener
        // calls below throw NullPointerException.
        this.iv_back = this.findViewById(ResUtil.getId(this.getContext(), "id", "iv_back"));
        this.tv_name = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_name"));
        this.tv_real_name = this.findViewById(ResUtil.getId(this.getContext(), "id", "tv_real_name"));
        this.ll_change_account = this.findViewById(ResUtil.getId(this.getContext(), "id", "ll_change_account"));
        this.ll_zone = this.findViewById(ResUtil.getId(this.getContext(), "id", "ll_zone"));
        this.ll_fuli = this.findViewById(ResUtil.getId(this.getContext(), "id", "ll_fuli"));
        this.ll_customer = this.findViewById(ResUtil.getId(this.getContext(), "id", "ll_customer"));
        this.ll_setting = this.findViewById(ResUtil.getId(this.getContext(), "id", "ll_setting"));
        this.ll_hide_float = this.findViewById(ResUtil.getId(this.getContext(), "id", "ll_hide_float"));
        // The wallet entry is found under the ll_money id, not a wallet-named id.
        this.ll_wallet = this.findViewById(ResUtil.getId(this.getContext(), "id", "ll_money"));

        this.ll_zone.setOnClickListener(this);
        this.ll_change_account.setOnClickListener(this);
        this.iv_back.setOnClickListener(this);
        this.ll_fuli.setOnClickListener(this);
        this.ll_customer.setOnClickListener(this);
        this.ll_setting.setOnClickListener(this);
        this.ll_hide_float.setOnClickListener(this);
        this.ll_wallet.setOnClickListener(this);

        // Registers all eight clickable entries with AnimationUtil.click using the factor 0.5.
        AnimationUtil.click(0.5f, iv_back, ll_change_account, ll_zone, ll_fuli,
                ll_customer,ll_setting, ll_hide_float, ll_wallet);
        // 设置用户名
        if (CurrentUserConfig.getInstance().getLoginType() == DalverexCode.LoginType.PHONE_VERIFY_CODE ||
                CurrentUserConfig.getInstance().getLoginType() == DalverexCode.LoginType.PHONE_PASSWORD) {
            // Masks the four digits after the first three: "13812345678" gives group 1 "138",
            // drops "1234" and keeps "5678" as group 2, so it shows "138****5678". Because (.*)
            // takes the rest of the string, only the first run is masked, and a name with no seven
            // consecutive digits is shown unchanged.
            String username = CurrentUserConfig.getInstance().getUserName().replaceAll("(\\d{3})\\d{4}(.*)", "$1****$2");
            this.tv_name.setText(username);
        } else {
            this.tv_name.setText(CurrentUserConfig.getInstance().getUserName());
        }

        // 显示实名状态
        if (CurrentUserConfig.getInstance().isReal()) {
            // Only the real-name case sets text; otherwise tv_real_name keeps whatever the layout
            // defines.
            this.tv_real_name.setText("实名状态：已实名");
        }

        // 是否显示积分
        if ("1".equals(parent.getSpHelper().get("show_jifen", ""))) {
            this.ll_wallet.setVisibility(View.VISIBLE);
        } else {
            this.ll_wallet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView; a tap on any other
        // view does nothing.
        if (v == this.iv_back) {
            this.parent.dismiss();
        } else if (v == this.ll_change_account) {
            TipsDialog dialog = new TipsDialog(mActivity, new TipsDialog.Callback() {
                @Override
                public void cancel() {
                    HiLog.i("取消切换账号");
                }

                @Override
                public void submit() {
                    HiLog.i("切换账号");
                    // The float window is dismissed before the logout callback fires with reason
                    // code 2 and a message naming the float window as the source.
                    parent.dismiss();
                    CallbackManager.getInstance().onLogoutSuccess(2,"悬浮窗切换账号");
                }
            });
            dialog.setMessage("切换账号", "即将登出当前账号，是否继续?");
            dialog.show();

        } else if (v == this.ll_zone) {
            this.parent.goZoneView();
        } else if (v == this.ll_fuli) {
            this.parent.goFuliView();
        } else if (v == this.ll_customer) {
            this.parent.goCustomerView();
        } else if (v == this.ll_setting) {
            this.parent.goSettingView();
        } else if (v == this.ll_hide_float) {
            TipsDialog dialog = new TipsDialog(mActivity, new TipsDialog.Callback() {
                @Override
                public void cancel() {
                    HiLog.i("取消隐藏浮窗");
                }

                @Override
                public void submit() {
                    HiLog.i("隐藏浮窗");
                    // Hides the FloatIconView instance obtained for this activity and closes the
                    // panel; the dialog text says the icon stays hidden until the next login.
                    FloatIconView.getInstance(mActivity).hide();
                    parent.dismiss();
                }
            });
            dialog.setMessage("隐藏浮窗", "即将隐藏浮窗直至下次登录，是否继续?");
            dialog.show();
        } else if (v == this.ll_wallet) {
            this.parent.goWalletView();
        }
    }
}
