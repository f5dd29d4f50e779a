/*
 * Checks gifting goods to a room. Goods are added to a cart on GoodsSendActivity, confirmed on
 * GoodsSendConfirmActivity with a room picked in BoxChooseActivity, and the stored gift is checked
 * on the server rule's presents table. The helpers inherited from CashierTestBase (open,
 * nextStarted, returnResult, click, tap, tapItem, toast, text) start screens and pass results
 * back. The second test shows that choosing another shop empties the cart, so tv_send is disabled
 * again.
 */
package com.lanvotor.merchantyouc.function.goods_send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoodsSendActivityTest extends CashierTestBase {

    /** Menu 472 lists the giftable goods; a fruit plate is gifted to a room and stored. */
    @Test
    public void giftGoodsToRoom() {
        GoodsSendActivity send = open(GoodsSendActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsSendActivity.class));
        assertEquals("示例KTV一店", text(send, R.id.tv_merchant));
        View plate = goods(send, 1, 0);
        assertEquals("果盘", text(plate, R.id.tv_goods_name));
        // Group 1, child 0 is the fruit plate, which has no gift limit.
        assertEquals("剩余赠送数：无限制", text(plate, R.id.tv_left));
        click(plate.findViewById(R.id.iv_add));
        // One iv_add tap puts one plate in the cart, so the cart total is that plate's price,
        // 38.00.
        assertEquals("38.00", text(send, R.id.tv_money));

        tap(send, R.id.tv_send);
        Intent request = nextStarted(send);
        GoodsSendConfirmActivity confirm = open(GoodsSendConfirmActivity.class, request);
        assertEquals("¥38.00", text(confirm, R.id.tv_send_money));
        click(confirm, R.id.btn_do);
        // Confirming without a room is refused with the toast 请选择要赠送的包厢.
        assertEquals("请选择要赠送的包厢", toast());
        chooseRoom(confirm, 0); // rooms in use: B01
        ((EditText) confirm.findViewById(R.id.et_remark)).setText("生日");
        click(confirm, R.id.btn_do);
        assertEquals("赠送成功", toast());
        // After a gift succeeds the confirm button is hidden, so the same cart cannot be sent a
        // second time.
        assertEquals(View.GONE, confirm.findViewById(R.id.btn_do).getVisibility());

        JsonObject gift = server.get().row("presents", "1");
        // The first room in the picker is stored as room_id 3, the gift amount matches the cart
        // total, and uid is 1.
        assertEquals("3", gift.get("room_id").getAsString());
        assertEquals("38.00", gift.get("present_amount").getAsString());
        assertEquals("生日", gift.get("remark").getAsString());
        assertEquals("1", gift.get("uid").getAsString());
        JsonObject item = gift.getAsJsonArray("goods").get(0).getAsJsonObject();
        // One goods line is stored: goods id 4 with quantity 1.
        assertEquals("4", item.get("id").getAsString());
        assertEquals("1", item.get("quantity").getAsString());
        returnResult(send, request, confirm);
        // Once the confirm screen's result is returned, tv_send is disabled, which shows the cart
        // is empty.
        assertTrue(!send.findViewById(R.id.tv_send).isEnabled());
    }

    /** Choosing another shop empties the cart, so the first shop's goods are not gifted there. */
    @Test
    public void anotherShopStartsWithAnEmptyCart() {
        GoodsSendActivity send = open(GoodsSendActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsSendActivity.class));
        click(goods(send, 1, 0).findViewById(R.id.iv_add));
        assertTrue(send.findViewById(R.id.tv_send).isEnabled());

        click(send, R.id.ll_choose_merchant);
        // The shop picker's result is faked with shop_id 2 and its name, and the settle loads that
        // shop's goods.
        shadowOf(send).receiveResult(nextStarted(send), Activity.RESULT_OK,
                new Intent().putExtra("shop_id", "2").putExtra("shop", "示例KTV二店"));
        server.settle();
        assertEquals("示例KTV二店", text(send, R.id.tv_merchant));
        assertTrue(!send.findViewById(R.id.tv_send).isEnabled());
    }

    /** The child row of goods child in type group, as the list binds it. */
    public static View goods(GoodsSendActivity send, int group, int child) {
        ExpandableListView list = send.findViewById(R.id.elv_goods);
        // A null convertView makes the adapter inflate the child row at this group and child, so
        // the row can be read and clicked without the list being expanded.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /**
     * The room picker is opened from the confirm screen, the grid item at this position is tapped,
     * and the picker's result is returned to the confirm screen.
     */
    private void chooseRoom(GoodsSendConfirmActivity confirm, int position) {
        click(confirm, R.id.ll_choose_room);
        Intent pick = nextStarted(confirm);
        BoxChooseActivity rooms = open(BoxChooseActivity.class, pick);
        tapItem((GridView) rooms.findViewById(R.id.gv_box), position);
        returnResult(confirm, pick, rooms);
    }
}
