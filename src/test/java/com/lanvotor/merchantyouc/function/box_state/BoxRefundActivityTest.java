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
}
