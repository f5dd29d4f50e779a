/*
 * Form screen that collects a booking's customer, arrival time, room type and room, and a booking
 * employee or walk-in flag. It also collects stage decoration and welcome-screen settings, then
 * submits everything in one request. onCreate builds the views, then the three dialogs, then reads
 * the intent. In edit mode the server detail fills the form first, and only then are room types
 * and welcome templates fetched for the booking's shop; add mode fetches them at once. The picker
 * screens return through onActivityResult by request code and set room_id, room_type, the admin
 * fields, tourist and modeBean, which save sends as they stand.
 */
package com.lanvotor.merchantyouc.function.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.WelcomeModeBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 新增/编辑预定单。
 * Without the "edit" extra it adds a booking (13002) for the shop, and optionally the room, passed
 * in; the room detail also passes UNIQUE_KEY to tie the booking to the room's current bill. With
 * "edit" true it loads booking "id" (13004) and saves it back (13006). Both send the same fields
 * through add_editbook. On success "BOOKED_FRESH" is posted, which reloads the booking list, the
 * booking detail and the bill, and the screen closes.
 */
public class BookAdd_EditActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * save picks CODE_EDIT when isEdit is true and CODE_ADD otherwise.
     */
    private static final String CODE_ADD = "13002";
    private static final String CODE_EDIT = "13006";
    /**
     * Request codes of the pickers; 200 and 202 match the ones BookDetailActivity uses.
     */
    private static final int CODE_BOX = 200;
    private static final int CODE_EMPLOYEE = 202;
    /**
     * Result from WelcomeModeChooseActivity, which carries the chosen template as JSON in
     * "detail".
     */
    private static final int CODE_MODE = 121;

    private TitleView tl;
    private TextView tv_merchant, tv_time, tv_box_type, tv_box_num, tv_employee, tv_tourist;
    private EditText et_user_name, et_phone, et_num, et_remark;
    private TextView tv_stage_name, tv_welcome_mode, tv_welcome_time;
    private EditText et_stage_remark, et_show_time;
    private Switch swt_open_stage, swt_open_welcome;
    private RadioGroup rg_stage_type;
    private Dialog dialog_date, dialog_box_type, dialog_show_time;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private NumberPicker pickerBoxType;
    /**
     * Holds the accepted arrival time; showDateDialog treats a year of 0 or an empty time label as
     * not yet chosen.
     */
    private DateEntity bookDate = new DateEntity();

    private boolean isEdit;
    /**
     * room_id and room_type stay null until picked or loaded; unique_key is read only in add mode,
     * so edit requests send it as null.
     */
    private String id, shop_id, shop, room_id, room_type, unique_key;
    /**
     * tourist is either "1" for a walk-in or null; setTourist nulls both admin fields whenever it
     * is "1".
     */
    private String book_admin_id, book_admin_name, tourist;
    /**
     * Always one of "1" (生日), "2" (婚礼) or "3" (定制), kept in step by the radio group.
     */
    private String stage_type = "1";
    private WelcomeModeBean modeBean;
    /**
     * Room types of the current shop. The picker's value indexes this list, so the picker's
     * displayed values must be built from it in the same order.
     */
    private List<DataArrayBean> box_type = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_add_edit);
        // initView attaches the switch listeners that initData's values then drive.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        // A missing extra means add mode.
        isEdit = getIntent().getBooleanExtra("edit", false);
        id = getIntent().getStringExtra("id");
        shop_id = getIntent().getStringExtra("shop_id");
        // An empty or missing shop extra falls back to the default shop saved in preferences.
        if (TextUtils.isEmpty(shop_id)) {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        }
        shop = getIntent().getStringExtra("shop");
        if (TextUtils.isEmpty(shop)) {
            shop = PreferencesUtils.getString(this, "default_shop_name", "");
        }
        tv_merchant.setText(shop);
        if (isEdit) {
            tl.setTvTitle("编辑预定");
            // The room-type and template requests wait for the detail's onFinish, because setData
            // may replace shop_id.
            loadData();
        } else {
            tl.setTvTitle("新增预定");
            // These extras are read only when adding; in edit mode the room comes from the loaded
            // detail.
            room_id = getIntent().getStringExtra("room_id");
            room_type = getIntent().getStringExtra("room_type");
            unique_key = getIntent().getStringExtra("UNIQUE_KEY");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("room_name"))) {
                setSelectView(tv_box_num, getIntent().getStringExtra("room_name"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("room_type_name"))) {
                setSelectView(tv_box_type, getIntent().getStringExtra("room_type_name"));
            }
            // A new booking defaults to the logged-in employee. The voice assistant passes a
            // spoken admin name, which is sent by name only.
            String admin_name = getIntent().getStringExtra("admin_name");
            if (!TextUtils.isEmpty(admin_name)) {
                // Only the name is set here, so book_admin_id stays null and the request carries
                // the employee by name alone.
                book_admin_name = admin_name;
                setSelectView(tv_employee, admin_name);
            } else {
                // Otherwise the booking defaults to the logged-in user's id and name from
                // preferences.
                book_admin_id = PreferencesUtils.getString(this, "uid");
                book_admin_name = PreferencesUtils.getString(this, "name");
                if (!TextUtils.isEmpty(book_admin_name)) {
                    setSelectView(tv_employee, book_admin_name);
                }
            }
            requestBoxType();
            checkWelcomeMode();
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_box_type = (TextView) findViewById(R.id.tv_box_type);
        tv_box_num = (TextView) findViewById(R.id.tv_box_num);
        tv_employee = (TextView) findViewById(R.id.tv_employee);
        tv_tourist = (TextView) findViewById(R.id.tv_tourist);
        et_remark = (EditText) findViewById(R.id.et_remark);
        findViewById(R.id.ll_choose_time).setOnClickListener(this);
        findViewById(R.id.ll_choose_box_type).setOnClickListener(this);
        findViewById(R.id.ll_choose_box_num).setOnClickListener(this);
        findViewById(R.id.ll_choose_employee).setOnClickListener(this);
        tv_tourist.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        tv_stage_name = (TextView) findViewById(R.id.tv_stage_name);
        et_stage_remark = (EditText) findViewById(R.id.et_stage_remark);
        swt_open_stage = (Switch) findViewById(R.id.swt_open_stage);
        // Until the switch changes state, the stage rows keep the visibility set by the layout.
        swt_open_stage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int visibility = b ? View.VISIBLE : View.GONE;
                findViewById(R.id.ll_stage_type).setVisibility(visibility);
                findViewById(R.id.ll_stage_remark).setVisibility(visibility);
                findViewById(R.id.v_line_stage1).setVisibility(visibility);
                findViewById(R.id.v_line_stage2).setVisibility(visibility);
            }
        });
        rg_stage_type = (RadioGroup) findViewById(R.id.rg_stage_type);
        // The radio group is the only writer of stage_type after its initial "1".
        rg_stage_type.setOnCheckedChangeListener(this);

        tv_welcome_mode = (TextView) findViewById(R.id.tv_welcome_mode);
        tv_welcome_time = (TextView) findViewById(R.id.tv_welcome_time);
        swt_open_welcome = (Switch) findViewById(R.id.swt_open_welcome);
        // Shows or hides the template and duration rows, the same way the stage switch handles its
        // rows.
        swt_open_welcome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int visibility = b ? View.VISIBLE : View.GONE;
                findViewById(R.id.ll_choose_welcome_mode).setVisibility(visibility);
                findViewById(R.id.ll_choose_welcome_time).setVisibility(visibility);
                findViewById(R.id.v_line_welcome).setVisibility(visibility);
                findViewById(R.id.v_line_welcome_time).setVisibility(visibility);
            }
        });
        findViewById(R.id.ll_choose_welcome_mode).setOnClickListener(this);
        findViewById(R.id.ll_choose_welcome_time).setOnClickListener(this);
    }

    private void initDialog() {
        // 到店时间
        View view = View.inflate(this, R.layout.layout_date_time_picker, null);
        LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        ((LinearLayout.LayoutParams) ll_menu.getLayoutParams()).width = ScreenUtils.getScreenWidth(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("到店时间选择");
        // These go through onClick, whose tv_cancel and tv_sure cases serve only this date dialog;
        // the other dialogs attach their own listeners.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        mTimePicker.setIs24HourView(true);
        // Past days cannot be booked; the time of day is checked again on save.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
        dialog_date = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        // 包厢类型
        view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        ((LinearLayout.LayoutParams) ll_menu.getLayoutParams()).width = ScreenUtils.getScreenWidth(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText("包厢类型选择");
        // Both bottom dialogs use tv_cancel and tv_sure, so they get their own listeners here.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box_type.dismiss();
            }
        });
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBoxType();
            }
        });
        pickerBoxType = (NumberPicker) view.findViewById(R.id.picker);
        // No wrap, so scrolling stops at the first and last room type.
        pickerBoxType.setWrapSelectorWheel(false);
        pickerBoxType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_box_type = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        // 迎宾显示时长
        view = View.inflate(this, R.layout.layout_dialog_show_time, null);
        et_show_time = (EditText) view.findViewById(R.id.et_time);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_show_time.dismiss();
            }
        });
        // Routed to onClick's tv_input_ok case, which checks the range before accepting.
        view.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        dialog_show_time = new Dialog_view(this, view, R.style.dialog);
    }

    private void loadData() {
        CommonRequest.request(this, ReqJsonCreate.getbookDetail(this, id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // A null data object leaves the form as initData set it.
                DataObjBean data = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                if (data != null) {
                    setData(data);
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                // Fetched here so they use the shop_id that setData may have just replaced.
                requestBoxType();
                checkWelcomeMode();
            }
        });
    }

    /**
     * Fills the form from the booking detail. The booking's own shop replaces the one passed in.
     */
    private void setData(DataObjBean data) {
        if (!TextUtils.isEmpty(data.getShop_id())) {
            // A replaced shop_id changes which shop's rooms, employees and templates the later
            // requests and pickers use.
            shop_id = data.getShop_id();
        }
        if (!TextUtils.isEmpty(data.getShop_name())) {
            shop = data.getShop_name();
            tv_merchant.setText(shop);
        }
        et_user_name.setText(data.getCustomer_name());
        et_phone.setText(data.getCustomer_contact());
        // customer_num is shown as text whatever its JSON type; a missing value leaves the field empty.
        Object customer_num = data.getCustomer_num();
        et_num.setText(customer_num == null ? "" : customer_num.toString());
        if (!TextUtils.isEmpty(data.getBook_time())) {
            // Parses the stored time into bookDate so the picker reopens on it.
            DateUtils.initDate(bookDate, data.getBook_time());
            setSelectView(tv_time, data.getBook_time());
        }
        room_id = data.getRoom_id();
        room_type = data.getRoom_type();
        if (!TextUtils.isEmpty(data.getRoom_name())) {
            setSelectView(tv_box_num, data.getRoom_name());
        }
        if (!TextUtils.isEmpty(data.getRoom_type_name())) {
            setSelectView(tv_box_type, data.getRoom_type_name());
        }
        book_admin_id = data.getBook_admin_id();
        book_admin_name = data.getBook_admin_name();
        // Admin type "3" is a walk-in booking with no employee, as in BookDetailActivity.
        if ("3".equals(data.getBook_admin_type())) {
            tourist = "1";
            setTourist();
        } else if (!TextUtils.isEmpty(data.getBook_admin_name())) {
            setSelectView(tv_employee, data.getBook_admin_name());
        }
        et_remark.setText(data.getRemark());

        // setChecked fires the switch listener when the state changes, which shows or hides the
        // stage rows.
        swt_open_stage.setChecked("1".equals(data.getStage_set()));
        // check() fires onCheckedChanged, which updates stage_type and the stage label. Any other
        // value leaves the group and stage_type untouched.
        if ("2".equals(data.getStage_type())) {
            rg_stage_type.check(R.id.rb_wed);
        } else if ("3".equals(data.getStage_type())) {
            rg_stage_type.check(R.id.rb_order);
        } else if ("1".equals(data.getStage_type())) {
            rg_stage_type.check(R.id.rb_birth);
        }
        et_stage_remark.setText(data.getStage_remark());

        swt_open_welcome.setChecked("1".equals(data.getWelcome_temp_switch()));
        if (!TextUtils.isEmpty(data.getWelcome_minutes())) {
            // The minutes stay as text and are sent as they are shown.
            tv_welcome_time.setText(data.getWelcome_minutes());
        }
        if (data.getWelcome_temp() != null) {
            modeBean = data.getWelcome_temp();
            tv_welcome_mode.setText(modeBean.getName());
        }
    }

    private void requestBoxType() {
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse arrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // A null or empty list keeps whatever types were already loaded.
                if (arrayResponse.getResponse().getData() != null && arrayResponse.getResponse().getData().size() != 0) {
                    box_type.clear();
                    box_type.addAll(arrayResponse.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                // Clears the old names first. setMaxValue would throw if the new range outgrew the
                // previous displayed array.
                pickerBoxType.setDisplayedValues(null);
                if (box_type.size() > 0) {
                    String[] array = new String[box_type.size()];
                    for (int i = 0; i < box_type.size(); i++) {
                        array[i] = box_type.get(i).getName();
                    }
                    pickerBoxType.setMinValue(0);
                    // Example: three types give a range of 0 to 2, and value i shows
                    // box_type.get(i).getName().
                    pickerBoxType.setMaxValue(array.length - 1);
                    pickerBoxType.setDisplayedValues(array);
                }
            }
        });
    }

    /**
     * The welcome rows are offered only when the shop has at least one welcome template.
     */
    private void checkWelcomeMode() {
        // If the request fails or returns no templates, the welcome switch row keeps its layout
        // visibility.
        CommonRequest.request(this, ReqJsonCreate.getWelcomeMode(this, shop_id, "", 1), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                if (JsonUtil.getDataList(response).size() > 0) {
                    findViewById(R.id.ll_welcome_switch).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_choose_time:
                showDateDialog();
                break;
            case R.id.tv_cancel:
                dialog_date.dismiss();
                break;
            case R.id.tv_sure:
                chooseDate();
                break;
            case R.id.ll_choose_box_type:
                // The picker has no values while the list is empty.
                if (box_type.size() == 0) {
                    showToast("暂无包厢类型~");
                } else if (!isFinishing()) {
                    dialog_box_type.show();
                }
                break;
            case R.id.ll_choose_box_num:
                // The room list is filtered by the chosen type and marks rooms booked at this time.
                intent = new Intent(this, BookBoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_type", room_type);
                intent.putExtra("no_book", "1");
                // Sends the time label as shown, which is empty if no time has been chosen yet.
                intent.putExtra("time", tv_time.getText().toString());
                startActivityForResult(intent, CODE_BOX);
                break;
            case R.id.ll_choose_employee:
                intent = new Intent(this, BookEmployeeChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("id", book_admin_id);
                intent.putExtra("type", "预定员工选择");
                intent.putExtra("is_book", true);
                startActivityForResult(intent, CODE_EMPLOYEE);
                break;
            case R.id.tv_tourist:
                // Toggles walk-in; switching it off leaves the employee to be chosen again.
                if ("1".equals(tourist)) {
                    tourist = null;
                    setTourist();
                    // The admin fields were nulled when walk-in was set, so the employee is empty
                    // until one is picked again.
                    tv_employee.setText("");
                } else {
                    tourist = "1";
                    setTourist();
                }
                break;
            case R.id.ll_choose_welcome_mode:
                intent = new Intent(this, WelcomeModeChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                if (modeBean != null) {
                    intent.putExtra("detail", new Gson().toJson(modeBean));
                }
                startActivityForResult(intent, CODE_MODE);
                break;
            case R.id.ll_choose_welcome_time:
                // Prefills the input with the current minutes so OK without edits keeps them.
                et_show_time.setText(tv_welcome_time.getText().toString());
                dialog_show_time.show();
                et_show_time.selectAll();
                // Asks for the soft keyboard as the dialog opens, so the selected text can be
                // typed over at once.
                dialog_show_time.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            case R.id.tv_input_ok:
                // Example: "30" passes; "0" or "121" is rejected, and the dialog stays open with
                // the label unchanged.
                long show_time = StringUtil.parseInt(et_show_time.getText().toString());
                // Same 1 to 120 minute range as the booking detail screen.
                if (show_time < 1 || show_time > 120) {
                    showToast("时长设置只能在1-120分钟之间");
                    return;
                }
                tv_welcome_time.setText(et_show_time.getText().toString());
                dialog_show_time.dismiss();
                break;
            case R.id.btn_sure:
                save();
                break;
        }
    }

    private void showDateDialog() {
        // Opens on the chosen time, or on the next full hour for a new booking.
        if (TextUtils.isEmpty(tv_time.getText().toString()) || bookDate.getYear() == 0) {
            DateUtils.initDate(bookDate, 0, 60);
            // Zeroes the minutes of the default time.
            bookDate.setMin(0);
        }
        // Converts back to the picker's 0-based month.
        mDatePicker.init(bookDate.getYear(), bookDate.getMonth() - 1, bookDate.getDay(), null);
        // From API 23 setHour and setMinute replace setCurrentHour and setCurrentMinute; the same
        // split is used when reading in chooseDate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(bookDate.getHour());
            mTimePicker.setMinute(bookDate.getMin());
        } else {
            mTimePicker.setCurrentHour(bookDate.getHour());
            mTimePicker.setCurrentMinute(bookDate.getMin());
        }
        if (!isFinishing()) {
            dialog_date.show();
        }
    }

    private void chooseDate() {
        DateEntity date = new DateEntity();
        date.setYear(mDatePicker.getYear());
        // DatePicker months are 0-based, DateEntity months 1-based.
        date.setMonth(mDatePicker.getMonth() + 1);
        date.setDay(mDatePicker.getDayOfMonth());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            date.setHour(mTimePicker.getHour());
            date.setMin(mTimePicker.getMinute());
        } else {
            date.setHour(mTimePicker.getCurrentHour());
            date.setMin(mTimePicker.getCurrentMinute());
        }
        // On rejection the dialog stays open and bookDate keeps its previous value.
        if (!DateUtils.compareBigNowTime(date.getAllString())) {
            showToast("到店时间不能早于当前时间");
            return;
        }
        // Replaced only on acceptance, so reopening the dialog after a cancel shows the last
        // accepted time.
        bookDate = date;
        setSelectView(tv_time, bookDate.getAllString());
        dialog_date.dismiss();
    }

    private void chooseBoxType() {
        // Closed first so the dialog also goes away when the list is empty.
        dialog_box_type.dismiss();
        if (box_type.size() == 0) return;
        // The picker value indexes box_type directly; see requestBoxType for how the range is
        // built.
        DataArrayBean type = box_type.get(pickerBoxType.getValue());
        // A different type drops the chosen room, which may not be of that type.
        if (room_type == null || !room_type.equals(type.getId())) {
            room_type = type.getId();
            room_id = null;
            tv_box_num.setText("");
        }
        setSelectView(tv_box_type, type.getName());
    }

    /**
     * Customer name, phone and arrival time are required; each gives its own message when empty.
     */
    private void save() {
        // Trimmed, so a name made only of spaces counts as empty.
        if (et_user_name.getText().toString().trim().equals("")) {
            showToast("请输入客户姓名");
            return;
        }
        if (et_phone.getText().toString().trim().equals("")) {
            showToast("请输入客户联系电话");
            return;
        }
        // Not trimmed; this label is set only by setSelectView from the date dialog or the loaded
        // detail.
        if (tv_time.getText().toString().equals("")) {
            showToast("请选择到店时间");
            return;
        }
        // Switches are sent as "1" when on and "-1" when off.
        String stage_set = swt_open_stage.isChecked() ? "1" : "-1";
        String welcome_temp_switch = swt_open_welcome.isChecked() ? "1" : "-1";
        // A template is required only while welcome is on; when off, modeBean is still sent as it
        // stands.
        if (swt_open_welcome.isChecked() && modeBean == null) {
            showToast("请选择迎宾模板");
            return;
        }
        // room_type, room_id, the admin fields, unique_key and tourist may each be null here,
        // depending on which pickers and extras were used.
        CommonRequest.request(this, ReqJsonCreate.add_editbook(this, isEdit ? CODE_EDIT : CODE_ADD, id, shop_id,
                et_user_name.getText().toString().trim(), et_phone.getText().toString().trim(),
                et_num.getText().toString().trim(), tv_time.getText().toString(), room_type, room_id,
                book_admin_id, book_admin_name, et_remark.getText().toString(), unique_key, tourist,
                stage_set, stage_type, et_stage_remark.getText().toString(), welcome_temp_switch, modeBean,
                tv_welcome_time.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功~");
                // Posted before finish so listening screens reload while this one closes.
                EventBus.getDefault().post(Constants.BOOKED_FRESH);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a null intent is ignored; resultCode is not checked.
        if (data == null) return;
        switch (requestCode) {
            case CODE_BOX:
                // Replaced even when the extra is missing, which leaves room_id null.
                room_id = data.getStringExtra("room_id");
                setSelectView(tv_box_num, data.getStringExtra("room_name"));
                // The room brings its own type; its name is found among the loaded types.
                if (!TextUtils.isEmpty(data.getStringExtra("room_type"))) {
                    room_type = data.getStringExtra("room_type");
                    // If the types have not loaded or lack this id, room_type changes but the type
                    // label keeps its old text.
                    for (DataArrayBean bean : box_type) {
                        if (room_type.equals(bean.getId())) {
                            setSelectView(tv_box_type, bean.getName());
                            break;
                        }
                    }
                }
                break;
            case CODE_EMPLOYEE:
                // A picked employee also clears walk-in, because tourist is nulled before the name
                // is shown.
                if (data.getStringExtra("id") != null) {
                    book_admin_id = data.getStringExtra("id");
                    book_admin_name = data.getStringExtra("name");
                    tourist = null;
                    setTourist();
                    setSelectView(tv_employee, book_admin_name);
                }
                break;
            case CODE_MODE:
                // A missing "detail" extra makes modeBean null, while the label keeps the previous
                // name.
                modeBean = new Gson().fromJson(data.getStringExtra("detail"), WelcomeModeBean.class);
                if (modeBean != null && modeBean.getName() != null) {
                    tv_welcome_mode.setText(modeBean.getName());
                }
                break;
        }
    }

    /**
     * A walk-in booking shows "散客" and carries no employee.
     */
    private void setTourist() {
        // Example: tourist "1" gives the blue arrow, "散客" and null admin fields; null gives only
        // the grey arrow and leaves the employee text untouched.
        if (TextUtils.isEmpty(tourist)) {
            TextViewUtil.setDrawableRight(tv_tourist, R.mipmap.ic_book_rows);
        } else {
            TextViewUtil.setDrawableRight(tv_tourist, R.mipmap.ic_book_rows_blue);
            setSelectView(tv_employee, "散客");
            book_admin_id = null;
            book_admin_name = null;
        }
    }

    private void setSelectView(TextView textView, String s) {
        textView.setText(s);
        // The darker colour marks a field that holds a chosen value.
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_25));
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_birth:
                stage_type = "1";
                tv_stage_name.setText("生日");
                break;
            case R.id.rb_wed:
                stage_type = "2";
                tv_stage_name.setText("婚礼");
                break;
            case R.id.rb_order:
                stage_type = "3";
                tv_stage_name.setText("定制");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the three dialogs before the activity's window is torn down.
        dismissDialogs(dialog_date, dialog_box_type, dialog_show_time);
        super.onDestroy();
    }
}
