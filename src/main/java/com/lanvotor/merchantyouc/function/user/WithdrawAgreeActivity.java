/*
 * Shows the withdrawal agreement page opened from the card editor; it only sets its layout.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;

public class WithdrawAgreeActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_agree);
    }
}
