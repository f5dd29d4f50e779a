package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 18: move a room whose block was extended to a dearer free one and pay the difference. */
@RunWith(RobolectricTestRunner.class)
public class BoxChangeActivityTest extends RoomsTestBase {

    @Test
    public void changeToADearerRoomPaysTheDifference() {
        // A02: a block (300.00) and one hour more (88.00)
        BoxStateDetailActivity free = openRoom("2");
        tapAction(free, "20");
        BoxOwnTimeBuyActivity buy = follow(free, BoxOwnTimeBuyActivity.class);
        click(buy, R.id.btn_sure);
        payCash(follow(buy, BoxCountTimeClosePayActivity.class), "300");
        BoxStateDetailActivity open = openRoom("2");
        tapAction(open, "19");
        BoxTimePreBuyActivity extend = follow(open, BoxTimePreBuyActivity.class);
        hours(extend, 0);
        click(extend, R.id.btn_sure);
        payCash(follow(extend, BoxCountTimeClosePayActivity.class), "100");

        BoxStateDetailActivity detail = openRoom("2");
        tapAction(detail, "13");
        Intent changeIntent = next(detail, BoxChangeActivity.class);
        BoxChangeActivity change = start(BoxChangeActivity.class, changeIntent);
        assertEquals("A02小包   ¥388.00", text(change, R.id.tv_now_room));
        click(change, R.id.btn_sure);
        assertEquals("请先选择要转房的包厢~", ShadowToast.getTextOfLatestToast());

        click(change, R.id.ll_choose_room);
        Intent chooseIntent = next(change, BoxChangeRoomChooseActivity.class);
        BoxChangeRoomChooseActivity choose = start(BoxChangeRoomChooseActivity.class, chooseIntent);
        GridView rooms = (GridView) choose.findViewById(R.id.gv_box);
        // the free rooms A01, B02
        assertEquals(2, rooms.getAdapter().getCount());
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
        payCash(pay, "50");
        assertEquals("40.00", server.get().requests("15007").get(0).get("actual_pay").getAsString());
        assertEquals("3", server.get().row("rooms", "2").get("status").getAsString());
        assertEquals("1", server.get().row("rooms", "4").get("status").getAsString());
        assertEquals("4", server.get().row("room_orders", "2").get("room_id").getAsString());
    }
}
