/*
 * Tests opening free room A02 on timed billing, reached from its detail through action 12. The
 * page shows the hourly price and a prefilled minimum, and opening records room order 2 and sets
 * room 2 to status 1. Tests open either through the top-right button or, on the large screen,
 * through the page's own open button.
 */
package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Open a free room on timed billing. */
@RunWith(RobolectricTestRunner.class)
public class BoxCountTimeOpenActivityTest extends RoomsTestBase {

    private BoxCountTimeOpenActivity openTimed() {
        BoxStateDetailActivity detail = openRoom("2");
        tapAction(detail, "12");
        return follow(detail, BoxCountTimeOpenActivity.class);
    }

    @Test
    public void timedOpenSendsTheMinimumAndOpensTheRoom() {
        BoxCountTimeOpenActivity open = openTimed();
        assertEquals("88.00元/小时", text(open, R.id.tv_count_price));
        EditText minimum = (EditText) open.findViewById(R.id.et_lest_price);
        // The prefilled 200.00 is sent unchanged and comes back as the order's
        // minimum_consumption.
        assertEquals("200.00", minimum.getText().toString());

        click(open, R.id.tv_right);
        OrderDetailsActivity own = openedOrder(open, 4);
        assertEquals("计时开房 示例KTV一店 A02 ¥200.00 0.00 待支付", text(own, R.id.tv_order_type) + " " + text(own, R.id.tv_buy_shop)
                + " " + text(own, R.id.tv_lest_price) + " " + text(own, R.id.tv_order_price) + " " + text(own, R.id.tv_order_state));
        JsonObject order = server.get().row("room_orders", "2");
        assertEquals("2", order.get("room_id").getAsString());
        assertEquals("200.00", order.get("minimum_consumption").getAsString());
        assertEquals("1", server.get().row("rooms", "2").get("status").getAsString());
    }

    @Test
    public void emptyMinimumIsRefused() {
        BoxCountTimeOpenActivity open = openTimed();
        ((EditText) open.findViewById(R.id.et_lest_price)).setText("");
        // An empty minimum only shows a toast; no 14002 request reaches the server.
        click(open, R.id.tv_right);
        assertEquals("请输入低消金额", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.get().requests("14002").size());
    }

    /** On the large screen: the page scrolls to its charge choice, and its own button opens. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenOpensChargingTheActualSpend() {
        BoxCountTimeOpenActivity open = openTimed();
        // Choosing rb_actual makes the order's minimum_type 1, and opening lands on the success
        // page.
        tapShown(open.findViewById(R.id.rb_actual));
        tapShown(open.findViewById(R.id.btn_open));
        next(open, BoxBuySuccessActivity.class);
        JsonObject order = server.get().row("room_orders", "2");
        assertEquals("1", order.get("minimum_type").getAsString());
        assertEquals("1", server.get().row("rooms", "2").get("status").getAsString());
    }
}
