/*
 * Lets the user choose a start and end date in a DoubleDatePickerView and returns them to the
 * caller. Dates from the start_time and end_time extras preset the picker, and if
 * StringUtil.isDataEmpty reports either one as empty, the picker starts with nothing chosen. The
 * title's right menu item returns both dates as RESULT_OK extras under the same keys, and only
 * once both are chosen.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;

public class CouponLimitTimeActivity extends BaseActivity implements View.OnClickListener {

    private DoubleDatePickerView datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_limit_time);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the picker to dismiss its dialog as the activity is destroyed.
        datePicker.dismissDialog();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        datePicker = (DoubleDatePickerView) findViewById(R.id.datePicker);

        String strat_time = getIntent().getStringExtra("start_time");
        String end_time = getIntent().getStringExtra("end_time");
        if (StringUtil.isDataEmpty(strat_time) || StringUtil.isDataEmpty(end_time)) {
            datePicker.setDateNoChoose();
        } else {
            datePicker.setDate(strat_time, end_time);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Start is checked before end, so a user who chose neither sees the start prompt
                // first.
                if (!datePicker.isStartDataChoose()) {
                    showToast("请选择开始时间");
                    return;
                }
                if (!datePicker.isEndDataChoose()) {
                    showToast("请选择结束时间");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("start_time", datePicker.getStartTime());
                intent.putExtra("end_time", datePicker.getEndTime());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
