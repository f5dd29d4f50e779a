/*
 * Shows an online booking for review and lets staff assign a room before opening it. The extras
 * fill in the check code, customer, phone, time, room type and stage details, all shown read-only.
 * A room is picked in BoxChooseActivity under request code 200, and confirming needs one before
 * BoxBuyDetailActivity starts with the package id, booking id and type 5. Receiving the message
 * "open_fresh" closes the screen.
 */
package com.lanvotor.merchantyouc.function.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyDetailActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;

/**
 * 审核线上预约单
 */

public class BookWechatCheckActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    /**
     * room_id stays null until BoxChooseActivity returns one, which is what the confirm button
     * checks.
     */
    private String shop_id, book_id, package_id, room_id, shop, room_type;
    private TextView tv_check_code,tv_user_name, tv_phone, tv_time;

    private TextView tv_box_type, tv_box_no;
    private Switch swt_open_stage;

    private EditText et_stage_remark;
    private TextView tv_stage_name,tv_stage_set;
    private RadioGroup rg_stage_type;
    /**
     * This field is updated through the radio group listener; initData declares a local variable
     * of the same name, so it sets this field only through the check calls there.
     */
    private String stage_type="1";//阶段类型：1-生日，2-婚礼，3-定制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_wechat_check);
        // initView registers the switch and radio listeners first, so the setChecked and check
        // calls in initData trigger them.
        initView();
        initData();
    }

    private void initData() {
        book_id = getIntent().getStringExtra("book_id");
        package_id = getIntent().getStringExtra("package_id");
        shop = getIntent().getStringExtra("shop");
        shop_id = getIntent().getStringExtra("shop_id");
        room_type = getIntent().getStringExtra("room_type");
        tv_check_code.setText(getIntent().getStringExtra("check_code"));
        tv_phone.setText(getIntent().getStringExtra("mobile"));
        tv_user_name.setText(getIntent().getStringExtra("name"));
        tv_box_type.setText(getIntent().getStringExtra("room_type_name"));
        tv_time.setText(getIntent().getStringExtra("time"));

        //阶段信息
        String stage_set = getIntent().getStringExtra("stage_set");
        String stage_type = getIntent().getStringExtra("stage_type");
        String stage_remark = getIntent().getStringExtra("stage_remark");
        // Only the exact string "1" counts as a stage being set; null or any other value shows
        // "否".
        if("1".equals(stage_set)){
            // When the state actually changes, the switch listener shows or hides the stage rows.
            swt_open_stage.setChecked(true);
            tv_stage_set.setText("是");
        }else{
            swt_open_stage.setChecked(false);
            tv_stage_set.setText("否");
        }
        // The stage section is shown read-only: a yes/no label replaces the switch and radio
        // group, which are made INVISIBLE and so keep their space, and the remark box is disabled.
        tv_stage_set.setVisibility(View.VISIBLE);
        rg_stage_type.setVisibility(View.INVISIBLE);

        et_stage_remark.setEnabled(false);
        et_stage_remark.setText(stage_remark);
        et_stage_remark.setHint(null);

        swt_open_stage.setVisibility(View.INVISIBLE);

        // Checking a button fires onCheckedChanged, which sets the stage name label; a null or
        // unknown value leaves no button checked and the label unchanged.
        if(stage_type!=null){
            switch (stage_type){
                case "1":
                    rg_stage_type.check(R.id.rb_birth);
                    break;
                case "2":
                    rg_stage_type.check(R.id.rb_wed);
                    break;
                case "3":
                    rg_stage_type.check(R.id.rb_order);
                    break;
            }
        }

        et_stage_remark.setText(et_stage_remark.getText().toString());
    }

    private void initView() {
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        tv_check_code = (TextView) findViewById(R.id.tv_check_code);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_box_type = (TextView) findViewById(R.id.tv_box_type);
        tv_box_no = (TextView) findViewById(R.id.tv_box_no);

        tv_stage_name = (TextView) findViewById(R.id.tv_stage_name);
        et_stage_remark = (EditText) findViewById(R.id.et_stage_remark);
        swt_open_stage = (Switch) findViewById(R.id.swt_open_stage);
        swt_open_stage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    findViewById(R.id.ll_stage_remark).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_stage1).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_stage2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_stage_type).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ll_stage_remark).setVisibility(View.GONE);
                    findViewById(R.id.v_line_stage1).setVisibility(View.GONE);
                    findViewById(R.id.v_line_stage2).setVisibility(View.GONE);
                    findViewById(R.id.ll_stage_type).setVisibility(View.GONE);
                }
            }
        });

        rg_stage_type = (RadioGroup) findViewById(R.id.rg_stage_type);
        rg_stage_type.setOnCheckedChangeListener(this);

        tv_stage_set = (TextView) findViewById(R.id.tv_stage_set);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_sure:
                // Without a chosen room only a toast appears and nothing opens.
                if (null == room_id) {
                    showToast("请选择包厢");
                    break;
                }
                open();
                break;
            case R.id.ll_choose_room:
                intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_type", room_type);
                // Same request shape as in the booking-open screen, but without an area filter.
                intent.putExtra("status", "0");
                startActivityForResult(intent, 200);
                break;
        }
    }

    /**
     * 开房
     */
    private void open() {
        Intent intent = new Intent(this, BoxBuyDetailActivity.class);
        intent.putExtra("id", package_id);
        intent.putExtra("book_id", book_id);
        // The booking's package id is sent as "id", together with a fixed type value of 5.
        intent.putExtra("type", 5);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", tv_box_no.getText().toString());
        intent.putExtra("shop", shop);
        intent.putExtra("shop_id", shop_id);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            if (data != null) {
                // Only the room id and name are taken from the result; the room type shown keeps
                // the value from the launching intent.
                room_id = data.getStringExtra("room_id");
                setSelectView(tv_box_no, data.getStringExtra("room_name"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setSelectView(TextView tv, String text) {
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(this, R.color.black_25));
    }

    public void onEventMainThread(String msg) {
        if (msg.equals("open_fresh")) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Maps each radio button to its stage code and name; an unlisted id changes neither.
        switch (i){
            case R.id.rb_birth:
                stage_type="1";
                tv_stage_name.setText("生日");
                break;
            case R.id.rb_wed:
                stage_type="2";
                tv_stage_name.setText("婚礼");
                break;
            case R.id.rb_order:
                stage_type="3";
                tv_stage_name.setText("定制");
                break;
        }
    }
}
