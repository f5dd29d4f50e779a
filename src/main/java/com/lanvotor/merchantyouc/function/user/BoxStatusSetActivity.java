/*
 * Edits three room-status display choices held as ints under box_show_set1 to box_show_set3.
 * initData loads them into fields and radio groups, and onCheckedChanged keeps the fields in step
 * with the radio buttons. Only the title's right button writes them back, so leaving any other way
 * keeps the stored values.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ShapeUtil;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 房态设置
 */
public class BoxStatusSetActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg_setting1,rg_setting2,rg_setting3;

    /**
     * setType1 is 0, 1 or 2, and the other two are 0 or 1, matching the radio cases below.
     */
    private int setType1,setType2,setType3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_box_status_set);
        initView();
        initData();
    }

    private void initData() {

        setType1 = PreferencesUtils.getInt(this,"box_show_set1",0);
        setType2 = PreferencesUtils.getInt(this,"box_show_set2",0);
        setType3 = PreferencesUtils.getInt(this,"box_show_set3",0);
        // A value of 0, or any value not listed, leaves each group on its layout default. Because
        // the listeners are attached, each check also runs onCheckedChanged, which sets the same
        // value again.
        if (setType1 == 1){
            rg_setting1.check(R.id.rb_booker_name);
        }else if (setType1 == 2){
            rg_setting1.check(R.id.rb_booker_group);
        }
        if (setType2 == 1){
            rg_setting2.check(R.id.rb_open_time);
        }
        if (setType3 == 1){
            rg_setting3.check(R.id.rb_book_leader);
        }

    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);

        rg_setting1 = (RadioGroup) findViewById(R.id.rg_setting1);
        rg_setting1.setOnCheckedChangeListener(this);
        rg_setting2 = (RadioGroup) findViewById(R.id.rg_setting2);
        rg_setting2.setOnCheckedChangeListener(this);
        rg_setting3 = (RadioGroup) findViewById(R.id.rg_setting3);
        rg_setting3.setOnCheckedChangeListener(this);

        ImageView iv_dot = (ImageView) findViewById(R.id.iv_dot);
        // The dot's drawable is built in code from the use_block color.
        iv_dot.setImageDrawable(ShapeUtil.changedImageViewShape(ContextCompat.getColor(this,R.color.use_block)));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right: // 确定
                // All three values are written together. For example, choosing booker group and
                // open time with the third group untouched saves 2, 1 and the loaded third value.
                PreferencesUtils.putInt(this, "box_show_set1", setType1);
                PreferencesUtils.putInt(this, "box_show_set2", setType2);
                PreferencesUtils.putInt(this, "box_show_set3", setType3);
                finish();
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves all three groups, and the button id alone decides which field
        // changes, so each id must belong to only one group.
        switch (checkedId) {
            case R.id.rb_booker_name:
                setType1 = 1;
                break;
            case R.id.rb_booker_group:
                setType1 = 2;
                break;
            case R.id.rb_day_times:
                setType1 = 0;
                break;
            case R.id.rb_open_time:
                setType2 = 1;
                break;
            case R.id.rb_consume_length:
                setType2 = 0;
                break;
            case R.id.rb_book_leader:
                setType3 = 1;
                break;
            case R.id.rb_consume_earn:
                setType3 = 0;
                break;
        }
    }

}
