package com.lanvotor.merchantyouc.function.bill;

import static com.lanvotor.merchantyouc.function.Screens.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.order.MainMenu;
import com.lanvotor.merchantyouc.function.order.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillManageActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /** Job 30: the 账单管理 tile lists bills; a bill's detail leads to refunding one of its payments. */
    @Test
    public void billTileListsBillsAndRefundsAPayment() throws Exception {
        BillRefundActivity refund = openRefund();
        ListView lv = (ListView) refund.findViewById(R.id.lv_list);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("298.00", ((TextView) row.findViewById(R.id.tv_can_refund_money)).getText().toString());
        row.findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("0.00", server.get().row("bill_pays", "31").get("refundable_balance").getAsString());
        assertTrue(ShadowToast.showedToast("操作成功~"));
        // back on the bill, the refund is listed
        shadowOf(detail).receiveResult(refunding, Activity.RESULT_OK, shadowOf(refund).getResultIntent());
        server.settle();
        ListView refunds = (ListView) detail.findViewById(R.id.lv_refund_record);
        assertEquals(1, refunds.getChildCount());
    }

    /** More than a payment's refundable balance is refused when typed, and the server refuses it too. */
    @Test
    public void refundAboveTheBalanceIsRefused() throws Exception {
        BillRefundActivity refund = openRefund();
        ListView lv = (ListView) refund.findViewById(R.id.lv_list);
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.tv_refund_money).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_goods_num)).setText("300");
        amount.findViewById(R.id.tv_oks).performClick();
        assertEquals("请输入退款金额不能大于可退金额~", ShadowToast.getTextOfLatestToast());

        server.get().set("bill_pays", "31", "refundable_balance", "100.00");
        row.findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("超出可退金额: 100.00", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", server.get().row("bill_pays", "31").get("refundable_balance").getAsString());
    }

    private BillDetailActivity detail;
    private Intent refunding;

    private BillRefundActivity openRefund() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        BillManageActivity list = screens.open(BillManageActivity.class, menu.tap("480"));
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        assertEquals(0, lv.getAdapter().getCount()); // none today
        pickDay(list, "2024-05-01");
        server.settle();
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("账单号：B202405010001", ((TextView) row.findViewById(R.id.tv_bill_no)).getText().toString());

        shadowOf(lv).performItemClick(0);
        detail = screens.follow(list, BillDetailActivity.class);
        server.settle();
        assertEquals("消费包厢：B01", text(detail, R.id.tv_box_num));
        // 退款 stands at the foot of the bill: scrolled to, it shows
        View refundButton = detail.findViewById(R.id.btn_refund);
        refundButton.requestRectangleOnScreen(new Rect(0, 0, refundButton.getWidth(), refundButton.getHeight()), true);
        assertTrue(refundButton.getGlobalVisibleRect(new Rect()));
        refundButton.performClick();
        refunding = Screens.started(detail, BillRefundActivity.class);
        BillRefundActivity refund = screens.open(BillRefundActivity.class, refunding);
        server.settle();
        return refund;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
