package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * Shown once after a bank card has been bound for the first time; the card screen has already
 * closed itself and told the withdraw screen to reload, so "完成" only closes this page.
 */
public class WithdrawBankBindSuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_bank_bind_success);
        ((TitleView) findViewById(R.id.tl)).setTvTitle("绑定成功");
        findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
