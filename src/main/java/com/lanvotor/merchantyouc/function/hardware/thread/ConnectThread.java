package com.lanvotor.merchantyouc.function.hardware.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvotor.merchantyouc.function.hardware.MicWifiSetActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 与话筒主机的连接
 * Owns a socket that is already connected to the device's hotspot. run() reports
 * DEVICE_CONNECTED, then reads the device's replies line by line and hands each one to the handler
 * as GET_MSG with the text under "MSG". sendData writes on its own thread (the caller is the main
 * thread, where Android forbids network I/O) and reports SEND_MSG_SUCCSEE or SEND_MSG_ERROR.
 */
public class ConnectThread extends Thread {
    private static final String TAG = "ConnectThread";

    private final Socket socket;
    private final Handler handler;
    private OutputStream outputStream;
    private volatile boolean closed;

    public ConnectThread(Socket socket, Handler handler) {
        setName("ConnectThread");
        this.socket = socket;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (socket == null || !socket.isConnected()) {
            handler.sendEmptyMessage(MicWifiSetActivity.DEVICE_CONNECTING_ERROR);
            return;
        }
        handler.sendEmptyMessage(MicWifiSetActivity.DEVICE_CONNECTED);
        try {
            synchronized (this) {
                outputStream = socket.getOutputStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            // readLine blocks until the device sends a whole line; null means the device closed
            // the connection.
            while (!closed && (line = reader.readLine()) != null) {
                Message message = Message.obtain();
                message.what = MicWifiSetActivity.GET_MSG;
                Bundle bundle = new Bundle();
                bundle.putString("MSG", line);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        } catch (IOException e) {
            // close() ends a blocked read with an exception as well; that one is not an error.
            if (!closed) {
                Log.d(TAG, "" + e.getMessage());
                handler.sendEmptyMessage(MicWifiSetActivity.DEVICE_CONNECTING_ERROR);
            }
        }
    }

    /**
     * Sends the text as UTF-8. The caller ends a message with "\n".
     */
    public void sendData(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (ConnectThread.this) {
                        if (outputStream == null) {
                            outputStream = socket.getOutputStream();
                        }
                        outputStream.write(data.getBytes("UTF-8"));
                        outputStream.flush();
                    }
                    handler.sendEmptyMessage(MicWifiSetActivity.SEND_MSG_SUCCSEE);
                } catch (IOException e) {
                    Log.d(TAG, "" + e.getMessage());
                    handler.sendEmptyMessage(MicWifiSetActivity.SEND_MSG_ERROR);
                }
            }
        }).start();
    }

    public void close() {
        closed = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
