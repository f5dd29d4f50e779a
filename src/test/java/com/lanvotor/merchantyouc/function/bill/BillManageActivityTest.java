/*
 * Checks 账单管理 against bills that the tests make by driving the room screens from RoomsTestBase:
 * checking a room out, paying it hung or in cash, then opening the bill list, a bill's detail and
 * its refund screen. Refunds go through Screens.refund, which types an amount, confirms it, then
 * confirms the refund itself. The tests then read the refundable balance, the refund record or the
 * member's balances on the server. One test makes its bill by sending the card check and bill pay
 * requests straight to the server through ReqJsonCreate.
 */
package com.lanvotor.merchantyouc.function.bill;

import static com.lanvotor.merchantyouc.function.Screens.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.box_state.BillPayActivity;
import com.lanvotor.merchantyouc.function.box_state.BillPayResultActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeOpenActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.RoomsTestBase;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillManageActivityTest extends RoomsTestBase {

    /**
     * Two rooms checked out in the app today, B01 hung and A02 (opened by time) in cash,
     * are today's bills in 账单管理 with their amounts; A02's detail lists its payment, no goods
     * unpaid, and refunds part of it as a seed bill does.
     */
    @Test
    public void roomsCheckedOutTodayAreListedAndRefundInPart() {
        // Room 3 is B01 and room 2 is A02, as the list's 消费包厢 fields show.
        BillPayActivity b01 = checkout("3");
        // The pay-type list is read by its field name through reflection; row 5 is 挂账.
        ListView ways = ReflectionHelpers.getField(b01, "lv_pay_type");
        tapShown(ways.getChildAt(5).findViewById(R.id.ll_pay_type));   // 挂账, the staff checked
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_admin_num)).setText("1002");
        ((EditText) check.findViewById(R.id.et_admin_pwd)).setText(StandInServerRule.PASSWORD);
        // 挂账 needs a staff check, staff number 1002 with its password, which must pass before
        // tv_pay is tapped.
        check.findViewById(R.id.tv_admin_check).performClick();
        server.settle();
        click(b01, R.id.tv_pay);
        next(b01, BillPayResultActivity.class);
        BoxStateDetailActivity free = openRoom("2");
        // Action 12 on the free room leads to BoxCountTimeOpenActivity; confirming with tv_right
        // opens A02 by time so it can be checked out.
        tapAction(free, "12");
        click(follow(free, BoxCountTimeOpenActivity.class), R.id.tv_right);
        BillPayActivity a02 = checkout("2");
        // 200 in cash settles A02, so its bill reads 200.00 with nothing left to pay.
        payCash(a02, "200");
        next(a02, BillPayResultActivity.class);

        BillManageActivity list = start(BillManageActivity.class, Screens.tile("480", "账单管理"));
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("326.00", field(lv, 0, R.id.tv_money));
        assertEquals("消费包厢：B01", field(lv, 0, R.id.tv_pay_box));
        assertEquals("200.00", field(lv, 1, R.id.tv_money));
        assertEquals("消费包厢：A02", field(lv, 1, R.id.tv_pay_box));

        // B01's detail is opened first just to check that its hung payment is listed as 挂账
        // ¥198.00.
        tapItem(lv, 0);
        ListView hung = (ListView) follow(list, BillDetailActivity.class).findViewById(R.id.lv_pay_record);
        assertEquals("挂账 ¥198.00", field(hung, 0, R.id.tv_pay_platform) + " " + field(hung, 0, R.id.tv_price));
        tapItem(lv, 1);
        BillDetailActivity detail = follow(list, BillDetailActivity.class);
        assertEquals("¥0.00", text(detail, R.id.tv_wait_pay));
        ListView goods = (ListView) detail.findViewById(R.id.lv_bill);
        for (int i = 0; i < goods.getAdapter().getCount(); i++) assertNotEquals("未付款", field(goods, i, R.id.tv_type));
        ListView pays = (ListView) detail.findViewById(R.id.lv_pay_record);
        assertEquals(1, pays.getAdapter().getCount());
        assertEquals("现金", field(pays, 0, R.id.tv_pay_platform));
        assertEquals("¥200.00", field(pays, 0, R.id.tv_price));

        tapShown(detail.findViewById(R.id.btn_refund));
        // The started intent is kept so the refund screen's result can be handed back to this same
        // detail screen below.
        Intent refunding = next(detail, BillRefundActivity.class);
        BillRefundActivity refund = start(BillRefundActivity.class, refunding);
        ListView lr = (ListView) refund.findViewById(R.id.lv_list);
        Screens.refund(lr, "50");
        server.settle();
        assertTrue(ShadowToast.showedToast("操作成功~"));
        // Refunding 50 of the 200.00 payment leaves 150.00 refundable.
        assertEquals("150.00", field(lr, 0, R.id.tv_can_refund_money));
        // back on the bill, the refund is listed
        shadowOf(detail).receiveResult(refunding, Activity.RESULT_OK, shadowOf(refund).getResultIntent());
        server.settle();
        ListView refunds = (ListView) detail.findViewById(R.id.lv_refund_record);
        assertEquals("-¥50.00", field(refunds, 0, R.id.tv_price));
    }

    /** More than a payment's refundable balance is refused when typed, and the server refuses it too. */
    @Test
    public void refundAboveTheBalanceIsRefused() {
        BillManageActivity list = start(BillManageActivity.class, Screens.tile("480", "账单管理"));
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // The seed bill is not from today, so the list is turned to its day before row 0 is read.
        pickDay(list, "2024-05-01");
        server.settle();
        assertEquals("账单号：B202405010001", field(lv, 0, R.id.tv_bill_no));
        tapItem(lv, 0);
        BillDetailActivity detail = follow(list, BillDetailActivity.class);
        tapShown(detail.findViewById(R.id.btn_refund));
        BillRefundActivity refund = follow(detail, BillRefundActivity.class);
        ListView lr = (ListView) refund.findViewById(R.id.lv_list);
        View row = lr.getAdapter().getView(0, null, lr);
        row.findViewById(R.id.tv_refund_money).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_goods_num)).setText("300");
        amount.findViewById(R.id.tv_oks).performClick();
        // The amount dialog compares 300 with the row's refundable amount and refuses it with this
        // toast.
        assertEquals("请输入退款金额不能大于可退金额~", ShadowToast.getTextOfLatestToast());

        // Payment 31's refundable balance is cut to 100.00 on the server only, so the screen still
        // offers the old amount, and the server's own check must refuse the refund and leave
        // 100.00.
        server.get().set("bill_pays", "31", "refundable_balance", "100.00");
        row.findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("超出可退金额: 100.00", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", server.get().row("bill_pays", "31").get("refundable_balance").getAsString());
    }

    /**
     * B01's 198.00 paid by its attached card 880001 (100.00 of the room balance, then 98.00 of the
     * general one) and refunded 原路退回, in part and then the rest, goes back on the card.
     */
    @Test
    public void cardPaidBillRefundGoesBackOnTheCard() {
        // Attaches card 880001 to order B01-0001 and pays its 198.00 with the billPay request
        // before the bill list opens, so the bill already exists when the list loads.
        server.send(ReqJsonCreate.checkAfterPayVipCartStatus(main, "1", "880001", "B01-0001", "", null));
        server.send(ReqJsonCreate.billPay(main, "1", "B01-0001", "3", "198.00", "198.00", null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null));
        BillManageActivity list = start(BillManageActivity.class, Screens.tile("480", "账单管理"));
        tapItem((ListView) list.findViewById(R.id.lv_list), 0);
        BillDetailActivity detail = follow(list, BillDetailActivity.class);
        tapShown(detail.findViewById(R.id.btn_refund));
        ListView lr = (ListView) follow(detail, BillRefundActivity.class).findViewById(R.id.lv_list);
        String left = "";
        // The two refunds, 50 and then 148, return the full 198.
        for (String amount : new String[]{"50", "148"}) {
            Screens.refund(lr, amount);
            server.settle();
            // After each refund, left collects the card's general balance and then its room
            // balance.
            left += server.get().row("members", "1").get("account").getAsString() + " " + server.get().row("members", "1").get("room_account").getAsString() + " ";
        }
        // Traced: the payment took 100.00 from the room balance, leaving 0.00, and 98.00 from the
        // general one, leaving 402.00. The 50 refund goes to the general balance, giving 452.00
        // with the room still at 0.00. The 148 returns the other 48 to the general balance, giving
        // 500.00, and 100.00 to the room balance.
        assertEquals("452.00 0.00 500.00 100.00 ", left);
    }

    /**
     * Opens the room and taps its action 22, which must lead to BillPayActivity for that room.
     */
    private BillPayActivity checkout(String roomId) {
        BoxStateDetailActivity room = openRoom(roomId);
        tapAction(room, "22");
        return follow(room, BillPayActivity.class);
    }

    /**
     * Builds the row from the adapter with no convertView, so a row is read whether or not the
     * window shows it.
     */
    private static String field(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
