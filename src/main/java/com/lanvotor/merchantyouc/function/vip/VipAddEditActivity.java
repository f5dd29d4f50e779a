/*
 * Collects a new member's details and submits them to create a membership card. The shop, card
 * fee, expiry and starting level arrive as intent extras in initData. Each can be replaced through
 * a child screen whose result is handled in onActivityResult. Sex, the fee choice and the birthday
 * come from two bottom dialogs built once in initDialog. Both dialogs share the tv_sure and
 * tv_cancel ids and one onClick, so the confirm handler tells them apart by which dialog is
 * showing and by the title text. On a successful add, a charged card fee hands off to
 * VipRechargePayActivity before this screen closes; otherwise the screen just closes.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.DateUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.Calendar;

/**
 * 会员添加
 */

public class VipAddEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_title belongs to the option picker dialog, not the page, and its text decides which field
     * the confirm button writes.
     */
    private TextView tv_register_shop, tv_fee, tv_vip_name, tv_introduce, tv_repair, tv_limit_time, tv_if_fee, tv_sex, tv_id_card, tv_birthday,tv_title;
    private EditText et_vip_no, et_vip_pwd, et_vip_mobile, et_vip_name, et_company, et_hobby, et_car_id, et_vip_remark;
    /**
     * Until extras or choices replace them, a new member starts as sex "1" (first entry of
     * sex_type), with the fee not charged ("-1") and a permanent expiry. registration_fee_status
     * is "1" when the fee is charged and "-1" when it is not.
     */
    private String shop_id, sex = "1", repairer_id, registration_fee, registration_fee_status = "-1", first_vip_level_id, introducer_id, expiry_date = "永久有效", id_card;
    private DatePicker picker_date;
    private DateEntity dateEntity;
    private Dialog dialog_picker, dialog_date;
    /**
     * These indices make a reopened picker start on the last confirmed entry.
     */
    private int if_fee_index, sex_index;//用于保存选取的位置
    private final String[] fee_type = {"是", "否"};
    /**
     * Order matters: position p is sent as sex code p+1, so 男 is "1", 女 "2" and 未知 "3".
     */
    private final String[] sex_type = {"男", "女", "未知"};
    private NumberPicker picker;
    /**
     * birthday stays null until the date dialog is confirmed. repairer_name is passed back to the
     * employee chooser so it can preselect.
     */
    private String birthday, repairer_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_add_edit);

        // initView must run before initData, which writes into the views that initView looks up.
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {//初始化对话框
        View view = View.inflate( this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_menu);
        // Stretching the menu to the full screen width makes the bottom sheet span the screen.
        ViewGroup.LayoutParams l = ll.getLayoutParams();
        l.width = ScreenUtils.getScreenWidth(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_title = (TextView)view.findViewById(R.id.tv_title);
        picker = (NumberPicker)view.findViewById(R.id.picker);
        // The wheel does not wrap and its text cannot be typed into, so only listed entries can be
        // chosen.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dialog_picker = new Dialog_view(this, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);

        View view_date = View.inflate( this, R.layout.layout_date_picker, null);
        LinearLayout ll_date = (LinearLayout)view_date.findViewById(R.id.ll_menu);
        ViewGroup.LayoutParams la = ll_date.getLayoutParams();
        la.width = ScreenUtils.getScreenWidth(this);
        dialog_date = new Dialog_view(this, view_date, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        view_date.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view_date.findViewById(R.id.tv_sure).setOnClickListener(this);
        picker_date = (DatePicker) view_date.findViewById(R.id.datePicker);
        picker_date.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // dateEntity holds today's date and later the last confirmed birthday. Its month is
        // 1-based while DatePicker months are 0-based, hence the -1 here and the +1 on confirm
        // (March is stored as 3 and given to the picker as 2).
        dateEntity = new DateEntity();//这里拿到了当前的系统年月日
        DateUtils.initDate(dateEntity, 0);
        // Birthdays later than today cannot be picked.
        picker_date.setMaxDate(Calendar.getInstance().getTimeInMillis());
        picker_date.init(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            }
        });
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        tv_register_shop.setText(getIntent().getStringExtra("shop"));
        registration_fee = getIntent().getStringExtra("cost");
        // Expiry "-1" is shown as permanent, and any other value is a day count, so "30" shows as
        // 30天. A missing or empty extra keeps the permanent default.
        if (getIntent().getStringExtra("vip_expiry_date") != null && !getIntent().getStringExtra("vip_expiry_date").equals("")) {
            expiry_date = getIntent().getStringExtra("vip_expiry_date");
            if (expiry_date.equals("-1")) {
                tv_limit_time.setText("永久有效");
            } else {
                tv_limit_time.setText(expiry_date + "天");
            }
        }
        // A fee above zero is charged by default: "50" shows ¥50 and sets status "1". A null or
        // zero fee shows 免费 with status "-1". The same rule runs again when a level is picked.
        if (registration_fee != null && StringUtil.parseDouble(registration_fee) > 0) {
            tv_fee.setText("¥" + registration_fee);
            registration_fee_status = "1";
            tv_if_fee.setText("是");
        } else{
            tv_fee.setText("免费");
            registration_fee_status = "-1";
            tv_if_fee.setText("否");
        }
        tv_vip_name.setText(getIntent().getStringExtra("vipdata"));
        first_vip_level_id = getIntent().getStringExtra("level");
    }

    private void initView() {
        TitleView tl = (TitleView)findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_register_shop = (TextView)findViewById(R.id.tv_register_shop);
        tv_birthday = (TextView)findViewById(R.id.tv_birthday);
        tv_sex = (TextView)findViewById(R.id.tv_sex);
        tv_if_fee = (TextView)findViewById(R.id.tv_if_fee);
        tv_fee = (TextView)findViewById(R.id.tv_fee);
        tv_vip_name = (TextView)findViewById(R.id.tv_vip_name);
        tv_id_card = (TextView)findViewById(R.id.tv_id_card);
        et_vip_no = (EditText)findViewById(R.id.et_vip_no);
        et_vip_pwd = (EditText)findViewById(R.id.et_vip_pwd);
        et_vip_mobile = (EditText)findViewById(R.id.et_vip_mobile);
        et_vip_name = (EditText)findViewById(R.id.et_vip_name);
        et_company = (EditText)findViewById(R.id.et_company);
        et_hobby = (EditText)findViewById(R.id.et_hobby);
        et_car_id = (EditText)findViewById(R.id.et_car_id);
        et_vip_remark = (EditText)findViewById(R.id.et_vip_remark);

        findViewById(R.id.ll_choose_shop).setOnClickListener(this);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_if_fee).setOnClickListener(this);

        tv_introduce = (TextView)findViewById(R.id.tv_introduce);
        tv_repair = (TextView)findViewById(R.id.tv_repair);
        findViewById(R.id.ll_repair).setOnClickListener(this);
        findViewById(R.id.ll_introduce).setOnClickListener(this);
        tv_limit_time = (TextView)findViewById(R.id.tv_limit_time);

        findViewById(R.id.ll_limit_time).setOnClickListener(this);
        findViewById(R.id.ll_vip_name).setOnClickListener(this);

        // The card number field shows a search action, and pressing it or Enter moves on to the
        // mobile field.
        et_vip_no.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_vip_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId ==EditorInfo.IME_ACTION_SEARCH ||
                        (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)||
                        (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                        ) {
                    // Focus moves after a 200 ms delay and the caret goes to the end of any number
                    // already typed. Returning true consumes the key.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_vip_mobile.requestFocus();
                            et_vip_mobile.setSelection(et_vip_mobile.length());
                        }
                    },200);
                    return true;
                }
                return false;
            }
        });
        // The card number field gets focus half a second after the screen is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et_vip_no.requestFocus();
            }
        }, 500);
    }

    private void setPickerDate(String[] arr, int position) {
        // Displayed values are cleared before the range changes, because the sex list has three
        // entries and the fee list two, and the old array must not be checked against the new
        // range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(arr.length-1);
        picker.setDisplayedValues(arr);
        // position must lie within 0..arr.length-1.
        picker.setValue(position);
        dialog_picker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Card number and name are required. The mobile number is optional but must pass
            // isHandset when entered. Any failed check shows a toast and sends nothing.
            case R.id.tv_right://添加会员
                if (et_vip_no.getText().toString().equals("")) {
                    showToast("请输入会员卡号~");
                    return;
                }
                if (et_vip_name.getText().toString().equals("")) {
                    showToast( "请输入姓名~");
                    return;
                }
                if (!et_vip_mobile.getText().toString().equals("") && !StringUtil.isHandset(et_vip_mobile.getText().toString())) {
                    showToast("请输入正确的手机号码~");
                    return;
                }
                addVip();
                break;
            case R.id.ll_choose_shop://选择门店
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("no_all", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_birthday://选择出生日期
                // The dialog reopens on the last confirmed date, or on today if none has been
                // confirmed.
                picker_date.updateDate(dateEntity.getYear(), dateEntity.getMonth() - 1, dateEntity.getDay());
                dialog_date.show();
                break;
            case R.id.ll_sex://选择性别
                // This title text is also the key that the confirm branch switches on, so both
                // strings must match exactly.
                tv_title.setText("选择性别");
                setPickerDate(sex_type, sex_index);
                break;
            case R.id.ll_if_fee://是否收办卡费用
                tv_title.setText("选择是否收办卡费用");
                setPickerDate(fee_type, if_fee_index);
                break;
            case R.id.ll_introduce://选择介绍人
                Intent intent_introduce = new Intent(this, BookEmployeeChooseActivity.class);
                intent_introduce.putExtra("shop_id", shop_id);
                intent_introduce.putExtra("id", introducer_id);
                intent_introduce.putExtra("type", "介绍员工选择");
                // Both employee choosers use request code 202, and the "type" extra in the result
                // tells them apart.
                startActivityForResult(intent_introduce, 202);
                break;
            case R.id.ll_repair://选择维护员工
                Intent intent_repair = new Intent(this, BookEmployeeChooseActivity.class);
                intent_repair.putExtra("shop_id", shop_id);
                intent_repair.putExtra("id", repairer_id);
                intent_repair.putExtra("type", "维护员工选择");
                // Maintenance staff allow multiple selection, and the current names are sent so
                // they can be preselected.
                intent_repair.putExtra("is_multi", true);
                intent_repair.putExtra("name", repairer_name);
                startActivityForResult(intent_repair, 202);
                break;
            case R.id.ll_limit_time://选择有效期
                Intent limit = new Intent(VipAddEditActivity.this, VipPeriodActivity.class);
                // The current label, such as 永久有效 or 30天, is passed so the period screen can
                // preselect it.
                limit.putExtra("date_type_choose", tv_limit_time.getText().toString());
                startActivityForResult(limit, 111);
                break;
            case R.id.tv_sure://点击确定按钮
                // Both dialogs send clicks to this id, so a visible date dialog is handled first
                // and anything else is taken as the option picker.
                if (dialog_date.isShowing()) {//日期对话框
                    dateEntity.setYear(picker_date.getYear());
                    dateEntity.setMonth(picker_date.getMonth() + 1);
                    dateEntity.setDay(picker_date.getDayOfMonth());
                    tv_birthday.setText(dateEntity.toString());
                    birthday = dateEntity.toString();
                    dialog_date.dismiss();
                } else {//选择对话框
                    switch (tv_title.getText().toString()){
                        case "选择性别"://选择性别
                            sex_index = picker.getValue();
                            // For example, position 1 (女) becomes sex "2".
                            sex = (picker.getValue() + 1) + "";
                            tv_sex.setText(sex_type[picker.getValue()]);
                            break;
                        case "选择是否收办卡费用"://选择是否收办卡费用
                            if_fee_index = picker.getValue();
                            // Choosing 是 (position 0) sets status "1" and 否 sets "-1"; the fee
                            // amount itself is left as it is.
                            registration_fee_status = picker.getValue() == 0 ? "1" : "-1";
                            tv_if_fee.setText(fee_type[picker.getValue()]);
                            break;
                    }
                    dialog_picker.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (dialog_picker.isShowing()) {
                    dialog_picker.dismiss();
                }
                if (dialog_date.isShowing()) {
                    dialog_date.dismiss();
                }
                break;
            case R.id.ll_vip_name://选择会员等级名称
                Intent intent_choose = new Intent(VipAddEditActivity.this, VipChangeLevelActivity.class);
                // The current level id is passed for preselection, and the chosen level comes back
                // under request code 900.
                intent_choose.putExtra("level", first_vip_level_id);
                intent_choose.putExtra("shop_id", shop_id);
                startActivityForResult(intent_choose, 900);
                break;
        }
    }

    private void addVip() {//添加会员
        // All form values go into one request. birthday, introducer_id, repairer_id and id_card
        // are still null if never chosen, and the fee amount is included even when the status is
        // "-1".
        CommonRequest.request(this, ReqJsonCreate.addVip(this, et_vip_no.getText().toString(), shop_id, et_vip_mobile.getText().toString(), et_vip_name.getText().toString(),
                sex, birthday, registration_fee_status, registration_fee, introducer_id, repairer_id, et_vip_pwd.getText().toString(), id_card, et_company.getText().toString(),
                et_car_id.getText().toString(), et_hobby.getText().toString(), et_vip_remark.getText().toString(), expiry_date, first_vip_level_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean responseBean) {
                // Payment opens only when charging is chosen and the amount is above zero, so
                // picking 是 with a zero fee just reports success. The card shop is used as both
                // the card shop and the receipt shop.
                if (registration_fee_status.equals("1") && PriceUtils.getDouble(registration_fee) > 0) {//如果收费则订单缴纳卡费用
                    Intent intent = new Intent(VipAddEditActivity.this, VipRechargePayActivity.class);
                    intent.putExtra("cost", registration_fee);//需要支付的金额
                    intent.putExtra("card_shop_id", shop_id);//办卡门店
                    intent.putExtra("receipt_shop_id", shop_id);//收款门店
                    intent.putExtra("shop", tv_register_shop.getText().toString());
                    intent.putExtra("VIP_CARD", et_vip_no.getText().toString());
                    intent.putExtra("id_card", id_card);
                    startActivity(intent);
                } else {
                    showToast("添加成功~");
                }
                // This screen closes in both cases, so going back from payment does not return
                // here.
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data change nothing.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                shop_id = data.getStringExtra("shop_id");
                tv_register_shop.setText(data.getStringExtra("shop"));
                break;
            case 202://选择员工
                // Only the maintenance type fills the repairer fields; any other or missing type
                // is taken as the introducer.
                if (data.getStringExtra("type")!=null && data.getStringExtra("type").equals("维护员工选择")) {
                    repairer_id = data.getStringExtra("id");
                    repairer_name = data.getStringExtra("name");
                    tv_repair.setText(data.getStringExtra("name"));
                } else {
                    introducer_id = data.getStringExtra("id");
                    tv_introduce.setText(data.getStringExtra("name"));
                }
                break;
            case 111://选择有效期
                expiry_date = data.getStringExtra("date_type_choose");
                if (expiry_date.equals("永久有效")) {
                    tv_limit_time.setText("永久有效");
                } else {
                    // The period screen returns a label ending in 天, which is cut off so only the
                    // number is sent: "30天" becomes "30".
                    expiry_date = expiry_date.substring(0, expiry_date.length() - 1);
                    tv_limit_time.setText(expiry_date + "天");
                }
                break;
            case 900://选择会员等级
                tv_vip_name.setText(data.getStringExtra("name"));
                first_vip_level_id = data.getStringExtra("id");
                // A new level brings its own card fee and resets the charge choice by the same
                // rule as initData, overriding an earlier manual 是/否 pick.
                registration_fee = data.getStringExtra("card_fee");
                if (registration_fee != null && PriceUtils.getDouble(registration_fee) > 0) {
                    tv_fee.setText("¥" + registration_fee);
                    registration_fee_status = "1";
                    tv_if_fee.setText("是");
                } else{
                    tv_fee.setText("免费");
                    registration_fee_status = "-1";
                    tv_if_fee.setText("否");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VipCashIdBean vipCashIdBean){
        // The id received here is shown, sent with addVip and forwarded to the payment screen.
        id_card = vipCashIdBean.getVip_cash_id();
        tv_id_card.setText(vipCashIdBean.getVip_cash_id());
    }
}
