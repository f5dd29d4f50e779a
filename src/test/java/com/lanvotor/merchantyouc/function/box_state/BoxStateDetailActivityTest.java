package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A room's detail, its history, and the state actions it sends. */
@RunWith(RobolectricTestRunner.class)
public class BoxStateDetailActivityTest extends RoomsTestBase {

    @Test
    public void detailShowsTheOpenRoomAndItsHistory() {
        BoxStateDetailActivity detail = openRoom("3");
        assertEquals("包厢号：B01 (中包)", text(detail, R.id.tv_box_num));
        assertEquals("MAC003", text(detail, R.id.tv_mac));
        // the orders and artists show in full inside the scrolled page
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_order)).getChildCount());
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_tech)).getChildCount());

        tapAction(detail, "47");
        FtHistoryActivity history = follow(detail, FtHistoryActivity.class);
        assertEquals(2, ((ListView) history.findViewById(R.id.lv_list)).getAdapter().getCount());

        // the seed's package order (128.00 cash) refunded from 退款退货: the detail reads the bill,
        // 326.00 less the package up to the 300.00 minimum, all unpaid, and lists only the wine's
        // 点单 (the login grants the amounts)
        PreferencesUtils.putBoolean(main, "BOX_DETAIL_UNPAID_PERMISSION", true);
        tapAction(detail, "36");
        ListView refunds = (ListView) follow(detail, BoxRefundActivity.class).findViewById(R.id.lv_list);
        refunds.getAdapter().getView(0, null, refunds).findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        BoxStateDetailActivity refunded = openRoom("3");
        assertEquals("应收款：¥300.0 ¥300.00", text(refunded, R.id.tv_should_pay) + " " + text(refunded, R.id.tv_get));
        ListView orders = (ListView) refunded.findViewById(R.id.lv_order);
        assertEquals(1, orders.getChildCount());
        assertEquals("点单", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());

        // 红酒 put on B01 at 点单收银 in cash and 果盘 by 后买单: two more 点单 rows, on the bill
        // (198 + 198 + 38 over the minimum), the seed's wine and the plate unpaid
        orderGoods("3", "6901000000027", "200");
        orderGoods("3", "6901000000034", null);
        BoxStateDetailActivity ordered = openRoom("3");
        assertEquals("应收款：¥434.0 ¥236.00", text(ordered, R.id.tv_should_pay) + " " + text(ordered, R.id.tv_get));
        orders = (ListView) ordered.findViewById(R.id.lv_order);
        assertEquals(3, orders.getChildCount());
        for (int i = 1; i < 3; i++) {
            View row = orders.getChildAt(i);
            assertEquals(i == 1 ? "点单 现金 ¥198.00" : "点单 后买单 ¥38.00", ((TextView) row.findViewById(R.id.tv_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_pay_platform)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText());
        }

        // a room opened here: 查看账单 shows its running bill, which takes a new price rule, head
        // count and remark (the login grants the price rule change)
        PreferencesUtils.putBoolean(main, "PRICE_RULE_CHANGE_PERMISSION", true);
        BoxStateDetailActivity free = openRoom("2");
        tapAction(free, "12");
        click(follow(free, BoxCountTimeOpenActivity.class), R.id.tv_right);
        BoxStateDetailActivity opened = openRoom("2");
        click(opened, R.id.tv_show_bill);
        BillDetailActivity bill = follow(opened, BillDetailActivity.class);
        tapShown(bill.findViewById(R.id.tv_price_strategy));
        Dialog rules = ShadowDialog.getLatestDialog();
        ((NumberPicker) rules.findViewById(R.id.picker)).setValue(1); // 会员价
        rules.findViewById(R.id.tv_sure).performClick();
        server.settle();
        tapShown(bill.findViewById(R.id.tv_box_customers));
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("6");
        count.findViewById(R.id.tv_oks).performClick();
        server.settle();
        tapShown(bill.findViewById(R.id.tv_remark));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("生日聚会");
        remark.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());

        // opened again, the bill reads them back; its first hour (88.00) is below the 200.00 minimum
        click(opened, R.id.tv_show_bill);
        BillDetailActivity again = follow(opened, BillDetailActivity.class);
        assertEquals("价格策略：会员价", text(again, R.id.tv_price_strategy));
        assertEquals("6", text(again, R.id.tv_box_customers));
        assertEquals("生日聚会", text(again, R.id.tv_remark));
        assertEquals("¥200.00", text(again, R.id.tv_consume_pay));
    }

    /** On the large screen the open room's bill stands beside its tiles; 查看会员 shows who is in it. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenShowsTheBillBesideTheTilesAndTheMembers() {
        BoxStateDetailActivity detail = openRoom("3");
        // the bill panel beside the tiles holds the room's running bill: the 128.00 package paid,
        // the 198.00 wine unpaid, together over the 300.00 minimum, so no time fee
        View bill = detail.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(bill.isShown());
        assertEquals("账单号：20240101000001", ((TextView) bill.findViewById(R.id.tv_bill_no)).getText().toString());
        assertEquals("¥326.00", ((TextView) bill.findViewById(R.id.tv_consume_pay)).getText().toString());
        assertEquals("¥198.00", ((TextView) bill.findViewById(R.id.tv_wait_pay)).getText().toString());
        ListView goods = (ListView) bill.findViewById(R.id.lv_bill);
        assertEquals(2, goods.getAdapter().getCount());
        View wine = goods.getAdapter().getView(1, null, goods);
        assertEquals("未付款", ((TextView) wine.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("红酒", ((TextView) wine.findViewById(R.id.tv_goods_name)).getText().toString());

        tapShownAction(detail, "34");
        BoxVipListActivity members = follow(detail, BoxVipListActivity.class);
        GridView cards = (GridView) members.findViewById(R.id.gv_list);
        assertEquals(1, cards.getChildCount());
        assertEquals("李会员", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void repairNeedsAReasonAndMarksTheRoom() {
        BoxStateDetailActivity detail = openRoom("1");
        tapAction(detail, "6");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_oks).performClick();
        assertEquals("请输入维修原因~", ShadowToast.getTextOfLatestToast());
        assertEquals("0", server.get().row("rooms", "1").get("status").getAsString());

        ((EditText) dialog.findViewById(R.id.et_reason)).setText("空调坏了");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("2", server.get().row("rooms", "1").get("status").getAsString());
        assertEquals("空调坏了", server.get().requests("1007").get(0).get("remark").getAsString());
    }

    /** 锁房 on B01 asks first: nothing is sent until 确定锁房？ is confirmed. */
    @Test
    public void lockingTheRoomAsksFirst() {
        JsonObject room = server.get().row("rooms", "3");
        room.addProperty("functions", room.get("functions").getAsString() + ",45");
        BoxStateDetailActivity detail = openRoom("3");
        int sent = server.get().requests("12004").size();
        tapAction(detail, "45");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定锁房？", ((TextView) ask.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(sent, server.get().requests("12004").size());
        ask.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
    }

    @Test
    public void aSongDeletedFromTheRoomLeavesItsList() {
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "37");
        BoxDelSongActivity songs = follow(detail, BoxDelSongActivity.class);
        ListView list = (ListView) songs.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_del).performClick();
        server.settle();
        assertEquals(1, server.get().table("room_songs").size());
        assertEquals("2", server.get().table("room_songs").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(1, list.getAdapter().getCount());
    }
}
