package com.lanvotor.merchantyouc.function.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /** Job 28: the 订单管理 tile lists the shop's orders; a row opens its detail, whose QR code opens too. */
    @Test
    public void orderTileListsOrdersAndRowOpensDetail() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        OrderListActivity list = screens.open(OrderListActivity.class, menu.tap("256"));
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        assertEquals(3, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("订单号：1002", ((TextView) row.findViewById(R.id.tv_order)).getText().toString());

        shadowOf(lv).performItemClick(1);
        OrderDetailsActivity details = screens.follow(list, OrderDetailsActivity.class);
        server.settle();
        assertEquals("1002", text(details, R.id.tv_order_no));
        assertEquals("198.00", text(details, R.id.tv_order_price));
        assertEquals("已付款", text(details, R.id.tv_order_state));

        assertEquals("二维码", text(details, R.id.tv_right));
        details.findViewById(R.id.tv_right).performClick();
        OrderQR_CodeActivity qr = screens.follow(details, OrderQR_CodeActivity.class);
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
