/*
 * Lets the user pick a VIP validity period and hands the choice back as a label string. The caller
 * passes its current label under "date_type_choose", and initData checks the matching radio
 * button. Each change of the checked button rewrites day_type through onCheckedChanged. The
 * title's right menu returns the label under the same key. initView must run before initData,
 * because initData uses the radio group and relies on its listener already being registered.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * VIP时间选择界面
 */
public class VipPeriodActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Holds the nine period buttons, with only one checked at a time. The checked id maps to a
     * label in onCheckedChanged.
     */
    private RadioGroup mRgDayType;//选择时间段
    private RadioButton cb_day_all;
    private RadioButton cb_day_three;
    private RadioButton cb_day_six;
    private RadioButton cb_day_nine;
    private RadioButton cb_day_one_two;
    private RadioButton cb_day_one_five;
    private RadioButton cb_day_half_year;
    private RadioButton cb_day_year;
    private RadioButton cb_day_year_two;

    /**
     * Holds a label from the same set as the incoming extra, for example "30天".
     */
    private String day_type;//时间段类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_period);
        // This order matters: initData needs mRgDayType assigned, and its check() call fires the
        // listener set in initView.
        initView();
        initData();
    }

    private void initData() {
        // If the label matches none of the nine, nothing is checked, and day_type keeps the
        // incoming value, which is returned unchanged on confirm.
        day_type = getIntent().getStringExtra("date_type_choose");
        if (day_type.equals("永久有效")) {
            // check() triggers onCheckedChanged, which writes the same label back into day_type.
            mRgDayType.check(R.id.cb_day_all);
        } else if (day_type.equals("30天")) {
            mRgDayType.check(R.id.cb_day_three);
        } else if (day_type.equals("60天")) {
            mRgDayType.check(R.id.cb_day_six);
        } else if (day_type.equals("90天")) {
            mRgDayType.check(R.id.cb_day_nine);
        } else if (day_type.equals("120天")) {
            mRgDayType.check(R.id.cb_day_one_two);
        } else if (day_type.equals("150天")) {
            mRgDayType.check(R.id.cb_day_one_five);
        } else if (day_type.equals("180天")) {
            mRgDayType.check(R.id.cb_day_half_year);
        } else if (day_type.equals("365天")) {
            mRgDayType.check(R.id.cb_day_year);
        } else if (day_type.equals("730天")) {
            mRgDayType.check(R.id.cb_day_year_two);
        }
    }


    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        cb_day_all = (RadioButton) findViewById(R.id.cb_day_all);
        cb_day_three = (RadioButton) findViewById(R.id.cb_day_three);
        cb_day_six = (RadioButton) findViewById(R.id.cb_day_six);
        cb_day_nine = (RadioButton) findViewById(R.id.cb_day_nine);
        cb_day_one_two = (RadioButton) findViewById(R.id.cb_day_one_two);
        cb_day_one_five = (RadioButton) findViewById(R.id.cb_day_one_five);
        cb_day_half_year = (RadioButton) findViewById(R.id.cb_day_half_year);
        cb_day_year = (RadioButton) findViewById(R.id.cb_day_year);
        cb_day_year_two = (RadioButton) findViewById(R.id.cb_day_year_two);
        mRgDayType = (RadioGroup) findViewById(R.id.rg_day_type);
        mRgDayType.setOnCheckedChangeListener(this);
    }

    /**
     * Only the title's right menu item is handled. It returns day_type under the same key it was
     * read from, with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("date_type_choose",day_type);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This is the inverse of the mapping in initData, and the two must stay in sync. For
        // example, cb_day_six gives "60天". Ids not listed here leave day_type unchanged.
        switch (checkedId) {
            case R.id.cb_day_all:
                day_type = "永久有效";
                break;
            case R.id.cb_day_three:
                day_type = "30天";
                break;
            case R.id.cb_day_six:
                day_type = "60天";
                break;
            case R.id.cb_day_nine:
                day_type = "90天";
                break;
            case R.id.cb_day_one_two:
                day_type = "120天";
                break;
            case R.id.cb_day_one_five:
                day_type = "150天";
                break;
            case R.id.cb_day_half_year:
                day_type = "180天";
                break;
            case R.id.cb_day_year:
                day_type = "365天";
                break;
            case R.id.cb_day_year_two:
                day_type = "730天";
                break;
        }
    }
}
