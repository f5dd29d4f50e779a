/*
 * A test screen that shows a GridView fed by the adapterT field and, when destroyed, logs how many
 * children ll_root has, drops its view and list references, and replaces the content with the
 * view_null layout.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

public class TestActivity extends BaseActivity {
    private GridView gv_box;
    private List<String> showRoomData = new ArrayList<>();
    private TestBsRvAdapter adapterT;
    private LinearLayout ll_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        // initView finds ll_root here, so onDestroy can read its child count.
        initView();
        gv_box = (GridView) findViewById(R.id.gv_box);
        gv_box.setAdapter(adapterT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("ssss  =Test=", "onDestroy() == " + ll_root.getChildCount());
        adapterT = null;
        gv_box = null;
        showRoomData = null;
        ll_root = null;
        // Setting view_null after super.onDestroy replaces the test layout as the activity's
        // content view.
        setContentView(R.layout.view_null);
    }

    private void initView() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
    }


}
