/*
 * Tests room service: a waiter opens the 包厢服务 tile 892, scans a room code, starts serving room
 * B01, and then acts on the artist row or on the service itself. startService holds the setup
 * every test begins with: sign in, grant the camera permission, build the waiter screen, hand back
 * a scan result, accept the start dialog and build the BoxServiceActivity it starts. The tests
 * then reach rows through Ui.row and confirm dialogs with tv_oks, settling after each step that
 * reaches the server.
 */
package com.lanvotor.merchantyouc.function.waiter_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.technician.MenuTiles;
import com.lanvotor.merchantyouc.function.technician.Ui;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaiterManagementActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Scans a room's code on the 包厢服务 screen and starts serving it. */
    private Activity startService() {
        server.signIn(StandInServerRule.MERCHANT);
        // The scan step goes through the camera, so the permission is granted before the waiter
        // screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = MenuTiles.open("892", "包厢服务");
        Activity waiter = Robolectric.buildActivity(WaiterManagementActivity.class, intent).setup().get();
        server.settle();
        waiter.findViewById(R.id.btn_box_service_start).performClick();
        Intent scan = shadowOf(waiter).getNextStartedActivity();
        // The scan screen is never run; its result is delivered directly, with the scanned code
        // 7001 in the extra mac. After settle, the start dialog names room B01.
        shadowOf(waiter).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("mac", "7001"));
        server.settle();
        Dialog start = ShadowDialog.getLatestDialog();
        assertEquals("B01", ((TextView) start.findViewById(R.id.tv_tip_left)).getText().toString());
        start.findViewById(R.id.tv_start_service).performClick();
        // The service screen is built from the intent that the start dialog's button sent.
        Activity service = Robolectric.buildActivity(BoxServiceActivity.class, shadowOf(waiter).getNextStartedActivity()).setup().get();
        server.settle();
        return service;
    }

    /** A waiter scans a room, serves it and looks up the artist in it. */
    @Test
    public void waiterServesScannedRoomAndSeesItsArtist() {
        Activity service = startService();
        ListView artists = (ListView) service.findViewById(R.id.lv_artist_details);
        // Room B01 shows exactly one artist row.
        assertEquals(1, artists.getAdapter().getCount());

        // Clicking that row starts the artist details with id 1, and the details screen then shows
        // her stage name and phone.
        shadowOf(artists).performItemClick(0);
        Intent info = shadowOf(service).getNextStartedActivity();
        assertEquals("1", info.getStringExtra("id"));
        Activity artist = Robolectric.buildActivity(ArtistInfoDetailsActivity.class, info).setup().get();
        server.settle();
        assertEquals("小美", ((TextView) artist.findViewById(R.id.tv_stage_name)).getText().toString());
        assertEquals("13800000003", ((TextView) artist.findViewById(R.id.tv_director_phone)).getText().toString());
    }

    /** The room's artist row locks and unlocks her clock. */
    @Test
    public void artistRowLocksAndUnlocksHerClock() {
        Activity service = startService();
        // Lock on row 0 asks for confirmation. Afterwards technician 1 has lock_status 1, and the
        // buttons of her first clock log include "4".
        Ui.row(service, R.id.lv_artist_details, 0).findViewById(R.id.item_artis_status_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        JsonObject tech = server.get().row("technicians", "1");
        assertEquals("1", tech.get("lock_status").getAsString());
        assertTrue(tech.getAsJsonArray("clock_log_data").get(0).getAsJsonObject().get("buttons").toString().contains("\"4\""));

        // Unlocking through the cancel button on the same row sets lock_status back to -1.
        Ui.row(service, R.id.lv_artist_details, 0).findViewById(R.id.item_artis_status_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("-1", server.get().row("technicians", "1").get("lock_status").getAsString());
    }

    /** After a lock or an unlock the row keeps offering the other action however often it redraws. */
    @Test
    public void lockedRowKeepsItsStateOnLaterRedraws() {
        Activity service = startService();
        Ui.row(service, R.id.lv_artist_details, 0).findViewById(R.id.item_artis_status_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The first Ui.row call is thrown away, so the view checked is the one from a second draw
        // after the lock. Lock must stay hidden and cancel shown on it.
        Ui.row(service, R.id.lv_artist_details, 0);
        View row = Ui.row(service, R.id.lv_artist_details, 0);
        assertEquals(View.GONE, row.findViewById(R.id.item_artis_status_lock).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_artis_status_cancle).getVisibility());

        row.findViewById(R.id.item_artis_status_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The same double draw is repeated after the unlock, and this time only the lock button is
        // visible.
        Ui.row(service, R.id.lv_artist_details, 0);
        row = Ui.row(service, R.id.lv_artist_details, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_artis_status_lock).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_artis_status_cancle).getVisibility());
    }

    /** Ending the service asks for the password: empty is refused on the spot, a wrong one by the server. */
    @Test
    public void endingServiceNeedsTheRightPassword() {
        Activity service = startService();
        service.findViewById(R.id.btn_stop_service).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        // Confirming with an empty password is refused by the screen itself, with the toast
        // 请输入密码~.
        pwd.findViewById(R.id.tv_oks).performClick();
        assertEquals("请输入密码~", ShadowToast.getTextOfLatestToast());

        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("000000");
        // 000000 is refused by the server with 密码错误, and no a2302 request is recorded. So the
        // end-service call is sent only once the password has been accepted.
        pwd.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.get().requests("a2302").size());

        // The stop button is tapped again, and the test writes into the same pwd dialog it held
        // before.
        service.findViewById(R.id.btn_stop_service).performClick();
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        pwd.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // With StandInServerRule.PASSWORD, exactly one a2302 request is sent and the service
        // screen is finishing.
        assertEquals(1, server.get().requests("a2302").size());
        assertTrue(service.isFinishing());
    }
}
