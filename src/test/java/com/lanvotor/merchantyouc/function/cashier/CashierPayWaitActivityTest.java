/*
 * Robolectric tests drive the cashier's wait-for-pay-code flow. Each test builds a cart through
 * the shared base helpers, picks a payment way, follows each activity the previous screen starts,
 * and reads back the stored order. The order turns paid only when payPlacedOrder marks it. Calling
 * that before entering the code leads the wait screen to the result screen. Leaving it out leads
 * to the exception screen. enterCode submits through the keyboard's search action and then pauses,
 * so the reply arrives before the next screen is followed.
 */
package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class CashierPayWaitActivityTest extends CashierTestBase {

    /**
     * A WeChat payment waits for the customer's pay code; the order stays unpaid until it
     * is paid (here the test marks it), and then the result screen says so, as 检查异常 does.
     */
    @Test
    public void wechatWaitsThenShowsResult() {
        CashierPayActivity pay = payScreen();
        // Position 1 in the pay-type list is WeChat. The order is stored at once with pay_status
        // "0", before any code is entered.
        tap(payTypes(pay), 1, R.id.ll_pay_type); // 微信
        tap(pay, R.id.tv_pay);
        assertEquals("0", placedOrder().get("pay_status").getAsString());

        CashierPayWaitActivity wait = follow(pay, CashierPayWaitActivity.class);
        assertEquals("¥198.00", text(wait, R.id.tv_pay));

        // Marking the order paid before the code goes in sends the wait screen to
        // CashierResultActivity rather than PayExceptionActivity.
        payPlacedOrder();
        enterCode(wait, "134567890123456789");
        assertEquals("134567890123456789", placedOrder().get("auth_code").getAsString());
        CashierResultActivity result = follow(wait, CashierResultActivity.class);
        assertEquals("微信支付成功", text(result, R.id.tv_pay_way));
        assertEquals("¥198.00", text(result, R.id.tv_pay));
        tap(result, R.id.btn_check_exception); // 检查异常 asks a521 how the order stands
        assertEquals("订单已支付", toast());
    }

    /** On the large landscape cashier: its wait page takes the code and its result page says so. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenWechatWaitsThenShowsResult() {
        CashierPayActivity pay = largePayScreenWith("红酒");
        tap(payTypes(pay), 1, R.id.ll_pay_type); // 微信
        tap(pay, R.id.tv_pay);
        CashierPayWaitActivity wait = follow(pay, CashierPayWaitActivity.class);
        assertEquals("¥198.00", text(wait, R.id.tv_pay));

        payPlacedOrder();
        shown(wait.findViewById(R.id.et_code));
        enterCode(wait, "134567890123456789");
        CashierResultActivity result = follow(wait, CashierResultActivity.class);
        assertEquals("微信支付成功", text(result, R.id.tv_pay_way));
        assertEquals("¥198.00", text(result, R.id.tv_pay));
        tap(result, R.id.btn_sure);
        assertTrue(result.isFinishing());
    }

    /** An order still unpaid after the code is a payment exception; checking it tells the state. */
    @Test
    public void unpaidCodeShowsException() {
        CashierPayActivity pay = payScreen();
        tap(payTypes(pay), 2, R.id.ll_pay_type); // 支付宝
        tap(pay, R.id.tv_pay);
        CashierPayWaitActivity wait = follow(pay, CashierPayWaitActivity.class);
        // No payPlacedOrder here, so the order is still unpaid when the code is entered and the
        // wait screen moves on to PayExceptionActivity.
        enterCode(wait, "284567890123456789");

        PayExceptionActivity exception = follow(wait, PayExceptionActivity.class);
        assertEquals("¥198.00", text(exception, R.id.tv_money));
        assertEquals("查看订单", text(exception, R.id.btn_show_order));
        // The same button first reports unpaid, then paid once payPlacedOrder runs, so each press
        // reads the order's current state.
        click(exception, R.id.btn_check_exception);
        assertEquals("订单未支付", toast());
        payPlacedOrder();
        click(exception, R.id.btn_check_exception);
        assertEquals("订单已支付", toast());
        // 查看订单: the order now reads as paid, with what the prices took off
        click(exception, R.id.btn_show_order);
        JsonObject order = placedOrder();
        assertEquals(order.get("id").getAsString(), nextStarted(exception).getStringExtra("id"));
        assertEquals("已付款", order.get("status_show").getAsString());
        // The discount is derived as cost_price minus actual_pay and must equal
        // preferential_price. For example, 228 minus 198 gives 30. compareTo ignores scale, so 30
        // matches 30.00.
        BigDecimal off = new BigDecimal(order.get("cost_price").getAsString()).subtract(new BigDecimal(order.get("actual_pay").getAsString()));
        assertEquals(0, off.compareTo(new BigDecimal(order.get("preferential_price").getAsString())));
        assertEquals(order.get("actual_pay").getAsString(), order.getAsJsonArray("pay_info").get(0).getAsJsonObject().get("refundable_balance").getAsString());
    }

    /** Multi-pay: cash and WeChat must add up to the due; the WeChat part then waits for its code. */
    @Test
    public void multiPaySplitsCashAndWechat() {
        CashierPayActivity pay = payScreen();
        ListView ways = payTypes(pay);
        // 多支付 is the last entry, so its position is count minus 1. It starts
        // CashierMutliPayActivity with an intent, which the test then opens itself.
        tap(ways, ways.getAdapter().getCount() - 1, R.id.ll_pay_type); // 多支付
        Intent request = nextStarted(pay);
        CashierMutliPayActivity multi = open(CashierMutliPayActivity.class, request);
        ListView split = multi.findViewById(R.id.lv_list);
        amount(split, 0, "100"); // 现金
        // With only 100 of the 198 due entered, pay stays disabled. Adding 98 makes 100 + 98 = 198
        // and enables it.
        assertEquals(false, multi.findViewById(R.id.btn_pay).isEnabled());
        amount(split, 1, "98"); // 微信
        click(multi, R.id.btn_pay);

        JsonObject order = placedOrder();
        assertEquals("14", order.get("pay_platform").getAsString());
        assertEquals(2, order.getAsJsonArray("mult_pay").size());
        assertEquals("0", order.get("pay_status").getAsString());
        CashierPayWaitActivity wait = follow(multi, CashierPayWaitActivity.class);
        // The wait screen asks only for the WeChat share, 98.00, not the 198.00 total.
        assertEquals("¥98.00", text(wait, R.id.tv_pay));
    }

    /**
     * Opens the split row's amount dialog through its background, types the money and confirms.
     * Both lookups use the latest dialog, which is the one the click just opened.
     */
    private void amount(ListView split, int position, String money) {
        click(row(split, position).findViewById(R.id.ll_bg));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText(money);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
    }

    private void enterCode(CashierPayWaitActivity wait, String code) {
        EditText field = wait.findViewById(R.id.et_code);
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The pause gives the code request time to answer before the caller follows the next
        // screen.
        waitMs(300);
    }

    /**
     * Builds a cart of one 红酒 at 198.00 in the first room in use, then follows to the pay screen;
     * every ¥198.00 asserted in these tests comes from this cart.
     */
    private CashierPayActivity payScreen() {
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0);
        scan(shop, "6901000000027");
        tap(shop, R.id.tv_pay);
        return follow(shop, CashierPayActivity.class);
    }

    private static ListView payTypes(CashierPayActivity pay) {
        return pay.findViewById(R.id.lv_pay_type);
    }
}
