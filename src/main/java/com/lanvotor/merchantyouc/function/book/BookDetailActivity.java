/*
 * Shows one booking fetched from the server by id, and lets staff void it, change its booking
 * employee or mark it as a walk-in, set stage and welcome options, and open a room from it.
 * onCreate binds the views and builds two dialogs, one for the void reason and one for the welcome
 * duration. initData then takes id and type from the intent or from MyApplication.MSG_BEAN and
 * calls loadData, whose success handler runs setData and then checkWelcomeMode. setData chooses
 * between a read-only and an editable layout from type and status. Picker screens return a room,
 * an employee or a template through request codes 200, 202 and CODE_MODE, and string events can
 * reload the detail or close the screen.
 */
package com.lanvotor.merchantyouc.function.book;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.GroupBuyWayAdapter;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.WelcomeModeBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces, so one onClick switch serves the layout and both dialogs,
 * and one onCheckedChanged serves the stage-type radio group.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for the welcome template picker. It differs from the room picker's 200 and the
     * employee picker's 202, so onActivityResult can tell the three results apart.
     */
    private static final int CODE_MODE = 121;

    private TextView tv_merchant, tv_user_name, tv_time, tv_num, tv_phone, tv_box_type, tv_box_num, tv_employee, tv_status,
            tv_disable_reason, tv_disable_remark, tv_bill_no, tv_tourist, tv_welcome_set, tv_welcome_mode, tv_welcome_time;
    private EditText et_reason, et_remark, et_check_code, et_stage_remark, et_show_time;
    /**
     * These are filled by setData and read later by clicks and requests. book_admin_id becomes
     * null once the booking is marked as a walk-in. tourist is "1" for a walk-in and null after an
     * employee is picked, and setTourist reads it.
     */
    private String id, room_id, room_type, book_admin_id, book_no, shop_id, shop, tourist, time;
    /**
     * status comes from the detail, where setData handles 1, 2 and -1. type comes from the intent
     * and defaults to 1. Types 2 and 3 relabel the open button and, while status is 1, turn on the
     * check-code flow.
     */
    private int status, type;
    private Dialog reason_dialog, dialog_show_time;

    /**
     * Id of the chosen void reason, which is its 1-based position in the cancel_reason array. It
     * defaults to "1", the entry first shown in tv_reason_type.
     */
    private String reason_type = "1";
    private List<DataArrayBean> typeList = new ArrayList<>();
    private ListView lv_reason_type;
    private GroupBuyWayAdapter typeAdapter;
    private TextView tv_space, tv_reason_type;
    /**
     * Welcome template taken from the detail or from the picker. It is sent to the picker as JSON
     * and passed to wechatBookOpenEdit in check().
     */
    private WelcomeModeBean modeBean;

    private Switch swt_open_stage, swt_open_welcome;
    private TextView tv_stage_name, tv_stage_set;
    private RadioGroup rg_stage_type;
    /**
     * Follows the stage radio group through onCheckedChanged ("1", "2" or "3"). It stays "1" until
     * a button is checked.
     */
    private String stage_type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // initView must run before initData, because loadData's callback calls setData, which
        // writes to the views bound here.
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        // 作废原因
        View view = View.inflate(this, R.layout.layout_dialog_close_reason, null);
        // Both buttons go to this.onClick. tv_cancel has the same id in the time dialog, so the
        // cancel case dismisses whichever dialog is showing.
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("作废提示");
        et_reason = (EditText) view.findViewById(R.id.et_reason);
        et_reason.setHint("请输入备注（选填）");
        // Builds the reason list from resources, with ids as 1-based strings; for example, the
        // third entry gets id "3" and that value is later sent as reason_type.
        String[] array = getResources().getStringArray(R.array.cancel_reason);
        for (int i = 0; i < array.length; i++) {
            DataArrayBean part = new DataArrayBean();
            part.setName(array[i]);
            part.setId(i + 1 + "");
            typeList.add(part);
        }
        // Tapping the reason label opens the list and hides the spacer while it is open. With an
        // empty list nothing happens.
        view.findViewById(R.id.tv_reason_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeList.size() > 0) {
                    lv_reason_type.setVisibility(View.VISIBLE);
                    tv_space.setVisibility(View.INVISIBLE);
                }
            }
        });
        tv_space = (TextView) view.findViewById(R.id.tv_space);
        tv_reason_type = (TextView) view.findViewById(R.id.tv_reason_type);
        // Needs at least one entry in cancel_reason, because the first name is shown as the
        // default that matches reason_type "1".
        tv_reason_type.setText(typeList.get(0).getName());
        lv_reason_type = (ListView) view.findViewById(R.id.lv_reason_type);
        typeAdapter = new GroupBuyWayAdapter(typeList, BookDetailActivity.this);
        lv_reason_type.setAdapter(typeAdapter);
        // Picking an entry updates the label and reason_type, then collapses the list and removes
        // the spacer.
        lv_reason_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_reason_type.setText(typeList.get(i).getName());
                reason_type = typeList.get(i).getId();
                lv_reason_type.setVisibility(View.GONE);
                tv_space.setVisibility(View.GONE);
            }
        });
        reason_dialog = new Dialog_view(this, view, R.style.dialog);
        // 显示时间
        View v = View.inflate(this, R.layout.layout_dialog_show_time, null);
        // Holds the typed welcome minutes. They are checked and copied to tv_welcome_time only
        // when tv_input_ok is clicked in onClick.
        et_show_time = (EditText) v.findViewById(R.id.et_time);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        dialog_show_time = new Dialog_view(this, v, R.style.dialog);
    }

    private void initData() {
        // Without an "id" extra, the id and type come from MyApplication.MSG_BEAN. The relation
        // type string goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException.
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 1);
        if (id == null && MyApplication.MSG_BEAN != null) {
            id = MyApplication.MSG_BEAN.getRelation_id();
            if (MyApplication.MSG_BEAN.getRelation_type() != null) {
                type = Integer.parseInt(MyApplication.MSG_BEAN.getRelation_type());
            }
        }
        // Only types 2 and 3 relabel the open button; every other type keeps the layout's text.
        if (type == 2) {
            ((Button) findViewById(R.id.btn_open)).setText("微信预定开房");
        } else if (type == 3) {
            ((Button) findViewById(R.id.btn_open)).setText("会员APP预定开房");
        }
        // The welcome template check starts once the detail has loaded, since it needs the shop
        // id.
        loadData(true);
    }

    private void loadData(boolean isShowProgress) {
        // Posts the detail request for id; isShowProgress chooses whether the request shows a
        // progress indicator. On success, the response is parsed into DataObjBean, rendered by
        // setData, and then checkWelcomeMode runs with the shop_id that setData stored.
        CommonRequest.request(BookDetailActivity.this, ReqJsonCreate.getbookDetail(BookDetailActivity.this, id),
                isShowProgress, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        DataObjBean data = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                        setData(data);
                        checkWelcomeMode();
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {
                        // The root layout stays hidden until this callback reveals it, so the
                        // screen is not shown half-filled.
                        findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
                    }
                });
    }

    private void setData(DataObjBean data) {
        // The raw status, ids and time are stored here for later clicks, picker intents and
        // requests.
        status = data.getStatus();
        room_id = data.getRoom_id();
        room_type = data.getRoom_type();
        shop_id = data.getShop_id();
        shop = data.getShop_name();
        book_admin_id = data.getBook_admin_id();
        book_no = data.getBook_no();
        tv_merchant.setText(data.getShop_name());
        tv_user_name.setText(data.getCustomer_name());
        time = data.getBook_time();
        tv_time.setText(time);
        tv_num.setText(data.getCustomer_num() + "人左右");
        tv_phone.setText(data.getCustomer_contact());
        // Only status 1 shows the action buttons and sets their click listeners, so other statuses
        // never reach the btn_disable or btn_open cases. Status 2 shows the bill number and an
        // opened label, and -1 shows the void reason and a voided label. Any other value matches
        // no case here.
        switch (data.getStatus()) {
            case 1:
                findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_disable).setOnClickListener(this);
                findViewById(R.id.btn_open).setOnClickListener(this);
                break;
            case 2:
                findViewById(R.id.ll_bill).setVisibility(View.VISIBLE);
                tv_bill_no.setText(data.getBill_no());
                tv_status.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_btn).setVisibility(View.GONE);
                tv_status.setText("状态：已开房");
                tv_status.setBackgroundColor(ContextCompat.getColor(this, R.color.status_open_bg));
                break;
            case -1:
                findViewById(R.id.ll_disable_reason).setVisibility(View.VISIBLE);
                tv_disable_reason.setText(data.getInvalid_type_name());
                // The void remark row and its divider appear only when the invalid reason is not
                // an empty string.
                if (data.getInvalid_reason().equals("")) {
                    findViewById(R.id.ll_disable_remark).setVisibility(View.GONE);
                    findViewById(R.id.v_line_disable_remark).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_disable_remark).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_disable_remark).setVisibility(View.VISIBLE);
                    tv_disable_remark.setText(data.getInvalid_reason());
                }
                findViewById(R.id.ll_status).setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_btn).setVisibility(View.GONE);
                tv_status.setText("状态：已作废");
                tv_status.setBackgroundColor(ContextCompat.getColor(this, R.color.status_disable_bg));
                break;
        }
        // Room name and room type rows are hidden when empty. The editable branch below shows the
        // room row again so a room can be chosen.
        if (data.getRoom_name().equals("")) {
            findViewById(R.id.ll_choose_box_num).setVisibility(View.GONE);
            findViewById(R.id.v_line_box_num).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_choose_box_num).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_box_num).setVisibility(View.VISIBLE);
            tv_box_num.setText(data.getRoom_name());
        }
        if (data.getRoom_type_name().equals("")) {
            findViewById(R.id.ll_choose_box_type).setVisibility(View.GONE);
            findViewById(R.id.v_line_box_type).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_choose_box_type).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_box_type).setVisibility(View.VISIBLE);
            tv_box_type.setText(data.getRoom_type_name());
        }
        // Admin type "3" is shown as a walk-in: setTourist marks tv_tourist, writes the walk-in
        // label and clears book_admin_id. Otherwise the label is type name plus admin name, set
        // only when a name is present.
        if ("3".equals(data.getBook_admin_type())) {
            tourist = "1";
            setTourist();
        } else if (!data.getBook_admin_name().equals("")) {
            tv_employee.setText(data.getBook_admin_type_name() + "-" + data.getBook_admin_name());
        }
        if (data.getRemark().equals("")) {
            findViewById(R.id.ll_remark).setVisibility(View.GONE);
            findViewById(R.id.v_line_remark).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_remark).setVisibility(View.VISIBLE);
            et_remark.setText(data.getRemark());
        }
        // setBounds is required because setCompoundDrawables draws a drawable only with bounds
        // set; here they are its minimum size.
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_right_dark);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Editable only when type is 2 or 3 and status is 1. For example, type 1 with status 1 is
        // read-only and btn_open leads to gotoBookOpen, while type 2 with status 2 is read-only
        // except for the employee row.
        if ((type != 2 && type != 3) || data.getStatus() != 1) {
            tv_box_num.setCompoundDrawables(null, null, null, null);
            // Opened bookings (status 2) can still change their employee or become a walk-in, so
            // the arrow, row click and tv_tourist are kept there.
            if (data.getStatus() == 2) {
                tv_employee.setCompoundDrawables(null, null, drawable, null);
                tv_employee.setCompoundDrawablePadding(ScreenUtils.dp2px(this, 5));
                findViewById(R.id.ll_choose_employee).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_choose_employee).setOnClickListener(this);
                tv_tourist.setVisibility(View.VISIBLE);
            } else {
                tv_employee.setCompoundDrawables(null, null, null, null);
            }
            et_check_code.setEnabled(false);
            et_remark.setEnabled(false);
            findViewById(R.id.ll_check_code).setVisibility(View.GONE);
            findViewById(R.id.v_check_code).setVisibility(View.GONE);
            swt_open_stage.setVisibility(View.GONE);
            findViewById(R.id.et_stage_remark).setEnabled(false);
            // INVISIBLE, not GONE, so the hidden radio group still takes up its space while
            // tv_stage_set shows the saved value.
            findViewById(R.id.rg_stage_type).setVisibility(View.INVISIBLE);
            tv_stage_set.setVisibility(View.VISIBLE);
            swt_open_welcome.setVisibility(View.GONE);
            tv_welcome_set.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_welcome_unit)).setCompoundDrawables(null, null, null, null);
            tv_welcome_mode.setCompoundDrawables(null, null, null, null);
            tv_welcome_mode.setHint("");
            // Disabled rows do not deliver clicks, so in read-only mode the template and duration
            // pickers cannot be opened.
            findViewById(R.id.ll_choose_welcome_mode).setEnabled(false);
            findViewById(R.id.ll_choose_welcome_time).setEnabled(false);
        } else {
            et_check_code.setEnabled(true);
            et_remark.setEnabled(true);
            findViewById(R.id.ll_check_code).setVisibility(View.VISIBLE);
            findViewById(R.id.v_check_code).setVisibility(View.VISIBLE);
            // The check code gets focus first because onClick will not submit without it.
            et_check_code.requestFocus();
            findViewById(R.id.ll_remark).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line_remark).setVisibility(View.VISIBLE);
            tv_box_num.setCompoundDrawables(null, null, drawable, null);
            tv_box_num.setCompoundDrawablePadding(ScreenUtils.dp2px(this, 5));
            findViewById(R.id.ll_choose_box_num).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_choose_box_num).setOnClickListener(this);
            findViewById(R.id.v_line_box_num).setVisibility(View.VISIBLE);
            // An empty room shows a gray placeholder. setSelectView turns the text black once
            // onActivityResult gets a room.
            if (data.getRoom_name().equals("")) {
                tv_box_num.setText("请选择包厢");
                tv_box_num.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
            }
            tv_employee.setCompoundDrawables(null, null, drawable, null);
            tv_employee.setCompoundDrawablePadding(ScreenUtils.dp2px(this, 5));
            tv_tourist.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_choose_employee).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_choose_employee).setOnClickListener(this);
            // With no employee and no walk-in flag, the logged-in user's name and uid from
            // preferences become the defaults. They are sent with check() or the next updateAdmin.
            if (data.getBook_admin_name().equals("") && !"3".equals(data.getBook_admin_type())) {
                tv_employee.setText(PreferencesUtils.getString(this, "name"));
                book_admin_id = PreferencesUtils.getString(this, "uid");
            }
        }
        // Only "1" turns the stage switch on. setChecked runs the listener from initView whenever
        // the state changes, and that listener shows or hides the stage rows.
        if ("1".equals(data.getStage_set())) {
            swt_open_stage.setChecked(true);
            tv_stage_set.setText("是");
        } else {
            swt_open_stage.setChecked(false);
            tv_stage_set.setText("否");
        }
        // The welcome switch follows welcome_temp_switch the same way: "1" is on, and any other
        // value is off.
        if ("1".equals(data.getWelcome_temp_switch())) {
            swt_open_welcome.setChecked(true);
            tv_welcome_set.setText("是");
        } else {
            swt_open_welcome.setChecked(false);
            tv_welcome_set.setText("否");
        }
        tv_welcome_time.setText(data.getWelcome_minutes());
        // modeBean is kept only when the detail carries a template, so an earlier choice stays
        // otherwise.
        if (data.getWelcome_temp() != null && data.getId() != null) {
            modeBean = data.getWelcome_temp();
            tv_welcome_mode.setText(modeBean.getName());
        }

        // "1", "2" and "3" map to indexes 0 to 2 and then to a radio button. Any other value
        // leaves the group unchanged. RadioGroup.check fires onCheckedChanged, which keeps
        // stage_type and tv_stage_name in step; for example, "2" checks rb_wed and sets stage_type
        // to "2".
        if (data.getStage_type() != null) {
            int stage_type_int = -1;
            switch (data.getStage_type()) {
                case "1":
                    stage_type_int = 0;
                    break;
                case "2":
                    stage_type_int = 1;
                    break;
                case "3":
                    stage_type_int = 2;
                    break;
            }
            switch (stage_type_int) {
                case 0:
                    rg_stage_type.check(R.id.rb_birth);
                    break;
                case 1:
                    rg_stage_type.check(R.id.rb_wed);
                    break;
                case 2:
                    rg_stage_type.check(R.id.rb_order);
                    break;
            }
        }
        et_stage_remark.setText(data.getStage_remark());
    }

    private void initView() {
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_box_type = (TextView) findViewById(R.id.tv_box_type);
        tv_box_num = (TextView) findViewById(R.id.tv_box_num);
        tv_employee = (TextView) findViewById(R.id.tv_employee);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_disable_reason = (TextView) findViewById(R.id.tv_disable_reason);
        tv_disable_remark = (TextView) findViewById(R.id.tv_disable_remark);
        tv_bill_no = (TextView) findViewById(R.id.tv_bill_no);
        // The bill row always has a listener, but setData makes it visible only for status 2.
        findViewById(R.id.ll_bill).setOnClickListener(this);
        et_check_code = (EditText) findViewById(R.id.et_check_code);
        tv_tourist = (TextView) findViewById(R.id.tv_tourist);
        tv_tourist.setOnClickListener(this);

        tv_stage_name = (TextView) findViewById(R.id.tv_stage_name);
        tv_stage_set = (TextView) findViewById(R.id.tv_stage_set);
        et_stage_remark = (EditText) findViewById(R.id.et_stage_remark);
        swt_open_stage = (Switch) findViewById(R.id.swt_open_stage);
        // Shows the stage remark and type rows and their dividers only while the switch is on.
        swt_open_stage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    findViewById(R.id.ll_stage_remark).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_stage1).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_stage2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_stage_type).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_stage_remark).setVisibility(View.GONE);
                    findViewById(R.id.v_line_stage1).setVisibility(View.GONE);
                    findViewById(R.id.v_line_stage2).setVisibility(View.GONE);
                    findViewById(R.id.ll_stage_type).setVisibility(View.GONE);
                }
            }
        });
        rg_stage_type = (RadioGroup) findViewById(R.id.rg_stage_type);
        rg_stage_type.setOnCheckedChangeListener(this);

        tv_welcome_time = (TextView) findViewById(R.id.tv_welcome_time);
        tv_welcome_mode = (TextView) findViewById(R.id.tv_welcome_mode);
        tv_welcome_set = (TextView) findViewById(R.id.tv_welcome_set);
        swt_open_welcome = (Switch) findViewById(R.id.swt_open_welcome);
        // Shows the template and duration rows only while the welcome switch is on.
        swt_open_welcome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    findViewById(R.id.ll_choose_welcome_mode).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_choose_welcome_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_welcome_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_welcome).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_choose_welcome_mode).setVisibility(View.GONE);
                    findViewById(R.id.ll_choose_welcome_time).setVisibility(View.GONE);
                    findViewById(R.id.v_line_welcome_time).setVisibility(View.GONE);
                    findViewById(R.id.v_line_welcome).setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.ll_choose_welcome_mode).setOnClickListener(this);
        findViewById(R.id.ll_choose_welcome_time).setOnClickListener(this);
    }

    private void checkWelcomeMode() {
        // Needs shop_id, so it runs after setData. ll_welcome_switch is shown only when the shop
        // returns at least one template, and nothing here hides it again.
        CommonRequest.request(this, ReqJsonCreate.getWelcomeMode(this, shop_id, "", 1),
                false, new ResponseHandler() {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bill:
                Intent intent = new Intent(BookDetailActivity.this, BillDetailActivity.class);
                // The bill number shown in tv_bill_no is passed as the bill screen's "id".
                intent.putExtra("id", tv_bill_no.getText().toString());
                startActivity(intent);
                break;
            case R.id.btn_disable:
                // A false preference flag under "868" blocks voiding with a toast; a missing flag
                // counts as true.
                if (!PreferencesUtils.getBoolean(this, "868", true)) {
                    showToast("您没有预定修改-作废的权限~");
                } else {
                    // The reason dialog is not shown while the activity is finishing, because a
                    // dialog cannot attach to a window that is going away.
                    if (!isFinishing()) {
                        reason_dialog.show();
                    }
                }
                break;
            case R.id.btn_open:
                // The open action needs the flag under "869", which also defaults to true.
                if (!PreferencesUtils.getBoolean(this, "869", true)) {
                    showToast("您没有预定开房的权限~");
                    return;
                }
                // Type 1 hands off to BookOpenActivity. Other types need a non-empty check code
                // and a room id that is not null, empty or "0", and then submit through check().
                if (type == 1) {
                    gotoBookOpen();
                } else {
                    if (et_check_code.getText().toString().equals("")) {
                        showToast("请输入预定验证码");
                        return;
                    }
                    if (room_id == null || room_id.equals("") || room_id.equals("0")) {
                        showToast("请选择开房包厢");
                        return;
                    }
                    check();
                }
                break;
            case R.id.ll_choose_box_num:
                // Passes the current shop, room, room type and booking time with no_book "1". The
                // choice comes back under request code 200.
                Intent intent2 = new Intent(BookDetailActivity.this, BookBoxChooseActivity.class);
                intent2.putExtra("shop_id", shop_id);
                intent2.putExtra("room_id", room_id);
                intent2.putExtra("room_type", room_type);
                intent2.putExtra("no_book", "1");
                intent2.putExtra("time", time);
                startActivityForResult(intent2, 200);
                break;
            case R.id.ll_choose_employee:
                // Passes the current book_admin_id and is_book true. The choice comes back under
                // request code 202.
                Intent intent3 = new Intent(this, BookEmployeeChooseActivity.class);
                intent3.putExtra("shop_id", shop_id);
                intent3.putExtra("id", book_admin_id);
                intent3.putExtra("type", "预定员工选择");
                intent3.putExtra("is_book", true);
                startActivityForResult(intent3, 202);
                break;
            case R.id.tv_tourist:
                // Only the first tap counts: tourist is set before setTourist, so the admin id is
                // cleared before updateAdmin sends it.
                if (!"1".equals(tourist)) {
                    tourist = "1";
                    setTourist();
                    updateAdmin();
                }
                break;
            case R.id.tv_oks:
                setInvalid();
                break;
            case R.id.tv_cancel:
                if (reason_dialog.isShowing()) {
                    reason_dialog.dismiss();
                }
                if (dialog_show_time.isShowing()) {
                    dialog_show_time.dismiss();
                }
                break;
            case R.id.ll_choose_welcome_mode:
                Intent intent4 = new Intent(this, WelcomeModeChooseActivity.class);
                intent4.putExtra("shop_id", shop_id);
                // The current template goes out as JSON under "detail", the same key
                // onActivityResult reads back.
                if (modeBean != null) {
                    intent4.putExtra("detail", new Gson().toJson(modeBean));
                }
                startActivityForResult(intent4, CODE_MODE);
                break;
            case R.id.ll_choose_welcome_time:
                // Prefills the current minutes and selects them so typing replaces them. The soft
                // keyboard is forced open in the dialog's window.
                et_show_time.setText(tv_welcome_time.getText().toString());
                dialog_show_time.show();
                et_show_time.selectAll();
                dialog_show_time.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            case R.id.tv_input_ok:
                // Accepts 1 to 120 inclusive. For example, "0" or "150" shows a toast and leaves
                // the dialog open, while "30" is copied to tv_welcome_time and closes it.
                long show_time = StringUtil.parseInt(et_show_time.getText().toString());
                if (show_time < 1 || show_time > 120) {
                    showToast("时长设置只能在1-120分钟之间");
                    return;
                }
                tv_welcome_time.setText(et_show_time.getText().toString());
                dialog_show_time.dismiss();
                break;
        }
    }

    /**
     * Sends the check code, room, employee, walk-in flag, remark, stage settings and welcome
     * settings in one request. Each switch is sent as "1" when on and "-1" when off. On success it
     * opens BoxBuyDetailActivity with the returned package_info_id and type 5, and this screen
     * stays open until an "open_fresh" event arrives.
     */
    private void check() {

        String j_stage_set;
        if (swt_open_stage.isChecked()) {
            j_stage_set = "1";
        } else {
            j_stage_set = "-1";
        }
        String j_welcome_temp_switch;
        if (swt_open_welcome.isChecked()) {
            j_welcome_temp_switch = "1";
        } else {
            j_welcome_temp_switch = "-1";
        }
        CommonRequest.request(this, ReqJsonCreate.wechatBookOpenEdit(this, id, et_check_code.getText().toString(),
                book_admin_id, room_id, et_remark.getText().toString(), tourist, j_stage_set, stage_type, et_stage_remark.getText().toString(), j_welcome_temp_switch, modeBean, tv_welcome_time.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataObjBean data = new Gson().fromJson(response, DataObjectResponse.class).getResponse().getData();
                Intent intent = new Intent(BookDetailActivity.this, BoxBuyDetailActivity.class);
                intent.putExtra("id", data.getPackage_info_id());
                intent.putExtra("book_id", id);
                intent.putExtra("type", 5);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_name", tv_box_num.getText().toString());
                intent.putExtra("shop", shop);
                intent.putExtra("shop_id", shop_id);
                startActivity(intent);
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
     * Forwards the booking to BookOpenActivity, taking room, room type and shop names from the
     * displayed text rather than from stored fields.
     */
    private void gotoBookOpen() {
        Intent intent = new Intent(BookDetailActivity.this, BookOpenActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", tv_box_num.getText().toString());
        intent.putExtra("room_type", room_type);
        intent.putExtra("room_type_name", tv_box_type.getText().toString());
        intent.putExtra("shop", tv_merchant.getText().toString());
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("book_no", book_no);
        intent.putExtra("book_id", id);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are checked but resultCode is not, so any returned data is used. The
        // default case calls super and returns, and the other cases call super after the switch,
        // so super runs exactly once.
        switch (requestCode) {
            case 200:
                if (data != null) {
                    room_id = data.getStringExtra("room_id");
                    setSelectView(tv_box_num, data.getStringExtra("room_name"));
                }
                break;
            case 202:
                // Ignores a missing id or the same id as now. A new id starting with "princess"
                // gets one label prefix and any other id gets the other. The walk-in flag is then
                // cleared and the change is sent at once through updateAdmin.
                if (data != null && data.getStringExtra("id") != null && !data.getStringExtra("id").equals(book_admin_id)) {
                    book_admin_id = data.getStringExtra("id");
                    String s;
                    if (book_admin_id.startsWith("princess")) {
                        s = "艺人-";
                    } else {
                        s = "普通员工-";
                    }
                    setSelectView(tv_employee, s + data.getStringExtra("name"));
                    tourist = null;
                    setTourist();
                    updateAdmin();
                }
                break;
            case CODE_MODE:
                if (data != null) {
                    String detail = data.getStringExtra("detail");
                    // detail is parsed back into a WelcomeModeBean, and the label changes only
                    // when the template has a name.
                    modeBean = new Gson().fromJson(detail, WelcomeModeBean.class);
                    if (modeBean.getName() != null) {
                        tv_welcome_mode.setText(modeBean.getName());
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the booking's employee and walk-in flag right away. After a walk-in tap it sends a
     * null admin id with tourist "1"; after an employee pick it sends the new id with a null
     * tourist.
     */
    private void updateAdmin() {
        CommonRequest.request(this, ReqJsonCreate.upadatebookAdmin(this, id, book_admin_id, tourist),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        showToast("操作成功~");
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
     * Black text marks a chosen value, as opposed to the gray placeholder set in setData.
     */
    private void setSelectView(TextView textView, String s) {
        textView.setText(s);
        textView.setTextColor(ContextCompat.getColor(BookDetailActivity.this, R.color.black_25));
    }

    /**
     * An empty tourist only restores the default icon. A set value shows the blue icon, writes the
     * walk-in label and clears book_admin_id, so the walk-in flag and an employee id are never set
     * together.
     */
    private void setTourist() {
        if (TextUtils.isEmpty(tourist)) {
            TextViewUtil.setDrawableRight(tv_tourist, R.mipmap.ic_book_rows);
        } else {
            TextViewUtil.setDrawableRight(tv_tourist, R.mipmap.ic_book_rows_blue);
            setSelectView(tv_employee, "散客");
            book_admin_id = null;
        }
    }

    /**
     * Uses its own progress dialog, opened here and closed in onFinish, so the request passes
     * false for its built-in indicator. On success it closes the reason dialog and reloads, which
     * renders the status -1 layout.
     */
    private void setInvalid() {
        showDialogNoDismiss();
        CommonRequest.request(this, ReqJsonCreate.setbookInvalid(this, id, et_reason.getText().toString(), reason_type),
                false, new ResponseHandler() {
                    @Override
                    public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                        reason_dialog.dismiss();
                        showToast("操作成功~");
                        loadData(true);
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {
                        dissmissProDialog();
                    }
                });
    }

    /**
     * Handles string events: "BOOKED_FRESH" reloads the detail without a progress indicator, and
     * "open_fresh" closes this screen.
     */
    public void onEventMainThread(String str) {
        if (str.equals("BOOKED_FRESH")) {
            loadData(false);
        }
        if (str.equals("open_fresh")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed on destroy so neither stays attached to the destroyed
        // activity's window.
        dismissDialogs(reason_dialog);
        dismissDialogs(dialog_show_time);
    }

    /**
     * Maps the checked button to stage_type and the stage name label. Ids outside the three
     * buttons change neither.
     */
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
}
