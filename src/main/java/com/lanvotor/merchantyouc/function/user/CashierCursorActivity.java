/*
 * Stores the cashier cursor choice under CASHIER_CURSOR_TYPE: 0 for rb_code, 1 for rb_name. Each
 * change is saved immediately.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

/**
 * 收银光标设置
 */
public class CashierCursorActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_cursor);
        
        RadioGroup rgCursor = (RadioGroup) findViewById(R.id.rg_cursor);
        rgCursor.setOnCheckedChangeListener(this);
        int cursorType = PreferencesUtils.getInt(this,"CASHIER_CURSOR_TYPE",0);
        // Any stored value other than 0 selects rb_name. The listener is set first, so if this
        // changes the selection it stores 1; a stored 2 therefore becomes 1.
        if (cursorType == 0){
            rgCursor.check(R.id.rb_code);
        }else {
            rgCursor.check(R.id.rb_name);
        }
        
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_code:
                PreferencesUtils.putInt(this,"CASHIER_CURSOR_TYPE",0);
                break;
            case R.id.rb_name:
                PreferencesUtils.putInt(this,"CASHIER_CURSOR_TYPE",1);
                break;
        }
    }
}
