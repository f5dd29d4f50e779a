package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room grid (menu 255) shows the shop's rooms and opens one. */
@RunWith(RobolectricTestRunner.class)
public class BoxStateActivityTest extends RoomsTestBase {

    private BoxStateActivity openGrid() {
        GridView menu = (GridView) main.findViewById(R.id.gv_item);
        View tile = menu.getAdapter().getView(0, null, menu);
        tile.findViewById(R.id.rl_item).performClick();
        return follow(main, BoxStateActivity.class);
    }

    private void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void gridShowsRoomsAndOpensTheTappedRoom() {
        BoxStateActivity grid = openGrid();
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.rv_box);
        // header + six rooms of shop 1
        assertEquals(7, rv.getAdapter().getItemCount());
        layout(rv);
        assertEquals("示例KTV一店", text(grid, R.id.tv_shop_name));
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl_root).performClick();
        server.settle();
        android.content.Intent intent = next(grid, BoxStateDetailActivity.class);
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("B01", intent.getStringExtra("name"));
    }

    @Test
    public void stateFiltersCountAndShowTheirRooms() {
        BoxStateActivity grid = openGrid();
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.rv_box);
        // filters 全部 空闲 在用 预定 待客 维修 清洁; header + A01, A02, B02
        tapFilter(grid, rv, 1);
        assertEquals(4, rv.getAdapter().getItemCount());
        tapFilter(grid, rv, 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        tapFilter(grid, rv, 6);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    /** 日总收益 adds up what the shop took today: a room's bill paid in cash counts at once. */
    @Test
    public void dailyIncomeFollowsTodaysPayments() {
        // what login keeps for an account with the 日总收益 menu
        PreferencesUtils.putBoolean(main, "BOX_DAILY_EARN_PERMISSION", true);
        BoxStateActivity grid = openGrid();
        String before = text(grid, R.id.tv_income);
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "22");
        BillPayActivity bill = follow(detail, BillPayActivity.class);
        payCash(bill, "200");
        grid = openGrid();
        assertEquals("日总收益：¥0.00", before);
        assertEquals("日总收益：¥198.00", text(grid, R.id.tv_income));
    }

    /** On the large screen the states stand in a menu beside the tiles: 空闲 shows its three rooms. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenMenuFiltersAndATileOpensItsRoom() {
        BoxStateActivity grid = openGrid();
        ListView menu = (ListView) grid.findViewById(R.id.lv_menu);
        View free = menu.getChildAt(1);
        assertEquals("空闲", ((TextView) free.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("3", ((TextView) free.findViewById(R.id.tv_count)).getText().toString());
        tapShownItem(menu, 1);
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.rv_box);
        assertEquals(3, rv.getAdapter().getItemCount());
        tapShown(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_root));
        assertEquals("A02", next(grid, BoxStateDetailActivity.class).getStringExtra("name"));
    }

    /** The filter chips get their click listeners when laid out. */
    private void tapFilter(BoxStateActivity grid, RecyclerView rv, int index) {
        layout(rv);
        ViewGroup filters = (ViewGroup) grid.findViewById(R.id.wwv_filter);
        filters.getChildAt(index).performClick();
    }
}
