/*
 * Collects the fields of a new technician punch make-up record and submits them. Shop, room, staff
 * member and bill come back from chooser screens through onActivityResult, keyed by request code.
 * The type, the date and the clock times come back from two shared dialog fragments through
 * chooseItem and chooseTime. Picking a different shop or a new date clears the room, bill and time
 * selections that depend on it, so values from the old choice are not submitted. The save action
 * validates according to type and calls reqAdd, which sends the request and closes the screen with
 * RESULT_OK on success.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.callback.TimeChooseInterface;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.dialog.TimeChooseDialogFragment;
import com.lanvotor.merchantyouc.function.bill.BillChooseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 技师打钟记录-新增
 * <p/>
 */
public class TechPunchAddActivity extends BaseActivity implements View.OnClickListener, TimeChooseInterface, ItemChooseInterface {

    /**
     * Labels for the two record types. List index i maps to type i + 1, so index 0 is type 1,
     * which needs a room, a bill and clock times, and index 1 is type 2.
     */
    private final String[] typeArray = new String[]{"补上下钟", "补签到"};
    private EditText et_reason;
    /**
     * A null value means nothing has been picked yet. startTiem and endTime start as the chosen
     * bill's times and are then overwritten by the pickers; billStartTime and billEndTime keep the
     * bill's times as the pickers' bounds.
     */
    private String shop_id, bill_no, pson_uid, dateTime, room_id, endTime, bill_id, startTiem, billStartTime, billEndTime;

