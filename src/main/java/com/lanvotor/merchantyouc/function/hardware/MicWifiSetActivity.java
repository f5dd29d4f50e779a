/*
 * Walks the user through putting a device on a Wi-Fi network in six steps, tracked by the step
 * field and drawn by setView. Clicks on the main button move through steps 1 to 3. At step 3,
 * connectRoute opens a socket to the device and starts a listener on the same port, and both
 * threads report back through handler. Handler messages advance the step: a connection moves it to
 * 4, a successful send to 5, and a reply whose success field is "true" to 6. The chosen network
 * name and typed password go to the device as one JSON line built by getSendInfo.
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.hardware.thread.ConnectThread;
import com.lanvotor.merchantyouc.function.hardware.thread.ListenerThread;
import com.lanvotor.merchantyouc.model.WifiBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MicWifiSetActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEVICE_CONNECTING = 1; // 连接中
    public static final int DEVICE_CONNECTED = 2; // 已连接
    public static final int SEND_MSG_SUCCSEE = 3; // 发送成功
    public static final int SEND_MSG_ERROR = 4; // 发送失败
    public static final int GET_MSG = 6; // 收到消息
    public static final int DEVICE_CONNECTING_ERROR = 7; // 连接异常
    public static final int DEVICE_RESTART_REQ = 8; // 连接异常,重启设备试试~

    /**
     * Port used both for the outgoing socket to the device and for the local ListenerThread.
     */
    private static final int PORT = 8000;

    private TextView tv_step2, tv_step3, tv_step4, tv_step5, tv_step6, tv_tip1, tv_tip2;
    private ImageView iv_step2, iv_step3, iv_step4, iv_step5, iv_set, iv_icon;
    private TextView tv_wifi_name, tv_result; // icon 下面的提示语
    private Button btn_do;
    private EditText et_wifi_pwd;

    /**
     * Scan results shown in the picker. The dialog's item index is looked up in this list, so the
     * list must match the array the dialog was built from.
     */
    private List<ScanResult> wifis = new ArrayList<>();
    private WifiManager wifiManager;
    private ConnectThread connectThread;
    private ListenerThread listenerThread;

    private String mac; // 设备MAC
    /**
     * Current step, from 1 to 6. It starts at 1, whose screen is the initial layout, since setView
     * has no case for 1.
     */
    private int step = 1; // 步骤
    /**
     * Network name picked in the dialog. It stays null until a pick is made, and while it is null,
     * sending at step 4 is blocked.
     */
    private String sendSSid;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_CONNECTING: // 连接中
                    Log.d("wwwww", "开始?");
                    break;
                case DEVICE_CONNECTED: // 连接成功
                    MicWifiSetActivity.this.showToast("设备连接成功");
                    // Moves straight to the credentials screen. The step 3 click only starts the
                    // connection and leaves the step unchanged.
                    step = 4;
                    setView();
                    Log.d("wwwww", "连接");
                    break;
                case DEVICE_CONNECTING_ERROR: // 连接异常
                    MicWifiSetActivity.this.showToast("连接异常");
                    break;
                case DEVICE_RESTART_REQ:
                    MicWifiSetActivity.this.showToast("连接异常，重启设备试试~");
                    break;
                case SEND_MSG_SUCCSEE: // 发送信息 成功
                    MicWifiSetActivity.this.showToast("发送成功");
                    Log.d("wwwww", "发送");
                    // Step 4 becomes 5, the waiting screen.
                    ++step;
                    setView();
                    break;
                case SEND_MSG_ERROR: // 发送信息 失败
                    Log.d("wwwww", "发送消息失败");
                    break;
                case GET_MSG: // 收到消息
                    String str = msg.getData().getString("MSG");
                    try{
                        // Gson returns null for null input, so a missing MSG ends in an exception
                        // on getSuccess. That exception falls to the catch below, which shows the
                        // same failure screen as a false reply.
                        WifiBean bean = new Gson().fromJson(str, WifiBean.class);
                        if ("true".equals(bean.getSuccess())) {
                            // From the waiting step 5 to the success step 6.
                            ++step;
                            setView();
                        } else {
                            tv_result.setText("配网失败请重试");
                            iv_icon.setImageResource(R.mipmap.mic_set_failed);
                            // The button shows again with the text set at step 5, so pressing it
                            // takes the step back to 4 for another try.
                            btn_do.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        tv_result.setText("配网失败请重试");
                        iv_icon.setImageResource(R.mipmap.mic_set_failed);
                        btn_do.setVisibility(View.VISIBLE);
                    }

                    Log.d("wwwww", "收到" + msg.getData().getString("MSG"));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mic_wifi_set);

        initView();
        // Must follow initView, which assigns iv_set. The cast relies on this drawable being an
        // AnimationDrawable.
        iv_set.setImageResource(R.drawable.anim_wifi_set1);
        ((AnimationDrawable) iv_set.getDrawable()).start();
        initData();
    }

    private void initData() {
        mac = getIntent().getStringExtra("mac");
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Wi-Fi is switched on here because later steps read the current connection and the scan
        // results.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    private void initView() {
        iv_step2 = (ImageView) findViewById(R.id.iv_step2);
        iv_step3 = (ImageView) findViewById(R.id.iv_step3);
        iv_step4 = (ImageView) findViewById(R.id.iv_step4);
        iv_step5 = (ImageView) findViewById(R.id.iv_step5);

        tv_step2 = (TextView) findViewById(R.id.tv_step2);
        tv_step3 = (TextView) findViewById(R.id.tv_step3);
        tv_step4 = (TextView) findViewById(R.id.tv_step4);
        tv_step5 = (TextView) findViewById(R.id.tv_step5);
        tv_step6 = (TextView) findViewById(R.id.tv_step6);
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);

        iv_set = (ImageView) findViewById(R.id.iv_set);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
        tv_wifi_name.setOnClickListener(this);

        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);

        btn_do = (Button) findViewById(R.id.btn_do);
        btn_do.setOnClickListener(this);
    }

    private void setView() {
        switch (step) {
            // Each case marks its step in the progress row with the arrow image and accent colour.
            // Earlier marks are never reset, so going back from 5 to 4 leaves step 5 marked.
            case 2: // 查看设备指示灯
                tv_tip1.setText("请确认设备左侧内黄灯是否处于闪烁状态，\n如左侧内黄灯处于长亮状态，\n请使用小牙签长按右侧内黄灯，将灯光置于闪烁状态。");
                tv_tip2.setText("如果是闪烁状态请点击下一步");
                iv_set.clearAnimation();
                iv_set.setImageResource(R.drawable.anim_wifi_set2);
                ((AnimationDrawable) iv_set.getDrawable()).start();

                iv_step2.setImageResource(R.mipmap.mic_wifi_set_row_1);
                tv_step2.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case 3: // 手机连接设备热点
                iv_set.clearAnimation();
                iv_set.setImageResource(R.mipmap.wifi_set_eg);
                tv_tip1.setText("请打开手机设置wifi连接“JUHAI-IOT”");
                tv_tip2.setText("设备当前wifi连接正常后，请点击下一步");

                iv_step3.setImageResource(R.mipmap.mic_wifi_set_row_1);
                tv_step3.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case 4: // 选择Wifi名称，填写密码
                tv_tip1.setText("请输入wifi账号密码后提交即可。");
                // Hides the image area and shows the name and password rows. Tapping the name row
                // opens the picker that sets sendSSid.
                tv_tip2.setVisibility(View.GONE);
                tv_result.setVisibility(View.GONE);
                iv_icon.setVisibility(View.GONE);
                findViewById(R.id.ll_img).setVisibility(View.GONE);
                findViewById(R.id.ll_name).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pwd).setVisibility(View.VISIBLE);

                iv_step4.setImageResource(R.mipmap.mic_wifi_set_row_1);
                tv_step4.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case 5: // 等待配网结果
                findViewById(R.id.ll_img).setVisibility(View.GONE);
                findViewById(R.id.ll_name).setVisibility(View.GONE);
                findViewById(R.id.ll_pwd).setVisibility(View.GONE);
                tv_tip1.setVisibility(View.INVISIBLE);
                tv_result.setVisibility(View.VISIBLE);
                tv_result.setText("配网中，请耐心等待");
                iv_icon.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(R.mipmap.mic_volume_wait);
                // The button stays hidden while waiting and becomes visible again only on a failed
                // reply. Its text is set now for that case.
                btn_do.setVisibility(View.INVISIBLE);
                btn_do.setText("上一步");

                iv_step5.setImageResource(R.mipmap.mic_wifi_set_row_1);
                tv_step5.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case 6: // 配网成功
                // Reached from a reply whose success field is "true". The button now closes the
                // screen through the step 6 branch of onClick.
                tv_result.setText("配网成功");
                iv_icon.setImageResource(R.mipmap.mic_set_complete);
                btn_do.setVisibility(View.VISIBLE);
                btn_do.setText("关闭");

                tv_step6.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
        }
    }

    private void connectRoute() {
        // Drops any earlier threads first, so a repeated step 3 click does not leave two listeners
        // on the port.
        closeThreads();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Opened on a worker thread because Android rejects network calls on the main
                    // thread. On failure only a toast is shown and the step stays at 3, so the
                    // user can press again.
                    Socket socket = new Socket("192.168.18.1", PORT);
                    if (connectThread != null) {
                        connectThread.close();
                    }
                    connectThread = new ConnectThread(socket, handler);
                    connectThread.start();
                    Log.d("wwwww", "开始");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("wwwww", e.getMessage() + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MicWifiSetActivity.this.showToast("通讯连接失败");
                        }
                    });
                }
            }
        }).start();

        // Started at once on the calling thread, whether or not the socket above succeeds.
        listenerThread = new ListenerThread(PORT, handler);
        listenerThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iv_set != null) {
            iv_set.clearAnimation();
        }
        closeThreads();
    }

    /**
     * Closes and clears both threads. Calling it twice does nothing extra, since each field is
     * checked for null and set to null after closing.
     */
    private void closeThreads() {
        if (connectThread != null) {
            connectThread.close();
            connectThread = null;
        }
        if (listenerThread != null) {
            listenerThread.close();
            listenerThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wifi_name: // 选择WiFi名称
                showListDialog();
                break;
            case R.id.btn_do: // 下一步,上一步
                switch (step) {
                    case 3: // 点击下一步
                        // getSSID may return the name wrapped in quotes, so contains is used
                        // rather than equals.
                        String ssid = wifiManager.getConnectionInfo().getSSID();
                        if (ssid != null && ssid.contains("JUHAI-IOT")) { // 已连上 热点
                            // The step is not advanced here. It becomes 4 when handler receives
                            // DEVICE_CONNECTED.
                            connectRoute();
                        } else {
                            showToast("您还未连上 JUHAI-IOT ");
                            // Returns before setView, leaving the screen as it is.
                            return;
                        }
                        break;
                    case 4: //点击发送wifi账号 密码
                        // Only the network name is required. An empty password is sent as it is.
                        if (sendSSid == null) {
                            showToast("请选择wifi名称");
                            return;
                        }
                        sendWifiInfo();
                        break;
                    case 5: // 上一步
                        // Back to the credentials screen, with the earlier name and password still
                        // filled in.
                        step--;
                        tv_tip1.setVisibility(View.VISIBLE);
                        btn_do.setText("下一步");
                        break;
                    case 6: // 关闭
                        finish();
                        break;
                    default:
                        // Steps 1 and 2 just advance to the next instruction screen.
                        step++;
                        break;
                }
                // Runs for every button click that did not return, redrawing the current step even
                // when the step did not change.
                setView();
                break;
        }
    }

    private void sendWifiInfo() {
        if (connectThread != null) {
            String str = getSendInfo();
            // Gson's default output has no raw line breaks, so this newline is the only one and
            // ends the message.
            str += "\n";     //这里加了换行符
            connectThread.sendData(str);
        } else {
            // With no socket thread, as after a failed connection, the send is dropped with only a
            // log line and no toast.
            Log.i("AAA", "connectThread == null");
        }
    }

    private String getSendInfo() {
        // Builds the request from the MAC passed in the intent, the picked name, the typed
        // password, the current time divided by 1000 as a string, the branch saved under
        // BASE_BRANCH and a fixed action path.
        WifiBean bean = new WifiBean(mac, sendSSid, et_wifi_pwd.getText().toString(), "" +
                DateUtils.getCurrentTime() / 1000, PreferencesUtils.getString(this, "BASE_BRANCH"),
                "Control/setWifi");
        return new Gson().toJson(bean);
    }

    private void showListDialog() {
        // The list is refilled on every open so the dialog's indexes match wifis exactly.
        if (wifis.size() != 0) {
            wifis.clear();
        }

        wifis.addAll(getWifiList());

        String[] objects = new String[wifis.size()];

        for (int i = 0; i < objects.length; i++) {
            objects[i] = wifis.get(i).SSID;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择WIFI");
        builder.setItems(objects, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSSid = wifis.get(which).SSID;
                tv_wifi_name.setText(sendSSid);
            }
        });
        // Skips the dialog when the activity is already finishing.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Takes the latest scan results without starting a new scan. It drops entries with empty names
     * and keeps the first result for each name and security pair, in scan order. For example, two
     * "Home" entries both marked WPA2 give one item, while a "Home" marked WPA2 and an open "Home"
     * give two.
     */
    public List<ScanResult> getWifiList() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        List<ScanResult> scanWifiList = wifiManager.getScanResults();
        List<ScanResult> filteredWifiList = new ArrayList<ScanResult>();
        if (scanWifiList != null && scanWifiList.size() > 0) {
            HashMap<String, Integer> firstIndexByKey = new HashMap<String, Integer>();
            for (int i = 0; i < scanWifiList.size(); i++) {
                ScanResult scanResult = scanWifiList.get(i);
                if (scanResult.SSID.isEmpty()) {
                    continue;
                }
                String key = scanResult.SSID + " " + scanResult.capabilities;
                if (!firstIndexByKey.containsKey(key)) {
                    firstIndexByKey.put(key, i);
                    filteredWifiList.add(scanResult);
                }
            }
        }
        return filteredWifiList;
    }
}
