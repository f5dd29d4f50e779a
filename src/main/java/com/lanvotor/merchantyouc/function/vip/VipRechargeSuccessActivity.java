/*
 * Shows a success screen with the amount passed in the CASH extra. For type codes 16, 101 and 80
 * it also sets a matching title and status line, while other or missing types keep the layout's
 * own text. The close button finishes the screen, and when type is 16 it first opens the employee
 * on-account list.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.employee_hang_repay.EmployeeHangAccountActivity;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 充值成功页面
 */

public class VipRechargeSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field so that onClick can check it when the screen closes.
     */
    private String type;
    private TextView tv_pay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_recharge_success);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        findViewById(R.id.btn_close).setOnClickListener(this);
        tv_pay.setText(getIntent().getStringExtra("CASH"));
        TextView tv_type = (TextView) findViewById(R.id.tv_type);
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        type=getIntent().getStringExtra("type");
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (type!=null){
            switch (type) {
                case "16":
                    titleView.setTvTitle("挂账还款");
                    tv_type.setText("挂账还款成功");
                    break;
                case "101":
                    titleView.setTvTitle("门店钱包充值");
                    tv_type.setText("充值成功");
                    break;
                case "80":
                    titleView.setTvTitle("重新支付");
                    tv_type.setText("重新支付成功");
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                // Only type 16 opens the on-account list first; every type then finishes this
                // screen.
                if(type!=null&&type.equals("16"))
                startActivity(new Intent(this,EmployeeHangAccountActivity.class));
                finish();
                break;
        }
    }
}
