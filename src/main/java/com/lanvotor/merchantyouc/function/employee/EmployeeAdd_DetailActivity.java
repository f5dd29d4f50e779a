/*
 * Lets a user create a new employee or edit an existing one, and then saves the result to the
 * server. When the intent carries a JSON "detail" extra, the form is filled from it and from a
 * detail request; otherwise it starts from the default store saved in preferences. Each chooser
 * activity is started with one of the request-code constants. Its result comes back through
 * onActivityResult, which stores comma-joined ids and display names in fields that updateEmployee
 * later sends. Saving runs as a chain: the tv_right click validates the form, checkPhone asks the
 * server about the mobile number, an optional SMS-code dialog goes through checkPhoneCode, and
 * addEmployee then submits with function code "2001" or "2005".
 */
package com.lanvotor.merchantyouc.function.employee;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that serves as the click listener for its own views, the title bar and every dialog
 * button. Several dialogs share button ids such as tv_cancel, tv_sure and tv_oks, so onClick tells
 * them apart by checking which dialog is currently showing.
 */
public class EmployeeAdd_DetailActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_phone, et_pwd, et_send_limit, et_account_limit, et_range_start, et_range_end, et_manage_pwd, et_send_rate;
    private TextView tv_send_limit_tip, tv_account_limit_tip, tv_job, tv_send_remain, tv_merchant, tv_send_rule, tv_balance,
            tv_hang_account_tip, tv_start_time, tv_end_time, tv_deposit_shop, tv_send_remain_day, tv_send_limit_day_tip, tv_msg;
    private Switch swt_manage_discount, swt_after_pay, swt_free_pay, swt_update_diff, swt_book_data_priv, swt_less_send_access,
            swt_content_fee_pri, swt_only_book_send;
    /**
     * Overlay shown while the discount switch is off and hidden while it is on; its visibility is
     * driven only by the swt_manage_discount listener.
     */
    private View v_disable;
    private TextView tv_group, tv_manage_employee, tv_manage_tech, tv_hang_account_balance, tv_area_rule, tv_goods_rule,
            tv_tip_tip;
    /**
     * All five dialogs are built once in initAlertDialog and reused. onDestroy dismisses them so
     * none outlives the activity window.
     */
    private Dialog dialog_time_picker, dialog_all_time_picker, dialog_check_mobile, dialog_question, dialog_notice;
    /**
     * The code field, code button and mobile label all live inside dialog_check_mobile, not in the
     * activity layout.
     */
    private EditText et_check;
    private TextView tv_check, tv_admin_mobile;
    private EditText et_send_limit_day, et_tip, et_worker_num, et_hang_account;

    /**
     * Request codes for startActivityForResult. onActivityResult routes each chooser's result by
     * these values, so they must stay distinct from each other.
     */
    private static final int SHOP = 1, JOB = 2, SEND_RULE = 3, GROUP_ID = 4, GROUP_ID_TECH = 5, GROUP_ID_EMP = 6, RULE_ID_AREA = 7,
            RULE_ID_GOODS = 8, DEPOSIT_SHOP = 9, WAREHOUSE = 10;

    /**
     * Parsed from the "detail" extra and null in add mode. This single null check decides add or
     * edit everywhere: the permission gate and password rules on save, the live balance previews
     * in the text watchers, and the function code chosen in addEmployee.
     */
    private DataArrayBean employee;

    /**
     * Comma-joined id lists such as "3,7", each kept in step with the names shown in its TextView.
     * Each *_id and matching *_shop_id pair is built entry by entry, so the nth group or rule id
     * belongs to the nth shop id. Null means nothing is chosen, and that null is sent as-is by
     * updateEmployee.
     */
    private String shop_ids, role_id, send_set_rule_id, send_set_shop_id, group_self_id, group_self_shop_id, group_tech_id,
            group_tech_shop_id, group_emp_id, group_emp_shop_id, permissions_area_id, permissions_goods_type_id, job,
            deposit_shop_ids, old_user_id, old_user_type, store_ids, store_shop_ids;

    /**
     * check_status comes from the checkPhone response and is passed to the update request. Both
     * click flags turn true the first time their password field gains focus in edit mode, and only
     * after that is the typed password length-checked and sent.
     */
    private boolean check_status, isUserPwdClick, isManagePwdClick;

    /**
     * Business hours of the chosen stores, refilled by getTimes. Entry i is the same row shown at
     * index i of picker_time, so the picker's value indexes straight into this list.
     */
    private List<DataArrayBean> businessTimes = new ArrayList<>();
    private NumberPicker picker_time;

    private TitleView tl;

    private TimePicker mTimePicker;     //时分选择器
    /**
     * Set to 1 by the start-time label and to 2 by the end-time label just before showTimePicker,
     * then read in the tv_sure branch to decide which label receives the picked time.
     */
    private int timeClickType = 1;      //时间选择控件点击类型，开始时间|结束时间

    /**
     * The order matters. initView binds the views the other two steps use, initAlertDialog creates
     * picker_time, and initData can reach getTimes through getDetails, which fills that picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_add_detail);
        initView();
        initAlertDialog();
        initData();
    }

    /**
     * Chooses between add mode and edit mode from the "detail" extra. In edit mode it also starts
     * getDetails, whose response fills the store, group, area, goods and warehouse fields
     * asynchronously.
     */
    private void initData() {
        String detail = getIntent().getStringExtra("detail");
        // Add mode: the store comes from preferences, the deposit store starts as the same store,
        // and the login window is set to 08:00–08:00, the same values the 24h button writes.
        if (detail == null) {
            tl.setTvTitle(R.string.employee_add);
            // An empty default is caught later by TextUtils.isEmpty checks, which ask the user to
            // choose a store before saving or opening the rule chooser.
            shop_ids = PreferencesUtils.getString(this, "default_shop_id", "");
            tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "请选择门店"));
            deposit_shop_ids = shop_ids;
            tv_deposit_shop.setText(tv_merchant.getText().toString());
            tv_start_time.setText("08:00");
            tv_end_time.setText("08:00");
        } else {
            tl.setTvTitle(R.string.employee_detail);
            // Edit mode: a JSON parse failure here would surface before any field is filled, since
            // every following line reads the employee object.
            employee = new Gson().fromJson(detail, DataArrayBean.class);
            // Flags arrive as strings. Only an exact "1" turns a switch on; null or any other
            // value leaves it off. setChecked also fires the discount switch listener, which
            // updates v_disable.
            swt_manage_discount.setChecked(employee.getDiscount_permit() != null && employee.getDiscount_permit().equals("1"));
            swt_after_pay.setChecked(employee.getPay_after() != null && employee.getPay_after().equals("1"));
            swt_free_pay.setChecked(employee.getPay_present() != null && employee.getPay_present().equals("1"));
            swt_less_send_access.setChecked(employee.getFull_consume_present() != null && employee.getFull_consume_present().equals("1"));
            // These four flags go through StringUtil.parseInt and are compared as numbers, so they
            // are treated as on only when they parse to 1.
            swt_update_diff.setChecked(StringUtil.parseInt(employee.getCustomer_minimum_amount()) == 1);
            swt_book_data_priv.setChecked(StringUtil.parseInt(employee.getConsumer_book_priv()) == 1);
            swt_content_fee_pri.setChecked(StringUtil.parseInt(employee.getContent_price_refund()) == 1);
            swt_only_book_send.setChecked(StringUtil.parseInt(employee.getPresent_self_book()) == 1);

            et_range_start.setText(employee.getDiscount_low());
            et_range_end.setText(employee.getDiscount_high());
            et_name.setText(employee.getName());
            et_phone.setText(employee.getMobile());
            et_worker_num.setText(employee.getWork_number());
            // A role id of null, "" or "0" is treated as having no job. role_id then stays null,
            // and saving stops with the "input job" prompt until a job is chosen.
            if (employee.getRole_id() != null && !employee.getRole_id().equals("") && !employee.getRole_id().equals("0")) {
                role_id = employee.getRole_id();
                tv_job.setText(employee.getJob());
                tv_job.setTextColor(getResources().getColor(R.color.black_40));
            }
            et_account_limit.setText(employee.getAccount_limit());
            tv_balance.setText("员工账户余额：" + "¥" + employee.getAccount_balance());
            // The label is rewritten here and colored by setMoneyTipColor. The et_send_limit
            // watcher writes the same label again as soon as setText below changes the field.
            tv_send_limit_tip.setText("月赠送额度：" + " ¥");
            setMoneyTipColor(tv_send_limit_tip);
            et_send_limit.setText(employee.getPresent_account_limit());
            tv_send_remain.setText("月赠送余额：" + "¥" + employee.getPresent_account_balance());

            tv_send_limit_day_tip.setText("日赠送额度：" + " ¥");
            setMoneyTipColor(tv_send_limit_day_tip);
            et_send_limit_day.setText(employee.getPresent_account_day_limit());
            tv_send_remain_day.setText("日赠送余额：" + "¥" + employee.getPresent_account_day_balance());

            et_hang_account.setText(employee.getHanging_account_limit());
            tv_hang_account_balance.setText("挂账金额剩余：" + "¥" + employee.getHanging_account_balance());

            et_tip.setText(employee.getTip());
            et_send_rate.setText(employee.getBill_present_rate());
            // An empty rule summary leaves tv_send_rule showing its layout text.
            if (employee.getPresent_setting_info() != null && !employee.getPresent_setting_info().equals("")) {
                tv_send_rule.setText(employee.getPresent_setting_info());
            }
            // Builds two parallel lists from the rule entries. For example, rules {shop 3, rule
            // 10} and {shop 5, rule 12} give send_set_shop_id "3,5" and send_set_rule_id "10,12".
            List<DataArrayBean> rules = employee.getPresent_setting_info_arr();
            if (rules != null) {
                StringBuilder ruleId = new StringBuilder();
                StringBuilder ruleShopId = new StringBuilder();
                for (int i = 0; i < rules.size(); i++) {
                    ruleShopId.append(rules.get(i).getShop_id());
                    ruleShopId.append(",");
                    ruleId.append(rules.get(i).getRule_id());
                    ruleId.append(",");
                }
                // Both builders receive one entry per rule, so checking one length is enough to
                // trim the trailing comma from both. An empty list leaves both ids as "".
                if (ruleShopId.length() != 0) {
                    ruleId.deleteCharAt(ruleId.length() - 1);
                    ruleShopId.deleteCharAt(ruleShopId.length() - 1);
                }
                send_set_rule_id = ruleId.toString();
                send_set_shop_id = ruleShopId.toString();
            }
            // deposit_shop_ids must be set before getDetails runs, because its response matches
            // store ids against this list to build the deposit-store names.
            deposit_shop_ids = employee.getDeposit_shop_ids();
            getDetails();

            // In edit mode both password fields start with a preset text. The first focus change
            // clears it and sets the click flag. Until then updateEmployee sends an empty password
            // for code "2005", and save skips the length check because employee is not null.
            et_pwd.setText("88888");
            et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The flag makes the clearing happen once. Later focus changes keep whatever
                    // the user typed.
                    if (!isUserPwdClick) {
                        et_pwd.setText(null);
                        isUserPwdClick = true;
                    }
                }
            });

            et_manage_pwd.setText("88888");
            et_manage_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!isManagePwdClick) {
                        et_manage_pwd.setText(null);
                        isManagePwdClick = true;
                    }
                }
            });
            // The login window comes straight from the employee. If those values are empty,
            // showTimePicker later returns without opening the picker.
            tv_start_time.setText(employee.getLogin_start_time());
            tv_end_time.setText(employee.getLogin_end_time());
        }
    }

    /**
     * Colors only the last character of the current text, which callers have just set to end in
     * "¥", so only the currency sign turns black_40. It needs non-empty text, because the span
     * starts at length − 1.
     */
    private void setMoneyTipColor(TextView v) {
        SpannableStringBuilder style = new SpannableStringBuilder(v.getText().toString());
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_40)), v.getText().toString().length() - 1, v.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(style);
    }

    /**
     * Loads the employee detail with function code "2004" and the employee id, with the progress
     * flag set to true. The response rebuilds shop_ids and the store and deposit labels, then
     * reloads business hours, then fills the three group selections and the area, goods and
     * warehouse selections.
     */
    private void getDetails() {
        CommonRequest.request(this, ReqJsonCreate.getEmployeeDetail(this, "2004", employee.getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                List<ShopListBean> list = response.getShops();
                if (list != null) {
                    StringBuilder shop_name = new StringBuilder();
                    StringBuilder shop_id = new StringBuilder();
                    StringBuilder depositShopName = new StringBuilder();
                    String[] depositShopIdArr = null;
                    // Empty or null deposit ids leave depositShopIdArr null, so no deposit names
                    // are matched and the label is cleared below.
                    if (!TextUtils.isEmpty(deposit_shop_ids)) {
                        depositShopIdArr = deposit_shop_ids.split(",");
                    }
                    for (int i = 0; i < list.size(); i++) {
                        // Only stores whose select flag is 1 count as assigned to the employee and
                        // go into shop_ids and tv_merchant.
                        if (list.get(i).getSelect() == 1) {
                            shop_name.append(list.get(i).getName());
                            shop_name.append("、");
                            shop_id.append(list.get(i).getId());
                            shop_id.append(",");
                        }
                        // Deposit names are matched against every store in the response, whether
                        // or not it is selected. The break stops after the first equal id, so a
                        // duplicate id in deposit_shop_ids cannot add the same name twice.
                        if (depositShopIdArr != null) {
                            for (int j = 0; j < depositShopIdArr.length; j++) {
                                if (list.get(i).getId().equals(depositShopIdArr[j])) {
                                    depositShopName.append(list.get(i).getName());
                                    depositShopName.append("、");
                                    break;
                                }
                            }
                        }
                    }
                    // Names and ids are appended in pairs, so one length check covers both. For
                    // example, stores 4 and 6 with names A and B end as "4,6" and "A、B".
                    if (shop_name.length() != 0) {
                        shop_id.deleteCharAt(shop_id.length() - 1);
                        shop_name.deleteCharAt(shop_name.length() - 1);
                    }
                    // With no matching deposit store the label is emptied, while deposit_shop_ids
                    // itself is left unchanged.
                    if (depositShopName.length() != 0) {
                        depositShopName.deleteCharAt(depositShopName.length() - 1);
                        tv_deposit_shop.setText(depositShopName.toString());
                    } else {
                        tv_deposit_shop.setText(null);
                    }
                    shop_ids = shop_id.toString();
                    tv_merchant.setTextColor(getResources().getColor(R.color.black_40));
                    tv_merchant.setText(shop_name.toString());
                    // getTimes runs only after shop_ids has been rebuilt from the response, so
                    // business hours match the employee's assigned stores rather than the intent
                    // data.
                    getTimes();
                }
                // Group type 0 is the employee's own group, 1 the artist groups they manage and 2
                // the employee groups they manage. Each type writes its own pair of id fields.
                initGroupInfo(response.getGroup_info(), 0, tv_group);
                initGroupInfo(response.getPersonnel_group_info(), 1, tv_manage_tech);
                initGroupInfo(response.getUser_group_info(), 2, tv_manage_employee);
                initAreaGoodsInfo(response.getUser_area_info(), 0, tv_area_rule);
                initAreaGoodsInfo(response.getUser_goods_type_info(), 1, tv_goods_rule);
                // The warehouse label has no field, so it is looked up by id. Area/goods type 2
                // reads the store name and store id instead of name and id.
                initAreaGoodsInfo(response.getStore_priv_info(), 2, (TextView) findViewById(R.id.tv_warehouse));
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Turns a group list into a name string joined by "、" and two parallel comma lists of group
     * ids and shop ids, then stores them in the fields chosen by groupType. A null list leaves
     * both the fields and the view untouched. An empty list sets the ids to "" and shows the gray
     * prompt.
     */
    private void initGroupInfo(List<DataArrayBean> list, int groupType, TextView v) {
        if (list != null) {
            StringBuilder group_name = new StringBuilder();
            StringBuilder group_id = new StringBuilder();
            StringBuilder shop_id = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                group_name.append(list.get(i).getGroup_name());
                group_name.append("、");
                group_id.append(list.get(i).getGroup_id());
                group_id.append(",");
                shop_id.append(list.get(i).getShop_id());
                shop_id.append(",");
            }
            // Three builders hold the same number of entries, so one length check trims all three.
            // For example, groups {G1, id 2, shop 5} and {G2, id 8, shop 5} give names "G1、G2",
            // ids "2,8" and shop ids "5,5".
            if (group_name.length() != 0) {
                group_id.deleteCharAt(group_id.length() - 1);
                group_name.deleteCharAt(group_name.length() - 1);
                shop_id.deleteCharAt(shop_id.length() - 1);
            }
            String id = group_id.toString();
            String shopId = shop_id.toString();
            String initMsg = "";
            // Any groupType other than 0, 1 or 2 stores nothing, and with an empty list it would
            // show an empty prompt.
            switch (groupType) {
                case 0:
                    group_self_id = id;
                    group_self_shop_id = shopId;
                    initMsg = "请选择所在组别";
                    break;
                case 1:
                    group_tech_id = id;
                    group_tech_shop_id = shopId;
                    initMsg = "请选择管辖艺人组别";
                    break;
                case 2:
                    group_emp_id = id;
                    group_emp_shop_id = shopId;
                    initMsg = "请选择管辖员工组别";
                    break;
            }
            // Gray text marks an unset selection and black_40 a set one. onActivityResult uses the
            // same colors when the user changes a choice.
            if (group_name.toString().length() == 0) {
                v.setText(initMsg);
                v.setTextColor(getResources().getColor(R.color.gray_8));
            } else {
                v.setText(group_name.toString());
                v.setTextColor(getResources().getColor(R.color.black_40));
            }
        }
    }

    /**
     * Same join-and-trim pattern as initGroupInfo, but with a single id list. Types 0 and 1 read
     * name and id into the area or goods permission ids. Type 2 reads store name and store id into
     * store_ids. Type 2 has no prompt, so an empty warehouse list shows blank text.
     */
    private void initAreaGoodsInfo(List<DataArrayBean> list, int type, TextView v) {
        if (list != null) {
            StringBuilder goods_name = new StringBuilder();
            StringBuilder goods_id = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (type == 2) {
                    goods_name.append(list.get(i).getStore_name());
                    goods_name.append("、");
                    goods_id.append(list.get(i).getStore_id());
                    goods_id.append(",");
                } else {
                    goods_name.append(list.get(i).getName());
                    goods_name.append("、");
                    goods_id.append(list.get(i).getId());
                    goods_id.append(",");
                }
            }
            if (goods_name.length() != 0) {
                goods_id.deleteCharAt(goods_id.length() - 1);
                goods_name.deleteCharAt(goods_name.length() - 1);
            }
            String result = goods_id.toString();
            String initMsg = "";
            switch (type) {
                case 0:
                    permissions_area_id = result;
                    initMsg = "请选择管辖区域";
                    break;
                case 1:
                    permissions_goods_type_id = result;
                    initMsg = "请选择管辖商品";
                    break;
                case 2:
                    store_ids = result;
                    break;
            }
            // The view is optional. A null view still updates the id field above.
            if (v != null) {
                if (goods_name.toString().length() == 0) {
                    v.setText(initMsg);
                    v.setTextColor(getResources().getColor(R.color.gray_8));
                } else {
                    v.setText(goods_name.toString());
                    v.setTextColor(getResources().getColor(R.color.black_40));
                }
            }
        }
    }

    /**
     * Binds every view and attaches listeners. The amount fields get a decimal input filter plus a
     * watcher that keeps their label and, in add mode, a balance preview in step with the typed
     * value.
     */
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        // The warehouse label is not kept in a field. The click handler and onActivityResult look
        // it up again by the same id.
        findViewById(R.id.tv_warehouse).setOnClickListener(this); // 仓库

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_hang_account_balance = (TextView) findViewById(R.id.tv_hang_account_balance);

        et_name = (EditText) findViewById(R.id.et_name);
        et_worker_num = (EditText) findViewById(R.id.et_worker_num);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_job.setOnClickListener(this);
        et_send_limit = (EditText) findViewById(R.id.et_send_limit);
        et_send_limit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        // The tip views used here are bound further down in this method. That works because a
        // watcher only fires on later text changes, and the first one comes from initData after
        // initView returns.
        et_send_limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty value gets a "¥" suffix, colored by setMoneyTipColor. An empty value
                // gets a trailing space instead, so setMoneyTipColor is never called on it.
                if (!et_send_limit.getText().toString().equals("")) {
                    tv_send_limit_tip.setText("月赠送额度：" + " ¥");
                    setMoneyTipColor(tv_send_limit_tip);
                } else {
                    tv_send_limit_tip.setText("月赠送额度：" + " ");
                }
                // In add mode the balance line just echoes the typed limit, or ¥0.00 when empty;
                // for example, typing 500 shows "月赠送余额：¥500". In edit mode it keeps the balance
                // loaded from the employee.
                if (employee == null) {
                    tv_send_remain.setText(!et_send_limit.getText().toString().equals("") ? "月赠送余额：" + "¥" + et_send_limit.getText().toString() : "月赠送余额：" + "¥0.00");
                }
            }
        });
        et_send_limit_day = (EditText) findViewById(R.id.et_send_limit_day);
        et_send_limit_day.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_send_limit_day.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the monthly field: the label gains "¥" when a value is present, and
                // the day-balance preview echoes the value only in add mode.
                if (!et_send_limit_day.getText().toString().equals("")) {
                    tv_send_limit_day_tip.setText("日赠送额度：" + " ¥");
                    setMoneyTipColor(tv_send_limit_day_tip);
                } else {
                    tv_send_limit_day_tip.setText("日赠送额度：" + " ");
                }
                if (employee == null) {
                    tv_send_remain_day.setText(!et_send_limit_day.getText().toString().equals("") ? "日赠送余额：" + "¥" + et_send_limit_day.getText().toString() : "日赠送余额：" + "¥0.00");
                }
            }
        });
        et_account_limit = (EditText) findViewById(R.id.et_account_limit);
        et_account_limit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_account_limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The account limit drives tv_balance the same way. Unlike the other amounts,
                // saving refuses an empty value here instead of sending "0".
                if (!et_account_limit.getText().toString().equals("")) {
                    tv_account_limit_tip.setText("员工账户额度：" + " ¥");
                    setMoneyTipColor(tv_account_limit_tip);
                } else {
                    tv_account_limit_tip.setText("员工账户额度：" + " ");
                }
                if (employee == null) {
                    tv_balance.setText(!et_account_limit.getText().toString().equals("") ? "员工账户余额：" + "¥" + et_account_limit.getText().toString() : "员工账户余额：" + "¥0.00");
                }
            }
        });
        et_hang_account = (EditText) findViewById(R.id.et_hang_account);
        et_hang_account.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_hang_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hanging-account limit follows the same pattern. Its remaining-balance
                // preview echoes the typed value only while employee is null.
                if (!et_hang_account.getText().toString().equals("")) {
                    tv_hang_account_tip.setText("挂账额度：" + " ¥");
                    setMoneyTipColor(tv_hang_account_tip);
                } else {
                    tv_hang_account_tip.setText("挂账额度：" + " ");
                }
                if (employee == null) {
                    tv_hang_account_balance.setText(!et_hang_account.getText().toString().equals("") ? "挂账金额剩余：" + "¥" + et_hang_account.getText().toString() : "挂账金额剩余：" + "¥0.00");
                }
            }
        });
        et_tip = (EditText) findViewById(R.id.et_tip);
        et_tip.setFilters(new InputFilter[]{new DecimalInputFilter()});
        et_tip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip amount updates only its label; there is no balance preview for it.
                if (!et_tip.getText().toString().equals("")) {
                    tv_tip_tip.setText("小费设置：" + " ¥");
                    setMoneyTipColor(tv_tip_tip);
                } else {
                    tv_tip_tip.setText("小费设置：" + " ");
                }
            }
        });
        // The send-rate field has no input filter or watcher, and its text is sent unchanged by
        // updateEmployee, even when empty.
        et_send_rate = (EditText) findViewById(R.id.et_send_rate);
        tv_send_limit_tip = (TextView) findViewById(R.id.tv_send_limit_tip);
        tv_send_limit_day_tip = (TextView) findViewById(R.id.tv_send_limit_day_tip);
        tv_account_limit_tip = (TextView) findViewById(R.id.tv_account_limit_tip);
        tv_hang_account_tip = (TextView) findViewById(R.id.tv_hang_account_tip);
        tv_tip_tip = (TextView) findViewById(R.id.tv_tip_tip);
        tv_send_remain = (TextView) findViewById(R.id.tv_send_remain);
        tv_send_remain_day = (TextView) findViewById(R.id.tv_send_remain_day);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_send_rule = (TextView) findViewById(R.id.tv_send_rule);
        tv_send_rule.setOnClickListener(this);
        tv_merchant.setOnClickListener(this);

        // All eight info icons open dialog_question with a fixed text chosen in onClick.
        findViewById(R.id.iv_notify).setOnClickListener(this);
        findViewById(R.id.iv_notify2).setOnClickListener(this);
        findViewById(R.id.iv_notify3).setOnClickListener(this);
        findViewById(R.id.iv_notify4).setOnClickListener(this);
        findViewById(R.id.iv_notify5).setOnClickListener(this);
        findViewById(R.id.iv_notify6).setOnClickListener(this);
        findViewById(R.id.iv_notify7).setOnClickListener(this);
        findViewById(R.id.iv_notify8).setOnClickListener(this);

        v_disable = findViewById(R.id.v_disabled);
        swt_manage_discount = (Switch) findViewById(R.id.swt_manage_discount);
        // Turning the switch on hides the overlay at once. Turning it off posts the show to a
        // later pass of the main-thread queue instead of doing it inside the callback. The same
        // listener also runs when initData calls setChecked.
        swt_manage_discount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    v_disable.setVisibility(View.GONE);
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            v_disable.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        swt_less_send_access = (Switch) findViewById(R.id.swt_less_send_access);
        swt_after_pay = (Switch) findViewById(R.id.swt_after_pay);
        swt_free_pay = (Switch) findViewById(R.id.swt_free_pay);
        swt_update_diff = (Switch) findViewById(R.id.swt_update_diff);
        swt_book_data_priv = (Switch) findViewById(R.id.swt_book_data_priv);
        swt_only_book_send = (Switch) findViewById(R.id.swt_only_book_send);
        swt_content_fee_pri = (Switch) findViewById(R.id.swt_content_fee_pri);

        et_range_start = (EditText) findViewById(R.id.et_range_start);
        et_range_end = (EditText) findViewById(R.id.et_range_end);
        et_manage_pwd = (EditText) findViewById(R.id.et_manage_pwd);

        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_manage_employee = (TextView) findViewById(R.id.tv_manage_employee);
        tv_manage_tech = (TextView) findViewById(R.id.tv_manage_tech);
        tv_group.setOnClickListener(this);
        tv_manage_employee.setOnClickListener(this);
        tv_manage_tech.setOnClickListener(this);

        tv_area_rule = (TextView) findViewById(R.id.tv_area_rule);
        tv_goods_rule = (TextView) findViewById(R.id.tv_goods_rule);
        tv_area_rule.setOnClickListener(this);
        tv_goods_rule.setOnClickListener(this);

        // Two preset buttons for the login window: the 24h button writes fixed times, and the
        // business-time button copies the chosen store's hours.
        findViewById(R.id.btn_24h).setOnClickListener(this);
        findViewById(R.id.btn_business_time).setOnClickListener(this);
        // The start and end labels are bound from the tv_start_date and tv_end_date ids, and
        // onClick switches on those ids.
        tv_start_time = (TextView) findViewById(R.id.tv_start_date);
        tv_start_time.setOnClickListener(this);
        tv_end_time = (TextView) findViewById(R.id.tv_end_date);
        tv_end_time.setOnClickListener(this);
        tv_deposit_shop = (TextView) findViewById(R.id.tv_deposit_shop);
        tv_deposit_shop.setOnClickListener(this);
    }

    /**
     * Builds the five reusable dialogs: the info message, the store business-hours picker, the
     * free time picker, the SMS-code check and the registered-account notice. Their cancel,
     * confirm and OK buttons share ids and all go to onClick, which checks isShowing to tell them
     * apart.
     */
    private void initAlertDialog() {
        View v = View.inflate(this, R.layout.layout_dialog_alert_msg, null);
        v.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_msg = (TextView) v.findViewById(R.id.tv_alert);
        dialog_question = new Dialog_view(this, v, R.style.dialog);

        View v1 = View.inflate(this, R.layout.layout_type_picker_dialog, null);   //登录时间选择器弹窗
        LinearLayout ll_menu = (LinearLayout) v1.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // The bottom sheet menus are stretched to the screen width before the dialogs are created,
        // for both pickers.
        params.width = ScreenUtils.getScreenWidth(this);
        v1.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v1.findViewById(R.id.tv_sure).setOnClickListener(this);
        TextView tvTitle = (TextView) v1.findViewById(R.id.tv_title);
        tvTitle.setText("登录时间选择");
        picker_time = (NumberPicker) v1.findViewById(R.id.picker);
        // Without wrap the list stops at the first and last store. Blocking descendant focus keeps
        // the picker's inner text field from taking focus and opening the keyboard. The same is
        // done for mTimePicker below.
        picker_time.setWrapSelectorWheel(false);
        picker_time.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerUIUtil.setNumberPickerDividerColor(this, picker_time);
        dialog_time_picker = new Dialog_view(this, v1, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        View v_time = View.inflate(this, R.layout.layout_time_picker, null);    //时间选择器对话框
        LinearLayout time_menu = (LinearLayout) v_time.findViewById(R.id.ll_menu);
        ((LinearLayout.LayoutParams) time_menu.getLayoutParams()).width = ScreenUtils.getScreenWidth(this);
        v_time.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v_time.findViewById(R.id.tv_sure).setOnClickListener(this);
        mTimePicker = (TimePicker) v_time.findViewById(R.id.timePicker);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        // The free picker uses 24-hour mode, matching the "HH:mm" labels that showTimePicker
        // parses and DateEntity writes back.
        mTimePicker.setIs24HourView(true);
        dialog_all_time_picker = new Dialog_view(this, v_time, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        // SMS check dialog: tv_get_check starts the countdown and sends the code, and tv_oks
        // verifies the entered code.
        View check = View.inflate(getActivity(), R.layout.layout_dialog_check_admin_phone, null);
        check.findViewById(R.id.tv_oks).setOnClickListener(this);
        check.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_check = (EditText) check.findViewById(R.id.et_check);
        tv_check = (TextView) check.findViewById(R.id.tv_get_check);
        tv_admin_mobile = (TextView) check.findViewById(R.id.tv_admin_mobile);
        tv_check.setOnClickListener(this);
        dialog_check_mobile = new Dialog_view(this, check, R.style.dialog);

        // Notice shown when checkPhone reports the number as user type "1". Its OK button,
        // labelled "继续添加", switches to the SMS check dialog.
        View v2 = View.inflate(this, R.layout.layout_dialog_alert, null);
        TextView tv_content = (TextView) v2.findViewById(R.id.tv_tip);
        tv_content.setText("该手机号已注册为商家主账号，如继续添加为员工，则删除该账号已注册的主账号信息！");
        TextView btn = (TextView) v2.findViewById(R.id.tv_oks);
        btn.setText("继续添加");
        btn.setOnClickListener(this);
        v2.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_notice = new Dialog_view(this, v2, R.style.dialog);
    }

    /**
     * Reloads business hours for the current shop_ids into businessTimes and the picker. Only null
     * is rejected; an empty string still sends a request. The list is cleared before the request,
     * so it is empty until onSuccess adds the new rows.
     */
    private void getTimes() {
        if (shop_ids == null)
            return;
        if (businessTimes.size() != 0) {
            businessTimes.clear();
        }
        CommonRequest.request(this, ReqJsonCreate.getShopBusinessTime(this, shop_ids), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse result = new Gson().fromJson(json, DataArrayResponse.class);
                // A missing or empty data array leaves businessTimes empty, and the business-time
                // button then asks the user to choose a store.
                if (result.getResponse().getData() != null && result.getResponse().getData().size() != 0) {
                    businessTimes.addAll(result.getResponse().getData());
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs whether or not the request succeeded. Displayed values are cleared
                // before the range changes because NumberPicker rejects a displayed-values array
                // shorter than its range. Clearing first means the old array is never paired with
                // a new, larger range.
                picker_time.setDisplayedValues(null);
                String[] values = new String[businessTimes.size()];
                for (int i = 0; i < businessTimes.size(); i++) {
                    // Each row reads "store name start-end", for example "Store A 10:00-02:00".
                    // Row i matches businessTimes entry i, which the tv_sure branch relies on.
                    values[i] = businessTimes.get(i).getShop_name() + " " + businessTimes.get(i).getBusiness_start() + "-" + businessTimes.get(i).getBusiness_end();
                }
                // With no rows the range is left as it was and the displayed values stay null. The
                // business-time button refuses to open the picker in that state.
                if (businessTimes.size() > 0) {
                    picker_time.setMinValue(0);
                    picker_time.setMaxValue(values.length - 1);
                    picker_time.setDisplayedValues(values);
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }

    /**
     * Single dispatcher for every clickable view and dialog button, keyed by view id. Several
     * branches use return instead of break, which ends the whole method at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_24h:
                tv_start_time.setText("08:00");
                tv_end_time.setText("08:00");
                break;
            case R.id.btn_business_time:
                // Needs both chosen stores and loaded hours. With exactly one store its hours are
                // copied straight into the labels; with several the user picks one in
                // dialog_time_picker.
                if (TextUtils.isEmpty(shop_ids) || businessTimes.size() == 0) {
                    showToast("请选择适用门店");
                    return;
                }
                if (businessTimes.size() == 1) {
                    tv_start_time.setText(businessTimes.get(0).getBusiness_start());
                    tv_end_time.setText(businessTimes.get(0).getBusiness_end());
                } else {
                    dialog_time_picker.show();
                }
                break;
            case R.id.iv_close:
                dialog_question.dismiss();
                break;
            case R.id.iv_notify:
                showQuestionDialog("赠送金额默认0元,\n以最新设置额度为准");
                break;
            case R.id.tv_area_rule:
                Intent intent_area = new Intent(this, EmployeeAreaGoodsRuleChooseActivity.class);
                intent_area.putExtra("shop_id", shop_ids);
                intent_area.putExtra("id", permissions_area_id);
                intent_area.putExtra("function", "getPermissionsAreaList");
                startActivityForResult(intent_area, RULE_ID_AREA);
                break;
            // The cancel id is shared by four dialogs, so each showing one is dismissed. This
            // branch never touches dialog_question, which closes through iv_close.
            case R.id.tv_cancel:
                if (dialog_time_picker.isShowing())
                    dialog_time_picker.dismiss();
                if (dialog_all_time_picker.isShowing())
                    dialog_all_time_picker.dismiss();
                if (dialog_check_mobile.isShowing())
                    dialog_check_mobile.dismiss();
                if (dialog_notice.isShowing())
                    dialog_notice.dismiss();
                break;
            case R.id.tv_deposit_shop:
                Intent depositIntent = new Intent(this, MerchantChooseActivity.class);
                // The chooser receives the current deposit ids with a "deposit" flag and returns
                // ids and names to the DEPOSIT_SHOP case.
                depositIntent.putExtra("choose", deposit_shop_ids);
                depositIntent.putExtra("deposit", true);
                startActivityForResult(depositIntent, DEPOSIT_SHOP);
                break;
            case R.id.tv_end_date:
                timeClickType = 2;
                showTimePicker(tv_end_time.getText().toString());
                break;
            // Requests an SMS code for the typed mobile number. An invalid number stops here.
            // isReqIng blocks repeated taps until resetIsReqIng clears it. Then the button is
            // disabled, the countdown handler gets its first message and the code request goes
            // out.
            case R.id.tv_get_check:
                if (!StringUtil.isHandset(et_phone.getText().toString())) {
                    showToast(R.string.phone_error);
                    break;
                }
                if (isReqIng)
                    return;
                isReqIng = true;
                resetIsReqIng();
                tv_check.setEnabled(false);
                tv_check.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                handler.sendEmptyMessage(0);
                getCheckCode();
                break;
            case R.id.tv_goods_rule:
                Intent intent_goods = new Intent(this, EmployeeAreaGoodsRuleChooseActivity.class);
                intent_goods.putExtra("shop_id", shop_ids);
                intent_goods.putExtra("id", permissions_goods_type_id);
                intent_goods.putExtra("function", "getPermissionsGoodsTypeList");
                startActivityForResult(intent_goods, RULE_ID_GOODS);
                break;
            // The three group choosers all receive the current shop_ids and selected ids. Only the
            // own-group chooser gets type=true, and the artist-group chooser uses a different
            // function value from the other two.
            case R.id.tv_group:
                Intent intent1 = new Intent(this, EmployeeGroupChooseActivity.class);
                intent1.putExtra("shop_id", shop_ids);
                intent1.putExtra("id", group_self_id);
                intent1.putExtra("type", true);
                intent1.putExtra("function", "20125");
                startActivityForResult(intent1, GROUP_ID);
                break;
            case R.id.tv_job:
                Intent intent = new Intent(this, EmployeeJobManageActivity.class);
                startActivityForResult(intent, JOB);
                break;
            case R.id.tv_manage_employee:
                Intent intent2 = new Intent(this, EmployeeGroupChooseActivity.class);
                intent2.putExtra("shop_id", shop_ids);
                intent2.putExtra("id", group_emp_id);
                intent2.putExtra("function", "20125");
                startActivityForResult(intent2, GROUP_ID_EMP);
                break;
            case R.id.tv_manage_tech:
                Intent intent3 = new Intent(this, EmployeeGroupChooseActivity.class);
                intent3.putExtra("shop_id", shop_ids);
                intent3.putExtra("id", group_tech_id);
                intent3.putExtra("function", "20124");
                startActivityForResult(intent3, GROUP_ID_TECH);
                break;
            case R.id.tv_merchant:
                Intent choose_merchant = new Intent(this, MerchantChooseActivity.class);
                choose_merchant.putExtra("choose", shop_ids);
                startActivityForResult(choose_merchant, SHOP);
                break;
            case R.id.iv_notify2:
                showQuestionDialog("月赠送余额每月1号 08:00 恢复最新赠送金额，上月余额不累加");
                break;
            case R.id.iv_notify3:
                showQuestionDialog("包厢触摸屏是否允许该员工操作后买单");
                break;
            case R.id.iv_notify4:
                showQuestionDialog("免单招待是支付时对订单的未收款进行整笔免单");
                break;
            case R.id.iv_notify5:
                showQuestionDialog("赠送金额以日为单位，(当日 08:00 - 次日 08:00 )，当天清零，次日重新恢复额度 ");
                break;
            case R.id.iv_notify6:
                showQuestionDialog("日赠送余额(08:00 - 次日 08:00 )，\n日余额不累加");
                break;
            case R.id.iv_notify7:
                showQuestionDialog("赠送比例设置， 根据包厢消费金额来计算赠送金额,可设置不同的人对应的赠送金额比例不同。\n例:该包厢消费金额为2000 , A设置赠送比例为15%，则A只能赠送商品金额最高为300 ,超出不于赠送，如后期又继续消费1000 ,则只能赠送之前300内剩余的加后面的150。");
                break;
            case R.id.iv_notify8:
                showQuestionDialog("当设置【开启】时，当前账号操作商品赠送时只能在他操作预定的包厢才能赠送，其他包厢不能操作商品赠送。");
                break;
            // The OK id is shared by the code dialog and the notice dialog. With the code dialog
            // open, an empty code stops the method and otherwise checkPhoneCode runs. With the
            // notice open, it swaps to the code dialog.
            case R.id.tv_oks:
                if (dialog_check_mobile.isShowing()) {
                    if (et_check.getText().toString().equals("")) {
                        showToast("请输入验证码");
                        return;
                    }
                    checkPhoneCode();
                }
                if (dialog_notice.isShowing()) {
                    dialog_check_mobile.show();
                    dialog_notice.dismiss();
                }
                break;
            // Saves the form. The preference "866", which defaults to true, must be true to edit,
            // while add mode is always allowed. Checks run in order: name, mobile, job, password
            // length, then discount settings, store and account limit. Only when all pass does it
            // show the progress dialog and start checkPhone.
            case R.id.tv_right:
                if (PreferencesUtils.getBoolean(getActivity(), "866", true) || employee == null) {
                    if (et_name.getText().toString().equals("")) {
                        showToast(R.string.input_employee_name);
                        return;
                    }
                    if (!StringUtil.isHandset(et_phone.getText().toString())) {
                        showToast("请输入正确的手机号码");
                        return;
                    }
                    if (role_id == null) {
                        showToast(R.string.input_job_name);
                        return;
                    }
                    // In edit mode the password is length-checked only after the user focused the
                    // field and typed something. Between 6 and 16 characters passes. An untouched
                    // preset or an empty field is accepted, and updateEmployee then sends "".
                    if (null != employee && !et_pwd.getText().toString().equals("") && isUserPwdClick && (et_pwd.getText().toString().length() < 6 || et_pwd.getText().toString().length() > 16)) {
                        showToast(R.string.pwd_length_warn);
                        return;
                    }
                    // Add mode needs a 6–16 character password, so a 5-character value goes to the
                    // else branch below. Edit mode always passes this gate because employee is not
                    // null.
                    if ((et_pwd.getText().toString().length() >= 6 && et_pwd.getText().toString().length() <= 16) || employee != null) {
                        if (null != employee && !et_manage_pwd.getText().toString().equals("") && isManagePwdClick && swt_manage_discount.isChecked() && (et_manage_pwd.getText().toString().length() < 6 || et_manage_pwd.getText().toString().length() > 16)) {
                            showToast(R.string.pwd_length_warn_manager);
                            return;
                        }
                        // Discount settings are checked only while the switch is on. Both range
                        // ends must be entered, start must not exceed end, and neither may be over
                        // 100. For example, 80–95 passes, while 95–80 or 80–120 fails.
                        if (swt_manage_discount.isChecked()) {
                            if (et_range_start.getText().toString().equals("") || et_range_end.getText().toString().equals("")) {
                                showToast("请输入折率范围");
                                return;
                            }
                            if (Integer.parseInt(et_range_start.getText().toString()) > Integer.parseInt(et_range_end.getText().toString())) {
                                showToast("折率范围有误，请确认输入");
                                return;
                            }
                            if (Integer.parseInt(et_range_start.getText().toString()) > 100 || Integer.parseInt(et_range_end.getText().toString()) > 100) {
                                showToast("折率范围有误，请确认输入");
                                return;
                            }
                            // An empty manager password is rejected in both modes. Its 6–16 length
                            // rule applies here only in add mode; edit mode checked it above, and
                            // only after the field was touched.
                            if (et_manage_pwd.getText().toString().equals("")) {
                                showToast("请输入经理密码~");
                                return;
                            } else if ((et_manage_pwd.getText().toString().length() < 6 || et_manage_pwd.getText().toString().length() > 16) && employee == null) {
                                showToast(R.string.pwd_length_warn_manager);
                                return;
                            }
                        }
                        if (TextUtils.isEmpty(shop_ids)) {
                            showToast(R.string.choose_merchant);
                            return;
                        }
                        if (et_account_limit.getText().toString().equals("")) {
                            showToast("请输入员工账户额度");
                            return;
                        }
                        // The progress dialog stays up across checkPhone. It is dismissed by
                        // checkPhone's non-save paths or by updateEmployee's onFinish.
                        showDialogNoDismiss();
                        checkPhone();
                        break;
                    } else {
                        showToast(R.string.pwd_length_warn);
                        return;
                    }
                } else {
                    showToast("您没有修改员工的权限~");
                    return;
                }
            // The send-rule chooser needs stores first. It gets the current rule ids and returns
            // names, shop ids and rule ids to the SEND_RULE case.
            case R.id.tv_send_rule:
                if (TextUtils.isEmpty(shop_ids)) {
                    showToast("请选择门店");
                    return;
                }
                Intent intent4 = new Intent(this, EmployeeSendRuleChooseActivity.class);
                intent4.putExtra("shop_id", shop_ids);
                intent4.putExtra("id", send_set_rule_id);
                startActivityForResult(intent4, SEND_RULE);
                break;
            case R.id.tv_start_date:
                timeClickType = 1;
                showTimePicker(tv_start_time.getText().toString());
                break;
            // With the store picker open, picker_time's value indexes businessTimes directly. With
            // the free picker open, hour and minute are read through the API 23 getters or, on
            // older devices, the getCurrentHour/getCurrentMinute ones. DateEntity formats them,
            // and timeClickType picks the target label.
            case R.id.tv_sure:
                if (dialog_time_picker.isShowing()) {
                    tv_start_time.setText(businessTimes.get(picker_time.getValue()).getBusiness_start());
                    tv_end_time.setText(businessTimes.get(picker_time.getValue()).getBusiness_end());
                    dialog_time_picker.dismiss();
                } else if (dialog_all_time_picker.isShowing()) {
                    DateEntity entity = new DateEntity();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        entity.setHour(mTimePicker.getHour());
                        entity.setMin(mTimePicker.getMinute());
                    } else {
                        entity.setHour(mTimePicker.getCurrentHour());
                        entity.setMin(mTimePicker.getCurrentMinute());
                    }
                    if (timeClickType == 1)
                        tv_start_time.setText(entity.getTime());
                    else
                        tv_end_time.setText(entity.getTime());
                    dialog_all_time_picker.dismiss();
                }
                break;
            case R.id.tv_warehouse:
                //选择仓库
                Intent warehouseIntent = new Intent(this, EmployeeWarehouseChooseActivity.class);
                warehouseIntent.putExtra("shop_id", shop_ids);
                warehouseIntent.putExtra("id", store_ids);
                startActivityForResult(warehouseIntent, WAREHOUSE);
                break;
        }
    }

    /**
     * Asks the server whether the typed mobile may be used, passing the employee id in edit mode
     * and null in add mode. If check_status is true it saves at once. Otherwise it dismisses the
     * progress dialog and shows either the notice (old user type "1") or the SMS code dialog
     * directly. old_user_id and check_status are kept and sent with the save.
     */
    private void checkPhone() {
        String user_id = null;
        if (employee != null) {
            user_id = employee.getId();
        }
        CommonRequest.request(this, ReqJsonCreate.checkAdminMobile(this, et_phone.getText().toString(), user_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataObjBean result = JsonUtil.getDataObj(json);
                check_status = result.isCheck_status();
                old_user_id = result.getOld_user_id();
                old_user_type = result.getOld_user_type();
                if (!check_status) {
                    // The code dialog shows the number being verified. This runs before either
                    // dialog opens, so the notice path shows the same label later.
                    tv_admin_mobile.setText("员工手机号：" + et_phone.getText().toString());
                    if (old_user_type.equals("1")) {
                        dialog_notice.show();
                        dissmissProDialog();
                    } else {
                        dialog_check_mobile.show();
                        dissmissProDialog();
                    }
                } else {
                    addEmployee();
                }
            }

            @Override
            public void onFailure(String json) {
                // On failure the progress dialog is dismissed and the save chain stops.
                // check_status keeps whatever the previous response set.
                dissmissProDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Verifies the entered SMS code for the typed number. On success it shows the progress dialog
     * again, because checkPhone dismissed it before opening the code dialog, then closes the code
     * dialog and saves.
     */
    private void checkPhoneCode() {
        CommonRequest.request(this, ReqJsonCreate.checkAdminMobileCode(this, et_phone.getText().toString(), et_check.getText().toString()), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showDialogNoDismiss();
                dialog_check_mobile.dismiss();
                addEmployee();
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Messages longer than 50 characters get a 180dp text area and shorter ones 110dp. For
     * example, the send-rate help text on iv_notify7 takes the taller size.
     */
    private void showQuestionDialog(String msg) {
        if (msg.length() > 50)
            tv_msg.getLayoutParams().height = ScreenUtils.dp2px(this, 180);
        else
            tv_msg.getLayoutParams().height = ScreenUtils.dp2px(this, 110);
        tv_msg.setText(msg);
        dialog_question.show();
    }

    /**
     * Sends the SMS code request with the "add_user" tag. The countdown runs independently, so a
     * failed request still keeps the button disabled until the handler reaches zero.
     */
    private void getCheckCode() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getSendSmsReq(getActivity(), et_phone.getText().toString(), "add_user", null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast(R.string.get_check_code_success);
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker(String currentTime) {
        // Pre-sets the picker from the label text in "HH:mm" form. Empty text, or text that does
        // not split into exactly two parts on ":", returns without opening the dialog. For
        // example, "08:30" gives hour 8 and minute 30.
        if (TextUtils.isEmpty(currentTime))
            return;
        String[] time = currentTime.split(":");
        if (time.length != 2)
            return;
        // setHour and setMinute exist from API 23. Older devices use the deprecated setCurrentHour
        // and setCurrentMinute, mirroring the getters in the tv_sure branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(StringUtil.parseInt(time[0]));
            mTimePicker.setMinute(StringUtil.parseInt(time[1]));
        } else {
            mTimePicker.setCurrentHour(StringUtil.parseInt(time[0]));
            mTimePicker.setCurrentMinute(StringUtil.parseInt(time[1]));
        }

        dialog_all_time_picker.show();
    }

    /**
     * Function code "2001" is used when there is no employee and "2005" when editing.
     * updateEmployee compares against "2005" to decide the password and user-id handling.
     */
    private void addEmployee() {
        if (employee == null) {
            updateEmployee("2001");
        } else {
            updateEmployee("2005");
        }
    }

    /**
     * Collects every form value and sends one update request. For "2005" the passwords are sent
     * only when typed after the first focus and are "" otherwise, and the employee id is attached.
     * Add mode sends both fields raw with a null user id. On success it returns RESULT_OK and
     * finishes; onFinish always closes the progress dialog.
     */
    private void updateEmployee(String funCode) {
        String user_id = null;
        String pwd;
        String manage_pwd;
        if (funCode.equals("2005")) {
            pwd = (!et_pwd.getText().toString().equals("") && isUserPwdClick) ? et_pwd.getText().toString() : "";
            manage_pwd = (!et_manage_pwd.getText().toString().equals("") && isManagePwdClick) ? et_manage_pwd.getText().toString() : "";
            user_id = employee.getId();
        } else {
            pwd = et_pwd.getText().toString();
            manage_pwd = et_manage_pwd.getText().toString();
        }
        // Empty amount fields are sent as "0". For example, a blank tip with a daily limit of 50
        // sends tip "0" and send_day "50".
        String send = et_send_limit.getText().toString().equals("") ? "0" : et_send_limit.getText().toString();
        String send_day = et_send_limit_day.getText().toString().equals("") ? "0" : et_send_limit_day.getText().toString();
        String account = et_account_limit.getText().toString().equals("") ? "0" : et_account_limit.getText().toString();
        String hang = et_hang_account.getText().toString().equals("") ? "0" : et_hang_account.getText().toString();
        String tip = et_tip.getText().toString().equals("") ? "0" : et_tip.getText().toString();
        // Switches are sent as "1" for on and "-1" for off. The argument order must match
        // ReqJsonCreate.getEmployeeUpdate exactly, since many adjacent parameters are plain
        // Strings and the compiler cannot catch a swap.
        CommonRequest.request(this,
                ReqJsonCreate.getEmployeeUpdate(this, funCode, user_id, et_name.getText().toString(), et_phone.getText().toString(),
                        pwd, job, role_id, shop_ids, account, send, hang, swt_manage_discount.isChecked() ? "1" : "-1", et_range_start.getText().toString(),
                        et_range_end.getText().toString(), manage_pwd, swt_after_pay.isChecked() ? "1" : "-1", et_worker_num.getText().toString(),
                        send_set_shop_id, send_set_rule_id, group_self_id, group_self_shop_id,
                        group_tech_id, group_tech_shop_id, group_emp_id, group_emp_shop_id, permissions_area_id, permissions_goods_type_id,
                        swt_free_pay.isChecked() ? "1" : "-1", tv_start_time.getText().toString(), tv_end_time.getText().toString(),
                        deposit_shop_ids, check_status, old_user_id, tip, send_day, swt_less_send_access.isChecked() ? "1" : "-1", et_send_rate.getText().toString(),
                        swt_update_diff.isChecked() ? "1" : "-1", swt_book_data_priv.isChecked() ? "1" : "-1", swt_content_fee_pri.isChecked() ? "1" : "-1",
                        swt_only_book_send.isChecked() ? "1" : "-1", store_ids
                ), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast("操作成功！");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String json) {

            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }
        });
    }

    /**
     * Applies a chooser's result to its id field and label. A null data intent, as on back-out,
     * changes nothing. The early returns for unchanged store or deposit ids also skip the super
     * call at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        switch (requestCode) {
            case DEPOSIT_SHOP:
                // An unchanged deposit selection returns early. Otherwise the new ids and joined
                // names replace the old ones.
                if (StringUtil.equalString(deposit_shop_ids, data.getStringExtra("id")))
                    return;
                deposit_shop_ids = data.getStringExtra("id");
                tv_deposit_shop.setText(data.getStringExtra("choose"));
                break;
            case JOB:
                // An "edit" result reports a change to the job list. A returned name renames the
                // current job if its id matches role_id. A null name means the matching job is
                // gone, so role_id resets to null and saving will ask for a job. A non-edit result
                // selects the returned job.
                if (data.getBooleanExtra("edit", false)) {
                    if (data.getStringExtra("name") != null) {
                        if (role_id != null && role_id.equals(data.getStringExtra("id"))) {
                            tv_job.setText(data.getStringExtra("name"));
                            tv_job.setTextColor(getResources().getColor(R.color.black_40));
                        }
                    } else {
                        if (role_id != null && role_id.equals(data.getStringExtra("id"))) {
                            role_id = null;
                            tv_job.setText("请选择职务");
                            tv_job.setTextColor(getResources().getColor(R.color.gray_a7));
                        }
                    }
                } else {
                    role_id = data.getStringExtra("id");
                    tv_job.setText(data.getStringExtra("name"));
                    tv_job.setTextColor(getResources().getColor(R.color.black_40));
                }
                break;
            case SEND_RULE:
                // A null name means nothing was confirmed, so the previous rule ids and label
                // stay.
                if (data.getStringExtra("choose") != null) {
                    tv_send_rule.setText(data.getStringExtra("choose"));
                    send_set_shop_id = data.getStringExtra("shop_id");
                    send_set_rule_id = data.getStringExtra("id");
                }
                break;
            // The own-group label gets the new text without the color change the other two group
            // cases apply.
            case GROUP_ID:
                tv_group.setText(data.getStringExtra("choose"));
                group_self_id = data.getStringExtra("id");
                group_self_shop_id = data.getStringExtra("shop_id");
                break;
            case GROUP_ID_EMP:
                tv_manage_employee.setText(data.getStringExtra("choose"));
                tv_manage_employee.setTextColor(getResources().getColor(R.color.black_40));
                group_emp_id = data.getStringExtra("id");
                group_emp_shop_id = data.getStringExtra("shop_id");
                break;
            case GROUP_ID_TECH:
                tv_manage_tech.setText(data.getStringExtra("choose"));
                tv_manage_tech.setTextColor(getResources().getColor(R.color.black_40));
                group_tech_id = data.getStringExtra("id");
                group_tech_shop_id = data.getStringExtra("shop_id");
                break;
            case RULE_ID_AREA:
                // An empty or null name shows the gray prompt again, but the returned id is stored
                // either way, so an empty choice clears the permission.
                if (data.getStringExtra("choose") != null && !data.getStringExtra("choose").equals("")) {
                    tv_area_rule.setText(data.getStringExtra("choose"));
                    tv_area_rule.setTextColor(getResources().getColor(R.color.black_40));
                } else {
                    tv_area_rule.setText("请选择管辖区域");
                    tv_area_rule.setTextColor(getResources().getColor(R.color.gray_a7));
                }
                permissions_area_id = data.getStringExtra("id");
                break;
            case RULE_ID_GOODS:
                if (data.getStringExtra("choose") != null && !data.getStringExtra("choose").equals("")) {
                    tv_goods_rule.setText(data.getStringExtra("choose"));
                    tv_goods_rule.setTextColor(getResources().getColor(R.color.black_40));
                } else {
                    tv_goods_rule.setText("请选择管辖商品");
                    tv_goods_rule.setTextColor(getResources().getColor(R.color.gray_a7));
                }
                permissions_goods_type_id = data.getStringExtra("id");
                break;
            // A different store selection clears every group, area, goods and send-rule choice,
            // because those ids belong to the previous stores. It then prunes deposit stores and
            // reloads business hours. Returning the same ids changes nothing.
            case SHOP:
                if (TextUtils.equals(shop_ids, data.getStringExtra("id")))
                    return;
                shop_ids = data.getStringExtra("id");
                tv_merchant.setText(data.getStringExtra("choose"));
                tv_merchant.setTextColor(getResources().getColor(R.color.black_40));

                group_self_shop_id = null;
                group_self_id = null;
                group_emp_shop_id = null;
                group_emp_id = null;
                group_tech_shop_id = null;
                group_tech_id = null;
                permissions_goods_type_id = null;
                permissions_area_id = null;
                send_set_shop_id = null;
                send_set_rule_id = null;
                // Must run after tv_merchant gets the new names above, because resetDepositShopIds
                // reads shop names from that label by position.
                resetDepositShopIds();

                tv_group.setText(null);
                tv_manage_employee.setText(null);
                tv_manage_tech.setText(null);
                tv_area_rule.setText(null);
                tv_goods_rule.setText(null);
                tv_send_rule.setText(null);

                getTimes();
                break;
            case WAREHOUSE:
                // store_shop_ids is stored here, but updateEmployee sends only store_ids.
                store_shop_ids = data.getStringExtra("shop_id");
                store_ids = data.getStringExtra("id");
                ((TextView) findViewById(R.id.tv_warehouse)).setText(data.getStringExtra("choose"));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps only the deposit stores that are still among the chosen stores, taking each kept name
     * from the same index of tv_merchant's text. For example, shop ids [1,2,3] with names [A,B,C]
     * and deposit ids [2,9] leave "2" and B. With no overlap both the ids and the label are
     * cleared to null.
     */
    private void resetDepositShopIds() {
        String[] ids = StringUtil.getStringIdArray(deposit_shop_ids);
        String[] shopIds = StringUtil.getStringIdArray(shop_ids);
        String[] shopNames = StringUtil.getStringArray(tv_merchant.getText().toString());
        StringBuilder validIds = new StringBuilder();
        StringBuilder shopName = new StringBuilder();
        for (int i = 0; i < shopIds.length; i++) {
            for (String id : ids) {
                // The break stops after the first match, so a duplicated deposit id cannot add a
                // store twice. Order follows shop_ids, not the old deposit order.
                if (id.equals(shopIds[i])) {
                    shopName.append(shopNames[i]);
                    shopName.append("、");
                    validIds.append(shopIds[i]);
                    validIds.append(",");
                    break;
                }
            }
        }
        if (validIds.length() == 0 || shopName.length() == 0) {
            tv_deposit_shop.setText(null);
            deposit_shop_ids = null;
        } else {
            validIds.deleteCharAt(validIds.length() - 1);
            shopName.deleteCharAt(shopName.length() - 1);
            tv_deposit_shop.setText(shopName.toString());
            deposit_shop_ids = validIds.toString();
        }
    }

    /**
     * Receives a VipCashIdBean and copies a non-null cash id into the worker-number field. A null
     * id leaves the field unchanged.
     */
    public void onEventMainThread(VipCashIdBean message) {
        String cashId = message.getVip_cash_id();
        if (cashId != null) {
            et_worker_num.setText(cashId);
        }
    }

    /**
     * One-second countdown for the SMS button. Message 0 decrements time and shows the seconds
     * left; the first message comes at once from the click, so the first display is 59. At zero it
     * resets time to 60, restores the button text and color, and enables it. Otherwise it
     * schedules the next tick one second later.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_check.setText((--time) + "秒后重发");
                if (time <= 0) {
                    time = 60;
                    tv_check.setText(R.string.get_check_code);
                    tv_check.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                    tv_check.setEnabled(true);
                } else if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
    /**
     * Seconds left in the countdown, shared with the handler. It starts at 60 and is reset only
     * when the countdown reaches zero, so each new countdown starts from 60.
     */
    private int time = 60;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops the countdown from updating tv_check after the activity
        // is destroyed. dismissDialogs then closes each of the five dialogs.
        handler.removeCallbacksAndMessages(null);
        dismissDialogs(dialog_all_time_picker, dialog_check_mobile, dialog_question, dialog_time_picker, dialog_notice);
    }
}
