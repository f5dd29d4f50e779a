package com.lanvotor.merchantyouc.util;

import android.util.Log;

/**
 * 内置打印机（商米等收银机的打印服务）。
 * Data goes to the device's printer service only while one is bound. Nothing in this build binds
 * a printer service, so sendRawData and print3Line do nothing and the receipt is printed by the
 * network printers that PrinterKeyUtils sets up.
 */
public class AidlUtil {
    private static final String TAG = "AidlUtil";
    private static final byte[] LINE_FEED_3 = {0x0A, 0x0A, 0x0A};

    private static AidlUtil instance;

    /**
     * 已绑定的打印服务，没有时为 null
     */
    private PrinterService printerService;

    private AidlUtil() {
    }

    public static synchronized AidlUtil getInstance() {
        if (instance == null) {
            instance = new AidlUtil();
        }
        return instance;
    }

    /**
     * 发送 ESC/POS 原始数据
     */
    public void sendRawData(byte[] data) {
        if (printerService == null || data == null) {
            return;
        }
        try {
            printerService.sendRawData(data);
        } catch (Exception e) {
            Log.e(TAG, "sendRawData", e);
        }
    }

    /**
     * 走纸三行
     */
    public void print3Line() {
        sendRawData(LINE_FEED_3);
    }

    /**
     * What a bound printer service takes.
     */
    interface PrinterService {
        void sendRawData(byte[] data) throws Exception;
    }
}
