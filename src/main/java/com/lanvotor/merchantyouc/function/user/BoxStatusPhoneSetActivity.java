/*
 * Keeps three on/off options for room status on phones in preferences box_show_phone1 to
 * box_show_phone3, each stored as 1 or 0. Each checkbox writes its own key as soon as it changes,
 * and the title's right button only closes the screen.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 房态手机显示设置
 */
public class BoxStatusPhoneSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox cb_day_times,cb_booker_name,cb_less_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_box_status_set_phone);
        initView();
        initData();
    }

    private void initData() {
        // Only the first option defaults to on when nothing is stored. initView attached the
        // listeners first, so any box whose state changes here writes back the value just read. A
        // missing first key therefore becomes a stored 1.
        int settingType1 = PreferencesUtils.getInt(this,"box_show_phone1",1);
        int settingType2 = PreferencesUtils.getInt(this,"box_show_phone2",0);
        int settingType3 = PreferencesUtils.getInt(this,"box_show_phone3",0);
        cb_day_times.setChecked(settingType1 == 1);
        cb_booker_name.setChecked(settingType2 == 1);
        cb_less_amount.setChecked(settingType3 == 1);
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        cb_day_times = (CheckBox) findViewById(R.id.cb_day_times);
        cb_booker_name = (CheckBox) findViewById(R.id.cb_booker_name);
        cb_less_amount = (CheckBox) findViewById(R.id.cb_less_amount);
        cb_day_times.setOnCheckedChangeListener(this);
        cb_booker_name.setOnCheckedChangeListener(this);
        cb_less_amount.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Changes are already stored, so confirming only closes the screen.
            case R.id.tv_right: // 确定
                finish();
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The key to write is chosen by which box changed, and each case stores that box's current
        // state.
        switch (buttonView.getId()){
            case R.id.cb_booker_name:
                PreferencesUtils.putInt(this, "box_show_phone2", cb_booker_name.isChecked() ? 1 : 0);
                break;
            case R.id.cb_day_times:
                PreferencesUtils.putInt(this, "box_show_phone1", cb_day_times.isChecked() ? 1 : 0);
                break;
            case R.id.cb_less_amount:
                PreferencesUtils.putInt(this, "box_show_phone3", cb_less_amount.isChecked() ? 1 : 0);
                break;
            default:
                break;
        }
    }

}
