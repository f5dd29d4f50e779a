/*
 * Drives the smart-microphone screen through the app's menus and checks it against the seeded
 * rooms, hosts and mics. It covers the filter counts, binding a host by a scanned code, volume and
 * frequency checks, and the Wi-Fi setup that talks to a host over a socket. open() stores the
 * screen in mics, which list(), bind() and the tests read, so open() comes first. The setup test
 * replaces the real hotspot connection with a loopback socket pair and hands the screen's own
 * handler to a ConnectThread. It then polls the main looper until the screen reacts.
 */
package com.lanvotor.merchantyouc.function.hardware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvotor.merchantyouc.base.CaptureActivity;
import com.lanvotor.merchantyouc.function.hardware.thread.ConnectThread;
import com.lanvotor.merchantyouc.function.main.ChildMenuManageActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/** Smart microphones (menu 825, then 826): the rooms' hosts and mics. */
@RunWith(RobolectricTestRunner.class)
public class MicDevListActivityTest extends MenuTileTestBase {

    /**
     * Set only by open(). It is null until open() has run.
     */
    private MicDevListActivity mics;

    @Before
    public void allowSettings() {
        // the account may set devices up; the scanner needs the camera
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "UPDATE_PREBUY_PERMISSION", true);
        // The binding flow starts the code scanner, which needs the camera permission granted
        // beforehand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private MicDevListActivity open() {
        ChildMenuManageActivity hardware = openTile(ChildMenuManageActivity.class, "825", "智慧硬件", "826", "876");
        Intent intent = tapGrid(hardware, "智慧麦克风");
        mics = start(MicDevListActivity.class, intent);
        return mics;
    }

    private ListView list() {
        return (ListView) mics.findViewById(R.id.lv_list);
    }

    /** Taps a room's "add host" and scans the host's code. */
    private void bind(int row, String mac) {
        click(row(list(), row).findViewById(R.id.tv_add_set));
        // The tap must start the scanner for a result. The test returns the scanned mac as that
        // result, as the scanner would.
        ShadowActivity.IntentForResult scan = shadowOf(mics).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(mics).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("mac", mac));
        // settle lets the bind request and the list refresh finish before the caller inspects the
        // screen.
        server.settle();
    }

    @Test
    public void roomsShowTheirMicsAndABoundHostJoinsItsRoom() {
        open();
        // The filter labels count four mics in all, one low on battery and one offline. The list
        // holds six room rows.
        assertEquals("全部 4", text(mics, R.id.rb_all));
        assertEquals("低电量 1", text(mics, R.id.rb_low_battery));
        assertEquals("断网 1", text(mics, R.id.rb_net));
        assertEquals(6, list().getAdapter().getCount());
        assertEquals("A02", text(row(list(), 1), R.id.tv_room));
        assertEquals("设备号：无", text(row(list(), 1), R.id.tv_set_no));

        bind(1, "MIC-A02");
        Dialog done = dialog();
        assertEquals("设置完成", text(done.findViewById(android.R.id.content), R.id.tv_content));
        assertEquals("设备号：MIC-A02", text(row(list(), 1), R.id.tv_set_no));
        // The seed has two devices, so the new host is the third entry (index 2), linked to the
        // room with id 2.
        assertEquals("2", server.get().table("mic_devices").get(2).getAsJsonObject().get("room_id").getAsString());
    }

    @Test
    public void aHostBoundElsewhereIsRefused() {
        open();
        bind(3, "MIC-A01"); // B02 with A01's host
        // The server refuses the mac because A01's host already uses it, and the table keeps its
        // two devices.
        assertEquals("已存在: MIC-A01", text(dialog().findViewById(android.R.id.content), R.id.tv_content));
        assertEquals(2, server.get().table("mic_devices").size());
    }

    @Test
    public void volumeGoesToBothMicsWithinTheirRange() {
        open();
        View a01 = row(list(), 0);
        click(a01.findViewById(R.id.micView1).findViewById(R.id.tv_set_volume));
        Dialog volume = dialog();
        EditText value = (EditText) volume.findViewById(R.id.et_volume);
        // The dialog starts from the mic's stored volume, 8. 20 lies above the 0-15 range and is
        // refused with a toast.
        assertEquals("8", value.getText().toString());
        value.setText("20");
        click(volume.findViewById(R.id.tv_oks));
        assertEquals("音量可设置范围：0-15", toast());

        value.setText("12");
        click(volume.findViewById(R.id.tv_oks));
        // 12 is within range and is written to both mics of the host, ids 11 and 12.
        assertEquals("12", server.get().row("mics", "11").get("vol").getAsString());
        assertEquals("12", server.get().row("mics", "12").get("vol").getAsString());
    }

    @Test
    public void aFrequencyMustSitOnTheChannelGridAndIsStored() {
        open();
        click(row(list(), 0).findViewById(R.id.micView1).findViewById(R.id.tv_set_hz));
        Dialog fre = dialog();
        ListView used = (ListView) fre.findViewById(R.id.lv_use_fre);
        assertEquals(2, used.getAdapter().getCount()); // 650.1 is also on B01's second mic
        assertEquals(4, ((ListView) fre.findViewById(R.id.lv_recommend_fre)).getAdapter().getCount());

        EditText value = (EditText) fre.findViewById(R.id.et_fre);
        // 650.13 ends in .13, off the .00/.25/.50/.75 grid, so a message dialog refuses it. 662.5
        // reads as .50 and is stored as typed.
        value.setText("650.13");
        click(fre.findViewById(R.id.tv_oks));
        assertEquals("小数点的最后两位输入必须是00/25/50/75才能设置成功哦。", text(dialog().findViewById(android.R.id.content), R.id.tv_msg));
        value.setText("662.5");
        click(fre.findViewById(R.id.tv_oks));
        assertEquals("662.5", server.get().row("mics", "11").get("fre").getAsString());
    }

    /** A new mic with no frequency yet still opens the frequency dialog, with the recommended ones. */
    @Test
    public void aMicWithoutAFrequencyOpensTheFrequencyDialog() {
        // Removing the stored frequency before the screen loads means the row is built from a mic
        // that has none.
        server.get().row("mics", "11").remove("fre");
        open();
        click(row(list(), 0).findViewById(R.id.micView1).findViewById(R.id.tv_set_hz));
        Dialog fre = dialog();
        assertEquals(true, fre.isShowing());
        assertEquals(4, ((ListView) fre.findViewById(R.id.lv_recommend_fre)).getAdapter().getCount());
    }

    @Test
    public void wifiSetupSendsTheNetworkToTheHostOverItsSocket() throws Exception {
        open();
        click(row(list(), 0).findViewById(R.id.tv_wifi_set));
        // The check screen is started from the intent the list screen fired. Its set button leads
        // to the setup screen, which receives the host's mac.
        WifiSetCheckActivity check = (WifiSetCheckActivity) start(WifiSetCheckActivity.class, nextStarted(mics));
        click(check, R.id.btn_set);
        MicWifiSetActivity wifi = follow(check, MicWifiSetActivity.class);
        assertEquals("MIC-A01", wifi.getIntent().getStringExtra("mac"));
        click(wifi, R.id.btn_do); // step 2: the host's light
        click(wifi, R.id.btn_do); // step 3: join the host's hotspot
        assertEquals("请打开手机设置wifi连接“JUHAI-IOT”", text(wifi, R.id.tv_tip1));
        click(wifi, R.id.btn_do); // not on the hotspot yet
        assertEquals("您还未连上 JUHAI-IOT ", toast());

        // On the hotspot the screen talks to the host over a socket; here the host listens on
        // 127.0.0.1 and the screen gets its connection as connectRoute would hand it over.
        ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Port 0 lets the system pick a free port. Connecting before accept() works because the
        // backlog of one queues the connection, so accept() returns it at once.
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), host.getLocalPort());
        Socket device = host.accept();
        // The thread gets the screen's own handler, read by reflection, so its messages reach the
        // screen. Storing it in connectThread makes the later send use this socket.
        ConnectThread connection = new ConnectThread(socket, (Handler) ReflectionHelpers.getField(wifi, "handler"));
        ReflectionHelpers.setField(wifi, "connectThread", connection);
        connection.start();
        // The thread reports the connection through the handler. waitUntil runs the main looper
        // until the resulting toast appears.
        waitUntil(wifi, "设备连接成功");
        WifiManager wifiManager = (WifiManager) wifi.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The shadow WifiManager returns one scanned network, which the name picker lists as its
        // first item.
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("ShopWiFi", "00:11:22:33:44:55", "[WPA2]", -40, 2412)));
        click(wifi, R.id.tv_wifi_name);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals("ShopWiFi", text(wifi, R.id.tv_wifi_name));
        type(wifi, R.id.et_wifi_pwd, "88888888");
        // This tap sends the setup over the socket. The device end reads it as one JSON line
        // holding the mac and the chosen ssid.
        click(wifi, R.id.btn_do);

        BufferedReader reader = new BufferedReader(new InputStreamReader(device.getInputStream(), "UTF-8"));
        JsonObject sent = JsonParser.parseString(reader.readLine()).getAsJsonObject();
        assertEquals("MIC-A01", sent.get("mac").getAsString());
        assertEquals("ShopWiFi", sent.get("ssid").getAsString());
        // The reply ends with a newline so the thread reads it as one line. A success reply turns
        // the result label to success.
        device.getOutputStream().write("{\"success\":\"true\"}\n".getBytes("UTF-8"));
        device.getOutputStream().flush();
        waitUntilText(wifi, R.id.tv_result, "配网成功");
        // The client thread is closed first, then the device end and the listening socket.
        connection.close();
        device.close();
        host.close();
    }

    /**
     * Polls every 20 ms for at most 5 s, idling the main looper each time so messages posted by
     * the socket thread run. On timeout the final assert reports the last toast.
     */
    private void waitUntil(Activity screen, String toastText) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!toastText.equals(toast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(toastText, toast());
    }

    /**
     * Same polling as waitUntil, but it waits for a view's text instead of the latest toast.
     */
    private void waitUntilText(Activity screen, int id, String value) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!value.equals(text(screen, id)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(value, text(screen, id));
    }
}
