/*
 * Shows one bill's details by placing a BillDetailFragment in R.id.container, built from the "id"
 * and "UNIQUE_KEY" intent extras. The title bar's right-menu click asks that fragment to show its
 * print dialog.
 */
package com.lanvotor.merchantyouc.function.bill;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * Description: 账单明细
 */
public class BillDetailActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fm;
    private BillDetailFragment billDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        initView();
        initData();
    }

    private void initData() {
        // A new fragment is built on every create, but it is dropped below when the container
        // already holds one.
        billDetailFragment = BillDetailFragment.newInstance(0,
                getIntent().getStringExtra("id"),
                getIntent().getStringExtra("UNIQUE_KEY")
        );
        fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the old fragment. Reusing
        // it here avoids stacking a second copy and keeps the menu click aimed at the visible one.
        if (fm.findFragmentById(R.id.container) instanceof BillDetailFragment) {
            billDetailFragment = (BillDetailFragment) fm.findFragmentById(R.id.container);
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, billDetailFragment);
        ft.commit();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                if (billDetailFragment != null) {
                    billDetailFragment.showPrintDialog();
                }
                break;
        }
    }
}
