package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TechnicianWorkActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 艺人上下钟 tile shows who is on the clock with their clock logs; a group narrows it. */
    @Test
    public void clockLogsNarrowToChosenGroup() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = MenuTiles.open("538", "艺人上下钟");
        Activity work = Robolectric.buildActivity(TechnicianWorkActivity.class, intent).setup().get();
        server.settle();
        RecyclerView recycler = Ui.laidOut(work, R.id.recy_tech);
        // two headers, three approved artists, two clock log rows
        assertEquals(7, recycler.getAdapter().getItemCount());

        work.findViewById(R.id.tv_group).performClick();
        Intent choose = shadowOf(work).getNextStartedActivity();
        Activity groups = Robolectric.buildActivity(TechGroupChooseActivity.class, choose).setup().get();
        server.settle();
        GridView grid = (GridView) groups.findViewById(R.id.gv_box);
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(1);
        shadowOf(work).receiveResult(choose, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        server.settle();

        assertEquals("2", last("20001").get("group_id").getAsString());
        // two headers, 小云 and her clock log
        assertEquals(4, Ui.laidOut(work, R.id.recy_tech).getAdapter().getItemCount());
    }

    /**
     * On the large landscape screen: a clock log's tile takes one of nine columns while an
     * artist's row takes the whole width, and a page asks for 36.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenLaysNineColumnsOf36APage() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity work = Robolectric.buildActivity(TechnicianWorkActivity.class, MenuTiles.open("538", "艺人上下钟")).setup().get();
        server.settle();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = (RecyclerView) work.findViewById(R.id.recy_tech);
        assertEquals(9, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals("36", last("20001").get("page_size").getAsString());
        // two headers, then 小美's row and her clock log's tile
        View artist = OnScreen.shown(recycler.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(recycler.getWidth(), artist.getWidth());
        View log = OnScreen.shown(recycler.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rl));
        assertTrue(log.getWidth() <= recycler.getWidth() / 9);
    }

    private com.google.gson.JsonObject last(String code) {
        java.util.List<com.google.gson.JsonObject> list = server.get().requests(code);
        return list.get(list.size() - 1);
    }
}
