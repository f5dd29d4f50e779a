/*
 * Follows one paid artist order through two partial refunds in the refund dialog, with the server
 * checking the amount each time. The order then reaches the 退款完成 state, is found by that pay-state
 * filter, and shows both refunds in its detail screen. The steps build on each other: the 150.00
 * still refundable, the final status and the two refund records all come from the refunds made
 * earlier in the same test.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechOrderActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** A paid artist order is refunded in two parts, then reads 退款完成, found by that filter, the refunds in its detail. */
    @Test
    public void paidOrderIsRefundedAndDetailShowsRefund() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity orders = Robolectric.buildActivity(TechOrderActivity.class, MenuTiles.open("848", "艺人订单")).setup().get();
        server.settle();
        assertEquals(2, Ui.count(orders, R.id.lv_list));
        // Row 1 shows no refund button, so only row 0 can be refunded here.
        assertEquals(View.GONE, Ui.row(orders, R.id.lv_list, 1).findViewById(R.id.btn_refund).getVisibility());

        Ui.row(orders, R.id.lv_list, 0).findViewById(R.id.btn_refund).performClick();
        Dialog refund = ShadowDialog.getLatestDialog();
        refund.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // nothing typed: the server refuses and says what is missing
        assertEquals("缺少参数: refund_amount", ShadowToast.getTextOfLatestToast());

        ((EditText) refund.findViewById(R.id.et_refund_money)).setText("50");
        ((EditText) refund.findViewById(R.id.et_reason)).setText("提前离场");
        refund.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        Ui.row(orders, R.id.lv_list, 0).findViewById(R.id.btn_refund).performClick();
        // After the 50 refund, 150.00 remains, so the order allowed 200.00 in all. The dialog
        // object from the first click is reused here.
        assertEquals("最多可退：¥150.00", Ui.text(refund.getWindow().getDecorView(), R.id.tv_refund_price));
        ((EditText) refund.findViewById(R.id.et_refund_money)).setText("500");
        refund.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("超出可退金额: 150.00", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.et_refund_money)).setText("150");
        refund.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // nothing left: the order reads 退款完成, offers no refund, and the 退款完成 filter finds it alone
        assertEquals("退款完成", Ui.text(Ui.row(orders, R.id.lv_list, 0), R.id.tv_status));
        assertEquals(View.GONE, Ui.row(orders, R.id.lv_list, 0).findViewById(R.id.btn_refund).getVisibility());
        // Position 3 of the pay-state filter selects 退款完成; after settle the list holds only this
        // order.
        Ui.choose(orders, R.id.type_choose_pay_state, 3);
        server.settle();
        assertEquals(1, Ui.count(orders, R.id.lv_list));
        assertEquals("退款完成", Ui.text(Ui.row(orders, R.id.lv_list, 0), R.id.tv_status));

        Ui.row(orders, R.id.lv_list, 0).findViewById(R.id.rl_details).performClick();
        Activity detail = Robolectric.buildActivity(TechOrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        server.settle();
        ListView records = (ListView) detail.findViewById(R.id.lv_refund_record);
        // The refund list's adapter counts its header views, so they are taken off. The 50 and 150
        // refunds leave two records.
        assertEquals(2, records.getAdapter().getCount() - records.getHeaderViewsCount());
        assertEquals("订  单  号：5001", Ui.text(detail, R.id.tv_order_num));
        assertEquals("支付状态：退款完成", Ui.text(detail, R.id.tv_status));
        // Position 1, just past the header, is a refund record. It carries the reason typed in the
        // dialog and the signed-in merchant as operator.
        assertEquals("提前离场", Ui.text(records.getAdapter().getView(1, null, records), R.id.tv_reason));
        assertEquals("退款操作人：示例老板", Ui.text(records.getAdapter().getView(1, null, records), R.id.tv_admin));
    }
}
