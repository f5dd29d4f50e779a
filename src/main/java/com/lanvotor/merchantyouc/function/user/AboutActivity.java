/*
 * Shows the installed app version and, when the launching intent reports one, a newer version the
 * user can open to update. initView reads the two intent extras once and decides from them whether
 * the update marker and update row are active. It then fills the two version labels. onClick sends
 * the update row to VersionUpdateActivity and the privacy label to WebActivity with a page
 * address.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.WebActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set from the launching intent. Only the value 1 means an update is available, and a missing
     * extra reads as 0.
     */
    private int have_new_version;
    private String new_version;

    private View v_update_dot;
    private TextView tv_new_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        have_new_version = getIntent().getIntExtra("have_new_version", 0);
        new_version = getIntent().getStringExtra("new_version");

		v_update_dot = findViewById(R.id.v_update_dot);
        tv_new_version = (TextView) findViewById(R.id.tv_new_version);
        findViewById(R.id.tv_permission).setOnClickListener(this);

        // Both conditions are needed. A flag of 1 with no version name leaves the row disabled and
        // without a click listener, so onClick never receives ll_new_version in that case.
        if (have_new_version == 1 && !TextUtils.isEmpty(new_version)) {
            v_update_dot.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_right).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_new_version).setOnClickListener(this);
        }else {
            v_update_dot.setVisibility(View.GONE);
            findViewById(R.id.fl_right).setVisibility(View.GONE);
            findViewById(R.id.ll_new_version).setEnabled(false);
        }

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_version.setText("当前版本V" + versionName);
            // With no name passed in, the latest-version label falls back to the installed
            // version, so both labels show the same number.
            if (new_version == null || new_version.equals("")){
                new_version = versionName;
            }
            tv_new_version.setText("最新版本：" + new_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_new_version: // 新版本
                startActivity(new Intent(this, VersionUpdateActivity.class));
                break;
            case R.id.tv_permission: // 隐私协议
                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("url", "http://www.company-site.example/privacy.html");
                startActivity(i);
                break;
        }
    }

}
