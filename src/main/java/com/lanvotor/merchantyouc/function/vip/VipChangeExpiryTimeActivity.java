/*
 * Lets the user pick a membership expiry date, or mark it as never expiring, and hands the result
 * back to the caller as text. The incoming "time" extra sets the displayed text and the forever
 * checkbox. Tapping the expiry row opens a bottom date dialog primed from expire_date; confirming
 * copies the picker and checkbox into expire_date and refreshes the text, and the title's right
 * menu returns that text as the "time" result. onCreate must run initView, initDialog and initData
 * in that order, because initData reads the text view, checkbox and expire_date created by the
 * first two.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.Calendar;

public class VipChangeExpiryTimeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_expire_time;
    private Dialog dialog_date;
    private DatePicker mDatePicker;
    private CheckBox cb_forever;
    private DateEntity expire_date;//到期时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_change_expiry_time);
        initView();
        initDialog();
        initData();
    }


    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_date_picker_forever, null);
        LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        ((LinearLayout.LayoutParams) ll_menu.getLayoutParams()).width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        //取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        //确定
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        TimePicker mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        // Only a date is chosen here, so the time picker stays hidden.
        mTimePicker.setVisibility(View.GONE);
        cb_forever = (CheckBox) view.findViewById(R.id.cb_forever);
        ((TextView) view.findViewById(R.id.tv_title)).setText("到期时间");
        //设置最小时间为当前时间
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        // expire_date is the one holder shared by the dialog and the text; its fields come from
        // DateUtils.initDate, and initData later sets only its forever flag, not a date parsed
        // from the incoming text.
        expire_date = new DateEntity();
        DateUtils.initDate(expire_date);
        // DateEntity months are one-based while DatePicker months are zero-based, so March stored
        // as 3 is passed as 2; the empty listener means picker changes are read only on confirm,
        // in setDate.
        mDatePicker.init(expire_date.getYear(), expire_date.getMonth() - 1, expire_date.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });

    }

    private void initData() {
        tv_expire_time.setText(getIntent().getStringExtra("time"));
        // The checkbox starts checked only when the incoming text equals the forever label
        // exactly.
        cb_forever.setChecked(tv_expire_time.getText().toString().equals("永久有效"));
        expire_date.setForever(cb_forever.isChecked());
    }

    private void initView() {
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
        tv_expire_time = (TextView) findViewById(R.id.tv_expire_time);
        findViewById(R.id.ll_expire_time).setOnClickListener(this);
    }

    private void showDate(DateEntity time) {
        // Resets the picker and checkbox to the last confirmed values, so edits dropped with
        // cancel are not shown again.
        mDatePicker.updateDate(time.getYear(), time.getMonth() - 1, time.getDay());
        cb_forever.setChecked(time.isForever());
        dialog_date.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_expire_time:
                showDate(expire_date);
                break;
            // Cancel dismisses without calling setDate, leaving expire_date unchanged.
            case R.id.tv_cancel:
                dialog_date.dismiss();
                break;
            case R.id.tv_sure:
                setDate(expire_date);
                if (expire_date.isForever()) {
                    tv_expire_time.setText("永久有效");
                    dialog_date.dismiss();
                } else {
                    tv_expire_time.setText(expire_date.toString());
                    dialog_date.dismiss();
                }
                break;
            // The right title menu returns whatever the text view shows, either the forever label
            // or expire_date.toString(), and closes the screen.
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra("time", tv_expire_time.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void setDate(DateEntity date) {
        date.setYear(mDatePicker.getYear());
        // Adds one to turn the picker's zero-based month back into DateEntity's one-based month,
        // e.g. 2 becomes 3.
        date.setMonth(mDatePicker.getMonth() + 1);
        date.setDay(mDatePicker.getDayOfMonth());
        date.setForever(cb_forever.isChecked());
    }
}
