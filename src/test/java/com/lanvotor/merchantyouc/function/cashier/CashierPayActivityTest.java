package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.box_state.BillPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CashierPayActivityTest extends CashierTestBase {


    /**
     * The cart goes to the pay screen, priced by the server; the member card attached
     * prices the wine at its level's member price and pays it from the card's balance.
     */
    @Test
    public void memberCardPaysTheOrderAtItsMemberPrice() {
        CashierPayActivity pay = payScreenWith("6901000000027");
        assertEquals("198.00", text(pay, R.id.tv_money));
        assertEquals("现金", text(shown(payTypes(pay), 0), R.id.tv_pay_type));
        ListView goods = pay.findViewById(R.id.lv_goods);
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            assertEquals(View.GONE, shown(goods, i).findViewById(R.id.iv_show_down).getVisibility()); // no 详情 on a goods row
        }

        // 会员卡 asks for the card first, then is chosen
        tap(payTypes(pay), 3, R.id.ll_pay_type);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_vip_code)).setText("880001");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        JsonObject member = server.get().row("members", "1");
        BigDecimal price = new BigDecimal(server.get().row("goods", "3").get("vip_level" + member.get("level").getAsString() + "_price").getAsString());
        assertEquals(price.toPlainString(), text(pay, R.id.tv_money));
        tap(payTypes(pay), 3, R.id.ll_pay_type);
        tap(pay, R.id.tv_pay);

        JsonObject order = placedOrder();
        assertEquals("1", order.get("pay_status").getAsString());
        assertEquals("3", order.get("pay_platform").getAsString());
        assertEquals(price.toPlainString(), order.get("amount").getAsString());
        assertEquals(new BigDecimal("500.00").subtract(price).toPlainString(), member.get("account").getAsString());
        assertEquals(2, order.getAsJsonArray("goods").size()); // the wine and its free fruit plate

        CashierResultActivity result = follow(pay, CashierResultActivity.class);
        assertEquals("会员卡支付成功", text(result, R.id.tv_pay_way));
        assertEquals("¥" + price.toPlainString(), text(result, R.id.tv_pay));
        assertTrue(pay.isFinishing());

        // B01 is in use: a second order there is offered 后买单, and both join the room's order,
        // the card's wine paid and the 后买单 fruit plate unpaid on its bill until 结账买单 pays it
        CashierPayActivity later = payScreenWith("6901000000034");
        assertEquals("后买单", text(shown(payTypes(later), 4), R.id.tv_pay_type));
        tap(payTypes(later), 4, R.id.ll_pay_type);
        tap(later, R.id.tv_pay);
        assertEquals("后买单操作成功", text(follow(later, CashierResultActivity.class), R.id.tv_pay_way));
        JsonObject after = placedOrder();
        assertEquals("0 后买单 B01-0001 B01-0001", after.get("pay_status").getAsString() + " " + after.get("pay_platform_show").getAsString()
                + " " + after.get("unique_key").getAsString() + " " + order.get("unique_key").getAsString());
        Intent checkout = new Intent(pay, BillPayActivity.class);
        checkout.putExtra("UNIQUE_KEY", "B01-0001");
        checkout.putExtra("shop_id", "1");
        checkout.putExtra("room_id", "3");
        checkout.putExtra("order_id", "1");
        BillPayActivity bill = open(BillPayActivity.class, checkout);
        BigDecimal total = new BigDecimal("326.00").add(price).add(new BigDecimal("38.00"));
        assertEquals("消费金额：¥" + total, ((TextView) ReflectionHelpers.getField(bill, "tv_consume_pay")).getText().toString());
        assertEquals("¥236.00", ((TextView) ReflectionHelpers.getField(bill, "tv_wait_pay")).getText().toString()); // the seed's wine and the plate
        click(((ListView) ReflectionHelpers.getField(bill, "lv_pay_type")).getChildAt(0).findViewById(R.id.ll_pay_type));
        click(bill.findViewById(R.id.tv_pay));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("236");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        assertEquals("已付款", after.get("status_show").getAsString());
    }

    /**
     * Paying on the large landscape cashier: the pay ways stand beside the goods, so the member
     * card is chosen there and pays the order from its balance.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenMemberCardPays() {
        CashierPayActivity pay = largePayScreenWith("红酒");
        tap(payTypes(pay), 3, R.id.ll_pay_type); // 会员卡: the card first
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_vip_code)).setText("880001");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        tap(payTypes(pay), 3, R.id.ll_pay_type);
        String due = text(pay, R.id.tv_money);
        tap(pay, R.id.tv_pay);

        JsonObject order = placedOrder();
        assertEquals("3", order.get("pay_platform").getAsString());
        assertEquals("1", order.get("pay_status").getAsString());
        assertEquals(new BigDecimal("500.00").subtract(new BigDecimal(due)).toPlainString(), server.get().row("members", "1").get("account").getAsString());
        CashierResultActivity result = follow(pay, CashierResultActivity.class);
        assertEquals("会员卡支付成功", text(result, R.id.tv_pay_way));
        assertEquals("¥" + due, text(result, R.id.tv_pay));
    }

    /** A member's points pay part of the order (points over points_deduction, in yuan). */
    @Test
    public void memberPointsPayPartOfTheOrder() {
        CashierPayActivity pay = payScreenWith("6901000000027");
        double price = Double.parseDouble(text(pay, R.id.tv_money));
        JsonObject member = server.get().row("members", "1");
        double worth = member.get("points").getAsDouble() / server.get().row("vip_levels", "3").get("points_deduction").getAsDouble();
        tap(pay, R.id.ll_use_point);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_vip_code)).setText("880001");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        assertEquals(String.format(Locale.US, "%.2f", price), server.get().requests("a620").get(0).get("amount").getAsString());
        String due = String.format(Locale.US, "%.2f", price - Math.min(price, worth));
        assertEquals(due, text(pay, R.id.tv_money));

        payCash(pay, "200");
        assertEquals(due, placedOrder().get("actual_pay").getAsString());
        assertEquals("0", member.get("points").getAsString());
    }

    /** Goods that points can't pay stay in the amount to pay: points, coupon and cash make up the order. */
    @Test
    public void pointsLeaveGoodsTheyCannotPay() {
        server.get().set("goods", "3", "vip_points_pay", "-1");
        CashierPayActivity pay = payScreenWith("6901000000027", "6901000000034");
        tap(pay, R.id.ll_use_point);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_vip_code)).setText("880001");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        ((EditText) pay.findViewById(R.id.et_coupon)).setText("Q0001");
        tap(pay, R.id.tv_sure);
        assertEquals("204.00", text(pay, R.id.tv_money)); // 198 + 38, less 12 in points and the 20 coupon

        payCash(pay, "204");
        assertEquals("204.00", placedOrder().get("actual_pay").getAsString());
    }

    /** Cash below the price is refused before anything is sent. */
    @Test
    public void shortCashIsRefused() {
        CashierPayActivity pay = payScreenWith("6901000000027");
        payCash(pay, "100");
        assertEquals("收到的金额不能比订单价格少~", toast());
        assertNull(placedOrder());
    }

    /** The remark screen's choices come back as the order's remark. */
    @Test
    public void remarkGoesWithTheOrder() {
        CashierPayActivity pay = payScreenWith("6901000000010");
        tap(pay, R.id.ll_remark);
        Intent request = nextStarted(pay);
        CashierPayRemarkActivity remark = open(CashierPayRemarkActivity.class, request);
        click(remark, R.id.btn_less_ice);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("先上啤酒");
        click(remark, R.id.btn_sure);
        returnResult(pay, request, remark);
        assertEquals("少冰、先上啤酒", text(pay, R.id.tv_remark));

        payCash(pay, "10");
        assertEquals("少冰、先上啤酒", placedOrder().get("remark").getAsString());
    }

    /** Gifts to choose (present_type 2) hold the payment until their quantities are set. */
    @Test
    public void giftQuantitiesAreChosenBeforePaying() {
        JsonObject rule = server.get().row("goods_present_rules", "1");
        rule.addProperty("present_type", "2");
        rule.addProperty("present_max", "2");
        JsonObject plate = rule.getAsJsonArray("present_info").get(0).getAsJsonObject();
        plate.addProperty("quantity", "0");
        plate.addProperty("present_max", "2");
        CashierPayActivity pay = payScreenWith("6901000000027");

        tap(pay, R.id.tv_pay);
        assertEquals("还未选择配送商品数量请先修改配送商品", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_msg));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_know));
        Intent request = nextStarted(pay);
        CashierUpdateSendActivity gifts = open(CashierUpdateSendActivity.class, request);
        ListView list = gifts.findViewById(R.id.lv_list);
        assertEquals("果盘", text(row(list, 0), R.id.tv_goods_name));
        click(row(list, 0).findViewById(R.id.tv_goods_num));
        EditText number = ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num);
        number.setText("3");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        assertEquals("输入的配送数量要不能大于单个最大配送数量~", toast());
        number.setText("2");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        click(gifts, R.id.tv_right);
        returnResult(pay, request, gifts);
        payCash(pay, "198");
        JsonArray goods = placedOrder().getAsJsonArray("goods");
        JsonObject gift = goods.get(1).getAsJsonObject();
        assertEquals("4", gift.get("id").getAsString());
        assertEquals("3", gift.get("type").getAsString());
        assertEquals("2", gift.get("quantity").getAsString());
    }

    /** Goods sold out since they went into the cart are refused by the server, and nothing is paid. */
    @Test
    public void soldOutGoodsAreRefused() {
        CashierPayActivity pay = payScreenWith("6901000000027");
        server.get().set("goods", "3", "guqing", "1");
        payCash(pay, "198");
        assertEquals("红酒已沽清", toast());
        assertNull(placedOrder());
    }

    /** The ordering screen with a room and the scanned goods, then its pay button. */
    CashierPayActivity payScreenWith(String... codes) {
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0);
        for (String code : codes) {
            scan(shop, code);
            if ("6901000000010".equals(code)) {
                // goods with flavours ask for one first
                click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add));
            }
        }
        tap(shop, R.id.tv_pay);
        return follow(shop, CashierPayActivity.class);
    }

    /** Pays the shown amount in cash, receiving given. */
    void payCash(CashierPayActivity pay, String given) {
        tap(pay, R.id.tv_pay);
        EditText received = ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash);
        received.setText(given);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
    }

    static ListView payTypes(Activity pay) {
        return pay.findViewById(R.id.lv_pay_type);
    }
}
