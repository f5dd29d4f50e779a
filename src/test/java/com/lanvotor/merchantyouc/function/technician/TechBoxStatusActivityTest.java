package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechBoxStatusActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private Activity openRoom(boolean mayCall) {
        server.signIn(StandInServerRule.MERCHANT);
        // login grants the owner the right to call artists; other accounts need it in their menus
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "TECH_MOBILE_PERMISSION", mayCall);
        // the extras the room detail screen (BoxStateDetailActivity) passes
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechBoxStatusActivity.class)
                .putExtra("shop_id", "1").putExtra("room_id", "1").putExtra("room_name", "A01");
        Activity room = Robolectric.buildActivity(TechBoxStatusActivity.class, intent).setup().get();
        server.settle();
        return room;
    }

    /** Job 93: a room's detail opens the artists in that room; an artist's phone can be called. */
    @Test
    public void roomShowsItsArtists() {
        Activity room = openRoom(true);
        assertEquals("包厢号：A01", Ui.text(room, R.id.tv_room));
        assertEquals("1", server.get().requests("20001").get(0).get("room_id").getAsString());

        RecyclerView artists = Ui.laidOut(room, R.id.recy_tech);
        assertEquals(1, artists.getAdapter().getItemCount());
        artists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_phone).performClick();
        assertEquals("13700000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert)).getText().toString());
    }

    /** Without the right to call artists the phone is hidden and a tap on the artist says so. */
    @Test
    public void callingArtistsNeedsTheRight() {
        Activity room = openRoom(false);
        View card = Ui.laidOut(room, R.id.recy_tech).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, card.findViewById(R.id.iv_phone).getVisibility());
        card.findViewById(R.id.iv_head).performClick();
        assertEquals("您没有权限拨打艺人电话", ShadowToast.getTextOfLatestToast());
    }
}
