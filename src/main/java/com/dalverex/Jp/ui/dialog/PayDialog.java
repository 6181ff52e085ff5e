/*
 * Shows a purchase sheet for one SKU. When its view is built, it fetches product details for the
 * current role and fills in the name, the price, an optional discount and an optional points
 * payment, then waits for the user to pick a payment method. A choice sends an order request
 * tagged with the pay type. An accepted WeChat or Alipay order opens PayActivity with the returned
 * URL, while an accepted points order schedules an order-status check one second later. Results
 * reach the game through CallbackManager's onPaySuccess or onPayFailed, and each response path
 * stops the loading dialog started by the choice.
 */
package com.dalverex.Jp.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverex.Jp.config.CurrentRoleConfig;
import com.dalverex.Jp.config.DalverexCode;
import com.dalverex.Jp.listener.CallbackManager;
import com.dalverex.Jp.net.RequestHelper;
import com.dalverex.Jp.net.request.BaseRequest;
import com.dalverex.Jp.ui.activity.PayActivity;
import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 微信支付
     */
    private static final String TYPE_WEPAY = "1";
    /**
     * 支付宝支付
     */
    private static final String TYPE_ALIPAY = "2";
    /**
     * 积分支付
     */
    private static final String TYPE_JIFEN_PAY = "3";

    /**
     * Activity used for toasts, for runOnUiThread posts and for launching PayActivity.
     */
    private Activity mActivity;
    /**
     * Order inputs from the caller, sent unchanged as sku, cpOrder and cText in the order request;
     * sku is also sent when fetching product info.
     */
    private String mSkuId;
    private String mCpOrderId;
    private String mExtra;
    /**
     * Created on the first payment choice and reused after that; until then stopLoading does
     * nothing.
     */
    private LoadingDialog loadingDialog;

    private ImageView iv_back;
    /**
     * Written by getProductInfo once the product response arrives.
     */
    private TextView tv_sku_name, tv_sku_price, tv_jifen_num, tv_jifen_pay, tv_discount, tv_discount_price, tv_real_cost;
    /**
     * The discount and points rows start GONE in createDialogView and are shown only when the
     * product response calls for them.
     */
    private RelativeLayout rl_jifen, rl_discount;
    private LinearLayout ll_alipay, ll_wepay, ll_jifen_pay;

    public PayDialog(Activity activity, String skuId, String cpOrderId, String extra) {
        super(activity);
        mActivity = activity;
        mSkuId = skuId;
        mCpOrderId = cpOrderId;
        mExtra = extra;
    }

    /**
     * 校验支付结果
     *
     * @param orderNo 平台订单号
     */
    private void checkPayOrder(String orderNo) {
        // Queries the platform order by its number and turns the answer into one game callback:
        // success only when code is 1 and data.status is "1", FAILED for any other code or status,
        // and JSON_ERROR if the body does not parse.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        RequestHelper.requestCheckOrder(map, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                //网络请求失败，失败回调
                CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.NET_ERROR, "网络请求失败");
                // Besides the NET_ERROR callback, the user is asked to contact support because the
                // status query did not complete.
                ToastUtil.show(mActivity, "支付查询异常，请联系客服");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (1 == responseJson.getInt("code")) {
                        String status = responseJson.getJSONObject("data").getString("status");
                        if ("1".equals(status)) {//1:成功
                            CallbackManager.getInstance().onPaySuccess("支付成功");
                        } else {
                            CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.FAILED, "支付失败");
                        }
                    } else {
                        CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.FAILED, "支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.JSON_ERROR, "JSON解析异常");
                }
            }
        });
    }

    /**
     * 获取支付信息
     */
    private void getProductInfo() {
        // serverId and roleId are read from the current role config, so the request carries
        // whatever role is current when the view is built.
        HashMap<String, String> map = new HashMap<>();
        map.put("sku", mSkuId);
        map.put("serverId", CurrentRoleConfig.getInstance().getServerId());
        map.put("roleId", CurrentRoleConfig.getInstance().getRoleId());
        RequestHelper.requestProductInfo(map, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.NET_ERROR, "网络请求失败");
                ToastUtil.show(mActivity, "获取支付信息失败，请检查网络");
                // A failed fetch reports NET_ERROR and closes the sheet, since no price can be
                // shown.
                dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int responseCode = responseJson.getInt("code");
                    if (1 == responseCode) {
                        // All fields are read before any UI work, so a missing key throws
                        // JSONException before any view is changed; that exception is only logged,
                        // the sheet stays as built and no pay callback is sent.
                        JSONObject data = responseJson.getJSONObject("data");
                        String name = data.getString("name");
                        String amount = data.getString("amount");
                        String discount = data.getString("discount");//优惠了多少
                        String money = data.getString("money");
                        String points = data.getString("points");
                        String payPoints = data.getString("payPoints");
                        String switchStatus = data.getString("switchStatus");
                        double percent = data.getDouble("percent");
                        // UI updates are posted through runOnUiThread so they run on the main
                        // thread, whatever thread delivers the response.
                        mActivity.runOnUiThread(() -> {
                            tv_sku_name.setText(name);
                            tv_sku_price.setText(amount);
                            tv_real_cost.setText(money);
                            //折扣大于等于1时不显示
                            if (percent < 1) {
                                rl_discount.setVisibility(View.VISIBLE);
                                // percent is the fraction of the full price, shown in tenths: for
                                // example, 0.8 gives "8.0 折". A value of 1 or more skips this
                                // block and leaves the row hidden.
                                tv_discount.setText(percent * 10 + " 折");
                                tv_discount_price.setText(discount);
                            }
                            //开关状态为1时显示积分支付，否则隐藏
                            if ("1".equals(switchStatus)) {
                                rl_jifen.setVisibility(View.VISIBLE);
                                ll_jifen_pay.setVisibility(View.VISIBLE);
                                tv_jifen_num.setText(points);
                                tv_jifen_pay.setText(payPoints + " 积分");
                            } else {
                                rl_jifen.setVisibility(View.GONE);
                                ll_jifen_pay.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // A non-1 code only shows that code in a toast; the sheet stays open and
                        // no pay callback is sent.
                        ToastUtil.show(mActivity, "获取商品信息失败(" + responseCode + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 积分支付：调用此支付方法后，隐藏当前窗口，再调用查询接口
     *
     * @param response 请求返回参数
     */
    private void handleJifenPay(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            if (1 == responseJson.getInt("code")) {
                JSONObject dataObject = responseJson.getJSONObject("data");
                final String orderNo = dataObject.getString("orderNo");
                //延迟1秒调用查询接口
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!"".equals(orderNo)) {
                            checkPayOrder(orderNo);
                        } else {
                            ToastUtil.show(mActivity, "未查询到订单号");
                        }
                    }
                }, 1000);
                stopLoading();
                dismiss();
            } else {
                //下单失败
                String msg = responseJson.getString("msg");
                // The server's msg goes to both the failure callback and the toast, and the sheet
                // is not dismissed in this branch, so another method can still be chosen.
                CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.FAILED, msg);
                stopLoading();
                ToastUtil.show(mActivity, msg);
            }
        } catch (JSONException e) {
            //支付异常
            CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.JSON_ERROR, "JSON解析异常");
            e.printStackTrace();
            stopLoading();
            dismiss();
            ToastUtil.show(mActivity, "支付下单异常，请联系客服");
        }
    }

    /**
     * 支付渠道支付
     *
     * @param response 请求返回参数
     */
    private void handleDitchPay(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            if (1 == responseJson.getInt("code")) {
                JSONObject dataObject = responseJson.getJSONObject("data");
                String payUrl = dataObject.getString("url");
                String orderNo = dataObject.getString("orderNo");
                String host = dataObject.getString("host");
                // The returned url, orderNo and host are handed to PayActivity as extras under
                // those same key names.
                Intent intent = new Intent(mActivity, PayActivity.class);
                intent.putExtra("payUrl", payUrl);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("host", host);
                mActivity.startActivity(intent);
            } else {
                //下单失败，提示错误信息
                String msg = responseJson.getString("msg");
                // A rejected order only shows msg; no CallbackManager failure is sent in this
                // branch, and the sheet is still closed below.
                ToastUtil.show(mActivity, msg);
            }
            // Loading stops and the sheet closes whether or not the order was accepted.
            stopLoading();
            dismiss();
        } catch (JSONException e) {
            CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.JSON_ERROR, "JSON解析异常");
            e.printStackTrace();
            stopLoading();
            dismiss();
        }
    }

    /**
     * 选择支付方式，并向平台请求支付信息
     *
     * @param payType 支付方式
     */
    private void selectPay(String payType) {
        // Builds the order request from the dialog's SKU and CP order, the current role, the
        // chosen pay type and the pass-through extra.
        HashMap<String, String> map = new HashMap<>();
        map.put("sku", mSkuId);
        map.put("serverId", CurrentRoleConfig.getInstance().getServerId());
        map.put("roleId", CurrentRoleConfig.getInstance().getRoleId());
        map.put("payType", payType);
        map.put("cpOrder", mCpOrderId);
        map.put("cText", mExtra);//透传参数
        RequestHelper.requestSelectPayDitch(map, new BaseRequest.Callback() {
            @Override
            public void onError(Call call, Exception e) {
                stopLoading();
                CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.NET_ERROR, "网络请求失败");
                ToastUtil.show(mActivity, "支付异常，请联系客服");
                dismiss();
            }

            @Override
            public void onResponse(String response) {
                // Routing is by pay type: "1" and "2" go to the channel handler, and any other
                // value (only "3" comes from onClick) goes to the points handler.
                if (payType.equals(TYPE_WEPAY) || payType.equals(TYPE_ALIPAY)) {
                    handleDitchPay(response);
                } else {
                    handleJifenPay(response);
                }
            }
        });
    }

    private void startLoading() {
        // The loading dialog is created once and restarted on later choices, so only one instance
        // is ever used.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.start();
        } else {
            loadingDialog.start();
        }
    }

    private void stopLoading() {
        if (loadingDialog != null) {
            loadingDialog.stop();
        }
    }

    @Override
    public View createDialogView() {
        // Inflates the layout by resource name into a new LinearLayout root, then looks up each
        // view by its name through ResUtil.
        LinearLayout rootView = new LinearLayout(getActivity());
        LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "hg_dialog_pay"), rootView);

        iv_back = rootView.findViewById(ResUtil.getId(getContext(), "id", "iv_back"));//返回
        tv_sku_name = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_sku_name"));
        tv_sku_price = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_sku_price"));
        rl_jifen = rootView.findViewById(ResUtil.getId(getContext(), "id", "rl_jifen"));
        tv_jifen_num = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_jifen_num"));
        tv_jifen_pay = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_jifen_pay"));
        rl_discount = rootView.findViewById(ResUtil.getId(getContext(), "id", "rl_discount"));
        tv_discount = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_discount"));
        tv_discount_price = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_discount_price"));
        tv_real_cost = rootView.findViewById(ResUtil.getId(getContext(), "id", "tv_real_cost"));
        ll_alipay = rootView.findViewById(ResUtil.getId(getContext(), "id", "ll_alipay"));
        ll_wepay = rootView.findViewById(ResUtil.getId(getContext(), "id", "ll_wepay"));
        ll_jifen_pay = rootView.findViewById(ResUtil.getId(getContext(), "id", "ll_jifen_pay"));

        AnimationUtil.click(0.5f, iv_back, ll_alipay, ll_wepay, ll_jifen_pay);

        iv_back.setOnClickListener(this);
        ll_alipay.setOnClickListener(this);
        ll_wepay.setOnClickListener(this);
        ll_jifen_pay.setOnClickListener(this);

        // The optional rows start hidden; getProductInfo shows them when the product response
        // allows.
        rl_jifen.setVisibility(View.GONE);
        rl_discount.setVisibility(View.GONE);
        ll_jifen_pay.setVisibility(View.GONE);

        // Fetched only after all views are bound, because the response handler writes into them.
        getProductInfo();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Back counts as a user cancel and reports CANCEL before closing.
        if (v == iv_back) {
            CallbackManager.getInstance().onPayFailed(DalverexCode.PayCode.CANCEL, "取消支付");
            dismiss();
        } else if (v == ll_alipay) {
            // Each payment choice sends the order request first and then shows the loading dialog,
            // which the response handlers stop.
            selectPay(TYPE_ALIPAY);
            startLoading();
        } else if (v == ll_wepay) {
            selectPay(TYPE_WEPAY);
            startLoading();
        } else if (v == ll_jifen_pay) {
            selectPay(TYPE_JIFEN_PAY);
            startLoading();
        }
    }

    @Override
    public void show() {
        // The window animation style is set before super.show() so that it applies to this
        // showing.
        getWindow().setWindowAnimations(ResUtil.getId(getActivity(), "style", "hg_dialog_translate"));
        super.show();
    }
}
