package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the room grid (menu 255) shows the shop's rooms and opens one. */
@RunWith(RobolectricTestRunner.class)
public class BoxStateActivityTest extends RoomsTestBase {

    private BoxStateActivity openGrid() {
        GridView menu = (GridView) main.findViewById(R.id.gv_item);
        View tile = menu.getAdapter().getView(0, null, menu);
        tile.findViewById(R.id.rl_item).performClick();
        return follow(main, BoxStateActivity.class);
    }

    @Test
    public void gridShowsRoomsAndOpensTheTappedRoom() {
        BoxStateActivity grid = openGrid();
        RecyclerView rv = (RecyclerView) grid.findViewById(R.id.rv_box);
        // header + six rooms of shop 1
        assertEquals(7, rv.getAdapter().getItemCount());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        assertEquals("示例KTV一店", text(grid, R.id.tv_shop_name));
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl_root).performClick();
        server.settle();
        android.content.Intent intent = next(grid, BoxStateDetailActivity.class);
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("B01", intent.getStringExtra("name"));
    }
}
