package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.cashier.CashierResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: buy a fixed time block for a free room and pay it in cash. */
@RunWith(RobolectricTestRunner.class)
public class BoxOwnTimeBuyActivityTest extends RoomsTestBase {

    @Test
    public void fixedTimeBlockPaidInCashOpensTheRoom() {
        BoxStateDetailActivity detail = openRoom("4");
        tapAction(detail, "20");
        BoxOwnTimeBuyActivity buy = follow(detail, BoxOwnTimeBuyActivity.class);
        assertEquals("¥300.00 确认包断", text(buy, R.id.btn_sure));

        click(buy, R.id.btn_sure);
        BoxCountTimeClosePayActivity pay = follow(buy, BoxCountTimeClosePayActivity.class);
        click(pay, R.id.tv_pay);
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("300");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        next(pay, CashierResultActivity.class);
        JsonObject order = server.get().row("room_orders", "2");
        assertEquals("4", order.get("room_id").getAsString());
        assertEquals("1", order.get("time_id").getAsString());
        assertEquals("1", server.get().row("rooms", "4").get("status").getAsString());
    }
}
