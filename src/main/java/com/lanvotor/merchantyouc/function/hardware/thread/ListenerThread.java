package com.lanvotor.merchantyouc.function.hardware.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvotor.merchantyouc.function.hardware.MicWifiSetActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 监听话筒主机的连接
 * Listens on the given port of the phone for the device connecting back (it does so after it has
 * tried the Wi-Fi it was sent). Each accepted connection is reported as DEVICE_CONNECTING and its
 * lines are handed to the handler as GET_MSG with the text under "MSG", as ConnectThread does.
 */
public class ListenerThread extends Thread {
    private static final String TAG = "ListenerThread";

    private final int port;
    private final Handler handler;
    private ServerSocket serverSocket;
    private final List<Socket> sockets = new ArrayList<>();
    private volatile boolean closed;

    public ListenerThread(int port, Handler handler) {
        setName("ListenerThread");
        this.port = port;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                if (closed) {
                    return;
                }
                serverSocket = new ServerSocket(port);
            }
            while (!closed) {
                final Socket socket = serverSocket.accept();
                synchronized (this) {
                    if (closed) {
                        socket.close();
                        return;
                    }
                    sockets.add(socket);
                }
                handler.sendEmptyMessage(MicWifiSetActivity.DEVICE_CONNECTING);
                // Each device gets its own reader so accept() keeps listening.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readLines(socket);
                    }
                }).start();
            }
        } catch (IOException e) {
            // close() ends a blocked accept with an exception; only other failures are reported.
            if (!closed) {
                Log.d(TAG, "" + e.getMessage());
                handler.sendEmptyMessage(MicWifiSetActivity.DEVICE_RESTART_REQ);
            }
        }
    }

    private void readLines(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while (!closed && (line = reader.readLine()) != null) {
                Message message = Message.obtain();
                message.what = MicWifiSetActivity.GET_MSG;
                Bundle bundle = new Bundle();
                bundle.putString("MSG", line);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } catch (IOException e) {
            if (!closed) {
                Log.d(TAG, "" + e.getMessage());
            }
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops listening and closes every accepted connection.
     */
    public synchronized void close() {
        closed = true;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sockets.clear();
    }
}
