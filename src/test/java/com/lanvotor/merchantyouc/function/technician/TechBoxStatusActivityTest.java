package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.RoomsTestBase;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TechBoxStatusActivityTest extends RoomsTestBase {

    /** The open room B01's detail offers its artists (function 26). */
    private Activity openRoomArtists(boolean mayCall) {
        // login grants the owner the right to call artists; other accounts need it in their menus
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "TECH_MOBILE_PERMISSION", mayCall);
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "26");
        return follow(detail, TechBoxStatusActivity.class);
    }

    /**
     * A room's detail opens the artists in that room, 空闲 those of them free; an artist's
     * phone can be called, and the chosen artist is released from the room with 取消选中.
     */
    @Test
    public void roomShowsItsArtists() {
        Activity room = openRoomArtists(true);
        assertEquals("包厢号：B01", Ui.text(room, R.id.tv_room));
        assertEquals("3", server.get().requests("20001").get(0).get("room_id").getAsString());

        // 空闲 lists the free ones among them: none, 小雪 is chosen
        room.findViewById(R.id.rb_free).performClick();
        server.settle();
        assertEquals(0, Ui.laidOut(room, R.id.recy_tech).getAdapter().getItemCount());
        room.findViewById(R.id.rb_all).performClick();
        server.settle();
        RecyclerView artists = Ui.laidOut(room, R.id.recy_tech);
        assertEquals(1, artists.getAdapter().getItemCount());
        View card = artists.findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(R.id.iv_phone).performClick();
        assertEquals("13700000002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());

        TextView cancel = (TextView) card.findViewById(R.id.tv_cancel_choose);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("取消选中", cancel.getText().toString());
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertTrue(ShadowToast.showedToast("操作成功~"));
        assertEquals("-1", server.get().row("technicians", "2").get("ct_status").getAsString());
        assertEquals(0, Ui.laidOut(room, R.id.recy_tech).getAdapter().getItemCount());

        // on 艺人上下钟 her latest news no longer names the room
        Activity work = Robolectric.buildActivity(TechnicianWorkActivity.class, MenuTiles.open("538", "艺人上下钟")).setup().get();
        server.settle();
        RecyclerView all = Ui.laidOut(work, R.id.recy_tech);
        List<String> news = new ArrayList<String>();
        for (int i = 0; i < all.getAdapter().getItemCount(); i++) {
            TextView status = (TextView) all.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_status);
            if (status != null) news.add(status.getText().toString());
        }
        assertTrue(news.toString(), news.contains("最新动态：空闲") && !news.toString().contains("B01"));
    }

    /**
     * On the large landscape screen: the room's artists stand nine to a row, 36 a page, and
     * the card's phone shows whole and calls.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenLaysNineColumnsOf36APage() {
        Activity room = openRoomArtists(true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView artists = (RecyclerView) room.findViewById(R.id.recy_tech);
        assertEquals(9, ((GridLayoutManager) artists.getLayoutManager()).getSpanCount());
        assertEquals("36", server.get().requests("20001").get(0).get("page_size").getAsString());
        View card = OnScreen.shown(artists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl));
        assertTrue(card.getWidth() <= artists.getWidth() / 9);
        OnScreen.tap(card.findViewById(R.id.iv_phone));
        assertEquals("13700000002", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());
    }

    /** Without the right to call artists the phone is hidden and a tap on the artist says so. */
    @Test
    public void callingArtistsNeedsTheRight() {
        Activity room = openRoomArtists(false);
        View card = Ui.laidOut(room, R.id.recy_tech).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.iv_phone).getVisibility());
        card.findViewById(R.id.iv_head).performClick();
        assertEquals("您没有权限拨打艺人电话", ShadowToast.getTextOfLatestToast());
    }
}
