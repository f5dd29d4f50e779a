/*
 * Asks for privacy-policy consent before login. Characters 52 to 64 of the info text are colored
 * and made clickable, and a tap on them opens the policy page in WebActivity. Agreeing stores
 * "agree_permission" as true and replaces this screen with LoginActivity. Disagreeing only shows a
 * toast, and pressing back twice within 2 seconds ends the process.
 */
package com.lanvotor.merchantyouc.function.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.WebActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

/**
 * 登录前检查同意隐私政策
 */

public class PermissionActivity extends BaseActivity implements View.OnClickListener {
    private long currentTime, lastTime;//当前时间、上一次按返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so BaseActivity already sees it during its own onCreate.
        donotCheck = true;
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        setContentView(R.layout.activity_permission_check);
        findViewById(R.id.btn_disagree).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);

        TextView tv_info = (TextView) findViewById(R.id.tv_info);
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_info.getText().toString());
        ForegroundColorSpan accentSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent));
        // Both spans use the fixed range 52 to 64 of the layout text. If that text is shorter than
        // 64 characters, setSpan throws IndexOutOfBoundsException.
        builder.setSpan(accentSpan, 52, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "http://www.privacy-policy.example/privacy.html");
                intent.putExtra("check", true);
                startActivity(intent);
            }
        };
        // 设置部分文字点击事件
        builder.setSpan(clickable, 52, 64, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv_info.setMovementMethod(LinkMovementMethod.getInstance());
        tv_info.setText(builder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_disagree:
                showToast("您需同意后，方可继续使用智慧商家的服务哦~");
                break;
            case R.id.btn_agree:
                PreferencesUtils.putBoolean(this, "agree_permission", true);
                startLogin();
                break;
        }
    }

    private void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing means back from the login screen does not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentTime = System.currentTimeMillis();
            // Same double-press rule as the UI choice screen: a second press under 2000 ms after
            // the first exits, and otherwise the toast shows again.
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
