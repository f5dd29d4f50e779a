/*
 * Lets the merchant set a shop's business hours using one bottom-sheet time picker shared by both
 * fields. Tapping a row stores in time_choose which hour is being edited and then shows the
 * dialog. Confirming formats the picker's value as zero-padded HH:mm and writes it into open_hour
 * or close_hour and the matching label. The save button in the title needs both hours set. It then
 * either returns them at once or, for an existing shop, sends them to the server and returns them
 * only after a successful response.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 营业时间
 * Picks the opening and closing hour ("HH:mm"). With "merchant_add" the hours go straight back
 * to the add screen; otherwise they are saved for the shop in "id" first. The result carries
 * "open_hour" and "close_hour".
 */
public class MerchantOpenTimeActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private TextView tv_open_hour, tv_close_hour;
    private Dialog_view dialog_time;
    private TimePicker mTimePicker;
    /**
     * Read from the "id" extra and used only on the update path, when isAddMerchant is false.
     */
    private String shop_id;
    private boolean isAddMerchant;
    /**
     * Both stay null until the picker is confirmed for that field, and the save checks treat null
     * as not chosen. No starting value is read from the intent, so both hours must be picked every
     * time the screen opens.
     */
    private String open_hour, close_hour;
    /**
     * 1 opening hour being picked, 2 closing hour.
     */
    private int time_choose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_open_time);
        // Defaults to false, so a caller that leaves out this extra takes the update path and must
        // supply "id".
        isAddMerchant = getIntent().getBooleanExtra("merchant_add", false);
        shop_id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("营业时间");
        tl.setTvRight("保存");
        tl.setOnMenuClickListener(this);
        tv_open_hour = (TextView) findViewById(R.id.tv_open_hour);
        tv_close_hour = (TextView) findViewById(R.id.tv_close_hour);
        findViewById(R.id.ll_open_hour).setOnClickListener(this);
        findViewById(R.id.ll_close_hour).setOnClickListener(this);

        // The picker layout is inflated once and shared by both hours, so on its next showing the
        // picker still holds whatever values were last scrolled to.
        View inflate_time = View.inflate(this, R.layout.layout_time_picker, null);
        inflate_time.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate_time.findViewById(R.id.tv_sure).setOnClickListener(this);
        mTimePicker = (TimePicker) inflate_time.findViewById(R.id.timePicker);
        // Blocking descendant focus stops the picker's inner number fields from taking focus, so
        // the keyboard does not open and values change only by scrolling.
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // In 24-hour mode the hour read back is 0–23, which the HH:mm format below expects.
        mTimePicker.setIs24HourView(true);
        dialog_time = new Dialog_view(this, inflate_time, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_open_hour:
                // Set before the dialog shows, so the confirm branch writes into the field whose
                // row was tapped.
                time_choose = 1;
                dialog_time.show();
                break;
            case R.id.ll_close_hour:
                time_choose = 2;
                dialog_time.show();
                break;
            // Cancelling leaves both hours and both labels as they were.
            case R.id.tv_cancel:
                dialog_time.dismiss();
                break;
            case R.id.tv_sure:
                int hour, min;
                // getHour and getMinute exist only from API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = mTimePicker.getHour();
                    min = mTimePicker.getMinute();
                } else {
                    hour = mTimePicker.getCurrentHour();
                    min = mTimePicker.getCurrentMinute();
                }
                // %02d pads each part to two digits; for example, hour 8 and minute 5 give
                // "08:05".
                String time = String.format("%02d:%02d", hour, min);
                if (time_choose == 1) {
                    open_hour = time;
                    tv_open_hour.setText(time);
                } else {
                    close_hour = time;
                    tv_close_hour.setText(time);
                }
                dialog_time.dismiss();
                break;
            case R.id.tv_right:
                // Null means the picker was never confirmed for that field. The checks run in
                // order, so when both hours are missing only the opening-hour message shows.
                if (open_hour == null) {
                    showToast("请选择开始营业时间");
                    return;
                }
                if (close_hour == null) {
                    showToast("请选择结束营业时间");
                    return;
                }
                // The two hours may be equal or cross midnight (e.g. 20:00-02:00), so their
                // order is not checked.
                if (isAddMerchant) {
                    backResult();
                } else {
                    requestOpenTime();
                }
                break;
        }
    }

    private void requestOpenTime() {
        // On success the user gets a toast and the hours are returned. The failure and finish
        // callbacks do nothing here, so the screen stays open with the picked hours and save can
        // be tapped again.
        CommonRequest.request(this, ReqJsonCreate.getMerchantUpdateOpenTime(this, shop_id, open_hour, close_hour), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast(R.string.update_success);
                backResult();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Both save paths end here, and each runs only after the null checks, so the result always
     * carries two HH:mm strings with RESULT_OK before the screen closes.
     */
    private void backResult() {
        Intent intent = new Intent();
        intent.putExtra("open_hour", open_hour);
        intent.putExtra("close_hour", close_hour);
        setResult(RESULT_OK, intent);
        finish();
    }
}
