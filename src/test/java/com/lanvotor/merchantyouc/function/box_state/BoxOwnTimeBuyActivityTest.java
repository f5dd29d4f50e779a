package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.cashier.CashierResultActivity;
import com.lanvotor.merchantyouc.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Locale;

/** Buy a fixed time block for a free room and pay it in cash, extend it, and see its bill and rule. */
@RunWith(RobolectricTestRunner.class)
public class BoxOwnTimeBuyActivityTest extends RoomsTestBase {

    @Test
    public void fixedTimeBlockPaidInCashOpensTheRoomAndIsExtendedByTheHour() {
        BoxStateDetailActivity detail = openRoom("4");
        tapAction(detail, "20");
        BoxOwnTimeBuyActivity buy = follow(detail, BoxOwnTimeBuyActivity.class);
        assertEquals("¥300.00 确认包断", text(buy, R.id.btn_sure));

        click(buy, R.id.btn_sure);
        BoxCountTimeClosePayActivity pay = follow(buy, BoxCountTimeClosePayActivity.class);
        payCash(pay, "300");
        next(pay, CashierResultActivity.class);
        JsonObject order = server.get().row("room_orders", "2");
        assertEquals("4", order.get("room_id").getAsString());
        assertEquals("1", order.get("time_id").getAsString());
        assertEquals("1", server.get().row("rooms", "4").get("status").getAsString());

        // the room shows the block's times; an extension runs from its end, by the hour
        BoxStateDetailActivity room = openRoom("4");
        String end = order.get("end_time").getAsString();
        assertEquals("包厢号：B02 (中包)", text(room, R.id.tv_box_num));
        assertEquals("结束时间：" + end, text(room, R.id.tv_end_time));
        tapAction(room, "19");
        BoxTimePreBuyActivity extend = follow(room, BoxTimePreBuyActivity.class);
        double hourly = server.get().row("room_prices", "4").get("price").getAsDouble();
        hours(extend, 0);
        assertEquals("¥" + String.format(Locale.US, "%.2f", hourly) + " 确认续时", ((Button) extend.findViewById(R.id.btn_sure)).getText().toString());
        hours(extend, 1);
        assertEquals("¥" + String.format(Locale.US, "%.2f", 2 * hourly) + " 确认续时", ((Button) extend.findViewById(R.id.btn_sure)).getText().toString());
        click(extend, R.id.btn_sure);
        payCash(follow(extend, BoxCountTimeClosePayActivity.class), "300");
        assertEquals(DateUtils.getTime(DateUtils.getTime(end) + 2 * 3600000L), server.get().row("room_orders", "2").get("end_time").getAsString());

        // the bill: the block and its two hours, both paid; its rule is the room's
        BoxStateDetailActivity closing = openRoom("4");
        tapAction(closing, "22");
        BillPayActivity bill = follow(closing, BillPayActivity.class);
        assertEquals("¥" + String.format(Locale.US, "%.2f", 300 + 2 * hourly), text(bill, R.id.tv_time_cost));
        assertEquals("0.00", ((EditText) bill.findViewById(R.id.et_money)).getText().toString());
        ((View) ReflectionHelpers.getField(bill, "tv_see_rule")).performClick();
        BoxCountTimeClosePayRuleActivity rule = follow(bill, BoxCountTimeClosePayRuleActivity.class);
        assertEquals("不满一小时按一小时算（是）", text(rule, R.id.tv_head));

        // nothing left to pay: settled, the result page asks to close with the block's time left;
        // 继续欢唱 keeps the room open and its detail then offers 关房, which sends it to cleaning
        // the time left in whole seconds as the stand-in counts it, so the tip reads it or, a minute on, one less
        long left = (DateUtils.getTime(server.get().row("room_orders", "2").get("end_time").getAsString()) / 1000 - System.currentTimeMillis() / 1000) / 60;
        click(bill, R.id.tv_pay);
        start(BillPayResultActivity.class, next(bill, BillPayResultActivity.class));
        Dialog ask = ShadowDialog.getLatestDialog();
        String tip = ((TextView) ask.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(tip, tip.equals(closeTip(left)) || tip.equals(closeTip(left - 1)));
        ask.findViewById(R.id.tv_cancel).performClick();
        server.settle();
        assertFalse(ask.isShowing());
        assertEquals("1", server.get().row("rooms", "4").get("status").getAsString());
        BoxStateDetailActivity paid = openRoom("4");
        List<String> offered = ReflectionHelpers.getField(paid, "functions");
        assertFalse(offered.contains("22") || offered.contains("29"));
        tapAction(paid, "8");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertTrue(server.get().row("room_orders", "2").has("close_time"));
        assertEquals("3", server.get().row("rooms", "4").get("status").getAsString());
    }

    private static String closeTip(long minutes) {
        return "该包厢账已结清，还有剩余时间" + minutes / 60 + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "") + "，是否现在关房？";
    }
}