    private TextView tv_merchant, tv_type, tv_room_name, tv_date, tv_admin, tv_bill, tv_start_time, tv_end_time;
    /**
     * Stays 0 until a type is chosen, then becomes 1 or 2 through chooseItem; the save handler
     * rejects 0.
     */
    private int type;
    /**
     * Filled from typeArray in initData and handed to the item chooser as its content.
     */
    private List<String> types = new ArrayList<String>();
    private ItemChooseDialogFragment itemChooseDialogFragment;
    /**
     * Index last chosen in the type dialog, passed back to it as the preselected item.
     */
    private int typeIndex;
    /**
     * Each entity is created on the first click of its row and then kept, so the picker reopens on
     * its last accepted value.
     */
    private DateEntity dateTimeEntity;
    private DateEntity startDateEntity, endDateEntity;
    private TimeChooseDialogFragment timeChooseDialogFragment;
    /**
     * Records which picker the shared timeChooseDialogFragment was opened for: 1 for the date, 2
     * for the start time and 3 for the end time. chooseTime branches on it because all three
     * report through the same callback.
     */
    private int timeChooseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_punch_add_edit);
        // initView must run first, because initData writes into tv_merchant.
        initView();
        initData();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        tv_bill = (TextView) findViewById(R.id.tv_bill);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        et_reason = (EditText) findViewById(R.id.et_reason);

        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        findViewById(R.id.ll_choose_bill).setOnClickListener(this);
        findViewById(R.id.ll_choose_type).setOnClickListener(this);
        findViewById(R.id.ll_choose_date).setOnClickListener(this);
        findViewById(R.id.ll_punch_start_time).setOnClickListener(this);
        findViewById(R.id.ll_punch_end_time).setOnClickListener(this);
        findViewById(R.id.ll_choose_admin).setOnClickListener(this);

        // One instance of each dialog is created here and reused for every opening.
        itemChooseDialogFragment = new ItemChooseDialogFragment();
        timeChooseDialogFragment = new TimeChooseDialogFragment();
    }

    private void initData() {
        // A non-empty shop_id extra is used together with the shop name extra. Otherwise the
        // stored default shop id and name are used, with an empty id when no default is stored.
        shop_id = getIntent().getStringExtra("shop_id");
        if (shop_id == null || shop_id.equals("")) {
            shop_id = PreferencesUtils.getString(TechPunchAddActivity.this, "default_shop_id", "");//默认门店ID
            tv_merchant.setText(PreferencesUtils.getString(TechPunchAddActivity.this, "default_shop_name"));//默认门店名称
        } else {
            tv_merchant.setText(getIntent().getStringExtra("shop"));
        }
        types.addAll(Arrays.asList(typeArray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                // The result returns under request code 1. There, a different shop resets the
                // dependent selections.
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_choose_room:
                Intent intent1 = new Intent(this, BoxChooseActivity.class);
                // The result returns under request code 200 with room_id and room_name.
                intent1.putExtra("shop_id", shop_id);
                intent1.putExtra("room_id", room_id);
                startActivityForResult(intent1, 200);
                break;
            case R.id.ll_choose_admin:
                Intent intent2 = new Intent(this, BookEmployeeChooseActivity.class);
                intent2.putExtra("shop_id", shop_id);
                // The current pick is passed in by id and displayed name. The new pick returns
                // under request code 202.
                intent2.putExtra("id", pson_uid);
                intent2.putExtra("name", tv_admin.getText().toString());
                intent2.putExtra("api_type", "art_punch_type");
                intent2.putExtra("no_admin", true);
                intent2.putExtra("type", "补卡人选择");
                startActivityForResult(intent2, 202);
                break;
            case R.id.ll_choose_bill://关联账单
                // The bill list is looked up by shop, room and date, so all three must be set.
                if (TextUtils.isEmpty(shop_id)) {
                    showToast("请选择门店");
                    return;
                }
                if (room_id == null) {
                    showToast("请选择包厢");
                    return;
                }
                if (dateTime == null) {
                    showToast("请选择日期");
                    return;
                }
                // The chosen bill returns under request code 206 with bill_no, id and its start
                // and end times. onActivityResult copies these into both the editable times and
                // their bounds.
                Intent billIntent = new Intent(this, BillChooseActivity.class);
                billIntent.putExtra("shop_id", shop_id);
                billIntent.putExtra("shop", tv_merchant.getText().toString());
                billIntent.putExtra("id", bill_id);
                billIntent.putExtra("bill_no", bill_no);//账单号
                billIntent.putExtra("room_id", room_id);//包厢id
                billIntent.putExtra("time", dateTime);//时间
                billIntent.putExtra("room_name", tv_room_name.getText().toString());
                startActivityForResult(billIntent, 206);
                break;
            case R.id.ll_choose_type:
                showTypeChoose();
                break;
            case R.id.ll_choose_date:
                // The date entity is seeded once from DateUtils.initDateTime. After that it is
                // replaced by each accepted pick in chooseTime, so the dialog reopens on the last
                // date.
                if (dateTimeEntity == null) {
                    dateTimeEntity = new DateEntity();
                    DateUtils.initDateTime(dateTimeEntity);
                }
                dateTimeEntity.setTitle("补卡日期");
                dateTimeEntity.setNoTime(true);
                timeChooseType = 1;
                // The entity is handed to the dialog as a JSON string.
                timeChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(dateTimeEntity));
                break;
            case R.id.ll_punch_start_time:
                // startTiem is the bill's start here until the user picks another time. The entity
                // is built from it only on the first open, so a later bill choice does not reseed
                // it.
                if (startDateEntity == null) {
                    startDateEntity = new DateEntity();
                    DateUtils.initDate(startDateEntity, startTiem);
                }
                timeChooseType = 2;
                startDateEntity.setTitle("上钟时间");
                timeChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(startDateEntity));
                break;
            case R.id.ll_punch_end_time:
                if (endDateEntity == null) {
                    endDateEntity = new DateEntity();
                    DateUtils.initDate(endDateEntity, endTime);
                }
                timeChooseType = 3;
                endDateEntity.setTitle("下钟时间");
                timeChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(endDateEntity));
                break;
            // Save action. Type 2 needs only a shop, while type 1 also needs a room, a bill and a
            // start time.
            case R.id.tv_right://保存
                if (TextUtils.isEmpty(shop_id)) {
                    showToast("请选择门店");
                    return;
                }
                if (type == 0) {
                    showToast("请选择类型");
                    return;
                }
                if (type == 1) {
                    if (TextUtils.isEmpty(room_id)) {
                        showToast("请选择包厢");
                        return;
                    }
                    if (TextUtils.isEmpty(bill_id)) {
                        showToast("请选择关联账单");
                        return;
                    }
                    if (TextUtils.isEmpty(startTiem)) {
                        showToast("请选择上钟时间");
                        return;
                    }
                }
                reqAdd();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser closed without data changes nothing, and in that case super is not called
        // either.
        if (data == null)
            return;
        switch (requestCode) {
            case 200://包厢选择
                room_id = data.getStringExtra("room_id");
                tv_room_name.setText(data.getStringExtra("room_name"));
                break;
            case 1://门店选择
                // Choosing the same shop again returns early and keeps every selection. A
                // different shop clears the room, staff member, bill and all times, but keeps the
                // date.
                String newId = data.getStringExtra("shop_id");
                if (shop_id != null && shop_id.equals(newId)) {
                    return;
                }
                shop_id = data.getStringExtra("shop_id");
                tv_merchant.setText(data.getStringExtra("shop"));
                room_id = null;
                pson_uid = null;
                tv_room_name.setText(null);
                tv_admin.setText(null);
                bill_id = null;
                bill_no = null;
                tv_bill.setText(null);
                startTiem = null;
                endTime = null;
                billStartTime = null;
                billEndTime = null;
                tv_start_time.setText(null);
                tv_end_time.setText(null);
                break;
            case 202://选择人员
                pson_uid = data.getStringExtra("id");
                tv_admin.setText(data.getStringExtra("name"));
                break;
            case 206://账单选择
                // A bill sets both the editable times and their bounds. For example, a bill from
                // 20:00 to 22:00 lets a start be picked from 20:00 up to now, and not after the
                // current endTime.
                bill_no = data.getStringExtra("bill_no");
                bill_id = data.getStringExtra("id");
                startTiem = data.getStringExtra("start_time");
                endTime = data.getStringExtra("end_time");
                billStartTime = startTiem;
                billEndTime = endTime;
                tv_start_time.setText(startTiem);
                tv_end_time.setText(endTime);
                tv_bill.setText(bill_no);

                // The end-time row shows only when the bill has an end time no later than now. An
                // open bill, or one ending in the future, hides the row.
                findViewById(R.id.ll_punch_start_time).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(endTime) && DateUtils.getTime(endTime) <= DateUtils.getCurrentTime()) {
                    findViewById(R.id.ll_punch_end_time).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_punch_end_time).setVisibility(View.GONE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void reqAdd() {
        // All three stay null for type 2, so that request carries only shop, room, staff member,
        // date and reason.
        String punch_start_time = null;
        String punch_end_time = null;
        String punch_bill_id = null;
        if (type == 1) {
            punch_start_time = startTiem;
            // The end time is sent only when it is strictly before the current time. An empty or
            // future end time stays null.
            if (!TextUtils.isEmpty(endTime) && DateUtils.getTime(endTime) < DateUtils.getCurrentTime()) {
                punch_end_time = endTime;
            }
            // The bill slot of the request carries bill_id, not bill_no.
            punch_bill_id = this.bill_id;
        }
        CommonRequest.request(TechPunchAddActivity.this, ReqJsonCreate.getTechPunchAdd(TechPunchAddActivity.this, type + "", shop_id,
                room_id, pson_uid, dateTime, punch_start_time, punch_end_time, punch_bill_id, et_reason.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                // An empty intent with RESULT_OK tells the starting activity that a record was
                // added.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 显示类型选择弹窗
     */
    private void showTypeChoose() {
        // Guards against an empty type list before the dialog is opened.
        if (types == null || types.size() == 0) {
            showToast("暂无可选数据~");
            return;
        }
        ItemChooseBean bean = new ItemChooseBean();
        bean.setTitle("补卡类型选择");
        bean.setSelect(typeIndex);
        bean.setContent(types);
        itemChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(bean));
    }

    /**
     * 选择补卡类型
     *
     * @param index 类型下标
     */
    @Override
    public void chooseItem(int index) {
        // typeIndex is stored before the early return, so the dialog reopens on the last pick.
        // Re-choosing the current type changes nothing; for example, index 0 while type is already
        // 1 returns at once.
        typeIndex = index;
        if (type == index + 1) {
            return;
        }
        type = index + 1;
        tv_type.setText(types.get(index));
        // Type 1 shows the room, bill and start-time rows, and shows the end-time row under the
        // same rule as a bill pick. Type 2 hides all four rows, but their values stay set.
        if (type == 1) {
            findViewById(R.id.ll_choose_bill).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_choose_room).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_punch_start_time).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(endTime) && DateUtils.getTime(endTime) <= DateUtils.getCurrentTime()) {
                findViewById(R.id.ll_punch_end_time).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_punch_end_time).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_choose_bill).setVisibility(View.GONE);
            findViewById(R.id.ll_choose_room).setVisibility(View.GONE);
            findViewById(R.id.ll_punch_start_time).setVisibility(View.GONE);
            findViewById(R.id.ll_punch_end_time).setVisibility(View.GONE);
        }


    }

    @Override
    public void chooseTime(DateEntity dateTimeEntity) {
        // timeChooseType, set by the click that opened the dialog, tells which field this pick
        // belongs to.
        switch (timeChooseType) {
            case 1:
                this.dateTimeEntity = dateTimeEntity;
                // Picking the same date only closes the dialog. A new date clears the bill and its
                // times, because the bill list is looked up by date.
                if (StringUtil.equalString(dateTime, this.dateTimeEntity.toString())) {
                    timeChooseDialogFragment.dismiss();
                    return;
                }
                // The entity's text form becomes the shown date and the date sent by reqAdd.
                dateTime = this.dateTimeEntity.toString();
                tv_date.setText(dateTime);
                bill_id = null;
                bill_no = null;
                tv_bill.setText(null);
                startTiem = null;
                endTime = null;
                billStartTime = null;
                billEndTime = null;
                tv_start_time.setText(null);
                tv_end_time.setText(null);
                break;
            case 2:
                // The start time must not be before the bill's start, after now, or after endTime
                // when endTime is set.
                if (DateUtils.getTime(dateTimeEntity.getAllString()) < DateUtils.getTime(billStartTime)) {
                    showToast("上钟时间不能小于账单开始时间");
                    return;
                }
                if (DateUtils.getTime(dateTimeEntity.getAllString()) > DateUtils.getCurrentTime()) {
                    showToast("上钟时间不能大于当前时间");
                    return;
                }
                if (!TextUtils.isEmpty(endTime) && DateUtils.getTime(dateTimeEntity.getAllString()) > DateUtils.getTime(endTime)) {
                    showToast("上钟时间不能大于账单结束时间");
                    return;
                }
                // Only an accepted pick replaces startDateEntity, so the dialog reopens on it. Any
                // rejection above returns before the final dismiss and leaves the dialog open for
                // another try.
                startDateEntity = dateTimeEntity;
                startTiem = startDateEntity.getAllString();
                tv_start_time.setText(startTiem);
                break;
            case 3:
                // The end time must lie between startTiem and the bill's end and must not be after
                // now. startTiem may already hold a start time the user picked, so the lower bound
                // follows that value.
                if (DateUtils.getTime(dateTimeEntity.getAllString()) < DateUtils.getTime(startTiem)) {
                    showToast("下钟时间不能小于账单开始时间");
                    return;
                }
                // The upper bound is billEndTime, not endTime, so an end time already moved
                // earlier can be moved back up to the bill's end.
                if (DateUtils.getTime(dateTimeEntity.getAllString()) > DateUtils.getTime(billEndTime)) {
                    showToast("下钟时间不能大于账单结束时间");
                    return;
                }
                if (DateUtils.getTime(dateTimeEntity.getAllString()) > DateUtils.getCurrentTime()) {
                    showToast("下钟时间不能大于当前时间");
                    return;
                }
                // Example: with startTiem at 20:30 and a bill ending at 22:00, a pick of 20:15 is
                // refused, while 21:45 is accepted once that time has passed.
                endDateEntity = dateTimeEntity;
                endTime = endDateEntity.getAllString();
                tv_end_time.setText(endTime);
                break;
        }
        // Reached when a pick is accepted, or when timeChooseType matches no case.
        timeChooseDialogFragment.dismiss();
    }
}
