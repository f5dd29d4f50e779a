package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 20: refund an order of an open room. */
@RunWith(RobolectricTestRunner.class)
public class BoxRefundActivityTest extends RoomsTestBase {

    @Test
    public void refundOfAPackageOrderReachesTheServer() {
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "36");
        BoxRefundActivity refund = follow(detail, BoxRefundActivity.class);
        ListView orders = (ListView) refund.findViewById(R.id.lv_list);
        assertEquals(2, orders.getAdapter().getCount());

        View first = orders.getAdapter().getView(0, null, orders);
        first.findViewById(R.id.btn_refund).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退款退货？", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("1", server.get().requests("10589").get(0).get("order_id").getAsString());
        assertEquals("1", server.get().row("room_sub_orders", "1").get("refund_status").getAsString());
    }

    /** On the large screen an order's pay records list under it, and its 退款 refunds what they say. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenRefundsWhatThePayRecordsSay() {
        BoxStateDetailActivity detail = openRoom("3");
        tapShownAction(detail, "36");
        BoxRefundActivity refund = follow(detail, BoxRefundActivity.class);
        View first = ((ListView) refund.findViewById(R.id.lv_list)).getChildAt(0);
        View cash = ((ListView) first.findViewById(R.id.lv_pay_record)).getChildAt(0);
        assertEquals("现金退款金额：", ((TextView) cash.findViewById(R.id.tv_refund_money_type)).getText().toString());
        assertEquals("¥128.00", ((TextView) cash.findViewById(R.id.tv_refund_money)).getText().toString());

        tapShown(first.findViewById(R.id.btn_refund));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("128.00", server.get().row("room_sub_orders", "1").get("refund_amount").getAsString());
    }
}
