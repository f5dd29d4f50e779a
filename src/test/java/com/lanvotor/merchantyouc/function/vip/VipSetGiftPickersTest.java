package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The gift pickers, opened with the extras the coupon editor (ShopSaleCouponSetActivity) passes. */
@RunWith(RobolectricTestRunner.class)
public class VipSetGiftPickersTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private Intent picker(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("shop_id", "1");
        intent.putExtra("api_type", "set_coupon");
        return intent;
    }

    /** Job 58: the goods picker shows the shop's goods by type; the package picker its packages. */
    @Test
    public void goodsAndPackagePickersReturnTheChosenItem() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity goods = VipScreens.start(picker(VipSetGiftGoodsSelectActivity.class));
        server.settle();
        GridView grid = (GridView) goods.findViewById(R.id.gv_goods);
        assertEquals("酒水(2)", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_type)).getText().toString());
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        goods.findViewById(R.id.tv_right).performClick();
        Intent chosen = shadowOf(goods).getResultIntent();
        assertEquals("红酒", chosen.getStringExtra("name"));
        assertEquals("3", chosen.getStringExtra("id"));

        Intent packageIntent = picker(VipSetGiftPackageActivity.class);
        packageIntent.putExtra("type", "3");
        Activity packages = VipScreens.start(packageIntent);
        server.settle();
        ListView list = (ListView) packages.findViewById(R.id.lv_list);
        list.performItemClick(VipScreens.row(list, 2), 2, 0);
        packages.findViewById(R.id.tv_right).performClick();
        assertEquals("红酒套餐", shadowOf(packages).getResultIntent().getStringExtra("name"));
    }

    /** The blocked-dates picker returns the days tapped; the validity picker days and start day. */
    @Test
    public void datePickersReturnTheChosenDaysAndValidity() {
        Intent dateIntent = new Intent(RuntimeEnvironment.getApplication(), VipSetUselessDateActivity.class);
        dateIntent.putExtra("choose", "");
        Activity dates = VipScreens.start(dateIntent);
        GridView days = (GridView) dates.findViewById(R.id.gv_date);
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + lastDay - 1;
        days.performItemClick(null, cell, 0);
        dates.findViewById(R.id.tv_right).performClick();
        String expected = String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, lastDay);
        assertEquals(expected, shadowOf(dates).getResultIntent().getStringExtra("choose"));

        Intent limitIntent = new Intent(RuntimeEnvironment.getApplication(), VipSetLimitActivity.class);
        limitIntent.putExtra("choose", "30");
        limitIntent.putExtra("type", "1");
        Activity limit = VipScreens.start(limitIntent);
        ListView choices = (ListView) limit.findViewById(R.id.lv_choose);
        choices.performItemClick(null, 2, 0);
        limit.findViewById(R.id.rb_tomorrow).performClick();
        limit.findViewById(R.id.tv_right).performClick();
        assertEquals("90", shadowOf(limit).getResultIntent().getStringExtra("choose"));
        assertEquals("2", shadowOf(limit).getResultIntent().getStringExtra("type"));
    }
}
