/*
 * Drives the data console through its menu tile and checks its room count, member count, room grid
 * and member ranking. The first test also pays an unpaid order through the order screens, then
 * opens the console again to see the day's spend grow by that price. Each test opens the console
 * fresh with openTile, and server.settle is called after each action that talks to the server,
 * before its result is read. The large-screen test runs under a landscape tablet qualifier and
 * reads and taps rows through OnScreen.
 */
package com.lanvotor.merchantyouc.function.data_control;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.vip.VipDetailActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.List;

/** The data control console (menu 809). */
@RunWith(RobolectricTestRunner.class)
public class DataControlActivityTest extends MenuTileTestBase {

    /** The console adds up the rooms and the day's books: an order paid now adds its price to 消费金额. */
    @Test
    public void consoleAddsUpTheDayAndItsRooms() {
        DataControlActivity console = openTile(DataControlActivity.class, "809", "数据总控台");
        // The price reads like "¥100.00"; substring(1) drops the currency sign so the amount
        // parses as a BigDecimal, here 100.00, to be added to later.
        BigDecimal before = new BigDecimal(text(console, R.id.tv_price).substring(1));
        assertEquals("1个", text(console, R.id.tv_room_num_current));
        assertEquals("2人", text(console, R.id.tv_vip_num));
        GridView high = (GridView) console.findViewById(R.id.gv_box_high);
        assertEquals("1个包厢", text(console, R.id.tv_high_num));
        assertEquals("B01", text(row(high, 0), R.id.tv_box_num)); // in use, past its minimum
        ListView vips = (ListView) console.findViewById(R.id.lv_vip);
        assertEquals("王会员", text(row(vips, 0), R.id.tv_name)); // highest total spend first: its card's 198.00
        assertEquals("vip卡", text(row(vips, 0), R.id.tv_level));

        click(console, R.id.tv_room_type);
        // The room-type chooser is a support DialogFragment, and the first fragment in the manager
        // is taken as that chooser, so no other fragment may have been added before it.
        Dialog types = ((android.support.v4.app.DialogFragment)
                console.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((NumberPicker) types.findViewById(R.id.picker)).setValue(1); // 小包
        click(types.findViewById(R.id.tv_sure));
        assertEquals("小包", text(console, R.id.tv_room_type));
        // With 小包 chosen the high-use grid is filtered by type; B01 is not counted under it, so
        // the count drops from one to zero.
        assertEquals("0个包厢", text(console, R.id.tv_high_num));

        // staff take the unpaid ¥98.00 order 1001 in cash
        OrderListActivity orders = openTile(OrderListActivity.class, "256", "订单管理");
        // Starting the list on 2024-05-01 puts order 1001 inside the shown range.
        Screens.pickDay(orders, R.id.tv_start_date, "2024-05-01");
        server.settle();
        ListView list = (ListView) orders.findViewById(R.id.lv_list);
        // Row positions are not fixed, so the loop matches the order number text rather than
        // tapping an index; it taps each matching row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("订单号：1001".equals(text(row(list, i), R.id.tv_order))) tapItem(list, i);
        }
        OrderDetailsActivity detail = follow(orders, OrderDetailsActivity.class);
        // btn_do opens the payment dialog, where 100 in cash is entered against the 98.00 order
        // and confirmed.
        detail.findViewById(R.id.btn_do).performClick();
        ((EditText) dialog().findViewById(R.id.et_money_cash)).setText("100");
        click(dialog().findViewById(R.id.tv_oks_confirm_cash));

        // The console is opened anew rather than read again, so its figures come from a load made
        // after the payment.
        console = openTile(DataControlActivity.class, "809", "数据总控台");
        // BigDecimal.add keeps the larger scale of its operands, so 100.00 plus 98.00 prints as
        // "198.00" and the text must read "¥198.00".
        assertEquals("¥" + before.add(new BigDecimal("98.00")), text(console, R.id.tv_price));
    }

    /** Another shop chosen: its rooms of every type and its own members' ranking show. */
    @Test
    public void anotherShopShowsItsOwnRoomsAndMembers() {
        DataControlActivity console = openTile(DataControlActivity.class, "809", "数据总控台");
        click(console, R.id.tv_room_type);
        Dialog types = ((android.support.v4.app.DialogFragment)
                console.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((NumberPicker) types.findViewById(R.id.picker)).setValue(1); // 小包
        click(types.findViewById(R.id.tv_sure));

        click(console, R.id.ll_choose_merchant);
        MerchantChooseActivity shops = follow(console, MerchantChooseActivity.class);
        tapItem((ListView) shops.findViewById(R.id.lv_choose), 1);
        // returnResult passes the chooser's result back to the console, as finishing the chooser
        // would.
        returnResult(shops, console);
        assertEquals("示例KTV二店", text(console, R.id.tv_merchant));
        // Changing shop resets the 小包 filter chosen above back to 全部类型.
        assertEquals("全部类型", text(console, R.id.tv_room_type));
        // Only the last 1018a request is checked: it is the reload made for the new shop, and it
        // must carry no room_type key.
        List<JsonObject> boxes = server.get().requests("1018a");
        assertEquals(false, boxes.get(boxes.size() - 1).has("room_type")); // every type, as at the start
        assertEquals(0, ((ListView) console.findViewById(R.id.lv_vip)).getAdapter().getCount()); // no members there yet
    }

    /** On the large screen the page scrolls to every present member, whose 详情 opens that member. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenReachesEveryMember() {
        DataControlActivity console = openTile(DataControlActivity.class, "809", "数据总控台");
        // On this layout the grid and the member list share one scrolling page; row 0 of the grid
        // is still B01.
        assertEquals("B01", text(OnScreen.row((GridView) console.findViewById(R.id.gv_box_high), 0), R.id.tv_box_num));
        View second = OnScreen.row((ListView) console.findViewById(R.id.lv_vip), 1);
        assertEquals("李会员", text(second, R.id.tv_name));
        // Tapping 详情 starts the member detail, and nextStarted reads the intent the console
        // started without launching that screen.
        OnScreen.tap(second.findViewById(R.id.tv_detail));
        Intent detail = nextStarted(console);
        assertEquals(VipDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second ranked member is the server's member 1, and that member's vip_card must
        // travel in the VIP_CARD extra.
        assertEquals(server.get().row("members", "1").get("vip_card").getAsString(), detail.getStringExtra("VIP_CARD"));
    }
}
