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
     * The selected period label, which is also the value returned to the caller. The strings in
     * initData and onCheckedChanged must match exactly, for example "30天".
     */
    private String DAY_TYPE;//时间段类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_period);
        // initView must run first, because initData calls check() on mRgDayType and relies on the
        // listener attached there.
        initView();
        initData();
    }

    /**
     * Checks the button matching the caller's current label. check() fires onCheckedChanged, which
     * writes the same label back. A label matching no branch checks nothing and is returned
     * unchanged. The extra is expected to be present, since equals is called on it directly.
     */
    private void initData() {
        DAY_TYPE = getIntent().getStringExtra("date_type_choose");
        if (DAY_TYPE.equals("永久有效")) {
            mRgDayType.check(R.id.cb_day_all);
        } else if (DAY_TYPE.equals("30天")) {
            mRgDayType.check(R.id.cb_day_three);
        } else if (DAY_TYPE.equals("60天")) {
            mRgDayType.check(R.id.cb_day_six);
        } else if (DAY_TYPE.equals("90天")) {
            mRgDayType.check(R.id.cb_day_nine);
        } else if (DAY_TYPE.equals("120天")) {
            mRgDayType.check(R.id.cb_day_one_two);
        } else if (DAY_TYPE.equals("150天")) {
            mRgDayType.check(R.id.cb_day_one_five);
        } else if (DAY_TYPE.equals("180天")) {
            mRgDayType.check(R.id.cb_day_half_year);
        } else if (DAY_TYPE.equals("365天")) {
            mRgDayType.check(R.id.cb_day_year);
        } else if (DAY_TYPE.equals("730天")) {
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
     * Only the title's right menu item is handled. It returns DAY_TYPE under the same key it was
     * read from, with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("date_type_choose",DAY_TYPE);
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * This switch is the button-to-label mapping. Field names do not give the day count, e.g.
     * cb_day_three stands for "30天".
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.cb_day_all:
                DAY_TYPE = "永久有效";
                break;
            case R.id.cb_day_three:
                DAY_TYPE = "30天";
                break;
            case R.id.cb_day_six:
                DAY_TYPE = "60天";
                break;
            case R.id.cb_day_nine:
                DAY_TYPE = "90天";
                break;
            case R.id.cb_day_one_two:
                DAY_TYPE = "120天";
                break;
            case R.id.cb_day_one_five:
                DAY_TYPE = "150天";
                break;
            case R.id.cb_day_half_year:
                DAY_TYPE = "180天";
                break;
            case R.id.cb_day_year:
                DAY_TYPE = "365天";
                break;
            case R.id.cb_day_year_two:
                DAY_TYPE = "730天";
                break;
        }
    }
}
