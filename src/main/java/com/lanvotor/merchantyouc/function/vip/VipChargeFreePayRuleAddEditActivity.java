/*
 * Builds the form for adding or editing a rule that credits a recharge and frees an order: shop,
 * name, rooms, validity window, weekdays, multiple, minimum amount, credited account, daily and
 * monthly caps, VIP levels and two switches, sent together in one request. Whether an "id" extra
 * was passed sets the mode: with one, loadDetail fills the form from the server and saving goes
 * through a confirm dialog; without one, defaults cover all rooms, all five levels, all weekdays
 * and a permanent window. Shop, weekday, room and level choices come back from other screens
 * through onActivityResult, keyed by request codes 1, 102, 200 and 204. Three bottom-sheet dialogs
 * and every form view report to one onClick handler, and add_editRule rebuilds most request values
 * from the labels those handlers wrote.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.shop_sale.WeekChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.WeekBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The String fields hold values in the form the request uses ("1" or "-1" flags, "-1" for no cap,
 * account codes "1" and "3"), while the views hold the labels they are derived from; add_editRule
 * recomputes most of them from the labels just before sending.
 */
public class VipChargeFreePayRuleAddEditActivity extends BaseActivity implements View.OnClickListener {
    private TitleView mTl;
    private TextView mTvMerchant;
    private LinearLayout mLlChooseMerchant;
    private EditText mEtName;
    private TextView mTvBoxChoose;
    private LinearLayout mLlBox;
    private TextView mTvStartTime;
    private LinearLayout mLlStartTime;
    private TextView mTvEndTime;
    private LinearLayout mLlEndTime;
    private TextView mTvDates;
    private LinearLayout mLlChooseDates;
    private TextView mTvFree;
    private EditText mEtLimitFreeMoney;
    private TextView mTvRechargeIn;
    private TextView mTvDayTime;
    private LinearLayout mLlDayTimesChoose;
    private TextView mTvMonthTime;
    private LinearLayout mLlMonthTimeChoose;
    private Dialog dialog_del;
    private TextView tv_levels;
    private Switch swt_same_couple;
    private Switch swt_same_discount;
    private ImageView mIvVipSameDiscountTip;
    private Dialog dialog_question;
    /**
     * 1 while the start time is being chosen and 2 for the end time; it stays -1 until one of them
     * is opened, and chooseDate treats any value other than 1 as the end time.
     */
    private int date_choose = -1;
    /**
     * Level ids as strings "1" to "5"; it is sent with the request and passed to the level chooser
     * as JSON so that screen can show the current choice.
     */
    private List<String> apply_vip_level = new ArrayList<>();
    private String id;
    private String shop_id;
    private String use_all_room;
    private String room_ids;
    private String is_all;
    private String can_use_coupon;
    private String discount_status;
    /**
     * Stays null until the multiple picker is confirmed, which is what lets add_editRule fall back
     * to the text of mTvFree.
     */
    private String order_amoubt_multiple;
    private String recharge_account;
    private String max_recharge_day_limit;
    private String max_recharge_month_limit;
    private TextView tv_title_two;
    private Dialog coupon_num_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_charge_free_pay_rule_add_edit);
        TitleView tl = findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        // A present id selects edit mode in initData, initDialog, the save branch of onClick and
        // add_editRule, so it must be read before any of them run.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
        // initDialog runs last and creates start_date_time and end_date_time, which onClick,
        // chooseDate, add_editRule and the response handler of loadDetail all read or modify.
        initDialog();
    }

    private void initView() {
        mTl = (TitleView) findViewById(R.id.tl);
        mTvMerchant = (TextView) findViewById(R.id.tv_merchant);
        mTvMerchant.setOnClickListener(this);
        mLlChooseMerchant = (LinearLayout) findViewById(R.id.ll_choose_merchant);
        mLlChooseMerchant.setOnClickListener(this);
        mEtName = (EditText) findViewById(R.id.et_name);
        mTvBoxChoose = (TextView) findViewById(R.id.tv_box_choose);
        mTvBoxChoose.setOnClickListener(this);
        mLlBox = (LinearLayout) findViewById(R.id.ll_box);
        mLlBox.setOnClickListener(this);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvStartTime.setOnClickListener(this);
        mTvStartTime.setText("永久有效");
        mLlStartTime = (LinearLayout) findViewById(R.id.ll_start_time);
        mLlStartTime.setOnClickListener(this);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvEndTime.setOnClickListener(this);
        mTvEndTime.setText("永久有效");
        mLlEndTime = (LinearLayout) findViewById(R.id.ll_end_time);
        mLlEndTime.setOnClickListener(this);
        mTvDates = (TextView) findViewById(R.id.tv_dates);
        mTvDates.setOnClickListener(this);
        mLlChooseDates = (LinearLayout) findViewById(R.id.ll_choose_dates);
        mLlChooseDates.setOnClickListener(this);
        mTvFree = (TextView) findViewById(R.id.tv_free);
        mTvFree.setOnClickListener(this);
        mEtLimitFreeMoney = (EditText) findViewById(R.id.et_limit_free_money);
        mTvRechargeIn = (TextView) findViewById(R.id.tv_recharge_in);
        mTvDayTime = (TextView) findViewById(R.id.tv_day_time);
        mTvDayTime.setText("不限制");
        mTvDayTime.setOnClickListener(this);
        mLlDayTimesChoose = (LinearLayout) findViewById(R.id.ll_day_times_choose);
        mLlDayTimesChoose.setOnClickListener(this);
        mTvMonthTime = (TextView) findViewById(R.id.tv_month_time);
        mTvMonthTime.setText("不限制");
        mTvMonthTime.setOnClickListener(this);
        mLlMonthTimeChoose = (LinearLayout) findViewById(R.id.ll_month_time_choose);
        mLlMonthTimeChoose.setOnClickListener(this);
        findViewById(R.id.ll_choose_level).setOnClickListener(this);
        tv_levels = (TextView) findViewById(R.id.tv_levels);
        swt_same_couple = findViewById(R.id.swt_same_couple);
        swt_same_discount = findViewById(R.id.swt_same_discount);
        findViewById(R.id.ll_recharge_in).setOnClickListener(this);
        mIvVipSameDiscountTip = (ImageView) findViewById(R.id.iv_vip_same_discount_tip);
        mIvVipSameDiscountTip.setOnClickListener(this);
    }

    private void initData() {
        // A shop passed by the caller wins; an absent or empty shop_id falls back to the stored
        // default id and name. If that stored id is empty too, add_editRule refuses to add until a
        // shop is chosen.
        shop_id = getIntent().getStringExtra("shop_id");
        String shop = getIntent().getStringExtra("shop");
        if (shop_id != null && !shop_id.equals("")) {
            mTvMerchant.setText(shop);
        } else {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            mTvMerchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));

        }
        // Any non-null id, even an empty one, takes the edit path here, while add_editRule sends
        // the edit function code only for a non-empty id.
        if (id != null) {
            mTl.setTvTitle("修改会员充值免单规则");
            loadDetail();
        } else {
            // Only add mode seeds week_cycle here; in edit mode it stays empty until loadDetail's
            // response fills it through setWeekData or setWeekDataNoAll.
            initWeekData();
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
            mTl.setTvTitle("新增会员充值免单规则");
            swt_same_couple.setChecked(false);
            swt_same_discount.setChecked(false);
            mTvBoxChoose.setText("全部包厢");
            // A new rule applies to all five levels, ids "1".."5"; 全部 is the chooser's word for them.
            tv_levels.setText("全部");
            for (int i = 1; i <= 5; i++) {
                apply_vip_level.add(i + "");
            }
        }
    }

    /**
     * Hold only the last entries created by setWeekData or setWeekDataNoAll; the full list lives
     * in week_cycle.
     */
    private WeekBean weekBeanAll;
    private WeekBean weekBeanEdit;
    /**
     * Index 0 is the 全部 entry with week_id 8, and indices 1 to 7 hold week_id 0 to 6 in order, so
     * the entry for week id n sits at index n + 1. loadDetail and setWeekShow both rely on this
     * layout.
     */
    private List<WeekBean> week_cycle = new ArrayList<>();

    private List<DataArrayBean> areaChoose = new ArrayList<>();
    /**
     * Created in initDialog; a true forever flag stands for a permanent window. chooseDate
     * replaces these objects with a fresh entity on a valid pick instead of editing them in place.
     */
    private DateEntity start_date_time;
    private DateEntity end_date_time;

    /**
     * Builds the eight-entry week list with every entry selected, the same content setWeekData
     * produces, for a new rule.
     */
    private void initWeekData() {
        WeekBean weekBean1 = new WeekBean();
        weekBean1.setWeek_id(8);
        weekBean1.setWeek_name("全部");
        weekBean1.setSelect(true);
        week_cycle.add(weekBean1);
        for (int i = 0; i < 7; i++) {
            WeekBean weekBeanEdit = new WeekBean();
            weekBeanEdit.setWeek_id(i);
            switch (i) {
                case 0:
                    weekBeanEdit.setWeek_name("星期一");
                    break;
                case 1:
                    weekBeanEdit.setWeek_name("星期二");
                    break;
                case 2:
                    weekBeanEdit.setWeek_name("星期三");
                    break;
                case 3:
                    weekBeanEdit.setWeek_name("星期四");
                    break;
                case 4:
                    weekBeanEdit.setWeek_name("星期五");
                    break;
                case 5:
                    weekBeanEdit.setWeek_name("星期六");
                    break;
                case 6:
                    weekBeanEdit.setWeek_name("星期日");
                    break;
                default:
                    break;
            }
            weekBeanEdit.setSelect(true);
            week_cycle.add(weekBeanEdit);
        }
    }

    /**
     * Shown only in edit mode; its confirm action calls add_editRule, so an edit is sent only
     * after the user agrees.
     */
    private Dialog dialog_update_sure;

    @Override
    public void onClick(View v) {
        // One handler serves the form views and all three bottom-sheet dialogs. Several ids map to
        // one action because the label and the row around it both open the same chooser.
        switch (v.getId()) {
            case R.id.iv_vip_same_discount_tip:
                dialog_question.show();
                break;
            case R.id.tv_start_time:
            case R.id.ll_start_time:
                date_choose = 1;
                tv_dialog_title.setText("开始时间选择");
                showDate(start_date_time);
                break;
            case R.id.tv_end_time:
            case R.id.ll_end_time:
                // An end date makes no sense after a permanent start, so the end picker stays
                // closed; chooseDate keeps this in step by making the end permanent whenever the
                // start is.
                if (start_date_time.isForever()) {
                    showToast("开始时间为永久有效，结束也为永久有效");
                    return;
                }
                date_choose = 2;
                tv_dialog_title.setText("结束时间选择");
                showDate(end_date_time);
                break;
            case R.id.tv_sure:
                // The account sheet, the general picker sheet and the date sheet share
                // R.id.tv_sure, so the branch checks which dialog is showing to decide what is
                // confirmed.
                if (dialog_date.isShowing()) {
                    // chooseDate dismisses the date dialog itself, and only when the pick passes
                    // its checks; a rejected pick leaves the dialog open.
                    chooseDate();
                }
                if (dialog_account_picker.isShowing()) {
                    mTvRechargeIn.setText(account_array[account_picker.getValue()]);
                    // Account index 0 becomes code "1" and index 1 becomes 1 + 2 = "3", matching
                    // the codes add_editRule derives from the label and loadDetail maps back to
                    // it.
                    if (account_picker.getValue() == 1) {
                        recharge_account = account_picker.getValue() + 2 + "";

                    } else {
                        recharge_account = account_picker.getValue() + 1 + "";
                    }
                    dialog_account_picker.dismiss();
                }
                if (dialog_picker.isShowing()) {
                    // The title set in onClick just before setPickerDate decides which field the
                    // value belongs to, so these case strings must match the texts set in the
                    // tv_free, day and month branches.
                    switch (tv_title_two.getText().toString()) {
                        case "请选择充值几倍免单":
                            free_index = picker.getValue();
                            // Index i of free_type shows multiple i + 2, e.g. index 1 is "3倍" and
                            // stores "3".
                            order_amoubt_multiple = picker.getValue() + 2 + "";
                            mTvFree.setText(free_type[picker.getValue()]);
                            break;
                        case "每人每日充值次数":
                            day_index = picker.getValue();
                            // Index 0 is 不限制 and stores "-1"; any other index n stores "n", which
                            // equals day_type[n], e.g. index 3 stores "3". add_editRule later
                            // derives the same value from the label.
                            if (day_index == 0) {
                                max_recharge_day_limit = "-1";
                            } else {
                                max_recharge_day_limit = picker.getValue() + "";
                            }
                            mTvDayTime.setText(day_type[picker.getValue()]);
                            break;
                        case "每人每月充值次数":
                            month_index = picker.getValue();
                            if (month_index == 0) {
                                max_recharge_month_limit = "-1";
                            } else {
                                max_recharge_month_limit = picker.getValue() + "";
                            }
                            // The monthly cap reuses day_type, so both caps range from no limit up
                            // to 10.
                            mTvMonthTime.setText(day_type[picker.getValue()]);
                            break;
                    }
                    dialog_picker.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                if (dialog_account_picker.isShowing()) {
                    dialog_account_picker.dismiss();
                }
                if (dialog_picker.isShowing()) {
                    dialog_picker.dismiss();
                }

                break;
            case R.id.ll_choose_merchant:
            case R.id.tv_merchant:
                // The shared intent field is reused for each launch; the chooser is asked, through
                // its extras, to leave out an all-shops entry.
                intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;

            case R.id.tv_right:
            case R.id.tv_sure_add:
                // Editing asks for confirmation first, while adding submits at once.
                if (id != null) {
                    dialog_update_sure.show();
                } else {
                    add_editRule();
                }
                break;
            case R.id.tv_dates:
            case R.id.ll_choose_dates:
                intent = new Intent(this, WeekChooseActivity.class);
                // The whole week list goes out as JSON and the chooser sends back a full
                // replacement, handled under request code 102.
                intent.putExtra("week", new Gson().toJson(week_cycle));
                startActivityForResult(intent, 102);
                break;
            case R.id.tv_box_choose:
            case R.id.ll_box:
                intent = new Intent(this, BoxChooseSecActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_ids);
                // use_all_room is derived from the label before launch so the chooser opens in
                // matching mode; the extra is the integer 1 or -1.
                if (mTvBoxChoose.getText().toString().equals("全部包厢")) {
                    use_all_room = "1";
                } else {
                    use_all_room = "-1";
                }
                intent.putExtra("is_all", Integer.parseInt(use_all_room));
                intent.putExtra("id", id);
                startActivityForResult(intent, 200);
                break;
            case R.id.ll_choose_level:
                Intent intent1 = new Intent(this, VipLevelChooseActivity.class);
                // The choose_free extra is "0"; the current level ids go out as a JSON array,
                // empty in edit mode until a choice has come back.
                intent1.putExtra("choose", new Gson().toJson(apply_vip_level));
                intent1.putExtra("choose_free", "0");
                startActivityForResult(intent1, 204);
                break;
            case R.id.tv_free:
                tv_title_two.setText("请选择充值几倍免单");
                // free_index and day_index remember the last confirmed choice, so a reopened
                // picker starts on it.
                setPickerDate(free_type, free_index);
                break;
            case R.id.tv_day_time:
            case R.id.ll_day_times_choose:
                tv_title_two.setText("每人每日充值次数");
                setPickerDate(day_type, day_index);
                break;
            case R.id.tv_month_time:
            case R.id.ll_month_time_choose:
                tv_title_two.setText("每人每月充值次数");
                setPickerDate(day_type, month_index);
                break;
            case R.id.ll_recharge_in:
                // The account sheet keeps its last scrolled position between openings, because
                // nothing resets its value.
                dialog_account_picker.show();
                break;
        }
    }

    private NumberPicker picker;
    private final String[] account_array = {"通用账户", "赠送账户"};
    /**
     * Index 0 is no cap; index n from 1 to 10 shows the count n, so index and count are equal.
     */
    private final String[] day_type = {"不限制", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Index i stands for the multiple i + 2, from 2 at index 0 to 5 at index 3.
     */
    private final String[] free_type = {"2倍", "3倍", "4倍", "5倍"};
    /**
     * Last confirmed positions, 0 until a pick is confirmed: 2倍 for the multiple and 不限制 for both
     * caps.
     */
    private int day_index;
    private int free_index;
    private int month_index;
    private Dialog dialog_picker;
    private Dialog dialog_account_picker;
    private NumberPicker account_picker;

    //设置滚动选择器
    private void setPickerDate(String[] pickerDates, int pickerIndex) {
        // The old labels are cleared before the range changes, because switching between the
        // 4-entry free_type and the 11-entry day_type would otherwise leave NumberPicker holding a
        // labels array that does not match its new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(pickerDates.length - 1);
        picker.setDisplayedValues(pickerDates);
        picker.setValue(pickerIndex);
        dialog_picker.show();
    }

    @SuppressLint("NewApi")
    private void initDialog() {
        // The help text for the discount switch is shown from the tip icon.
        dialog_question = DialogUtil.getMsgDialog(this, R.string.iv_vip_same_discount_tip);
        // First sheet: the two-entry account picker, stretched to the full screen width like the
        // other sheets.
        View picker_view = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout.LayoutParams ll_menu_params1 = (LinearLayout.LayoutParams) ((LinearLayout) picker_view.findViewById(R.id.ll_menu)).getLayoutParams();
        ll_menu_params1.width = ScreenUtils.getScreenWidth(this);
        picker_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        picker_view.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) picker_view.findViewById(R.id.tv_title)).setText("账户选择");
        account_picker = (NumberPicker) picker_view.findViewById(R.id.picker);
        account_picker.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's text field from taking focus, so values can
        // only be scrolled, not typed.
        account_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        account_picker.setMinValue(0);
        account_picker.setMaxValue(account_array.length - 1);
        account_picker.setDisplayedValues(account_array);
        dialog_account_picker = new Dialog_view(this, picker_view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        // Second sheet, inflated from the same layout and so carrying the same button ids; its
        // title is left blank here because onClick writes it before each opening.
        View picker_view2 = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout.LayoutParams ll_menu_params2 = (LinearLayout.LayoutParams) ((LinearLayout) picker_view2.findViewById(R.id.ll_menu)).getLayoutParams();
        ll_menu_params2.width = ScreenUtils.getScreenWidth(this);
        picker_view2.findViewById(R.id.tv_cancel).setOnClickListener(this);
        picker_view2.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_title_two = (TextView) picker_view2.findViewById(R.id.tv_title);
        picker = (NumberPicker) picker_view2.findViewById(R.id.picker);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker = new Dialog_view(this, picker_view2, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        // Used only for edits, behind the save button.
        dialog_update_sure = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_vip_recharge_free_rule_upate, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                add_editRule();

            }
        });

        // Third sheet: date and time pickers plus a checkbox that marks the chosen time as
        // permanent.
        View date_view = View.inflate(this, R.layout.layout_date_picker_forever, null);
        LinearLayout.LayoutParams ll_menu_params3 = (LinearLayout.LayoutParams) ((LinearLayout) date_view.findViewById(R.id.ll_menu)).getLayoutParams();
        ll_menu_params3.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, date_view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        date_view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        date_view.findViewById(R.id.tv_sure).setOnClickListener(this);
        mDatePicker = (DatePicker) date_view.findViewById(R.id.datePicker);
        mTimePicker = (TimePicker) date_view.findViewById(R.id.timePicker);
        cb_forever = (CheckBox) date_view.findViewById(R.id.cb_forever);
        tv_dialog_title = (TextView) date_view.findViewById(R.id.tv_title);
        DateUtils.resizePikcer(this, mDatePicker);
        DateUtils.resizePikcer(this, mTimePicker);
        // Hours run 0 to 23, matching the values setDate stores.
        mTimePicker.setIs24HourView(true);

        // Past days cannot be chosen; chooseDate still checks the end time against the current
        // instant, because the time of day can already be past.
        mDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);

        start_date_time = new DateEntity();
        end_date_time = new DateEntity();
        DateUtils.initDateTime(start_date_time);
        DateUtils.initDateTime(end_date_time);
        // Edit mode starts non-permanent and lets loadDetail set the real state; add mode starts
        // permanent, matching the 永久有效 labels set in initView.
        if (id != null) {
            start_date_time.setForever(false);
            end_date_time.setForever(false);
        } else {
            start_date_time.setForever(true);
            end_date_time.setForever(true);

        }
        // The date listener does nothing; values are read from the pickers only when the sheet is
        // confirmed.
        mDatePicker.init(start_date_time.getYear(), start_date_time.getMonth() - 1, start_date_time.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });

    }

    private Dialog dialog_date;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TextView tv_dialog_title;
    private CheckBox cb_forever;


    private void showDate(DateEntity dateEntity) {
        // DateEntity months run 1 to 12 while DatePicker months run 0 to 11, so one is subtracted
        // here and added back in setDate.
        mDatePicker.updateDate(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay());
        cb_forever.setChecked(dateEntity.isForever());
        // setHour and setMinute exist from API 23; older devices use the setCurrent forms.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            mTimePicker.setHour(dateEntity.getHour());
            mTimePicker.setMinute(dateEntity.getMin());
        } else {
            mTimePicker.setCurrentHour(dateEntity.getHour());
            mTimePicker.setCurrentMinute(dateEntity.getMin());
        }
        dialog_date.show();
    }


    private void setDate(DateEntity dateEntity) {
        // Copies the date, time and checkbox state from the sheet into the given entity, turning
        // the 0-based picker month into a 1-based one.
        dateEntity.setYear(mDatePicker.getYear());
        dateEntity.setMonth(mDatePicker.getMonth() + 1);
        dateEntity.setDay(mDatePicker.getDayOfMonth());
        dateEntity.setForever(cb_forever.isChecked());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            dateEntity.setHour(mTimePicker.getHour());
            dateEntity.setMin(mTimePicker.getMinute());
        } else {
            dateEntity.setHour(mTimePicker.getCurrentHour());
            dateEntity.setMin(mTimePicker.getCurrentMinute());
        }

    }

    private void chooseDate() {
        // A fresh entity takes the pick, so a rejected choice leaves both stored times and their
        // labels unchanged.
        DateEntity date_temp = new DateEntity();
        setDate(date_temp);
        if (date_choose == 1) {
            // A permanent start forces a permanent end, so the two labels never show a dated end
            // after a permanent start.
            if (date_temp.isForever()) {
                start_date_time.setForever(true);
                mTvStartTime.setText("永久有效");
                end_date_time.setForever(true);
                mTvEndTime.setText("永久有效");
                dialog_date.dismiss();
            } else {
                // With a permanent end any dated start is accepted, since there is no later bound
                // to check.
                if (end_date_time.isForever()) {
                    start_date_time = date_temp;
                    mTvStartTime.setText(start_date_time.getAllString());
                    dialog_date.dismiss();
                } else {
                    // Otherwise the start must be strictly earlier than the end, comparing the
                    // millisecond values DateUtils.getTime derives from the two date strings; an
                    // equal time is rejected.
                    if (DateUtils.getTime(date_temp.getAllString()) < DateUtils.getTime(end_date_time.getAllString())) {
                        start_date_time = date_temp;
                        mTvStartTime.setText(start_date_time.getAllString());
                        dialog_date.dismiss();
                    } else {
                        showToast("开始时间要小于结束时间~");
                    }
                }
            }
        } else {//结束时间选择
            // A permanent end is accepted without checks and leaves the start as it is.
            if (date_temp.isForever()) {
                end_date_time.setForever(true);
                mTvEndTime.setText("永久有效");
                dialog_date.dismiss();
            } else {
                long time = DateUtils.getTime(date_temp.getAllString());
                // A dated end must not be before the current instant.
                if (time < Calendar.getInstance().getTimeInMillis()) {
                    showToast("当前时间已过期~");
                } else {
                    // The end must also be strictly later than the start; the comparison uses
                    // start_date_time's date string even when that start is marked permanent.
                    if (DateUtils.getTime(start_date_time.getAllString()) < DateUtils.getTime(date_temp.getAllString())) {
                        end_date_time = date_temp;
                        mTvEndTime.setText(end_date_time.getAllString());
                        dialog_date.dismiss();
                    } else {
                        showToast("开始时间要小于结束时间~");

                    }
                }
            }
        }
    }

    private void add_editRule() {
        // A null shop_id always blocks the request; an empty one blocks it only when adding, since
        // an edit can go out without a shop id.
        if (shop_id == null || (shop_id.equals("") && TextUtils.isEmpty(id))) {
            showToast("请选择门店");
            return;
        }
        if (mEtName.getText().toString().equals("")) {
            showToast("请输入充值活动名称");
            return;
        }
        if (mTvFree.getText().toString().equals("")) {
            showToast("请填写充值订单几倍金额免单！");
            return;
        }
        if (mEtLimitFreeMoney.getText().toString().equals("")) {
            showToast("请填写免单订单最低金额限制");
            return;
        }
        if (mEtLimitFreeMoney.getText().toString().equals("")) {
            showToast("请填写免单订单最低金额限制");
            return;
        }

        String function;
        // "a632" is sent for an edit and "a631" for an add, and an add sends an empty id.
        if (id != null && !id.equals("")) {
            function = "a632";//编辑
        } else {
            function = "a631";//新增
            id = "";
        }

        // The two switches become "1" when checked and "-1" otherwise, the same encoding
        // loadDetail reads back.
        if (swt_same_couple.isChecked()) {
            can_use_coupon = "1";
        } else {
            can_use_coupon = "-1";
        }
        if (swt_same_discount.isChecked()) {
            discount_status = "1";
        } else {
            discount_status = "-1";
        }
        // The label decides: only the exact text 全部包厢 means all rooms; any room names mean a
        // chosen set.
        if (mTvBoxChoose.getText().toString().equals("全部包厢")) {
            use_all_room = "1";
        } else {
            use_all_room = "-1";
        }
        // The level ids sent are rebuilt here from the displayed label text, replacing the ids
        // onActivityResult stored from the chooser. Every combination of the five levels is listed.
        if (tv_levels.getText().toString().equals("全部")) {
            apply_vip_level.clear();
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("3");
            apply_vip_level.add("4");
            apply_vip_level.add("5");

        } else {
            // A label matching none of the strings below leaves apply_vip_level empty, so the
            // request carries no levels.
            apply_vip_level.clear();

            if (tv_levels.getText().toString().equals("vip卡")) {
                apply_vip_level.add("1");
            } else if (tv_levels.getText().toString().equals("白银卡")) {
                apply_vip_level.add("2");
            } else if (tv_levels.getText().toString().equals("黄金卡")) {
                apply_vip_level.add("3");
            } else if (tv_levels.getText().toString().equals("钻石卡")) {
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("贵宾卡")) {
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("vip卡,白银卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("2");
            } else if (tv_levels.getText().toString().equals("vip卡,黄金卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("3");
            } else if (tv_levels.getText().toString().equals("vip卡,钻石卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("vip卡,贵宾卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("白银卡,黄金卡")) {
                apply_vip_level.add("2");
                apply_vip_level.add("3");
            } else if (tv_levels.getText().toString().equals("白银卡,钻石卡")) {
                apply_vip_level.add("2");
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("白银卡,贵宾卡")) {
                apply_vip_level.add("2");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("黄金卡,钻石卡")) {
                apply_vip_level.add("3");
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("黄金卡,贵宾卡")) {
                apply_vip_level.add("3");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("钻石卡,贵宾卡")) {
                apply_vip_level.add("4");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("vip卡,白银卡,黄金卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("2");
                apply_vip_level.add("3");
            } else if (tv_levels.getText().toString().equals("vip卡,白银卡,钻石卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("2");
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("vip卡,白银卡,贵宾卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("2");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("vip卡,黄金卡,钻石卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("3");
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("vip卡,黄金卡,贵宾卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("3");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("vip卡,钻石卡,贵宾卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("4");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("白银卡,黄金卡,钻石卡")) {
                apply_vip_level.add("2");
                apply_vip_level.add("3");
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("白银卡,黄金卡,贵宾卡")) {
                apply_vip_level.add("2");
                apply_vip_level.add("3");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("白银卡,钻石卡,贵宾卡")) {
                apply_vip_level.add("2");
                apply_vip_level.add("4");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("黄金卡,钻石卡,贵宾卡")) {
                apply_vip_level.add("3");
                apply_vip_level.add("4");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("vip卡,白银卡,黄金卡,钻石卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("2");
                apply_vip_level.add("3");
                apply_vip_level.add("4");
            } else if (tv_levels.getText().toString().equals("vip卡,白银卡,黄金卡,贵宾卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("2");
                apply_vip_level.add("3");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("vip卡,白银卡,钻石卡,贵宾卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("2");
                apply_vip_level.add("4");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("vip卡,黄金卡,钻石卡,贵宾卡")) {
                apply_vip_level.add("1");
                apply_vip_level.add("3");
                apply_vip_level.add("4");
                apply_vip_level.add("5");
            } else if (tv_levels.getText().toString().equals("白银卡,黄金卡,钻石卡,贵宾卡")) {
                apply_vip_level.add("2");
                apply_vip_level.add("3");
                apply_vip_level.add("4");
                apply_vip_level.add("5");
            }
        }
        // The cap labels already hold the count, "1" to "10", so the label text is sent as is and
        // only 不限制 is turned into "-1".
        if (mTvDayTime.getText().toString().equals("不限制")) {
            max_recharge_day_limit = "-1";
        } else {
            max_recharge_day_limit = mTvDayTime.getText().toString();
        }
        if (mTvMonthTime.getText().toString().equals("不限制")) {
            max_recharge_month_limit = "-1";
        } else {
            max_recharge_month_limit = mTvMonthTime.getText().toString();
        }
        // If the label is neither account name, recharge_account keeps whatever it held before,
        // which is null when the account was never chosen.
        if (mTvRechargeIn.getText().toString().equals("通用账户")) {
            recharge_account = "1";
        } else if (mTvRechargeIn.getText().toString().equals("赠送账户")) {
            recharge_account = "3";
        }
        // Falls back to the displayed label without its 倍 suffix when the multiple picker was
        // never confirmed, as after loading a rule for editing.
        if (order_amoubt_multiple == null || order_amoubt_multiple.equals("")) {
            order_amoubt_multiple = mTvFree.getText().toString().replace("倍", "");

        }
        // Dated labels are parsed back by position: year from characters 0 to 3, month from 5 and
        // 6, day from 8 and 9. Only year, month and day are overwritten; the hour and minute
        // already in the entity are kept.
        if (mTvStartTime.getText().toString().equals("永久有效")) {
            start_date_time.setForever(true);
        } else {
            String begin_time = mTvStartTime.getText().toString();
            start_date_time.setYear(Integer.parseInt(begin_time.substring(0, 4)));
            start_date_time.setMonth(Integer.parseInt(begin_time.substring(5, 7)));
            start_date_time.setDay(Integer.parseInt(begin_time.substring(8, 10)));
            start_date_time.setForever(false);
        }
        if (mTvEndTime.getText().toString().equals("永久有效")) {
            end_date_time.setForever(true);
        } else {//结束时间选择
            String end_time = mTvEndTime.getText().toString();
            end_date_time.setYear(Integer.parseInt(end_time.substring(0, 4)));
            end_date_time.setMonth(Integer.parseInt(end_time.substring(5, 7)));
            end_date_time.setDay(Integer.parseInt(end_time.substring(8, 10)));
            end_date_time.setForever(false);
        }
        // The third argument is true here, unlike the false passed in loadDetail. week_cycle goes
        // out as the full eight-entry list with its selection flags.
        CommonRequest.request(this, ReqJsonCreate.vipChargeFreePayAddEdit(this, function, id, shop_id, mEtName.getText().toString(),
                room_ids, use_all_room, start_date_time,
                end_date_time, week_cycle, order_amoubt_multiple, mEtLimitFreeMoney.getText().toString(),
                recharge_account, max_recharge_day_limit, max_recharge_month_limit, apply_vip_level, can_use_coupon, discount_status), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                Gson gson = new Gson();
                // The response body is parsed but nothing from it is used; success alone closes
                // the screen.
                DataObjectResponse<DataObjBean> response = gson.fromJson(result, DataObjectResponse.class);
                DataObjBean responseBean1 = response.getResponse().getData();
                showToast("操作成功~");
                // RESULT_OK with an empty intent tells the calling screen the rule list has
                // changed.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private Intent intent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An empty result returns early, before super.onActivityResult. resultCode is never
        // examined, so any returned intent is applied.
        if (data == null) {
            return;
        } else {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // Choosing the shop already set changes nothing and returns at once.
                        if (shop_id.equals(data.getStringExtra("shop_id"))) {
                            return;
                        }
                        shop_id = data.getStringExtra("shop_id");
                        mTvMerchant.setText(data.getStringExtra("shop"));
                    }
                    break;
                case 102:
                    // Without a week extra nothing changes; otherwise the returned list replaces
                    // week_cycle and the label is rebuilt from it.
                    if (data.getStringExtra("week") == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<List<WeekBean>>() {
                    }.getType();
                    List<WeekBean> weekList = gson.fromJson(data.getStringExtra("week"), type);
                    if (weekList != null) {
                        week_cycle.clear();
                        week_cycle.addAll(weekList);
                    }
                    setWeekShow();

                    break;
                case 200:
                    if (data != null) {
                        room_ids = data.getStringExtra("room_id");
                        // The chooser returns ids and names in brackets; only the "[" and "]"
                        // characters are removed, so "[3, 5]" becomes "3, 5".
                        room_ids = room_ids.replaceAll("[\\[\\]]", "");
                        String room_tv_name = data.getStringExtra("room_name");

                        String room_name = room_tv_name.replaceAll("[\\[\\]]", "");
                        is_all = data.getStringExtra("is_all");
                        // Only an is_all of exactly "1" shows 全部包厢, which add_editRule then turns
                        // into use_all_room "1"; any other value shows the room names.
                        if (is_all != null && !is_all.equals("") && is_all.equals("1")) {
                            mTvBoxChoose.setText("全部包厢");
                        } else {
                            mTvBoxChoose.setText(room_name);
                        }
                    }
                    break;
                case 204:
                    if (data != null) {
                        // Both the label and the ids are stored here, but add_editRule rebuilds
                        // the ids from this label before sending.
                        tv_levels.setText(data.getStringExtra("name"));
                        apply_vip_level.clear();
                        apply_vip_level.addAll(JsonUtil.getStringList(data.getStringExtra("id")));
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setWeekShow() {
        // A selected 全部 entry at index 0 overrides the day entries below it.
        if (week_cycle.get(0).isSelect()) {
            setSelectView(mTvDates, "全部");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Selected day names are joined with commas in list order, e.g. Monday and Wednesday give
        // "星期一,星期三"; with none selected the label becomes empty.
        for (int i = 1; i < week_cycle.size(); i++) {
            if (week_cycle.get(i).isSelect()) {
                sb.append(week_cycle.get(i).getWeek_name()).append(",");
            }
        }
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        setSelectView(mTvDates, sb.toString());
    }


    private void setSelectView(TextView tv, String data) {
        // Sets the text and switches it to the colour used for a filled-in value.
        tv.setText(data);
        tv.setTextColor(ContextCompat.getColor(this, R.color.black_25));
    }


    /**
     * Appends the same eight entries as setWeekData without marking any of them selected. It
     * appends rather than replaces; in edit mode initWeekData never runs, so week_cycle is empty
     * before this.
     */
    private void setWeekDataNoAll() {
        weekBeanAll = new WeekBean();
        weekBeanAll.setWeek_id(8);
        weekBeanAll.setWeek_name("全部");
        week_cycle.add(weekBeanAll);
        for (int i = 0; i < 7; i++) {
            weekBeanEdit = new WeekBean();
            weekBeanEdit.setWeek_id(i);
            switch (i) {
                case 0:
                    weekBeanEdit.setWeek_name("星期一");
                    break;
                case 1:
                    weekBeanEdit.setWeek_name("星期二");
                    break;
                case 2:
                    weekBeanEdit.setWeek_name("星期三");
                    break;
                case 3:
                    weekBeanEdit.setWeek_name("星期四");
                    break;
                case 4:
                    weekBeanEdit.setWeek_name("星期五");
                    break;
                case 5:
                    weekBeanEdit.setWeek_name("星期六");
                    break;
                case 6:
                    weekBeanEdit.setWeek_name("星期日");
                    break;
                default:
                    break;
            }
            week_cycle.add(weekBeanEdit);
        }
    }

    /**
     * Appends the eight-entry list with every entry selected; used when the loaded rule covers all
     * seven days.
     */
    private void setWeekData() {
        weekBeanAll = new WeekBean();
        weekBeanAll.setWeek_id(8);
        weekBeanAll.setWeek_name("全部");
        weekBeanAll.setSelect(true);
        week_cycle.add(weekBeanAll);
        for (int i = 0; i < 7; i++) {
            weekBeanEdit = new WeekBean();
            weekBeanEdit.setWeek_id(i);
            switch (i) {
                case 0:
                    weekBeanEdit.setWeek_name("星期一");
                    break;
                case 1:
                    weekBeanEdit.setWeek_name("星期二");
                    break;
                case 2:
                    weekBeanEdit.setWeek_name("星期三");
                    break;
                case 3:
                    weekBeanEdit.setWeek_name("星期四");
                    break;
                case 4:
                    weekBeanEdit.setWeek_name("星期五");
                    break;
                case 5:
                    weekBeanEdit.setWeek_name("星期六");
                    break;
                case 6:
                    weekBeanEdit.setWeek_name("星期日");
                    break;
                default:
                    break;
            }
            weekBeanEdit.setSelect(true);
            week_cycle.add(weekBeanEdit);
        }
    }

    private void loadDetail() {
        // Passes false where add_editRule passes true; the response fills the form and the
        // edit-mode state that add_editRule later reads back.
        CommonRequest.request(this, ReqJsonCreate.vipChargeFreeRuleDetail(this, id), false,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                        Gson gson = new Gson();
                        DataObjectResponse<DataObjBean> response = gson.fromJson(result, DataObjectResponse.class);
                        final DataObjBean dataBean = response.getResponse().getData();
                        mTvMerchant.setText(dataBean.getShop_name());
                        mEtName.setText(dataBean.getName());
                        // Room names show only when the rule does not cover all rooms; room_ids is
                        // kept from the server, when present, so the room chooser opens with it.
                        if (dataBean.getUse_all_room().equals("1")) {
                            mTvBoxChoose.setText("全部包厢");
                        } else {
                            mTvBoxChoose.setText(dataBean.getRoom_name());
                        }
                        if (!TextUtils.isEmpty(dataBean.getRoom_ids()) && !dataBean.getRoom_ids().equals("")) {
                            room_ids = dataBean.getRoom_ids();
                        }
                        // A use_every_day of "1" means a permanent window and sets both labels and
                        // both entities to match; otherwise the server's start and end strings
                        // fill both.
                        if (dataBean.getUse_every_day().equals("1")) {
                            mTvStartTime.setText("永久有效");
                            mTvEndTime.setText("永久有效");
                            start_date_time.setForever(true);
                            end_date_time.setForever(true);

                        } else {
                            mTvStartTime.setText(dataBean.getStart_date_time());
                            mTvEndTime.setText(dataBean.getEnd_date_time());
                            DateUtils.initDate(start_date_time, dataBean.getStart_date_time());
                            DateUtils.initDate(end_date_time, dataBean.getEnd_date_time());
                        }
                        if (dataBean.getWeek_cycle() != null) {
                            // Removes backslashes, quotes and brackets from the stored list, e.g.
                            // ["0","2"] with escaped quotes becomes "0,2".
                            String week = dataBean.getWeek_cycle().replaceAll("\\\\", "").
                                    replaceAll("\"", "").replaceAll("[\\[\\]]", "");
                            // All seven day ids, in either of the two orders listed, count as
                            // every day and select all entries.
                            if (week.equals("0,1,2,3,4,5,6") ||
                                    week.equals("1,2,3,4,5,6,0")) {
                                setSelectView(mTvDates, "全部");
                                setWeekData();
                            } else {
                                // Entries start unselected; each listed id n then selects index n
                                // + 1 and adds its day name to the label, so "0,2" selects indices
                                // 1 and 3 and shows "星期一,星期三".
                                setWeekDataNoAll();
                                StringBuilder sb = new StringBuilder();
                                List<String> list = Arrays.asList(week.split(","));
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).equals("0")) {
                                        sb.append("星期一");
                                        sb.append(",");
                                    }
                                    if (list.get(i).equals("1")) {
                                        sb.append("星期二");
                                        sb.append(",");
                                    }
                                    if (list.get(i).equals("2")) {
                                        sb.append("星期三");
                                        sb.append(",");
                                    }
                                    if (list.get(i).equals("3")) {
                                        sb.append("星期四");
                                        sb.append(",");
                                    }
                                    if (list.get(i).equals("4")) {
                                        sb.append("星期五");
                                        sb.append(",");
                                    }
                                    if (list.get(i).equals("5")) {
                                        sb.append("星期六");
                                        sb.append(",");
                                    }
                                    if (list.get(i).equals("6")) {
                                        sb.append("星期日");
                                        sb.append(",");
                                    }
                                    week_cycle.get(Integer.parseInt(list.get(i)) + 1).setSelect(true);
                                }
                                // Drops the trailing comma left by the loop.
                                setSelectView(mTvDates, sb.substring(0, sb.length() - 1));
                            }
                        }
                        // The multiple is shown with a 倍 suffix; add_editRule strips it off again
                        // while order_amoubt_multiple is still unset.
                        mTvFree.setText(dataBean.getOrder_amoubt_multiple() + "倍");
                        mEtLimitFreeMoney.setText(dataBean.getMin_amount_amount());
                        // Account code "1" shows 通用账户 and "3" shows 赠送账户; any other code leaves
                        // the label as it was.
                        if (dataBean.getRecharge_account().equals("1")) {
                            mTvRechargeIn.setText("通用账户");
                        } else if (dataBean.getRecharge_account().equals("3")) {
                            mTvRechargeIn.setText("赠送账户");
                        }
                        // "-1" becomes 不限制, and any other cap is shown as its number, the form
                        // add_editRule expects to read back.
                        if (dataBean.getMax_recharge_day_limit().equals("-1")) {
                            mTvDayTime.setText("不限制");
                        } else {
                            mTvDayTime.setText(dataBean.getMax_recharge_day_limit());
                        }
                        if (dataBean.getMax_recharge_month_limit().equals("-1")) {
                            mTvMonthTime.setText("不限制");
                        } else {
                            mTvMonthTime.setText(dataBean.getMax_recharge_month_limit());
                        }
                        if (dataBean.getApply_vip_level() != null) {
                            // Only the level label is loaded; apply_vip_level stays empty until
                            // the level chooser returns or add_editRule rebuilds it from this
                            // label.
                            tv_levels.setText(dataBean.getApply_vip_level_name());
                        }
                        // Only "1" turns a switch on; any other value leaves it off.
                        if (dataBean.getCan_use_coupon().equals("1")) {
                            swt_same_couple.setChecked(true);
                        } else {
                            swt_same_couple.setChecked(false);
                        }
                        if (dataBean.getDiscount_status().equals("1")) {
                            swt_same_discount.setChecked(true);
                        } else {
                            swt_same_discount.setChecked(false);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A detail that cannot be loaded closes the screen, so the form is never
                        // edited without server data.
                        showToast(error);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Rebuilds apply_vip_level from the level label, reading the second level as 白金卡. Any label
     * not listed, 全部 included, gives all five ids.
     */
    public void initVipLevelData() {
        apply_vip_level.clear();
        if (tv_levels.getText().toString().equals("vip卡")) {
            apply_vip_level.add("1");
        } else if (tv_levels.getText().toString().equals("白金卡")) {
            apply_vip_level.add("2");
        } else if (tv_levels.getText().toString().equals("黄金卡")) {
            apply_vip_level.add("3");
        } else if (tv_levels.getText().toString().equals("钻石卡")) {
            apply_vip_level.add("4");
        } else if (tv_levels.getText().toString().equals("贵宾卡")) {
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("vip卡,白金卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
        } else if (tv_levels.getText().toString().equals("vip卡,黄金卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("3");
        } else if (tv_levels.getText().toString().equals("vip卡,钻石卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("4");
        } else if (tv_levels.getText().toString().equals("vip卡,贵宾卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("白金卡,黄金卡")) {
            apply_vip_level.add("2");
            apply_vip_level.add("3");
        } else if (tv_levels.getText().toString().equals("白金卡,钻石卡")) {
            apply_vip_level.add("2");
            apply_vip_level.add("4");
        } else if (tv_levels.getText().toString().equals("白金卡,贵宾卡")) {
            apply_vip_level.add("2");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("黄金卡,钻石卡")) {
            apply_vip_level.add("3");
            apply_vip_level.add("4");
        } else if (tv_levels.getText().toString().equals("黄金卡,贵宾卡")) {
            apply_vip_level.add("3");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("钻石卡,贵宾卡")) {
            apply_vip_level.add("4");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("vip卡,白金卡,黄金卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("3");
        } else if (tv_levels.getText().toString().equals("vip卡,白金卡,钻石卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("4");
        } else if (tv_levels.getText().toString().equals("vip卡,白金卡,贵宾卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("白金卡,黄金卡,钻石卡")) {
            apply_vip_level.add("2");
            apply_vip_level.add("3");
            apply_vip_level.add("4");
        } else if (tv_levels.getText().toString().equals("白金卡,黄金卡,贵宾卡")) {
            apply_vip_level.add("2");
            apply_vip_level.add("3");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("黄金卡,钻石卡,贵宾卡")) {
            apply_vip_level.add("3");
            apply_vip_level.add("4");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("vip卡,白金卡,黄金卡,钻石卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("3");
            apply_vip_level.add("4");
        } else if (tv_levels.getText().toString().equals("vip卡,白金卡,黄金卡,贵宾卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("3");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("vip卡,白金卡,钻石卡,贵宾卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("4");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("vip卡,黄金卡,钻石卡,贵宾卡")) {
            apply_vip_level.add("1");
            apply_vip_level.add("3");
            apply_vip_level.add("4");
            apply_vip_level.add("5");
        } else if (tv_levels.getText().toString().equals("白金卡,黄金卡,钻石卡,贵宾卡")) {
            apply_vip_level.add("2");
            apply_vip_level.add("3");
            apply_vip_level.add("4");
            apply_vip_level.add("5");
        } else {
            apply_vip_level.add("1");
            apply_vip_level.add("2");
            apply_vip_level.add("3");
            apply_vip_level.add("4");
            apply_vip_level.add("5");
        }
    }
}
