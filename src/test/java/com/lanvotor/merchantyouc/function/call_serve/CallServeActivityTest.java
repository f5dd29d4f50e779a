package com.lanvotor.merchantyouc.function.call_serve;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.technician.MenuTiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallServeActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Adds the header count because adapter positions include headers: with one header, position 1
     * asks the adapter for index 2. The null convertView makes the adapter build a new row from
     * its current data, so calling this again after an action shows the updated state.
     */
    private static View step(Activity detail, int position) {
        ListView list = (ListView) detail.findViewById(R.id.lv_list);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The 呼叫服务 tile lists the calls; a call's detail takes it and shows who serves it. */
    @Test
    public void callIsTakenFromItsDetail() {
        server.signIn(StandInServerRule.MERCHANT);
        // the detail screen only opens while the main screen is alive
        Robolectric.buildActivity(MainActivity.class).setup();
        server.settle();
        Intent intent = MenuTiles.open("408", "呼叫服务");
        Activity calls = Robolectric.buildActivity(CallServeActivity.class, intent).setup().get();
        server.settle();
        ListView list = (ListView) calls.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());

        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built by hand from that intent on the next lines.
        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(calls).getNextStartedActivity();
        assertEquals("2001", open.getStringExtra("id"));
        Activity detail = Robolectric.buildActivity(CallServeDetailActivity.class, open).setup().get();
        server.settle();
        assertEquals("等待接收服务", ((TextView) step(detail, 1).findViewById(R.id.tv_state)).getText().toString());

        // the call's one voice remark gets one button, which asks for the recording
        assertEquals("5s", ((TextView) detail.findViewById(R.id.btn_remark1)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_remark2).getVisibility());
        detail.findViewById(R.id.btn_remark1).performClick();
        server.settle();
        // Exactly one "2105" request must reach the server for the single remark button.
        assertEquals(1, server.get().requests("2105").size());

        step(detail, 1).findViewById(R.id.tv_solve).performClick();
        server.settle();

        assertEquals("接收成功！", ShadowToast.getTextOfLatestToast());
        // The take is checked in the server's tasks table as well as on screen.
        assertEquals("2", server.get().row("tasks", "2001").get("status").getAsString());
        assertEquals("[示例老板]正在服务", ((TextView) step(detail, 1).findViewById(R.id.tv_state)).getText().toString());
    }
}
