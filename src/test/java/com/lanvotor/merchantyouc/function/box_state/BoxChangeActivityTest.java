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

/** Job 18: move an open (minimum-spend) room to a free one. */
@RunWith(RobolectricTestRunner.class)
public class BoxChangeActivityTest extends RoomsTestBase {

    @Test
    public void changeRoomMovesTheConsumptionToTheChosenRoom() {
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "13");
        Intent changeIntent = next(detail, BoxChangeActivity.class);
        BoxChangeActivity change = start(BoxChangeActivity.class, changeIntent);
        assertEquals("¥300.00", text(change, R.id.tv_forward_price));

        click(change, R.id.btn_sure);
        assertEquals("请先选择要转房的包厢~", ShadowToast.getTextOfLatestToast());

        click(change, R.id.ll_choose_room);
        Intent chooseIntent = next(change, BoxChangeRoomChooseActivity.class);
        BoxChangeRoomChooseActivity choose = start(BoxChangeRoomChooseActivity.class, chooseIntent);
        GridView rooms = (GridView) choose.findViewById(R.id.gv_box);
        // the free rooms A01, A02, B02
        assertEquals(3, rooms.getAdapter().getCount());
        tapItem(rooms, 2);
        click(choose, R.id.tv_right);
        shadowOf(change).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        server.settle();

        click(change, R.id.btn_sure);
        next(change, BoxBuySuccessActivity.class);
        assertEquals("3", server.get().row("rooms", "3").get("status").getAsString());
        assertEquals("1", server.get().row("rooms", "4").get("status").getAsString());
        assertEquals("4", server.get().row("room_orders", "1").get("room_id").getAsString());
    }
}
