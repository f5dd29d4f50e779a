package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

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
public class TechStatusActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Job 83: live status counts; a chosen artist is released, and a card opens today's check-ins. */
    @Test
    public void releasingChosenArtistUpdatesCounts() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = MenuTiles.open("540", "艺人实时状态");
        Activity status = Robolectric.buildActivity(TechStatusActivity.class, intent).setup().get();
        server.settle();
        assertEquals("上钟:1", text(status, R.id.rb_work));
        assertEquals("被选中:1", text(status, R.id.rb_choose));
        assertEquals("空闲:1", text(status, R.id.rb_free));
        assertEquals("签到:3", text(status, R.id.rb_sign));

        RecyclerView cards = Ui.laidOut(status, R.id.recy_tech);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_cancel_choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("被选中:0", text(status, R.id.rb_choose));
        assertEquals("空闲:2", text(status, R.id.rb_free));

        cards = Ui.laidOut(status, R.id.recy_tech);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl).performClick();
        Intent today = shadowOf(status).getNextStartedActivity();
        assertEquals("1", today.getStringExtra("pson_id"));
        Activity checkIns = Robolectric.buildActivity(TechTodayInListActivity.class, today).setup().get();
        server.settle();
        assertEquals("艺名：小美", text(checkIns, R.id.tv_name));
        assertEquals(1, ((ListView) checkIns.findViewById(R.id.list_today_in)).getAdapter().getCount());
    }
}
