/*
 * Lets a user buy room time ahead, or extend a running session, by choosing an end time, and shows
 * the price the server quotes for it. The intent extras fix the room, the order and the mode:
 * pre-buy or extension. Each change of end time, hour count or room type is written into endDate
 * and the selected room type, and then getDetails asks the server for a new quote. The reply fills
 * the price table and the totals. The confirm button passes the chosen end time, the remark, the
 * quote and the room type on to the checkout screen, and a result from that screen closes this one
 * too.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.CheckPermissionInterface;
import com.lanvotor.merchantyouc.dialog.CheckPermissionDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.DetailBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BoxTimePreBuyActivity extends BaseActivity implements View.OnClickListener,
        CheckPermissionInterface {

    /**
     * Hour choices for the length picker, whose index runs 0..4. The chosen entry is parsed back
     * into an hour count when the pick is confirmed.
     */
    private final String[] timeArray = new String[]{"1", "2", "3", "4", "5"};
    private Dialog dialog_time_length_picker;
    private TitleView tl;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_time_length, tv_start_time_tip, tv_end_time_tip,
            tv_box_num_tip, tv_change_time, tv_price_tip, tv_head;
    private LinearLayout ll_change_time, ll_choose_box_type;
    private View v_line;
    private EditText et_remark;
    private NumberPicker pickerTime;
    private NumberPicker pickerBoxType;
    private List<DetailBean> items;
    private String shop_id, room_id, shop, room;
    /**
     * Set to "7" for an extension and "6" for a pre-buy. It is sent with every quote request and
     * passed to checkout as BUY_TYPE.
     */
    private String type;
    private Button btn_sure;
    private Dialog dialog_date;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private BoxCountTimeListAdapter adapter;
    private DataObjBean detailData;
    private CheckPermissionDialogFragment checkPermissionDialogFragment;
    /**
     * The end time being edited. The date picker listener writes year, month and day into it
     * straight away, but hour and minute are copied from the time picker only when the user
     * confirms, so a cancel must put back the saved value.
     */
    private DateEntity endDate;
    private ListView lv_list;
    private TextView tv_box_type, tv_box_no, tv_price;
    private String order_id;
    /**
     * The earliest end the server allows, taken from the first pre-buy quote. It stays null in
     * extension mode because only getDetails(true) sets it.
     */
    private String end_time;
    private TextView tv_error_tip;
    private boolean isContinue;//是否是续时
    private String vip_price_limit;
    private List<DataArrayBean> box_type = new ArrayList<>();//包厢类型
    private String change_room_type;
    private Dialog dialog_picker_box_type;
    /**
     * True until the first quote request finishes. It decides whether a failure shows the error
     * panel or quietly rolls back the room type.
     */
    private boolean isFirstIn = true;
    /**
     * The room type and name of the last successful load, restored if a later reload fails.
     */
    private String forwardChangeRoomType, forwardChangeRoomTypeName;
    /**
     * The end time when the date dialog was opened, put back if the pick is cancelled or rejected.
     */
    private long endDateBeforeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_time_buy);
        items = new ArrayList<>();
        // The mode must be read before the init calls, because initDialog uses it to seed endDate.
        // initView must run before initDialog as well, since initDialog writes into tv_end_time.
        isContinue = getIntent().getBooleanExtra("type", false);
        initView();
        initDialog();
        initData();
    }

    /**
     * Fills the header from the intent extras, switches labels and the request type by mode, and
     * starts the first quote request.
     */
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        shop = getIntent().getStringExtra("shop");
        room_id = getIntent().getStringExtra("room_id");
        room = getIntent().getStringExtra("room_name");
        order_id = getIntent().getStringExtra("order_id");
        tv_box_no.setText(room);
        tv_head.setText("包厢" + room + "今天的计时价格表");
        tv_start_time.setText(getIntent().getStringExtra("time"));
        change_room_type = getIntent().getStringExtra("room_type");
        tv_box_type.setText(getIntent().getStringExtra("room_type_name"));
        // An extension asks for a quote at once, using the end time seeded in initDialog, and
        // hides the room type row. A pre-buy sends an empty end time so the server proposes one,
        // and it also loads the room types for the picker.
        if (isContinue) {
            tv_box_num_tip.setText("续时包厢");
            tv_start_time_tip.setText("预买结束时间");
            tv_end_time_tip.setText("续时截止时间");
            tv_price_tip.setText("续时时间费");
            btn_sure.setText("确认续时");
            type = "7";
            tl.setTvTitle(room + "续时");
            et_remark.setHint("请输入续时备注信息");
            getDetails(false);
            ll_choose_box_type.setVisibility(View.GONE);
        } else {
            tl.setTvTitle(room + "时间预买");
            btn_sure.setText("确认预买");
            type = "6";
            getDetails(true);
            ll_choose_box_type.setVisibility(View.VISIBLE);
            requestBoxType();
        }
    }

    /**
     * Builds three bottom dialogs once: hour count, date and time, and room type. All three
     * layouts use the same tv_cancel and tv_sure ids, so onClick has to check which dialog is
     * showing to know which one was tapped.
     */
    private void initDialog() {
        View inflate = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        final LinearLayout ll_menu = (LinearLayout) inflate.findViewById(R.id.ll_menu);
        ll_menu.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) inflate.findViewById(R.id.tv_title)).setText("时长");
        pickerTime = (NumberPicker) inflate.findViewById(R.id.picker);
        pickerTime.setWrapSelectorWheel(false);
        pickerTime.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerTime.setDisplayedValues(timeArray);
        pickerTime.setMinValue(0);
        pickerTime.setMaxValue(timeArray.length - 1);
        PickerUIUtil.setNumberPickerDividerColor(getActivity(), pickerTime);
        dialog_time_length_picker = new Dialog_view(this, inflate,
                R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        View inflate3 = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout ll_menu3 = (LinearLayout) inflate3.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_menu3.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, inflate3,
                R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        inflate3.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate3.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) inflate3.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) inflate3.findViewById(R.id.timePicker);
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);
        endDate = new DateEntity();
        // An extension starts 30 minutes after the current end: 30*60*1000 = 1,800,000 ms, so an
        // end of 20:00 is seeded as 20:30.
        if (isContinue) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("time"))) {
                DateUtils.initDate(endDate, DateUtils.getTime(getIntent().getStringExtra("time")) + 30 * 60 * 1000);
            } else
                DateUtils.initDate(endDate, 0, 10);
            tv_end_time.setText(endDate.getAllString());
        } else {
            DateUtils.initDate(endDate, 0, 10);
        }
        // DatePicker months run 0-11, while DateEntity holds 1-12, which is why the listener adds
        // 1 back. For example, endDate month 3 is shown as picker month 2.
        mDatePicker.init(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endDate.setYear(year);
                        endDate.setMonth(monthOfYear + 1);
                        endDate.setDay(dayOfMonth);
                    }
                });
        setTimePickerTime();

        // The room type picker gets its range and labels later, in setPickerDate, once the type
        // list has loaded.
        View inflate2 = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        final LinearLayout ll_menu2 = (LinearLayout) inflate2.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) ll_menu2.getLayoutParams();
        params2.width = ScreenUtils.getScreenWidth(this);
        inflate2.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate2.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) inflate2.findViewById(R.id.tv_title)).setText("包厢类型选择");
        pickerBoxType = (NumberPicker) inflate2.findViewById(R.id.picker);
        pickerBoxType.setWrapSelectorWheel(false);
        pickerBoxType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker_box_type = new Dialog_view(this, inflate2,
                R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    /**
     * Shows the span from the start time text to endDate, as formatted by DateUtils.
     */
    private void setTimeLength() {
        tv_time_length.setText(DateUtils.getDuringTime(tv_start_time.getText().toString(), endDate.getAllString()));
    }

    /**
     * From API 23 the time picker uses setHour and setMinute. Older releases only have
     * setCurrentHour and setCurrentMinute.
     */
    private void setTimePickerTime() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(endDate.getHour());
            mTimePicker.setMinute(endDate.getMin());
        } else {
            mTimePicker.setCurrentHour(endDate.getHour());
            mTimePicker.setCurrentMinute(endDate.getMin());
        }
    }

    /**
     * Puts endDate and both pickers back to the value saved when the date dialog opened. This
     * undoes the year, month and day that the date listener already wrote.
     */
    private void restoreEndDate() {
        DateUtils.initDate(endDate, endDateBeforeEdit);
        mDatePicker.updateDate(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay());
        setTimePickerTime();
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        lv_list = (ListView) findViewById(R.id.lv_list);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_error_tip = (TextView) findViewById(R.id.tv_error_tip);
        View headView = View.inflate(this, R.layout.activity_box_pre_buy_head, null);
        tv_box_num_tip = (TextView) headView.findViewById(R.id.tv_box_num_tip);
        tv_start_time_tip = (TextView) headView.findViewById(R.id.tv_start_time_tip);
        tv_end_time_tip = (TextView) headView.findViewById(R.id.tv_end_time_tip);
        tv_change_time = (TextView) headView.findViewById(R.id.tv_change_time);
        v_line = headView.findViewById(R.id.v_line);
        ll_change_time = (LinearLayout) headView.findViewById(R.id.ll_change_time);
        tv_time_length = (TextView) headView.findViewById(R.id.tv_time_length);
        headView.findViewById(R.id.ll_time_length).setOnClickListener(this);
        headView.findViewById(R.id.ll_end_time).setOnClickListener(this);
        tv_box_type = (TextView) headView.findViewById(R.id.tv_box_type);
        ll_choose_box_type = (LinearLayout) headView.findViewById(R.id.ll_choose_box_type);
        ll_choose_box_type.setOnClickListener(this);
        tv_box_no = (TextView) headView.findViewById(R.id.tv_box_no);
        tv_head = (TextView) headView.findViewById(R.id.tv_head);
        tv_price_tip = (TextView) headView.findViewById(R.id.tv_price_tip);
        tv_start_time = (TextView) headView.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) headView.findViewById(R.id.tv_end_time);
        tv_price = (TextView) headView.findViewById(R.id.tv_price);
        et_remark = (EditText) headView.findViewById(R.id.et_remark);
        lv_list.addHeaderView(headView);
        adapter = new BoxCountTimeListAdapter(this, items);
        lv_list.setAdapter(adapter);
        checkPermissionDialogFragment = new CheckPermissionDialogFragment();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The shared cancel id closes whichever dialog is open. Cancelling the date dialog
            // also rolls back the date edits that are already applied.
            case R.id.tv_cancel:
                if (dialog_time_length_picker.isShowing())
                    dialog_time_length_picker.dismiss();
                if (dialog_date.isShowing()) {
                    restoreEndDate();
                    dialog_date.dismiss();
                }
                if (dialog_picker_box_type.isShowing())
                    dialog_picker_box_type.dismiss();
                break;
            case R.id.tv_sure:
                // Confirming a room type returns early, so it skips the shared end time update
                // below. An empty list, or the type already selected, just closes the dialog with
                // no new request. Otherwise the current type and name are saved first so that a
                // failed quote can roll them back.
                if (dialog_picker_box_type.isShowing()) {//包厢类型选择
                    if (box_type.isEmpty()) {
                        dialog_picker_box_type.dismiss();
                        return;
                    }
                    if (change_room_type != null && change_room_type.equals(box_type.get(pickerBoxType.getValue()).getId())) {//选择的是原包厢类型不用刷新，直接取消
                        dialog_picker_box_type.dismiss();
                        return;
                    }
                    forwardChangeRoomType = change_room_type;
                    forwardChangeRoomTypeName = tv_box_type.getText().toString();

                    tv_box_type.setText(box_type.get(pickerBoxType.getValue()).getName());
                    change_room_type = box_type.get(pickerBoxType.getValue()).getId();
                    dialog_picker_box_type.dismiss();
                    getDetails(false);
                    return;
                }
                // Confirming the date dialog copies the time picker into endDate, then checks the
                // result before accepting it. A rejected value shows a toast, is rolled back, and
                // leaves the dialog open.
                if (dialog_date.isShowing()) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        endDate.setHour(mTimePicker.getHour());
                        endDate.setMin(mTimePicker.getMinute());
                    } else {
                        endDate.setHour(mTimePicker.getCurrentHour());
                        endDate.setMin(mTimePicker.getCurrentMinute());
                    }
                    //续时时间不能少于当前结束时间
                    if (isContinue && DateUtils.getTime(endDate.getAllString()) <= DateUtils.getTime(tv_start_time.getText().toString())) {
                        showToast("截止时间不能比当前结束时间少~");
                        restoreEndDate();
                        return;
                    }
                    // For a pre-buy the new end may equal the server's earliest end, but it may
                    // not be earlier.
                    if (end_time != null && DateUtils.getTime(endDate.getAllString()) < DateUtils.getTime(end_time)) {
                        showToast("截止时间不能少于预设时间" + end_time);
                        restoreEndDate();
                        return;
                    }
                    setTimeLength();
                    dialog_date.dismiss();
                } else if (dialog_time_length_picker.isShowing()) {
                    // The end time becomes the start plus the chosen hours. For example, "3" gives
                    // 3*60*60*1000 = 10,800,000 ms, so a start of 14:00 ends at 17:00. Both
                    // pickers are then reset to show that end.
                    String hourText = timeArray[pickerTime.getValue()];
                    tv_time_length.setText(hourText + "小时");
                    DateUtils.initDate(endDate, DateUtils.getTime(tv_start_time.getText().toString())
                            + StringUtil.parseInt(hourText) * 60 * 60 * 1000);
                    mDatePicker.init(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay(), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            endDate.setYear(year);
                            endDate.setMonth(monthOfYear + 1);
                            endDate.setDay(dayOfMonth);
                        }
                    });
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mTimePicker.setHour(endDate.getHour());
                        mTimePicker.setMinute(endDate.getMin());
                    } else {
                        mTimePicker.setCurrentHour(endDate.getHour());
                        mTimePicker.setCurrentMinute(endDate.getMin());
                    }
                    dialog_time_length_picker.dismiss();
                }
                // After the date or hour count is confirmed, the new end is shown and a new quote
                // is requested for it.
                tv_end_time.setText(endDate.getAllString());
                getDetails(false);
                break;
            case R.id.ll_choose_box_type://选择包厢类型
                checkChangeBoxTypePermission();
                break;
            case R.id.ll_time_length:
                dialog_time_length_picker.show();
                break;
            case R.id.ll_end_time:
            case R.id.rl_time:
                // Saves the end time before the date dialog opens, so a cancel or a rejected pick
                // can go back to it.
                endDateBeforeEdit = DateUtils.getTime(endDate.getAllString());
                dialog_date.show();
                break;
            case R.id.btn_sure:

                // The isReqIng flag inherited from BaseActivity stops a second tap while it is
                // set. resetIsReqIng, which is also inherited, is called right after the flag is
                // set.
                if (isReqIng) return;
                isReqIng = true;
                resetIsReqIng();

                // The quote is sent to checkout as JSON, and it may carry the summed cost written
                // by getDetails. The request code 500 is the one onActivityResult looks for.
                Intent intent = new Intent(this, BoxCountTimeClosePayActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("order_id", order_id);
                intent.putExtra("room_name", room);
                intent.putExtra("shop", shop);
                intent.putExtra("time", tv_end_time.getText().toString());
                intent.putExtra("remark", et_remark.getText().toString());
                intent.putExtra("BUY_TYPE", type);
                intent.putExtra("detail", new Gson().toJson(detailData));
                intent.putExtra("change_room_type", change_room_type);
                startActivityForResult(intent, 500);
                break;
        }
    }

    /**
     * Loads the shop's room types, using request code "1036" with the shop id. The list is
     * replaced only when the reply holds at least one entry. The picker is rebuilt in onFinish, so
     * it runs whether the call succeeded or failed.
     */
    private void requestBoxType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036", shop_id),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        DataArrayResponse response = new Gson().fromJson(result, DataArrayResponse.class);
                        if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                            box_type.clear();
                            box_type.addAll(response.getResponse().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                        setPickerDate();
                    }
                });
    }

    /**
     * The displayed values are cleared first because NumberPicker rejects a labels array that is
     * shorter than the current min..max range. With no types, the picker keeps its old setup, and
     * the confirm handler just closes it.
     */
    private void setPickerDate() {
        pickerBoxType.setDisplayedValues(null);
        String[] array = new String[box_type.size()];
        for (int i = 0; i < box_type.size(); i++) {
            array[i] = box_type.get(i).getName();
        }
        if (box_type.size() > 0) {
            pickerBoxType.setMinValue(0);
            pickerBoxType.setMaxValue(array.length - 1);
            pickerBoxType.setDisplayedValues(array);
        }
    }

    /**
     * A stored permission flag opens the type picker straight away. Otherwise the permission
     * dialog is shown, and checkSuccess opens the picker once that check passes.
     */
    private void checkChangeBoxTypePermission() {
        if (PreferencesUtils.getBoolean(this, "UPDATE_PREBUY_PERMISSION")) {
            dialog_picker_box_type.show();
        } else {
            checkPermissionDialogFragment.show(getSupportFragmentManager(), "732");
        }
    }

    @Override
    public void checkSuccess() {
        dialog_picker_box_type.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply to request 500 that carries data ends this screen with RESULT_OK, whatever
        // result code checkout returned.
        if (requestCode == 500 && data != null) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server for a quote for the room, order, type and room type. The first pre-buy check
     * sends an empty end time, and every other call sends endDate.
     */
    private void getDetails(final boolean isFirstCheck) {
        CommonRequest.request(this, ReqJsonCreate.getTimePreBuyDetail(this, room_id, order_id,
                isFirstCheck ? "" : endDate.getAllString(), type, change_room_type), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
                // Only a failure on the first load shows the error panel. Later failures restore
                // the room type and name saved at the last successful load.
                if (isFirstIn) {
                    findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
                    tv_error_tip.setText(msg);
                } else {
                    tv_box_type.setText(forwardChangeRoomTypeName);
                    change_room_type = forwardChangeRoomType;
                }
            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                // After a successful quote, the current room type and name are saved as the
                // rollback point for the next failed change.
                DataObjectResponse response = new Gson().fromJson(result, DataObjectResponse.class);
                detailData = response.getResponse().getData();
                forwardChangeRoomType = change_room_type;
                forwardChangeRoomTypeName = tv_box_type.getText().toString();
                vip_price_limit = detailData.getVip_price_limit();
                // Table rows are replaced only when the reply has details, so an empty detail list
                // leaves the previous rows on screen.
                if (detailData.getDetail() != null && detailData.getDetail().size() != 0) {
                    items.clear();
                    items.addAll(detailData.getDetail());
                }
                adapter.notifyDataSetChanged();
                // Regular prices are used when there is no member card, or when vip_price_limit is
                // "1". Otherwise the member prices below are used.
                if (detailData.getVip_card() == null || detailData.getVip_card().equals("") || "1".equals(vip_price_limit)) {
                    double num;
                    // When the reply has a room change time, the total is the cost before the
                    // change plus the cost after it. For example, 50 and 30 give format2Bit(80),
                    // shown as the total followed by both parts. The cost is overwritten with that
                    // total, so checkout receives the sum.
                    if (detailData.getRoom_change_time() != null && !detailData.getRoom_change_time().equals("")) {
                        num = PriceUtils.getDouble(detailData.getCost()) + PriceUtils.getDouble(detailData.getBefore_cost());
                        tv_price.setText(PriceUtils.format2Bit(num) + "=" + detailData.getBefore_cost() + "(转房前)+" + detailData.getCost() + "(转房后)");
                        detailData.setCost(PriceUtils.format2Bit(num));
                        ll_change_time.setVisibility(View.VISIBLE);
                        v_line.setVisibility(View.VISIBLE);
                        tv_change_time.setText(detailData.getRoom_change_time());
                    } else {
                        num = PriceUtils.getDouble(detailData.getCost());
                        tv_price.setText(detailData.getCost());
                        ll_change_time.setVisibility(View.GONE);
                        v_line.setVisibility(View.GONE);
                    }
                    // The button shows the price through format2Bit, like the price text.
                    btn_sure.setText("¥" + PriceUtils.format2Bit(num) + (isContinue ? " 确认续时" : " 确认预买"));
                } else {
                    double num;
                    if (detailData.getRoom_change_time() != null && !detailData.getRoom_change_time().equals("")) {
                        num = PriceUtils.getDouble(detailData.getVip_cost()) + PriceUtils.getDouble(detailData.getBefore_vip_cost());
                        tv_price.setText(PriceUtils.format2Bit(num) + "=" + detailData.getBefore_vip_cost() + "(转房前)+" + detailData.getVip_cost() + "(转房后)");
                        ll_change_time.setVisibility(View.VISIBLE);
                        v_line.setVisibility(View.VISIBLE);
                        tv_change_time.setText(detailData.getRoom_change_time());
                    } else {
                        num = PriceUtils.getDouble(detailData.getVip_cost());
                        tv_price.setText(detailData.getVip_cost());
                        ll_change_time.setVisibility(View.GONE);
                        v_line.setVisibility(View.GONE);
                    }
                    btn_sure.setText("¥" + PriceUtils.format2Bit(num) + (isContinue ? " 确认续时" : " 确认预买"));
                }
                // The button bar and the table become visible only after a successful quote.
                findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.VISIBLE);
                // On the first pre-buy check, the server's proposed end becomes both the lower
                // limit end_time and the current endDate, and the pickers and the end time text
                // are updated to match.
                if (isFirstCheck) {
                    end_time = detailData.getTime();
                    DateUtils.initDate(endDate,DateUtils.getTime(end_time));
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mTimePicker.setHour(endDate.getHour());
                        mTimePicker.setMinute(endDate.getMin());
                    } else {
                        mTimePicker.setCurrentHour(endDate.getHour());
                        mTimePicker.setCurrentMinute(endDate.getMin());
                    }
                    mDatePicker.updateDate(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay());
                    tv_end_time.setText(endDate.getAllString());
                    Log.d("hahaha",endDate.getAllString()+"-**--"+endDate.getDay());
                }
            }

            @Override
            public void onFinish() {
                // The time length is refreshed after every reply, success or failure. isFirstIn is
                // cleared after the first request whatever its outcome, so from then on failures
                // roll back instead of showing the error panel.
                setTimeLength();
                isFirstIn = false;
            }
        });
    }

    private void getCountTimeOpenInfo() {
        CommonRequest.request(this, ReqJsonCreate.getCountTimeOpenInfo(this, room_id, order_id, type, change_room_type),
                true, new ResponseHandler() {
                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        DataObjectResponse response = new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean data = response.getResponse().getData();
                        if (data.getDetail() != null && data.getDetail().size() != 0) {
                            items.addAll(data.getDetail());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
