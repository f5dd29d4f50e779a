package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.RuntimeEnvironment;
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

    /** A manual clock-on needs a room, and the server says whether that room can take an artist now. */
    @Test
    public void manualClockOnChecksTheRoom() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechTodayInListActivity.class).putExtra("pson_id", "3");
        Activity checkIns = Robolectric.buildActivity(TechTodayInListActivity.class, intent).setup().get();
        server.settle();
        checkIns.findViewById(R.id.tv_menu1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_oks).performClick();
        assertEquals("请选择包厢", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.ll_choose_box).performClick();
        shadowOf(checkIns).receiveResult(shadowOf(checkIns).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("room_id", "2").putExtra("room_name", "A02").putExtra("room_type_name", "小包"));
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("该包厢未开台，不能手动上钟", Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip));
        assertEquals(0, server.get().requests("b13046").size());

        dialog.findViewById(R.id.ll_choose_box).performClick();
        shadowOf(checkIns).receiveResult(shadowOf(checkIns).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("room_id", "1").putExtra("room_name", "A01").putExtra("room_type_name", "小包"));
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("5", server.get().requests("b13046").get(0).get("type").getAsString());
        assertEquals("1", server.get().row("technicians", "3").get("hand_room_id").getAsString());
    }
}
