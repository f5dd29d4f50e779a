package com.lanvotor.merchantyouc.function.deposit;

import static org.junit.Assert.assertEquals;

import android.view.View;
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

@RunWith(RobolectricTestRunner.class)
public class DepositTotalActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /** Job 43: 寄存管理 > 存取酒汇总单 sums the deposited wine per goods over all deposits. */
    @Test
    public void summaryAddsUpDepositedWinePerGoods() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        MainMenu child = MainMenu.child(screens, menu.tap("463"));
        DepositTotalActivity total = screens.open(DepositTotalActivity.class, child.tap("734"));
        server.settle();

        ListView lv = (ListView) total.findViewById(R.id.lv_list);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("红酒 瓶 2", row(lv, 0));
        assertEquals("啤酒 瓶 9", row(lv, 1));
    }

    private static String row(ListView lv, int position) {
        View v = lv.getAdapter().getView(position, null, lv);
        return ((TextView) v.findViewById(R.id.tv_goods_name)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_unit)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_quantity)).getText();
    }
}
