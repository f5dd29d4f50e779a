/*
 * Stores a two-way choice under box2cashier_set: 0 for rb_goods_scan, 1 for rb_goods_shop. Every
 * change is saved immediately, so the screen needs no confirm step.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

public class Box2CashierSetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg_setting1;

    private int setType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_box2cashier_set);
        initView();
        initData();
    }

    private void initData() {
        setType = PreferencesUtils.getInt(this,"box2cashier_set",0);
        // Only the value 1 changes the selection; 0 or any other stored value leaves the layout's
        // default. The listener is already attached, so this check also writes 1 back.
        if (setType == 1){
            rg_setting1.check(R.id.rb_goods_shop);
        }
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setTitleMaxLength(20);

        rg_setting1 = (RadioGroup) findViewById(R.id.rg_setting1);
        rg_setting1.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_goods_scan:
                setType = 0;
                break;
            case R.id.rb_goods_shop:
                setType = 1;
                break;
        }
        // A checked id outside the two cases keeps the previous setType and saves it again.
        PreferencesUtils.putInt(this, "box2cashier_set", setType);
    }

}
