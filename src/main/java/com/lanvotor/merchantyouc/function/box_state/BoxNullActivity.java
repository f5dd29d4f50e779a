/*
 * Shows the activity_box_null layout and nothing else, logging at creation and again at
 * destruction, where the log includes the base class's isDestroy result.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.os.Bundle;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

import sunmi.sunmiui.utils.LogUtil;

public class BoxNullActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_null);
        LogUtil.i("ssss Test == ","onCreate == ");

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("ssss Test == ","onDestroy == "+isDestroy(this));
    }


}
