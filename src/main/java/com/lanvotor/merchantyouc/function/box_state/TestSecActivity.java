/*
 * Shows a screen with a grid and a home icon that closes it. In onDestroy it drops its view
 * references, clears the root layout's children and swaps the content for an empty layout.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TestSecActivity extends BaseActivity implements View.OnClickListener{

    private TestBsRvAdapter adapterT;
    private GridView gv_box;
    private LinearLayout ll_root;
    private ImageView mIvHome;
    private List<String> showRoomData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        // initView must run after setContentView, because it looks up the home icon and root
        // layout in the inflated layout.
        initView();
        gv_box = (GridView) findViewById(R.id.gv_box);
        gv_box.setAdapter(adapterT);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gv_box = null;
        mIvHome = null;
        adapterT = null;
        showRoomData = null;
        // Detaches every child of the root layout, then replaces the content with the view_null
        // layout, so the window no longer holds the old view tree.
        ll_root.removeAllViews();
        setContentView(R.layout.view_null);
    }

    private void initView() {
        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mIvHome.setOnClickListener(this);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
    }

    @Override
    public void onClick(View v) {
        // Only the home icon is handled; tapping it finishes the activity.
        if (v.getId() == R.id.iv_home) {
            finish();
        }
    }

}
