/*
 * Exercises the pay dialog for signed-in players: each test opens it by SDK call or by JS event
 * 10, picks a channel or backs out, and checks listener results, order fields, discounts and
 * points against the test server.
 */
package com.dalverex.Jp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.dalverex.Jp.DalverexSDK;
import com.dalverex.Jp.config.CurrentUserConfig;
import com.dalverex.Jp.listener.PayListener;
import com.dalverex.Jp.ui.activity.PayActivity;
import com.raldenor.txsdk.TxJSInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import player.Game;
import player.Screen;
import player.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    /**
     * Every callback appends to one string, "failed <code>;" or "success;", so a sequence of
     * payments can be checked in a single assertEquals.
     */
    private final StringBuilder result = new StringBuilder();
    private final PayListener listener = new PayListener() {
        @Override
        public void onFailed(int code, String err) {
            result.append("failed ").append(code).append(';');
        }

        @Override
        public void onSuccess(String orderId) {
            result.append("success;");
        }
    };

    private void pay(String sku) {
        DalverexSDK.getInstance().pay(Screen.top(), sku, "cp-1", "extra-1", listener);
        // The dialog is ready once tv_sku_name has text.
        Screen.waitFor(() -> Screen.find("tv_sku_name") != null && !Screen.text("tv_sku_name").isEmpty(), 5000);
    }

    /** Chooses a channel and returns the order number of the pay page that opens. */
    private String payPage(String channel) {
        Screen.click(channel);
        assertTrue(Screen.waitFor(() -> Screen.top() instanceof PayActivity, 5000));
        WebView page = Screen.top().findViewById(Screen.find("wv_pay").getId());
        // The pay page's Referer header is the server root without its trailing slash.
        assertEquals(Game.server().rootUrl(), shadowOf(page).getLastAdditionalHttpHeaders().get("Referer") + "/");
        // The order number is read from the orderNo query parameter of the pay page URL.
        return Uri.parse(page.getUrl()).getQueryParameter("orderNo");
    }

    @After
    public void closeTheGame() {
        Screen.close();
    }

    @Test
    public void theGamesPayEventOpensThePayPageAndChecksTheOrderWhenItCloses() {
        SignedIn.start("13700000001", null);
        SignedIn.enterServer();
        new TxJSInterface().handlerJSEvent(10, "{\"skuId\":\"sku_6\",\"cpOrderId\":\"cp-7\",\"extra\":\"x7\"}");
        Screen.waitFor(() -> Screen.find("tv_sku_name") != null && !Screen.text("tv_sku_name").isEmpty(), 5000);
        // sku_6 shows as 60 Gems at 6.00, with no discount row.
        assertEquals("60 Gems 6.00", Screen.text("tv_sku_name") + " " + Screen.text("tv_real_cost"));
        assertNull("no discount at full price", Screen.find("rl_discount"));

        String orderNo = payPage("ll_wepay");
        Map<String, String> order = Game.server().lastRequest("v2/order/payOrder");
        // The order request carries payType 1 for ll_wepay, the cpOrderId and extra from the JS
        // event, and serverId 3 and roleId 77.
        assertEquals("1 cp-7 x7 3 77", String.join(" ", order.get("payType"), order.get("cpOrder"),
                order.get("cText"), order.get("serverId"), order.get("roleId")));
        Screen.back();
        // Leaving the pay page makes the app check that same order with v2/order/checkOrder.
        assertTrue(Screen.waitFor(() -> Game.server().lastRequest("v2/order/checkOrder") != null, 5000));
        assertEquals(orderNo, Game.server().lastRequest("v2/order/checkOrder").get("orderNo"));
    }

    @Test
    public void backCancelsAnUnpaidOrderFailsAndOnlyAnOrderTheBillingServicePaidSucceeds() {
        SignedIn.start("13700000002", null);
        pay("sku_6");
        Screen.click("iv_back");
        // Backing out of the dialog before choosing a channel fails with code 1.
        assertEquals("failed 1;", result.toString());

        pay("sku_6");
        payPage("ll_alipay");
        Screen.back();
        // "failed 1;" is 9 characters, so a length above 9 means the next result arrived; likewise
        // 18 covers two results.
        Screen.waitFor(() -> result.length() > 9, 5000);
        // An order left unpaid on the pay page fails with code 3.
        assertEquals("failed 1;failed 3;", result.toString());

        pay("sku_6");
        // Only after the server marks the order paid does closing the page report success.
        assertTrue(Game.server().markOrderPaid(payPage("ll_alipay")));
        Screen.back();
        Screen.waitFor(() -> result.length() > 18, 5000);
        assertEquals("failed 1;failed 3;success;", result.toString());
    }

    @Test
    public void aDiscountedProductShowsItsDiscountAndAnUnpaidPointsOrderSpendsNoPoints() {
        SignedIn.start("13700000003", null);
        String uid = CurrentUserConfig.getInstance().getUid();
        Game.server().setPoints(uid, 300);
        pay("sku_30");
        // The figures agree with an 80 percent price (8.0 折): 24.00 is 80 percent of 24.00 + 6.00
        // = 30.00.
        assertEquals("8.0 折 6.00 24.00", String.join(" ", Screen.text("tv_discount"),
                Screen.text("tv_discount_price"), Screen.text("tv_real_cost")));
        // The balance of 300 covers the 240-point price shown.
        assertEquals("300 240 积分", Screen.text("tv_jifen_num") + " " + Screen.text("tv_jifen_pay"));

        Screen.click("ll_jifen_pay");
        assertTrue(Screen.waitFor(() -> result.length() > 0, 5000));
        assertEquals("failed 3;", result.toString());
        // A failed points order leaves the server balance at 300.
        assertEquals("an unpaid order spends no points", 300, Game.server().points(uid));
    }
}
