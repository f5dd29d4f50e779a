/*
 * Lets the user choose between the new and old UI, stores the choice under "ui_type" (1 new, 2
 * old), and then opens MainActivity with the extras this screen was started with. Choosing the old
 * UI goes straight to the main screen. Choosing the new UI first shows a dialog: its confirm
 * button continues to the main screen, and its close button only dismisses it. Pressing back twice
 * within 2 seconds ends the process.
 */
package com.lanvotor.merchantyouc.function.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StatusBarCompat;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;

/**
 * 新版ui弹窗
 */

public class NewUIActivity extends BaseActivity implements View.OnClickListener {
    private Dialog dialog_alert;
    private TextView tv_msg;
    private long currentTime, lastTime;//当前时间、上一次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while BaseActivity.onCreate
        // runs.
        donotCheck = true;
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        // A translucent status bar with light-mode icons is applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(this, true);
            StatusBarCompat.StatusBarLightMode(this);
        }
        setContentView(R.layout.activity_new_ui_alert);

        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);

        initDialog();
    }

    /**
     * The dialog is built once and reused; its buttons share this activity's onClick, so btn_sure
     * and iv_close are handled in the same switch as the page buttons.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_alert_new_ui, null);
        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        dialog_alert = new Dialog_view(this, view, R.style.dialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no:
                PreferencesUtils.putInt(this, "ui_type", 2);
                //直接到主页（旧版ui）
                startMain();
                break;
            case R.id.btn_yes: //显示弹窗
                // The choice is stored before the dialog appears, so closing the dialog still
                // leaves ui_type at 1.
                PreferencesUtils.putInt(this, "ui_type", 1);
                showAlertDialog(true);
                break;
            case R.id.iv_close:
                dialog_alert.dismiss();
                break;
            case R.id.btn_sure:
                //直接到主页（新版ui）
                startMain();
                break;
        }
    }

    /**
     * The wording flips on isNewUi. Characters 26 to 35 of the message get the accent color at
     * fixed offsets, so editing the text shifts the colored range.
     */
    private void showAlertDialog(boolean isNewUi) {
        String msg = "您将进入" + (isNewUi ? "新版" : "旧版") + "操作页面，" +
                "如需切换" + (isNewUi ? "旧版" : "新版") + "页面可在登录后进入个人中心-本地设置中选择页面切换";
        tv_msg.setText(TextViewUtil.setColorPos(ContextCompat.getColor(this, R.color.colorAccent), msg, 26, 35));
        dialog_alert.show();
    }

    private void startMain() {
        // The "new_ui_alert" flag is written before leaving this screen.
        PreferencesUtils.putBoolean(NewUIActivity.this, "new_ui_alert", true);
        Intent intent = new Intent(NewUIActivity.this, MainActivity.class);
        // Forwards the launch extras unchanged, using false or 0 when an extra is missing.
        intent.putExtra("menus", getIntent().getStringExtra("menus"));
        intent.putExtra("status", getIntent().getBooleanExtra("status", false));
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("IS_WIN_PERMISSION", getIntent().getBooleanExtra("IS_WIN_PERMISSION", false));
        intent.putExtra("have_new_version", getIntent().getIntExtra("have_new_version", 0));
        intent.putExtra("new_version", getIntent().getStringExtra("new_version"));
        startActivity(intent);
        // The dialog is dismissed so it does not outlive the finished activity.
        dialog_alert.dismiss();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press only shows a toast and records the time. A second press under 2000 ms
        // later exits: presses at 0 and 1500 ms exit, while 0 and 2500 ms show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentTime = System.currentTimeMillis();
            if (currentTime - lastTime > 2000) {
                showToast("再按一次退出软件");
                lastTime = System.currentTimeMillis();
                return false;
            } else {
                finish();
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
