/*
 * Shows a check screen whose button opens MicWifiSetActivity, passing on the "mac" extra this
 * screen received. It then finishes itself, so going back skips this screen.
 */
package com.lanvotor.merchantyouc.function.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

public class WifiSetCheckActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mic_wifi_set_check);

        findViewById(R.id.btn_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MicWifiSetActivity.class);
                intent.putExtra("mac", getIntent().getStringExtra("mac"));
                startActivity(intent);
                finish();
            }
        });
    }
}
