/*
 * Runs a 20-second screen that finds an admin and forwards to GoodsSendActivity. onCreate reads
 * the room and shop extras, starts the scan animation and starts a handler countdown that closes
 * the screen when it runs out. An admin is found in one of two ways: checkPWD sends the typed
 * account and password with GOODS_SEND, or onEventMainThread receives a VipCashIdBean and getUID
 * looks the admin up by work number. Both success paths end in setSuccessCheck, which passes the
 * admin and the carried room and shop values on and finishes this screen.
 */
package com.lanvotor.merchantyouc.function.scan_send;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.MenuID;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.google.gson.Gson;

public class ScanSendActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seconds left on the countdown; the handler shows this value and then decrements it once per
     * tick.
     */
    private int time = 20;
    private TextView tv_times;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each what-100 tick shows the current value and re-posts itself after 1000 ms.
            // Starting from 20, the label reads 20s down to 1s. The tick after 1s finds time at 0
            // and finishes, about 20 seconds after onCreate.
            if (msg.what == 100) {
                if (time > 0) {
                    tv_times.setText(time + "s");
                    time--;
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    finish();
                }
            }
        }
    };

    private EditText et_user, et_pwd;
    private String work_no;
    private String room_id, room_name;
    private String shop_id = "", shop_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_send);
        room_id = getIntent().getStringExtra("room_id");
        room_name = getIntent().getStringExtra("room_name");
        // If the extra is absent, shop_id becomes null here in place of its empty default, and it
        // is forwarded as read.
        shop_id = getIntent().getStringExtra("shop_id");
        shop_name = getIntent().getStringExtra("shop");
        tv_times = (TextView) findViewById(R.id.tv_times);
        ImageView iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setBackgroundResource(R.drawable.anim_scan_send);
        AnimationDrawable anim = (AnimationDrawable) iv_scan.getBackground();
        anim.start();

        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_user = (EditText) findViewById(R.id.et_user);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        // The first tick is sent without delay so that 20s shows at once.
        handler.sendEmptyMessage(100);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending what-100 messages stops the countdown from calling finish or touching
        // tv_times after the activity is destroyed.
        if (handler != null) {
            handler.removeMessages(100);
            handler = null;
        }
    }

    private void getUID() {
        CommonRequest.request(this, ReqJsonCreate.getSendAdminUID(this, work_no), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse response = new Gson().fromJson(responseString, DataObjectResponse.class);
                        DataObjBean data = response.getResponse().getData();
                        setSuccessCheck(data);

                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Forwards uid, and username as admin_name, together with the room and shop values from this
     * screen's own intent. It then finishes, so Back from the next screen skips this one.
     */
    private void setSuccessCheck(DataObjBean data) {
        String uid = data.getUid();
        String username = data.getUsername();
        Intent intent = new Intent(getActivity(),
                GoodsSendActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("admin_name", username);
        intent.putExtra("room_id", room_id);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("shop", shop_name);
        startActivity(intent);
        finish();
    }

    /**
     * The bean's id is stored as work_no before getUID runs, because getUID builds its request
     * from that field.
     */
    public void onEventMainThread(VipCashIdBean cashIdBean) {
        work_no = cashIdBean.getVip_cash_id();
        getUID();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Both fields must be non-empty before the request is sent; an empty field shows a
                // toast and returns while the countdown keeps running.
                if (et_user.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入账号~");
                    return;
                }
                if (et_pwd.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入登录密码~");
                    return;
                }
                checkPWD();
                break;
            default:
                break;
        }

    }

    /**
     * Sends both fields with the menu key GOODS_SEND. The success path is the same as getUID, so
     * either way ends in setSuccessCheck.
     */
    private void checkPWD() {
        CommonRequest.request(this,
                ReqJsonCreate.checkAdminPermission(this, et_user.getText().toString(),
                        et_pwd.getText().toString(), MenuID.GOODS_SEND), true,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                        DataObjectResponse response = new Gson().fromJson(responseString, DataObjectResponse.class);
                        DataObjBean data = response.getResponse().getData();
                        setSuccessCheck(data);
                    }

                    // Failure and finish do nothing in this handler, so a rejected login leaves
                    // this screen up until the countdown closes it.
                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
