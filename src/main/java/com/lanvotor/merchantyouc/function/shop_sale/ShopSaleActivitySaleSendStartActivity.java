/*
 * Lets the user pick a date and time in a bottom-sheet dialog and submits it as the coupon send
 * time for the "id" intent extra. On success it returns RESULT_OK and closes. startDate holds the
 * chosen value: the date picker writes into it on every change, while the time is read from the
 * time picker only when the dialog is confirmed. start_time stays null until the first confirm,
 * and the title's right-side menu refuses to submit until then.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

public class ShopSaleActivitySaleSendStartActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_time;
    /**
     * Formatted time sent to the server; null means nothing has been confirmed yet.
     */
    private String start_time;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    private Dialog dialog_date;
    /**
     * Working date and time behind both pickers; its month is 1-based.
     */
    private DateEntity startDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_send_start);
        initView();
        initDialog();
    }

    private void initDialog() {
        View dialog_view = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout main = (LinearLayout) dialog_view.findViewById(R.id.ll_menu);
        // The dialog content is stretched to the full screen width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) main.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, dialog_view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        dialog_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_view.findViewById(R.id.tv_sure).setOnClickListener(this);

        mDatePicker = (DatePicker) dialog_view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) dialog_view.findViewById(R.id.timePicker);

        // Blocking descendant focus keeps the pickers' inner fields from taking focus.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);

        mTimePicker.setIs24HourView(true);
        startDate = new DateEntity();
        // initDate fills startDate before the pickers read it. The picker takes a 0-based month,
        // so a month of 3 in startDate is passed as 2.
        DateUtils.initDate(startDate);
        mDatePicker.init(startDate.getYear(), startDate.getMonth() - 1, startDate.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startDate.setYear(year);
                // The listener converts back, so picker month 2 is stored as 3.
                startDate.setMonth(monthOfYear + 1);
                startDate.setDay(dayOfMonth);
            }
        });
        // API 23 and later use setHour/setMinute; older versions use the setCurrent* setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(startDate.getHour());
            mTimePicker.setMinute(startDate.getMin());

        } else {
            mTimePicker.setCurrentHour(startDate.getHour());
            mTimePicker.setCurrentMinute(startDate.getMin());
        }
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);

        findViewById(R.id.ll_choose_time).setOnClickListener(this);
        ((TitleView) findViewById(R.id.tl)).setOnMenuClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_time:
                // The time picker is reset to the last confirmed time on each opening, so a time
                // changed and then cancelled is not carried over.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTimePicker.setHour(startDate.getHour());
                    mTimePicker.setMinute(startDate.getMin());

                } else {
                    mTimePicker.setCurrentHour(startDate.getHour());
                    mTimePicker.setCurrentMinute(startDate.getMin());
                }
                dialog_date.show();
                break;
            // The title's right menu item submits the time; it is rejected until a time has been
            // confirmed.
            case R.id.tv_right:
                if (start_time == null) {
                    showToast("请选择发券时间~");
                } else {
                    sendTime();
                }
                break;

            case R.id.tv_cancel:
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;

            case R.id.tv_sure:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The hour and minute are read from the picker here, because only the date is
                    // tracked by a change listener.
                    startDate.setHour(mTimePicker.getHour());
                    startDate.setMin(mTimePicker.getMinute());
                } else {
                    startDate.setHour(mTimePicker.getCurrentHour());
                    startDate.setMin(mTimePicker.getCurrentMinute());
                }

                // The text, its colour and start_time change only while the dialog is showing.
                if (dialog_date.isShowing()) {
                    tv_time.setText(startDate.getAllString());
                    tv_time.setTextColor(ContextCompat.getColor(this, R.color.black_25));
                    start_time = startDate.getAllString();
                    dialog_date.dismiss();
                }
                break;
        }
    }

    /**
     * The id comes from the launching intent. On failure the handler does nothing, so the activity
     * stays open with the chosen time.
     */
    private void sendTime() {
        CommonRequest.request(this, ReqJsonCreate.sendCouponTime(this, getIntent().getStringExtra("id"), start_time), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean baseResponse) {
                showToast("操作成功~");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String failureMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
