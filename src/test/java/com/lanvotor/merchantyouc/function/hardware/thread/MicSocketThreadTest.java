/*
 * Exercises the two socket threads of the microphone Wi-Fi setup against a loopback socket that
 * plays the host. Both threads report through one main-looper handler, which records each message
 * code and the text of each received line. ConnectThread wraps an already connected client socket:
 * it sends lines and reads the host's replies. ListenerThread listens on a port and reports a
 * device that calls in. waitFor idles the main looper so those reports are handled before the
 * asserts read them.
 */
package com.lanvotor.merchantyouc.function.hardware.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvotor.merchantyouc.function.hardware.MicWifiSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Wi-Fi setup talks to the microphone host over plain sockets; here a socket on 127.0.0.1
 * plays the host.
 */
@RunWith(RobolectricTestRunner.class)
public class MicSocketThreadTest {

    /**
     * Every message code the handler sees, and the text of each GET_MSG message. Copy-on-write
     * lists let the polling loop read them while the handler adds to them.
     */
    private final List<Integer> what = new CopyOnWriteArrayList<>();
    private final List<String> lines = new CopyOnWriteArrayList<>();

    /**
     * Bound to the main looper, so messages from the socket threads run only when the test idles
     * that looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            what.add(msg.what);
            if (msg.what == MicWifiSetActivity.GET_MSG) {
                lines.add(msg.getData().getString("MSG"));
            }
        }
    };

    /**
     * Polls for up to 5 s. The extra idle after the loop runs messages posted just after the
     * awaited line. It makes no assertion, so the callers check the outcome.
     */
    private void waitFor(String line) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!lines.contains(line) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void connectThreadSendsAndReceivesLines() throws Exception {
        // A listening socket on an ephemeral loopback port. The client connects before accept(),
        // which then returns the queued connection.
        ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), host.getLocalPort());
        Socket device = host.accept();
        ConnectThread connectThread = new ConnectThread(socket, handler);
        connectThread.start();

        // The sent text carries its own newline, so the device side reads it back as exactly one
        // line.
        connectThread.sendData("{\"action\":\"Control/setWifi\"}\n");
        BufferedReader reader = new BufferedReader(new InputStreamReader(device.getInputStream(), "UTF-8"));
        assertEquals("{\"action\":\"Control/setWifi\"}", reader.readLine());

        OutputStream out = device.getOutputStream();
        out.write("{\"success\":\"true\"}\n".getBytes("UTF-8"));
        out.flush();
        waitFor("{\"success\":\"true\"}");

        assertTrue(lines.contains("{\"success\":\"true\"}"));
        assertTrue(what.contains(MicWifiSetActivity.DEVICE_CONNECTED));
        assertTrue(what.contains(MicWifiSetActivity.SEND_MSG_SUCCSEE));
        connectThread.close();
        device.close();
        host.close();
    }

    @Test
    public void listenerThreadReportsTheDeviceCallingBack() throws Exception {
        // Opening and closing a socket on port 0 yields a free port number for the listener to
        // bind.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        ListenerThread listenerThread = new ListenerThread(port, handler);
        listenerThread.start();

        Socket device = null;
        long end = System.currentTimeMillis() + 5000;
        // The listener binds on its own thread, so connection attempts are retried every 20 ms for
        // up to 5 s until it accepts.
        while (device == null && System.currentTimeMillis() < end) {
            try {
                device = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (Exception e) {
                Thread.sleep(20);
            }
        }
        device.getOutputStream().write("{\"success\":\"false\"}\n".getBytes("UTF-8"));
        device.getOutputStream().flush();
        waitFor("{\"success\":\"false\"}");

        assertTrue(what.contains(MicWifiSetActivity.DEVICE_CONNECTING));
        assertTrue(lines.contains("{\"success\":\"false\"}"));
        listenerThread.close();
        device.close();
    }
}
