package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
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
public class TechShowActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Opens a show screen from its tile and logs it in to the room whose code is scanned. */
    private <T extends Activity> T openScanned(Class<T> screen, String id, String name) {
        server.signIn(StandInServerRule.MERCHANT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        T show = Robolectric.buildActivity(screen, MenuTiles.open(id, name)).setup().get();
        server.settle();
        assertEquals(View.VISIBLE, show.findViewById(R.id.ll_tech_login).getVisibility());
        show.findViewById(R.id.btn_scan).performClick();
        shadowOf(show).receiveResult(shadowOf(show).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("mac", "9001"));
        server.settle();
        assertEquals("A01", ((TextView) show.findViewById(R.id.tv_room_name)).getText().toString());
        return show;
    }

    /**
     * The showcase of a scanned room; an artist's page lets the guest choose her, and the
     * room's console lists each choice as a message, the newest first (the one process holds one
     * live connection: the console opened last hears the second choice).
     */
    @Test
    public void guestChoosesArtistFromShowcase() {
        TechShowActivity show = openScanned(TechShowActivity.class, "778", "艺人展示");
        GridView grid = (GridView) show.findViewById(R.id.gv_tech);
        assertEquals(2, grid.getAdapter().getCount());

        assertEquals("小美", choose(show, grid, 0, "1"));
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.get().row("show_techs", "1").get("select_status").getAsString());

        // the console then opened lists the choice above the older message
        TechShowControlActivity console = openScanned(TechShowControlActivity.class, "780", "艺人展示控制台");
        assertEquals(2, Ui.count(console, R.id.lv_list));
        assertEquals("A01 选中了 小美", Ui.text(Ui.row(console, R.id.lv_list, 0), R.id.tv_msg));

        // 小雪, let go at the console, is chosen again: the open console hears a second message
        RecyclerView chosen = Ui.laidOut(console, R.id.rv_tech);
        assertEquals(2, chosen.getAdapter().getItemCount());
        chosen.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("-1", server.get().row("show_techs", "2").get("select_status").getAsString());
        assertEquals("小雪", choose(show, grid, 1, "2"));
        assertEquals(3, Ui.count(console, R.id.lv_list));
        View newest = Ui.row(console, R.id.lv_list, 0);
        assertEquals("A01 选中了 小雪", Ui.text(newest, R.id.tv_msg));
        assertEquals(server.get().table("show_notices").get(2).getAsJsonObject().get("created_at").getAsString(), Ui.text(newest, R.id.tv_time));
        assertEquals("A01 选中了 小美", Ui.text(Ui.row(console, R.id.lv_list, 1), R.id.tv_msg));
    }

    /**
     * A room code scanned again at the console loads its messages from the first page: a choice
     * made while the showcase held the live connection shows there, newest first.
     */
    @Test
    public void consoleScannedAgainListsMessagesFromFirstPage() {
        TechShowControlActivity console = openScanned(TechShowControlActivity.class, "780", "艺人展示控制台");
        assertEquals(1, Ui.count(console, R.id.lv_list));
        TechShowActivity show = openScanned(TechShowActivity.class, "778", "艺人展示");
        assertEquals("小美", choose(show, (GridView) show.findViewById(R.id.gv_tech), 0, "1"));

        console.findViewById(R.id.btn_scan).performClick();
        shadowOf(console).receiveResult(shadowOf(console).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("mac", "9001"));
        server.settle();
        assertEquals(2, Ui.count(console, R.id.lv_list));
        assertEquals("A01 选中了 小美", Ui.text(Ui.row(console, R.id.lv_list, 0), R.id.tv_msg));
    }

    /** Opens the artist at this place of the showcase and chooses her; answers her shown name. */
    private String choose(TechShowActivity show, GridView grid, int position, String id) {
        shadowOf(grid).performItemClick(position);
        Intent open = shadowOf(show).getNextStartedActivity();
        assertEquals(id, open.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(TechShowDetailActivity.class, open).setup().get();
        server.settle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_tech);
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        page.findViewById(R.id.iv_choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        return ((TextView) page.findViewById(R.id.tv_name)).getText().toString();
    }

    /** The show console lists the chosen artists of the room; a choice is withdrawn and the groups shown are changed. */
    @Test
    public void consoleWithdrawsChoiceAndChangesGroups() {
        TechShowControlActivity console = openScanned(TechShowControlActivity.class, "780", "艺人展示控制台");
        RecyclerView chosen = Ui.laidOut(console, R.id.rv_tech);
        assertEquals(1, chosen.getAdapter().getItemCount());
        assertEquals(1, ((ListView) console.findViewById(R.id.lv_list)).getAdapter().getCount());

        chosen.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("-1", server.get().row("show_techs", "2").get("select_status").getAsString());

        console.findViewById(R.id.btn_exchange).performClick();
        Ui.pick(console, TechGroupSelectChangeActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity change) {
                server.settle();
                // the group the room shows already is picked
                assertEquals(1, ((GridView) change.findViewById(R.id.gv_group)).getAdapter().getCount());
                shadowOf((ListView) change.findViewById(R.id.lv_choose)).performItemClick(1);
                change.findViewById(R.id.tv_right).performClick();
                server.settle();
            }
        });
        assertEquals(2, server.get().settings("show_console").getAsJsonArray("groups_info").size());
        assertEquals(2, ((GridView) console.findViewById(R.id.gv_group)).getAdapter().getCount());
    }
}
