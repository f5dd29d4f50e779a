/*
 * Tests moving a room's order to another room through the detail page, the room picker and the
 * change pay page, checking the shown difference and what the server records. Pages are chained by
 * taking the intent a page fires, starting the target with it, and returning the picker's result
 * through receiveResult, so the change page sees the choice only after that step. The first test
 * derives its expected negative difference from the seeded rows; the second first buys a block and
 * one extra hour on A02, so its amounts are fixed.
 */
package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.DateUtils;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Move a room to a cheaper free one (refund typed in) or, after extending its block, to a dearer one (pay the difference). */
@RunWith(RobolectricTestRunner.class)
public class BoxChangeActivityTest extends RoomsTestBase {

    @Test
    public void changeToACheaperRoomTakesTheTypedRefund() {
        // B01's bought time moves to A01, which costs 40.00 an hour less
        server.get().set("rooms", "3", "open_type", "3");
        // The difference is (new hourly price minus old) times the hours bought, with hours taken
        // as end minus start in milliseconds over 3,600,000; for example, 3 hours at a price 40.00
        // lower gives -120.00.
        JsonObject order = server.get().row("room_orders", "1");
        double hours = (DateUtils.getTime(order.get("end_time").getAsString()) - DateUtils.getTime(order.get("start_time").getAsString())) / 3600000.0;
        double was = server.get().row("room_prices", "3").get("price").getAsDouble();
        double will = server.get().row("room_prices", "1").get("price").getAsDouble();
        // Locale.US keeps a dot as the decimal point whatever the default locale, so the text
        // matches the "¥" label exactly.
        String difference = String.format(Locale.US, "%.2f", (will - was) * hours);

        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "13");
        BoxChangeActivity change = start(BoxChangeActivity.class, next(detail, BoxChangeActivity.class));
        click(change, R.id.ll_choose_room);
        Intent chooseIntent = next(change, BoxChangeRoomChooseActivity.class);
        BoxChangeRoomChooseActivity choose = start(BoxChangeRoomChooseActivity.class, chooseIntent);
        // Position 0 of the picker is the cheaper room.
        tapItem((GridView) choose.findViewById(R.id.gv_box), 0);
        click(choose, R.id.tv_right);
        shadowOf(change).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // Settling lets the price lookup for the chosen room finish before the difference label is
        // read.
        server.settle();
        assertEquals("¥" + difference, text(change, R.id.tv_margin_price));
        assertEquals("(当前差额为负数，转房可操作退款)", text(change, R.id.tv_diff_tip));

        click(change, R.id.btn_sure);
        BoxChangePayActivity pay = start(BoxChangePayActivity.class, next(change, BoxChangePayActivity.class));
        // With a negative difference the pay page shows no amount and refuses to pay until one is
        // typed.
        assertEquals("", text(pay, R.id.tv_money));
        click(pay, R.id.tv_pay);
        assertEquals("请输入差额后支付", ShadowToast.getTextOfLatestToast());
        // the refund is typed into the hinted input under 实收差额
        TextView input = (TextView) pay.findViewById(R.id.tv_margin_price_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("点击输入转房差额", input.getHint().toString());
        click(pay, R.id.tv_margin_price_input);
        Dialog money = ShadowDialog.getLatestDialog();
        ((EditText) money.findViewById(R.id.et_goods_num)).setText(difference);
        money.findViewById(R.id.tv_oks).performClick();
        assertEquals("¥" + difference, input.getText().toString());
        click(pay, R.id.tv_pay);
        server.settle();
        JsonObject sent = server.get().requests("15007").get(0);
        assertEquals(difference, sent.get("actual_pay").getAsString());
        assertEquals("1", sent.get("is_manager_pay").getAsString());
        assertEquals("1", server.get().row("rooms", "1").get("status").getAsString());
    }

    @Test
    public void changeToADearerRoomPaysTheDifference() {
        // A02: a block (300.00) and one hour more (88.00)
        BoxStateDetailActivity free = openRoom("2");
        // The block is bought for 300.00 and paid with 300; one extra hour is then paid with 100,
        // so A02 reads 388.00.
        tapAction(free, "20");
        BoxOwnTimeBuyActivity buy = follow(free, BoxOwnTimeBuyActivity.class);
        click(buy, R.id.btn_sure);
        payCash(follow(buy, BoxCountTimeClosePayActivity.class), "300");
        BoxStateDetailActivity open = openRoom("2");
        tapAction(open, "19");
        BoxTimePreBuyActivity extend = follow(open, BoxTimePreBuyActivity.class);
        // Index 0 is the one-hour option, as the 388.00 total (300.00 + 88.00) shows.
        hours(extend, 0);
        click(extend, R.id.btn_sure);
        payCash(follow(extend, BoxCountTimeClosePayActivity.class), "100");

        BoxStateDetailActivity detail = openRoom("2");
        tapAction(detail, "13");
        Intent changeIntent = next(detail, BoxChangeActivity.class);
        BoxChangeActivity change = start(BoxChangeActivity.class, changeIntent);
        assertEquals("A02小包   ¥388.00", text(change, R.id.tv_now_room));
        // Confirming before a room is picked only shows a toast.
        click(change, R.id.btn_sure);
        assertEquals("请先选择要转房的包厢~", ShadowToast.getTextOfLatestToast());

        click(change, R.id.ll_choose_room);
        Intent chooseIntent = next(change, BoxChangeRoomChooseActivity.class);
        BoxChangeRoomChooseActivity choose = start(BoxChangeRoomChooseActivity.class, chooseIntent);
        GridView rooms = (GridView) choose.findViewById(R.id.gv_box);
        // the free rooms A01, B02
        assertEquals(2, rooms.getAdapter().getCount());
        // Position 1 of the two free rooms is B02: the same block plus its 128.00 hour gives
        // 428.00, and 428.00 - 388.00 = 40.00.
        tapItem(rooms, 1);
        click(choose, R.id.tv_right);
        shadowOf(change).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        server.settle();
        // the same block at B02 and its hour at 128.00
        assertEquals("B02中包   ¥428.00", text(change, R.id.tv_change_room));
        assertEquals("¥40.00", text(change, R.id.tv_margin_price));

        click(change, R.id.btn_sure);
        BoxChangePayActivity pay = start(BoxChangePayActivity.class, next(change, BoxChangePayActivity.class));
        assertEquals("40.00", text(pay, R.id.tv_money));
        // Paying 50 in cash still sends actual_pay 40.00, the difference rather than the amount
        // tendered; A02 then reads status 3, B02 status 1, and order 2 moves to room 4.
        payCash(pay, "50");
        assertEquals("40.00", server.get().requests("15007").get(0).get("actual_pay").getAsString());
        assertEquals("3", server.get().row("rooms", "2").get("status").getAsString());
        assertEquals("1", server.get().row("rooms", "4").get("status").getAsString());
        assertEquals("4", server.get().row("room_orders", "2").get("room_id").getAsString());
    }
}
