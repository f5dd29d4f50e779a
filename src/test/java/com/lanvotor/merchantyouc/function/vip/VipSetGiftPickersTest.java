/*
 * Checks the pickers that the coupon editor opens. Each is started straight from an intent built
 * by picker() or by hand, not through a menu tile. Every picker is driven by item clicks and a tap
 * on tv_right, and its result intent is read from the shadow, so no parent screen takes part. The
 * goods and package pickers load from the server and settle after start; the date and validity
 * pickers are started without signing in and never settle. The package check scrolls rows into
 * view through shownRow and OnScreen, so expanding a row is tested on laid-out views rather than
 * on bare adapter output.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** The gift pickers, opened with the extras the coupon editor (ShopSaleCouponSetActivity) passes. */
@RunWith(RobolectricTestRunner.class)
public class VipSetGiftPickersTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Every picker gets shop_id 1 and api_type set_coupon; callers add any further extras, such as
     * type, themselves.
     */
    private Intent picker(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("shop_id", "1");
        intent.putExtra("api_type", "set_coupon");
        return intent;
    }

    /**
     * The goods picker shows the shop's goods by type; the package picker its packages, each
     * with its goods line and, under 套餐详情, every item it holds.
     */
    @Test
    public void goodsAndPackagePickersReturnTheChosenItem() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity goods = VipScreens.start(picker(VipSetGiftGoodsSelectActivity.class));
        server.settle();
        GridView grid = (GridView) goods.findViewById(R.id.gv_goods);
        assertEquals("酒水(2)", ((android.widget.TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_type)).getText().toString());
        // The grid item at position 3 is chosen, and the result comes back with name 红酒 and id 3.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        goods.findViewById(R.id.tv_right).performClick();
        Intent chosen = shadowOf(goods).getResultIntent();
        assertEquals("红酒", chosen.getStringExtra("name"));
        assertEquals("3", chosen.getStringExtra("id"));

        Intent packageIntent = picker(VipSetGiftPackageActivity.class);
        // Only the package picker gets the extra type, set to 3.
        packageIntent.putExtra("type", "3");
        Activity packages = VipScreens.start(packageIntent);
        server.settle();
        ListView list = (ListView) packages.findViewById(R.id.lv_list);
        // each package's line names its goods; 套餐详情 shows every item it holds, 收起 hides them
        assertEquals(Arrays.asList("啤酒x6,果盘x1", "啤酒x6,果盘x1", "红酒x1,果盘x1"), VipScreens.column(list, R.id.tv_package_doc));
        // For each of the three packages, a tap on ll_show expands the row. tv_show then reads 收起,
        // and the inner lv_goods lists the package's two items. The second child's bottom must lie
        // within the inner list's height, which proves the nested list is tall enough to show both
        // items. A second tap hides the list again.
        for (int i = 0; i < 3; i++) {
            OnScreen.tap(shownRow(list, i).findViewById(R.id.ll_show));
            // shownRow is called again after every tap instead of keeping one view, so each check
            // reads whatever view the list shows at that position at that moment.
            ListView contents = (ListView) shownRow(list, i).findViewById(R.id.lv_goods);
            assertEquals("收起", ((TextView) shownRow(list, i).findViewById(R.id.tv_show)).getText().toString());
            assertEquals(Arrays.asList(i == 2 ? "红酒" : "啤酒", "果盘"), VipScreens.column(contents, R.id.tv_goods_name));
            assertEquals(2, contents.getChildCount());
            assertTrue(OnScreen.shown(contents.getChildAt(1)).getBottom() <= contents.getHeight());
            OnScreen.tap(shownRow(list, i).findViewById(R.id.ll_show));
            assertFalse(shownRow(list, i).findViewById(R.id.lv_goods).isShown());
        }
        // Row 2 is the package with 红酒 in it, and its name 红酒套餐 is what the picker returns.
        list.performItemClick(VipScreens.row(list, 2), 2, 0);
        packages.findViewById(R.id.tv_right).performClick();
        assertEquals("红酒套餐", shadowOf(packages).getResultIntent().getStringExtra("name"));
    }

    /** The row a list shows at position, scrolled to as a user would. */
    private static View shownRow(ListView list, int position) {
        // setSelection scrolls the list so the row at position is laid out. OnScreen.row then
        // gives that shown view, unlike VipScreens.row, which builds a detached view from the
        // adapter.
        list.setSelection(position);
        return OnScreen.row(list, position);
    }

    /** The blocked-dates picker returns the days tapped; the validity picker days and start day. */
    @Test
    public void datePickersReturnTheChosenDaysAndValidity() {
        Intent dateIntent = new Intent(RuntimeEnvironment.getApplication(), VipSetUselessDateActivity.class);
        // An empty choose extra opens the date picker with no days already chosen.
        dateIntent.putExtra("choose", "");
        Activity dates = VipScreens.start(dateIntent);
        GridView days = (GridView) dates.findViewById(R.id.gv_date);
        Calendar today = Calendar.getInstance();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int lastDay = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        // This is the grid cell of the current month's last day. The blank cells before day 1
        // number DAY_OF_WEEK of the 1st minus 1 (Sunday counts as 1), and the last day comes
        // lastDay - 1 cells after day 1. Example: a month that starts on a Wednesday (4) and has
        // 31 days gives 3 + 30 = 33.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + lastDay - 1;
        // The view is passed as null, so the picker has to handle the click from the position
        // alone.
        days.performItemClick(null, cell, 0);
        dates.findViewById(R.id.tv_right).performClick();
        // The expected result is that day written as year-month-day, with the month and day padded
        // to two digits.
        String expected = String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, lastDay);
        assertEquals(expected, shadowOf(dates).getResultIntent().getStringExtra("choose"));

        Intent limitIntent = new Intent(RuntimeEnvironment.getApplication(), VipSetLimitActivity.class);
        // The validity picker opens with 30 and type 1. Clicking row 2 and rb_tomorrow makes it
        // return 90 and type 2.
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
