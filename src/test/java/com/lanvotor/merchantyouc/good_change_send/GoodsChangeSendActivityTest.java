package com.lanvotor.merchantyouc.good_change_send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.RoomsTestBase;
import com.lanvotor.merchantyouc.function.cashier.CashierPayActivity;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Turn goods ordered in a room into gifts, with a manager's check. */
@RunWith(RobolectricTestRunner.class)
public class GoodsChangeSendActivityTest extends RoomsTestBase {

    /**
     * Returns the manager dialog for the first order of room "3", which is expected to hold
     * exactly two orders from the seeded data. It first presses 转赠送 with nothing ticked to prove
     * that an empty choice is refused with a toast.
     */
    private Dialog chooseFirstOrder() {
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "49");
        GoodsChangeSendActivity send = follow(detail, GoodsChangeSendActivity.class);
        ListView orders = (ListView) send.findViewById(R.id.lv_good_change_send);
        assertEquals(2, orders.getAdapter().getCount());

        View first = orders.getAdapter().getView(0, null, orders);
        first.findViewById(R.id.btn_change_send).performClick();
        assertEquals("请选择要转赠送的商品！", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.ll_check).performClick();
        // The row is built again after the tick so that the next press goes to a view made from
        // the ticked state.
        first = orders.getAdapter().getView(0, null, orders);
        first.findViewById(R.id.btn_change_send).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** B01's 商品转赠送 list after the goods given (none: those already sold) are sold to it in cash. */
    private ListView sendListAfter(String barcodes, String cash) {
        // orderGoods sells the comma-separated barcodes to room "3" for the given cash. A barcode
        // listed twice is sold as two units: three copies give the 3/份 asserted in
        // wrongManagerPasswordGiftsNothing.
        if (barcodes != null) orderGoods("3", barcodes, cash);
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "49");
        GoodsChangeSendActivity send = follow(detail, GoodsChangeSendActivity.class);
        ListView orders = (ListView) send.findViewById(R.id.lv_good_change_send);
        return orders;
    }

    /**
     * Used both for the first check and for retries on the same dialog. settle() lets the server
     * answer and the screen handle the reply, so the toasts and stored rows read afterwards are
     * final.
     */
    private void check(Dialog admin, String workNumber, String password) {
        ((EditText) admin.findViewById(R.id.et_pay_admin)).setText(workNumber);
        ((EditText) admin.findViewById(R.id.et_pay_admin_pwd)).setText(password);
        admin.findViewById(R.id.tv_admin_check).performClick();
        server.settle();
    }

    @Test
    public void managerTurnsAnOrderIntoGifts() {
        Dialog admin = chooseFirstOrder();
        check(admin, "1002", "123456");
        assertEquals("赠送成功~", ShadowToast.getTextOfLatestToast());
        // the reloaded list offers only what is left of the gifted line, at the money paid
        ListView orders = (ListView) ((Activity) ((ContextWrapper) admin.getContext()).getBaseContext()).findViewById(R.id.lv_good_change_send);
        View first = orders.getAdapter().getView(0, null, orders);
        ListView goods = (ListView) first.findViewById(R.id.lv_goods);
        assertEquals("0/份", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_can_change_send_num)).getText().toString());
        assertEquals("¥128.00", ((TextView) first.findViewById(R.id.tv_actual_money)).getText().toString());
        assertEquals("1", server.get().row("room_sub_orders", "1").get("present_status").getAsString());
        assertEquals("2", server.get().row("room_sub_orders", "1").get("present_uid").getAsString());
    }

    /** 果盘 x2 + 红酒 (with its gift 果盘) sold to B01 in cash: the row lays out every line, and 全选 sends each at its quantity. */
    @Test
    public void allChosenSendsEveryLineAtItsQuantity() {
        ListView orders = sendListAfter("6901000000027,6901000000034,6901000000034", "300");
        // The order just sold is expected to be the last row.
        int last = orders.getAdapter().getCount() - 1;
        View row = orders.getAdapter().getView(last, null, orders);
        // An adapter view fresh from getView has no size. Measuring it at the list's width with
        // unbounded height, then laying it out, makes the nested lv_goods create its child rows,
        // so getChildCount counts the lines actually shown.
        row.measure(View.MeasureSpec.makeMeasureSpec(orders.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        assertEquals(3, ((ListView) row.findViewById(R.id.lv_goods)).getChildCount());
        row.findViewById(R.id.ll_check).performClick();
        orders.getAdapter().getView(last, null, orders).findViewById(R.id.btn_change_send).performClick();
        check(ShadowDialog.getLatestDialog(), "1002", "123456");
        // The last "c2002" request is the one sent by this press.
        List<JsonObject> sent = server.get().requests("c2002");
        // Id "4" appears twice, told apart only by type 1 and type 3, so lines are sent one by one
        // and not merged by id.
        assertEquals("[{\"id\":\"4\",\"quantity\":\"2\",\"type\":1},{\"id\":\"3\",\"quantity\":\"1\",\"type\":1},{\"id\":\"4\",\"quantity\":\"1\",\"type\":3}]",
                sent.get(sent.size() - 1).get("goods").toString());
    }

    /**
     * 全选 in the first row, then 红酒套餐 x3 of B01's new order (after 红酒, of the same id) chosen only
     * by typing 2 as its 转赠数量: 转赠送 gifts 2 of that order's package, its 红酒 line stays.
     */
    @Test
    public void lineChosenByItsCountSendsItsOwnOrder() {
        // A cashier cart for shop 1, room 3: two lines with the same id "3" but different
        // goods_type, a total of 912.00 paid with 1000 in cash, giving B01 a new order.
        Intent cart = new Intent(main, CashierPayActivity.class);
        cart.putExtra("shop_id", "1");
        cart.putExtra("room_id", "3");
        cart.putExtra("total", "912.00");
        cart.putExtra("goods", "[{\"id\":\"3\",\"name\":\"红酒\",\"goods_type\":3,\"goods_count\":1},{\"id\":\"3\",\"name\":\"红酒套餐\",\"goods_type\":0,\"goods_count\":3}]");
        payCash(start(CashierPayActivity.class, cart), "1000");
        // Null barcodes skip orderGoods, so the list shows only the orders already sold, including
        // the one paid just above.
        ListView orders = sendListAfter(null, null);
        int last = orders.getAdapter().getCount() - 1;
        // the package line lists each of its contents (红酒 3瓶, 果盘 3份), both inside the line
        View row = orders.getAdapter().getView(last, null, orders);
        row.measure(View.MeasureSpec.makeMeasureSpec(orders.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // Child 1 of the laid-out lv_goods is the package line; its own lv_list holds the package
        // contents.
        ListView contents = (ListView) ((ListView) row.findViewById(R.id.lv_goods)).getChildAt(1).findViewById(R.id.lv_list);
        assertEquals(2, contents.getChildCount());
        assertEquals("果盘", ((TextView) contents.getChildAt(1).findViewById(R.id.tv_goods_name)).getText().toString());
        // The second content row must end within the inner list's height, so the package contents
        // are not clipped.
        assertTrue(contents.getChildAt(1).getBottom() <= contents.getHeight());
        // The first row is ticked as a whole, yet the request checked below belongs only to the
        // last row: its order_id must equal that row's bill number.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.ll_check).performClick();
        ListView goods = (ListView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.lv_goods);
        // Position 1 is the 红酒套餐 line; tapping its count opens the dialog that takes a typed
        // quantity.
        goods.getAdapter().getView(1, null, goods).findViewById(R.id.tv_change_send_num).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("2");
        count.findViewById(R.id.tv_oks).performClick();
        goods = (ListView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.lv_goods);
        assertEquals("2", ((TextView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.tv_change_send_num)).getText().toString());
        orders.getAdapter().getView(last, null, orders).findViewById(R.id.btn_change_send).performClick();
        check(ShadowDialog.getLatestDialog(), "1002", "123456");
        assertEquals("赠送成功~", ShadowToast.getTextOfLatestToast());
        // Only one "c2002" request is made in this test, so get(0) is that request.
        JsonObject sent = server.get().requests("c2002").get(0);
        assertEquals(((TextView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.tv_bill_num)).getText().toString(), sent.get("order_id").getAsString());
        // Only the package line is sent, with quantity 2 and type 2; the 红酒 line with the same id
        // is left out.
        assertEquals("[{\"id\":\"3\",\"quantity\":\"2\",\"type\":2}]", sent.get("goods").toString());
        goods = (ListView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.lv_goods);
        // The remaining counts are 1/瓶 for the untouched 红酒 line and 3 - 2 = 1/套 for the package.
        assertEquals("1/瓶", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_can_change_send_num)).getText().toString());
        assertEquals("1/套", ((TextView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.tv_can_change_send_num)).getText().toString());
    }

    /** A01 opened with 欢唱3小时套餐 in cash: its opening order's line lists the package's 啤酒 x6 and its present 果盘 x1. */
    @Test
    public void roomPackageLineListsItsContents() {
        server.send(ReqJsonCreate.getOpenBuy(main, "1", "1", "1", "1", "4", null, null, "300", "32", null, "tourist", "", "268.00",
                new ArrayList<DataArrayBean>(), null, null, null, null, "", null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        BoxStateDetailActivity detail = openRoom("1");
        tapAction(detail, "49");
        ListView orders = (ListView) follow(detail, GoodsChangeSendActivity.class).findViewById(R.id.lv_good_change_send);
        ListView goods = (ListView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.lv_goods);
        ListView contents = (ListView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.lv_list);
        assertEquals(View.VISIBLE, contents.getVisibility());
        StringBuilder shown = new StringBuilder();
        // Each content row is built from the adapter without layout. Name and count are joined
        // into one string, so both the order of the rows and their units are checked at once.
        for (int i = 0; i < contents.getAdapter().getCount(); i++) {
            View part = contents.getAdapter().getView(i, null, contents);
            shown.append(((TextView) part.findViewById(R.id.tv_goods_name)).getText()).append(" ").append(((TextView) part.findViewById(R.id.tv_goods_num)).getText()).append(";");
        }
        assertEquals("啤酒 6瓶;果盘 1份;", shown.toString());
    }

    /** After a gift with the manager's password, 果盘 x3 sold to B01 typed 1 with a wrong password: 密码错误, and nothing is sent or given; the right one gives it. */
    @Test
    public void wrongManagerPasswordGiftsNothing() {
        ListView orders = sendListAfter("6901000000034,6901000000034,6901000000034", "200");
        int last = orders.getAdapter().getCount() - 1;
        // The first row is gifted whole with the right password, which makes the first and only
        // "c2002" request before the failed attempt.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.ll_check).performClick();
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.btn_change_send).performClick();
        Dialog admin = ShadowDialog.getLatestDialog();
        check(admin, "1002", "123456");
        assertEquals("赠送成功~", ShadowToast.getTextOfLatestToast());
        ListView goods = (ListView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.lv_goods);
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_change_send_num).performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("1");
        count.findViewById(R.id.tv_oks).performClick();
        String orderId = ((TextView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.tv_bill_num)).getText().toString();
        // The stored row is taken as a string before the failed check, so any change to any field
        // would show up in the comparison below.
        String stored = server.get().row("room_sub_orders", orderId).toString();
        orders.getAdapter().getView(last, null, orders).findViewById(R.id.btn_change_send).performClick();
        // check() reuses the dialog from the first gift rather than getLatestDialog(), so the
        // screen is expected to show that same manager dialog again.
        check(admin, "1002", "000000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // There is still one request: a wrong password sends no gift.
        assertEquals(1, server.get().requests("c2002").size());
        assertEquals(stored, server.get().row("room_sub_orders", orderId).toString());
        goods = (ListView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.lv_goods);
        // With nothing given, all 3 units stay giftable.
        assertEquals("3/份", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_can_change_send_num)).getText().toString());
        check(admin, "1002", "123456");
        assertEquals("赠送成功~", ShadowToast.getTextOfLatestToast());
        goods = (ListView) orders.getAdapter().getView(last, null, orders).findViewById(R.id.lv_goods);
        // After the retry with the right password, 3 - 1 = 2 units remain.
        assertEquals("2/份", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_can_change_send_num)).getText().toString());
    }
}
