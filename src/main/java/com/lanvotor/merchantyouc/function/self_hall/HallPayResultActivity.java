package com.lanvotor.merchantyouc.function.self_hall;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

/**
 * 大厅支付结果
 * Opened by a hall page after a payment: "status" true for success, false for failure with the
 * reason in "msg". It closes itself after a few seconds, so the hall returns to the page below
 * (on failure the pay page, where the customer can try again).
 */
public class HallPayResultActivity extends BaseActivity {

    private static final int CLOSE_TIME = 5;

    private TextView tv_time;
    private int timeD = CLOSE_TIME;
    private Handler handler = new Handler();

    /**
     * Shows the seconds left once a second and closes the page at 0.
     */
    private Runnable runnable_time = new Runnable() {
        @Override
        public void run() {
            if (--timeD <= 0) {
                finish();
                return;
            }
            tv_time.setText(timeD + "秒后自动返回");
            if (handler != null) {
                handler.postDelayed(runnable_time, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        setContentView(R.layout.activity_hall_pay_result);
        initView();
    }

    private void initView() {
        boolean status = getIntent().getBooleanExtra("status", false);
        String msg = getIntent().getStringExtra("msg");
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
        TextView tv_result = (TextView) findViewById(R.id.tv_result);
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_time = (TextView) findViewById(R.id.tv_time);
        if (status) {
            iv_icon.setImageResource(R.mipmap.cashier_pay_success);
            tv_result.setText("支付成功");
            tv_msg.setText("感谢您的光临，祝您玩得愉快~");
        } else {
            iv_icon.setImageResource(R.mipmap.cashier_pay_failure);
            tv_result.setText("支付失败");
            tv_msg.setText(TextUtils.isEmpty(msg) ? "请重新支付或联系服务员" : msg);
        }
        tv_time.setText(timeD + "秒后自动返回");
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler.postDelayed(runnable_time, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable_time);
            handler = null;
        }
    }
}
