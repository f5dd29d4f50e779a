/*
 * Exercises the live artist status screen and the check-in list it opens. Each state button shows
 * a count, and the names helper taps a state, settles the server and reads the card names that the
 * recycler then binds. One test moves a chosen artist to free and checks the counts shift. Another
 * checks that a release prompt opened before a timed refresh still targets the artist who was
 * tapped. A large-screen test checks the nine-column grid and the page size of 36. The last test
 * clocks an artist on with a room from the room picker and then clocks her off.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TechStatusActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Reads the text of a TextView found directly on the activity; names() reads card text through
     * Ui instead.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Live status counts, and each state lists the artists it counts (签到: those signed
     * in today); a card opens today's check-ins, a newly approved artist not yet signed in is free
     * with nothing to cancel, and a chosen artist is released.
     */
    @Test
    public void eachStateListsTheArtistsItCounts() {
        server.signIn(StandInServerRule.MERCHANT);
        // Technician row 4 (小月) gets status 1, which the test treats as newly approved. She then
        // counts as free but has no sign row.
        server.get().set("technicians", "4", "status", "1");
        // Stamping 小云's sign row with the current time is what makes the 签到 count 1 and lists her
        // under 签到.
        server.get().set("tech_signs", "3", "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())); // 小云 signs in today
        Intent intent = MenuTiles.open("540", "艺人实时状态");
        Activity status = Robolectric.buildActivity(TechStatusActivity.class, intent).setup().get();
        server.settle();
        // The four counts cover the data as prepared: one at work, one chosen, two free (小云 and
        // 小月) and one signed in.
        assertEquals("上钟:1", text(status, R.id.rb_work));
        assertEquals("被选中:1", text(status, R.id.rb_choose));
        assertEquals("空闲:2", text(status, R.id.rb_free));
        assertEquals("签到:1", text(status, R.id.rb_sign));

        assertEquals("[小美--8801]", names(status, R.id.rb_work));
        // After names() the recycler lists only 小美. Her card's rl view starts the check-in list
        // with pson_id "1", which is read back from the started intent.
        Ui.laidOut(status, R.id.recy_tech).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl).performClick();
        Intent today = shadowOf(status).getNextStartedActivity();
        assertEquals("1", today.getStringExtra("pson_id"));
        Activity checkIns = Robolectric.buildActivity(TechTodayInListActivity.class, today).setup().get();
        server.settle();
        assertEquals("艺名：小美", text(checkIns, R.id.tv_name));
        assertEquals(1, ((ListView) checkIns.findViewById(R.id.list_today_in)).getAdapter().getCount());

        assertEquals("[小云--8803]", names(status, R.id.rb_sign));
        assertEquals("[小云--8803, 小月--8804]", names(status, R.id.rb_free));
        // names() left the free list showing, so position 1 is 小月. Her card reads 空闲中 and hides
        // the cancel button, since nothing is chosen for her.
        View approved = Ui.laidOut(status, R.id.recy_tech).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("空闲中", Ui.text(approved, R.id.tv_start_time));
        assertEquals(View.GONE, approved.findViewById(R.id.tv_cancel_choose).getVisibility());

        assertEquals("[小雪--8802]", names(status, R.id.rb_choose));
        // The chosen list holds only 小雪 at position 0. Tapping her cancel button and then tv_oks
        // on the prompt releases her.
        Ui.laidOut(status, R.id.recy_tech).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_cancel_choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertTrue(ShadowToast.showedToast("操作成功~"));
        assertEquals("被选中:0", text(status, R.id.rb_choose));
        // The release moves 小雪 from chosen to free: 被选中 drops from 1 to 0 and 空闲 rises from 2 to
        // 3. She is listed first among the free artists.
        assertEquals("空闲:3", text(status, R.id.rb_free));
        assertEquals("[小雪--8802, 小云--8803, 小月--8804]", names(status, R.id.rb_free));
    }

    /**
     * On the large landscape screen: the cards stand nine to a row (the artists shown share
     * one row) and a page asks for 36; a card still opens its artist's check-ins.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenLaysNineColumnsOf36APage() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity status = Robolectric.buildActivity(TechStatusActivity.class, MenuTiles.open("540", "艺人实时状态")).setup().get();
        server.settle();
        // Idling the main looper lets the posted layout work run before the span count and child
        // positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = (RecyclerView) status.findViewById(R.id.recy_tech);
        assertEquals(9, ((GridLayoutManager) cards.getLayoutManager()).getSpanCount());
        // The last request with code 20005 carries the page size the screen asked for: 36 on this
        // layout.
        List<com.google.gson.JsonObject> pages = server.get().requests("20005");
        assertEquals("36", pages.get(pages.size() - 1).get("page_size").getAsString());
        assertEquals(3, cards.getAdapter().getItemCount());
        View last = OnScreen.shown(cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rl));
        // Cards 0 and 2 share a top edge, so all three cards sit in one row.
        assertEquals(cards.getChildAt(0).getTop(), cards.getChildAt(2).getTop());
        // With 9 spans, three cards fill 3/9 of the width, so the third card's right edge falls
        // within the first third.
        assertTrue(last.getRight() <= cards.getWidth() / 3);

        OnScreen.tap(cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl));
        assertEquals("1", shadowOf(status).getNextStartedActivity().getStringExtra("pson_id"));
    }

    /**
     * A chosen artist is released from the 被选中 list after the live refresh has dropped
     * another card above hers (released elsewhere meanwhile); the prompt releases the one tapped.
     */
    @Test
    public void releaseAfterLiveRefreshFreesTheTappedArtist() {
        server.signIn(StandInServerRule.MERCHANT);
        // Technician 3 (小云) gets ct_status 3, which puts her in the chosen list next to 小雪.
        server.get().set("technicians", "3", "ct_status", "3");   // 小云 chosen too
        Activity status = Robolectric.buildActivity(TechStatusActivity.class, MenuTiles.open("540", "艺人实时状态")).setup().get();
        server.settle();
        assertEquals("[小雪--8802, 小云--8803]", names(status, R.id.rb_choose));
        // Taps the cancel button on position 1 (小云) and keeps the prompt open without confirming
        // it.
        Ui.laidOut(status, R.id.recy_tech).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_cancel_choose).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();

        server.get().set("technicians", "2", "ct_status", "-1");  // 小雪 released at another till
        // Idling the main looper for 30 seconds runs any tasks delayed within that span, including
        // the live refresh. Settling then delivers the data in which 小雪 is no longer chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        server.settle();
        // Only 小云's card is left, now at position 0. The confirmation must still act on her, not
        // on whichever card sits where the tap was made.
        assertEquals(1, ((RecyclerView) status.findViewById(R.id.recy_tech)).getAdapter().getItemCount());
        prompt.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertTrue(ShadowToast.showedToast("操作成功~"));
        // 小云's ct_status becomes -1, so the prompt released the artist tapped before the refresh.
        assertEquals("-1", server.get().row("technicians", "3").get("ct_status").getAsString());
    }

    /** Taps a state and reads the names on the cards it then lists. */
    private String names(Activity status, int radio) {
        // The tap switches the state, and settling loads its artists before the recycler is
        // measured.
        status.findViewById(radio).performClick();
        server.settle();
        // Ui.laidOut measures and lays out the recycler at 1080x5000. Without a layout pass,
        // findViewHolderForAdapterPosition returns null for unbound positions.
        RecyclerView cards = Ui.laidOut(status, R.id.recy_tech);
        List<String> names = new ArrayList<String>();
        // Collects each card's tv_name in adapter order. List.toString gives the form "[小云--8803,
        // 小月--8804]" that the tests compare.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) names.add(Ui.text(cards.findViewHolderForAdapterPosition(i).itemView, R.id.tv_name));
        return names.toString();
    }

    /** A manual clock-on needs a room (an open one, from the room picker); clocking off ends that clock. */
    @Test
    public void manualClockOnAndOff() {
        server.signIn(StandInServerRule.MERCHANT);
        // The check-in list is opened directly with pson_id "3" (小云), without going through the
        // status screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechTodayInListActivity.class).putExtra("pson_id", "3");
        Activity checkIns = Robolectric.buildActivity(TechTodayInListActivity.class, intent).setup().get();
        server.settle();
        checkIns.findViewById(R.id.tv_menu1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming before any room is chosen is stopped with the 请选择包厢 toast, and the dialog
        // stays usable for the next steps.
        dialog.findViewById(R.id.tv_oks).performClick();
        assertEquals("请选择包厢", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.ll_choose_box).performClick();
        Ui.pick(checkIns, BoxChooseActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity picker) {
                server.settle();
                GridView rooms = (GridView) picker.findViewById(R.id.gv_box);
                // The room picker offers only one room, B01, as the open one.
                assertEquals(1, rooms.getAdapter().getCount());   // B01, the only open room
                rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
            }
        });
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // The clock-on adds a second row at position 1, with room B01 and an empty clock-off time.
        assertEquals(2, Ui.count(checkIns, R.id.list_today_in));
        assertEquals("B01", Ui.text(Ui.row(checkIns, R.id.list_today_in, 1), R.id.tv_box_name));
        assertEquals("", Ui.text(Ui.row(checkIns, R.id.list_today_in, 1), R.id.tv_down_bell));
        assertEquals("1", server.get().row("technicians", "3").get("ct_status").getAsString());
        // Her ct_status becomes 1 and sh_count becomes 2.
        assertEquals("2", server.get().row("technicians", "3").get("sh_count").getAsString()); // her second clock-on

        // btn_down_bell on the new row asks for confirmation. After tv_oks, the row shows a
        // clock-off time and her ct_status returns to -1.
        Ui.row(checkIns, R.id.list_today_in, 1).findViewById(R.id.btn_down_bell).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertFalse(Ui.text(Ui.row(checkIns, R.id.list_today_in, 1), R.id.tv_down_bell).isEmpty());
        assertEquals("-1", server.get().row("technicians", "3").get("ct_status").getAsString());
    }
}
