/*
 * Shows a form for topping up a member's card balance and either sends an administrator top-up
 * directly or hands an ordinary top-up to a payment screen. The member is looked up by mobile
 * number, card number or an id delivered through onEventMainThread. The returned balances then
 * feed countCanUseMoney, which adds the entered amount and the bonus to the chosen accounts and
 * previews the result. Choosing a card shop, receipt shop, commission employee or recharge rule is
 * done in child screens, and onActivityResult applies their results. Changing the card shop or the
 * member clears the fields that depend on it through resetData or resetRule. The isAdminRecharge
 * flag, fixed in onCreate before initView runs, decides which controls are shown and which submit
 * path is taken.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VipRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the two shop pickers, matched again in onActivityResult; the other request
     * codes (202, 500, 2001) are written inline.
     */
    private final int CAED_SHOP = 100;//办卡门店选择
    private final int RECEIVE_SHOP = 200;//收款门店选择
    private LinearLayout ll_choose_merchant;
    private EditText et_mobile;
    private TextView tv_send_money, tv_card_shop, tv_id_card, tv_wechat_name, tv_name, tv_can_use_money,
            tv_money, tv_receive_shop, tv_admin;
    private EditText et_vip_card;
    private EditText et_charge_money, et_send_money;
    /**
     * searchCard and searchMobile hold the values of the last successful lookup, so a repeat
     * search for the same text is skipped; vip_card_temp holds the last looked-up card number,
     * used to tell when a different member was found.
     */
    private String searchCard, searchMobile, vip_card_temp;
    private String card_shop_id, receipt_shop_id;
    private String level, rule_id, id_card;
    /**
     * Existing balances as strings from the member lookup; they stay null until a lookup succeeds.
     */
    private String account, room_account, send_account;
    private String commission_admin_id, commission_admin_name;
    /**
     * Account codes: 1 general, 2 room fee, 3 bonus, 0 not chosen. They are one above the matching
     * index in account_array and in the picker.
     */
    private int recharge_account, present_account;
    private Dialog dialog_confirm;
    private Dialog dialog_question;
    /**
     * Set while a member lookup is in flight so that onEventMainThread does not start a second
     * one.
     */
    private boolean isRequest;
    private double recharge_amount, present_amount;
    private TextView tv_can_use_send_money;
    private TextView tv_can_use_room_money;
    private TextView tv_rule;
    private TextView tv_forward_account;
    private TextView tv_forward_send_account;
    private TextView tv_forward_room_account;
    private TextView tv_charge_account;
    private TextView tv_charge_send_account;
    private TextView tv_charge_room_account;
    private TextView tv_recharge_in;
    private TextView tv_send_in;
    private Dialog dialog_account_picker;
    private NumberPicker account_picker;
    private final String[] account_array = new String[]{"通用账户", "房费账户", "赠送账户"};
    /**
     * Tells the shared account picker which code its confirm button sets: 0 for the recharge
     * account, 1 for the bonus account.
     */
    private int dialogType;
    private boolean isAdminRecharge;//true为管理充值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must declare the same view ids, since every lookup below is shared; the
        // large landscape layout also keeps the soft keyboard hidden and pans instead of resizing.
        if (isBigLandSet()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.activity_vip_charge_pc);
        } else {
            setContentView(R.layout.activity_vip_charge);
        }

        // Read before initView, which uses this flag to choose between the admin and ordinary
        // layouts of controls.
        isAdminRecharge = "admin_recharge".equals(getIntent().getStringExtra("type"));
        initView();
        initData();
        initDialog();
    }

    /**
     * Both the card shop and the receipt shop start from the same stored default shop, and the
     * commission employee starts as the logged-in user. When no default is stored, the shop ids
     * stay null and the prompt text is shown instead.
     */
    private void initData() {
        card_shop_id = PreferencesUtils.getString(this, "default_shop_id", null);
        tv_card_shop.setText(PreferencesUtils.getString(this, "default_shop_name", "请选择会员卡的门店"));
        receipt_shop_id = PreferencesUtils.getString(this, "default_shop_id", null);
        tv_receive_shop.setText(PreferencesUtils.getString(this, "default_shop_name", "请选择当前充值的门店"));
        commission_admin_name = PreferencesUtils.getString(this, "name");
        commission_admin_id = PreferencesUtils.getString(this, "uid");
        tv_admin.setText(commission_admin_name);

        //无修改赠送金额权限
        if (!PreferencesUtils.getBoolean(this, "VIP_UPDATE_RECHARGE_SEND_PERMISSION")) {
            findViewById(R.id.tv_update_send).setVisibility(View.GONE);
            tv_send_money.setPadding(0, 0, ScreenUtils.dp2px(this, 25), 0);
        }
    }

    /**
     * Builds the top-up confirm dialog and the bottom sheet for choosing accounts. Both layouts
     * use R.id.tv_cancel, so onClick has to check which dialog is showing.
     */
    private void initDialog() {
        dialog_question = DialogUtil.getMsgDialog(this, R.string.vip_send_account_tip);
        View viewDialog = View.inflate(this, R.layout.layout_dialog_vip_recharge_confirm, null);
        viewDialog.findViewById(R.id.tv_oks).setOnClickListener(this);
        viewDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_money = (TextView) viewDialog.findViewById(R.id.tv_money);
        dialog_confirm = new Dialog_view(this, viewDialog, R.style.dialog);

        View viewPop = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) viewPop.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        // Stretches the sheet content to the full screen width.
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        viewPop.findViewById(R.id.tv_cancel).setOnClickListener(this);
        viewPop.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) viewPop.findViewById(R.id.tv_title)).setText("账户选择");
        account_picker = (NumberPicker) viewPop.findViewById(R.id.picker);
        // The picker runs over indexes 0 to 2, shows the labels from account_array, and does not
        // wrap. Blocking descendant focus stops its text field from opening the keyboard.
        account_picker.setWrapSelectorWheel(false);
        account_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        account_picker.setMinValue(0);
        account_picker.setMaxValue(account_array.length - 1);
        account_picker.setDisplayedValues(account_array);
        dialog_account_picker = new Dialog_view(this, viewPop, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    /**
     * 初始化各控件信息
     */
    private void initView() {
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_recharge_in = (TextView) findViewById(R.id.tv_recharge_in);
        tv_send_in = (TextView) findViewById(R.id.tv_send_in);
        tv_can_use_room_money = (TextView) findViewById(R.id.tv_can_use_room_money);
        tv_can_use_send_money = (TextView) findViewById(R.id.tv_can_use_send_money);
        findViewById(R.id.iv_send_tip).setOnClickListener(this);
        tv_card_shop = (TextView) findViewById(R.id.tv_merchant);
        ll_choose_merchant = (LinearLayout) findViewById(R.id.ll_choose_merchant);
        ll_choose_merchant.setOnClickListener(this);
        tv_receive_shop = (TextView) findViewById(R.id.tv_receive_shop);
        findViewById(R.id.ll_choose_receive_shop).setOnClickListener(this);
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_mobile.setOnClickListener(this);
        et_mobile.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//虚拟键盘搜索
        et_mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the IME search action and a hardware search key start the lookup; returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    getVipMobileCheck();
                    return true;
                }
                return false;
            }
        });

        // Losing focus also starts a lookup. getVipMobileCheck skips it when the text equals the
        // last successful search, so leaving the field twice does not query again.
        et_mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    getVipMobileCheck();
            }
        });
        et_vip_card = (EditText) findViewById(R.id.et_vip_card);
        et_vip_card.setOnClickListener(this);
        et_vip_card.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//虚拟键盘搜索
        et_vip_card.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    getVipCardCheck();
                    return true;
                }
                return false;
            }
        });
        et_vip_card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    getVipCardCheck();
            }
        });
        et_charge_money = (EditText) findViewById(R.id.et_charge_money);
        et_charge_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The amount fields only warn when no card shop is chosen; they still accept
                // input.
                if (hasFocus && card_shop_id == null) {
                    showToast("请选择门店获取会员设置信息~");
                }
            }
        });
        et_send_money = (EditText) findViewById(R.id.et_send_money);
        et_send_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && card_shop_id == null) {
                    showToast("请选择门店获取会员设置信息~");
                }
            }
        });
        et_charge_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A lone "." is rewritten to "0." with the cursor at the end. Because setText
                // fires this watcher again with "0.", the recalculation still happens on that
                // second pass.
                if (et_charge_money.getText().toString().equals(".")) {
                    et_charge_money.setText("0.");
                    et_charge_money.setSelection(et_charge_money.getText().toString().length());
                } else {
                    countCanUseMoney();
                }
            }
        });
        et_send_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_send_money.getText().toString().equals(".")) {
                    et_send_money.setText("0.");
                    et_send_money.setSelection(et_send_money.getText().toString().length());
                } else {
                    countCanUseMoney();
                }
            }
        });
        tv_id_card = (TextView) findViewById(R.id.tv_id_card);
        tv_wechat_name = (TextView) findViewById(R.id.tv_wechat_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_send_money = (TextView) findViewById(R.id.tv_send_money);
        tv_can_use_money = (TextView) findViewById(R.id.tv_can_use_money);
        findViewById(R.id.tv_update_send).setOnClickListener(this);

        TitleView tl = (TitleView) findViewById(R.id.tl);
        // In the large layout a dedicated button submits; otherwise the title bar's menu item
        // does, and onClick handles it as R.id.tv_right.
        if (isBigLandSet()) {
            findViewById(R.id.btn_recharge).setOnClickListener(this);
        } else {
            tl.setOnMenuClickListener(this);
        }

        tv_charge_account = (TextView) findViewById(R.id.tv_charge_account);
        tv_charge_send_account = (TextView) findViewById(R.id.tv_charge_send_account);
        tv_charge_room_account = (TextView) findViewById(R.id.tv_charge_room_account);
        tv_forward_account = (TextView) findViewById(R.id.tv_forward_account);
        tv_forward_room_account = (TextView) findViewById(R.id.tv_forward_room_account);
        tv_forward_send_account = (TextView) findViewById(R.id.tv_forward_send_account);

        // In admin mode the employee and rule choosers are hidden, the bonus becomes an editable
        // field, and both account rows open the picker.
        if (isAdminRecharge) {
            findViewById(R.id.ll_choose_admin).setVisibility(View.GONE);
            findViewById(R.id.ll_choose_rule).setVisibility(View.GONE);

            findViewById(R.id.et_send_money).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_send_money).setVisibility(View.GONE);

            tv_send_in.setText("请选择");
            tv_recharge_in.setText("请选择");
            findViewById(R.id.ll_send_in).setOnClickListener(this);
            findViewById(R.id.ll_recharge_in).setOnClickListener(this);
            findViewById(R.id.iv_recharge_in).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_send_in).setVisibility(View.VISIBLE);

            tl.setTvTitle("管理充值");
        } else {
            // In ordinary mode the bonus comes from the rule. The recharge-account row has a
            // listener but stays disabled until rule "0" is picked in onActivityResult, and the
            // bonus-account row gets no listener, so its code comes only from the rule.
            findViewById(R.id.ll_choose_admin).setOnClickListener(this);
            findViewById(R.id.ll_choose_rule).setOnClickListener(this);

            findViewById(R.id.et_send_money).setVisibility(View.GONE);
            findViewById(R.id.tv_send_money).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_recharge_in).setOnClickListener(this);
            findViewById(R.id.ll_recharge_in).setEnabled(false);
            findViewById(R.id.iv_recharge_in).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 计算可用及到账金额
     */
    private void countCanUseMoney() {
        // In ordinary mode nothing is computed until a rule is chosen, because the bonus and
        // account codes come from the rule.
        if (rule_id == null && !isAdminRecharge)
            return;
        double charge, send, balance, room_balance, send_balance;
        //需要充值金额
        charge = et_charge_money.getText().toString().equals("") ? 0 : PriceUtils.getDouble(et_charge_money.getText().toString());
        if (isAdminRecharge)//管理充值时手动输入赠送金额
            send = et_send_money.getText().toString().equals("") ? 0 : PriceUtils.getDouble(et_send_money.getText().toString());
        else//否则取充值规则的赠送金额
            send = present_amount;
        tv_send_money.setText(PriceUtils.format2BitRMB(send));

        balance = room_balance = send_balance = 0;
        // Each amount goes to the account its code names; a code of 0 adds it nowhere. For
        // example, recharge code 1, bonus code 3, charge 100 and bonus 20 give general 100, room 0
        // and bonus 20.
        switch (recharge_account) {//充值账户选择
            case 1:
                balance += charge;
                break;
            case 2:
                room_balance += charge;
                break;
            case 3:
                send_balance += charge;
                break;
        }

        switch (present_account) {//赠送账户选择
            case 1:
                balance += send;
                break;
            case 2:
                room_balance += send;
                break;
            case 3:
                send_balance += send;
                break;
        }

        //到账金额
        if (balance < 0 && !isAdminRecharge) {//若到账余额出现负数（普通充值时）
            tv_can_use_money.setText("¥0.00");
            balance = 0;
        } else {//显示正常余额
            tv_can_use_money.setText(PriceUtils.format2BitRMB(balance));
        }

        if (room_balance < 0 && !isAdminRecharge) {//房费到账余额出现负数（普通充值时）
            tv_can_use_room_money.setText("¥0.00");
            room_balance = 0;
        } else {//显示正确余额
            tv_can_use_room_money.setText(PriceUtils.format2BitRMB(room_balance));
        }

        //赠送账户到账金额
        if (send_balance < 0 && !isAdminRecharge) {//若赠送余额出现负数（普通充值时）
            tv_can_use_send_money.setText("¥0.00");
            send_balance = 0;
        } else {//显示正常余额
            tv_can_use_send_money.setText(PriceUtils.format2BitRMB(send_balance));
        }

        // New balance equals the amount arriving plus the existing balance from the last lookup.
        // Before any lookup the existing balances are null, and their handling is left to
        // PriceUtils.getDouble.
        String str_recharge = PriceUtils.format2BitRMB(balance + PriceUtils.getDouble(account));
        String str_room = PriceUtils.format2BitRMB(room_balance + PriceUtils.getDouble(room_account));
        String str_send = PriceUtils.format2BitRMB(send_balance + PriceUtils.getDouble(send_account));

        if (isBigLandSet()) {
            tv_charge_account.setText(str_recharge);
            tv_charge_room_account.setText(str_room);
            tv_charge_send_account.setText(str_send);
        } else {
            str_recharge = "通用账户余额：" + str_recharge;
            str_room = "房费账户余额：" + str_room;
            str_send = "赠送账户余额：" + str_send;

            // Each label prefix is seven characters, so colouring from index 7 to the end makes
            // only the amount red.
            tv_charge_account.setText(TextViewUtil.setColorPos(Color.RED, str_recharge, 7, str_recharge.length()));
            tv_charge_room_account.setText(TextViewUtil.setColorPos(Color.RED, str_room, 7, str_room.length()));
            tv_charge_send_account.setText(TextViewUtil.setColorPos(Color.RED, str_send, 7, str_send.length()));
        }
    }

    /**
     * 检查手机号
     */
    private void getVipMobileCheck() {
        // Skips the lookup when the field still equals the last successful search or is not a
        // valid handset number.
        if (searchMobile != null && searchMobile.equals(et_mobile.getText().toString()))
            return;
        if (!StringUtil.isHandset(et_mobile.getText().toString()))
            return;
        getVipInfo(et_mobile.getText().toString(), null);
    }

    /**
     * 检查会员卡号
     */
    private void getVipCardCheck() {
        // Same de-duplication as the mobile check; an empty card field never triggers a lookup.
        if (searchCard != null && searchCard.equals(et_vip_card.getText().toString()))
            return;
        if (et_vip_card.getText().toString().equals(""))
            return;
        getVipInfo(null, et_vip_card.getText().toString());
    }

    /**
     * 查询会员信息
     */
    private void getVipInfo(String mobile, String card) {
        // Lookups are scoped to the card shop, so none is sent until one is chosen. The current
        // id_card is always sent with whichever of mobile or card is given.
        if (card_shop_id == null) {
            showToast("请选择门店~");
            return;
        }
        isRequest = true;
        CommonRequest.request(this, ReqJsonCreate.getVipUserInfo(this, card_shop_id, mobile, card, id_card), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                DataObjBean data = new Gson().fromJson(result, DataObjectResponse.class).getResponse().getData();
                tv_wechat_name.setText(data.getNickname());
                tv_name.setText(data.getUsername());
                account = data.getAccount();
                room_account = data.getRoom_account();
                send_account = data.getPresent_account();

                if (isBigLandSet()) {
                    tv_forward_account.setText(PriceUtils.format2BitRMB(account));
                    tv_forward_room_account.setText(PriceUtils.format2BitRMB(room_account));
                    tv_forward_send_account.setText(PriceUtils.format2BitRMB(send_account));
                } else {
                    tv_forward_account.setText("通用账户余额：" + PriceUtils.format2BitRMB(account));
                    tv_forward_room_account.setText("房费账户余额：" + PriceUtils.format2BitRMB(room_account));
                    tv_forward_send_account.setText("赠送账户余额：" + PriceUtils.format2BitRMB(send_account));
                }

                // The fields are overwritten with the server's values first, and searchMobile and
                // searchCard are taken from them afterwards. That way the next focus-loss check
                // sees matching text and does not query again.
                et_mobile.setText(data.getMobile());
                et_vip_card.setText(data.getVip_card());
                // A set level is what later allows the rule chooser to open.
                level = data.getLevel() + "";
                searchMobile = et_mobile.getText().toString();
                searchCard = et_vip_card.getText().toString();
                id_card = data.getId_card();
                // The preview is refreshed before the card comparison, so when a different member
                // is found resetRule then replaces it with the placeholders.
                countCanUseMoney();
                // A rule belongs to a member's level, so finding a different card clears the
                // chosen rule.
                if (!StringUtil.equalString(vip_card_temp, data.getVip_card()))
                    resetRule();
                vip_card_temp = data.getVip_card();
            }

            @Override
            public void onFailure(String message) {
                // Clearing the saved searches lets the same text be looked up again, and clearing
                // id_card stops a stale id from going out with the next request.
                tv_wechat_name.setText("手机号或卡号输入后系统直接识别");
                tv_name.setText("手机号或卡号输入后系统显示姓名");
                id_card = null;
                searchMobile = null;
                searchCard = null;
            }

            @Override
            public void onFinish() {
                isRequest = false;
            }
        });
    }

    /**
     * 选择会员后重选充值规则
     */
    private void resetRule() {
        // rule_id is also cleared inside resetData, but only in ordinary mode.
        rule_id = null;
        resetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
            case R.id.tv_right:
                //提交充值
                if (card_shop_id == null) {
                    showToast("请选择办卡门店~");
                    return;
                }
                if (!StringUtil.isHandset(et_mobile.getText().toString()) &&
                        et_vip_card.getText().toString().equals("")) {
                    showToast("请输入正确的手机号或卡号~");
                    return;
                }
                if (et_charge_money.getText().toString().equals("")) {
                    showToast("请输入要充值的金额~");
                    return;
                }
                if (rule_id == null && !isAdminRecharge) {
                    showToast("请选择充值规则~");
                    return;
                }
                if (receipt_shop_id == null) {
                    showToast("请选择当前充值的门店~");
                    return;
                }

                if (isAdminRecharge) {
                    adminRecharge();
                } else {
                    // Ordinary top-ups are paid on the next screen. The amount is formatted to two
                    // decimals, and request code 500 makes this screen close once payment returns
                    // with data.
                    Intent intent = new Intent(this, VipRechargePayActivity.class);
                    intent.putExtra("cost", PriceUtils.format2Bit(et_charge_money.getText().toString()));
                    intent.putExtra("card_shop_id", card_shop_id);
                    intent.putExtra("receipt_shop_id", receipt_shop_id);
                    intent.putExtra("shop", tv_receive_shop.getText().toString());
                    intent.putExtra("admin_id", commission_admin_id);
                    intent.putExtra("admin_name", commission_admin_name);
                    intent.putExtra("mobile", et_mobile.getText().toString());
                    intent.putExtra("type", "recharge");
                    intent.putExtra("VIP_CARD", et_vip_card.getText().toString());
                    intent.putExtra("rule_id", rule_id);
                    intent.putExtra("account_recharge", recharge_account);
                    startActivityForResult(intent, 500);
                }

                break;
            case R.id.et_mobile:
            case R.id.et_vip_card:
                // Tapping either lookup field without a card shop only shows a hint; focus and
                // typing still work.
                if (card_shop_id == null)
                    showToast("请选择办卡门店获取会员设置信息~");
                break;
            case R.id.iv_send_tip:
                dialog_question.show();
                break;
            case R.id.ll_choose_admin:
                Intent choose_employee = new Intent(this, BookEmployeeChooseActivity.class);
                // The employee list is loaded for the receipt shop, and the current choice is
                // passed so it can be marked as selected.
                choose_employee.putExtra("shop_id", receipt_shop_id);
                choose_employee.putExtra("id", commission_admin_id);
                choose_employee.putExtra("name", commission_admin_name);
                choose_employee.putExtra("type", "提成员工选择");
                startActivityForResult(choose_employee, 202);
                break;
            case R.id.ll_choose_merchant:
                Intent merchant = new Intent(this, MerchantChooseActivity.class);
                merchant.putExtra("type", true);
                merchant.putExtra("no_all", true);
                merchant.putExtra("operation", "vip_recharge");
                startActivityForResult(merchant, CAED_SHOP);
                break;
            case R.id.ll_choose_receive_shop:
                if (card_shop_id == null) {
                    showToast("请选择办卡门店~");
                    return;
                }
                Intent receive_shop = new Intent(this, MerchantChooseActivity.class);
                receive_shop.putExtra("type", true);
                // The receipt-shop picker gets the card shop id, which is why a card shop is
                // required first; changing the card shop later clears the receipt shop.
                receive_shop.putExtra("id", card_shop_id);
                receive_shop.putExtra("recharge", true);
                receive_shop.putExtra("no_all", true);
                startActivityForResult(receive_shop, RECEIVE_SHOP);
                break;
            case R.id.ll_choose_rule://选择会员充值规则列表
                if (receipt_shop_id == null) {
                    showToast("请选择充值收款门店~");
                    return;
                }
                // level is only set by a successful member lookup, so a rule can only be chosen
                // once a member is known.
                if (level == null) {
                    showToast("请输入并验证会员卡");
                    return;
                }
                Intent choose_rule = new Intent(this, VipRechargeChangeRuleActivity.class);
                choose_rule.putExtra("shop_id", receipt_shop_id);
                choose_rule.putExtra("id", rule_id);
                // The current rule and its account codes and amounts are passed so the chooser can
                // show the present selection.
                choose_rule.putExtra("account_recharge", recharge_account);
                choose_rule.putExtra("account_present", present_account);
                choose_rule.putExtra("recharge", recharge_amount);
                choose_rule.putExtra("present", present_amount);
                choose_rule.putExtra("name", tv_rule.getText().toString());
                choose_rule.putExtra("level", level);

                startActivityForResult(choose_rule, 2001);
                break;
            case R.id.ll_recharge_in:
                dialogType = 0;
                // Code 0 means nothing is chosen yet, so the picker keeps its last position;
                // otherwise code minus one gives the picker index.
                if (recharge_account != 0)
                    account_picker.setValue(recharge_account - 1);
                dialog_account_picker.show();
                break;
            case R.id.ll_send_in:
                dialogType = 1;
                if (present_account != 0)
                    account_picker.setValue(present_account - 1);
                dialog_account_picker.show();
                break;
            case R.id.tv_cancel:
                if (dialog_confirm.isShowing()) {
                    dialog_confirm.dismiss();
                }
                if (dialog_account_picker.isShowing()) {
                    dialog_account_picker.dismiss();
                }
                break;
            case R.id.tv_sure:
                if (dialog_account_picker.isShowing()) {

                    // The picker index plus one gives the account code, for example index 1 gives
                    // room fee, code 2. The preview is recalculated after each confirm.
                    if (dialogType == 0) {
                        tv_recharge_in.setText(account_array[account_picker.getValue()]);
                        recharge_account = account_picker.getValue() + 1;
                    } else {
                        tv_send_in.setText(account_array[account_picker.getValue()]);
                        present_account = account_picker.getValue() + 1;
                    }
                }
                countCanUseMoney();
                dialog_account_picker.dismiss();
                break;
            case R.id.tv_oks:
                // Only acts while the confirm dialog is open, so a stray click with the same id
                // does nothing.
                if (dialog_confirm.isShowing()) {
                    recharge();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 管理充值
     */
    private void adminRecharge() {
        // A recharge account is required, but the bonus account may stay 0 and is then sent as
        // "0".
        if (recharge_account == 0) {
            showToast("请选择充值金额到账");
            return;
        }
        String str_card = et_vip_card.getText().toString();
        String str_mobile = et_mobile.getText().toString();
        String str_real = et_charge_money.getText().toString();
        // An empty bonus field is sent as "0"; the amount field was already checked as non-empty
        // in onClick.
        String str_send = et_send_money.getText().toString().equals("") ? "0" : et_send_money.getText().toString();

        CommonRequest.request(this, ReqJsonCreate.rechargeVipAdmin(this, str_mobile, str_card, id_card, card_shop_id,
                receipt_shop_id, str_real, str_send, recharge_account + "", present_account + ""), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                showToast("操作成功");
                // On success the screen closes, so the form is not reused for another top-up.
                finish();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void recharge() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no Intent are ignored completely, so a picker closed without a result
        // changes no state.
        if (data == null)
            return;
        switch (requestCode) {
            case CAED_SHOP://选择办卡门店返回
                // Picking the same card shop again returns early and keeps every dependent field
                // as it is.
                if (card_shop_id != null && data.getStringExtra("shop_id") != null &&
                        card_shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                card_shop_id = data.getStringExtra("shop_id");
                tv_card_shop.setText(data.getStringExtra("shop"));
                tv_card_shop.setTextColor(ContextCompat.getColor(this, R.color.black_40));

                //重置会员信息
                et_vip_card.setText(null);
                searchCard = null;
                //重置收款门店信息
                receipt_shop_id = null;
                tv_receive_shop.setText("请选择当前充值的门店");
                tv_receive_shop.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
                //重新查询会员信息
                if (!et_mobile.getText().toString().equals("")) {
                    // Clearing searchMobile defeats the same-text check, so the unchanged mobile
                    // number is queried again for the new shop.
                    searchMobile = null;
                    getVipMobileCheck();
                }
                commission_admin_id = null;
                commission_admin_name = null;
                tv_admin.setText("请选择提成员工");
                tv_name.setText("手机号或卡号输入后自动显示姓名");
                tv_wechat_name.setText("手机号或卡号输入后自动显示姓名");
                et_charge_money.setText(null);
                resetData();
                break;
            case RECEIVE_SHOP://选择收款门店返回
                // Re-selecting the same receipt shop is a no-op; a different one clears the rule
                // and the amount, because rules are loaded per receipt shop.
                if (receipt_shop_id != null && receipt_shop_id.equals(data.getStringExtra("shop_id")))
                    return;
                receipt_shop_id = data.getStringExtra("shop_id");
                tv_receive_shop.setText(data.getStringExtra("shop"));
                tv_receive_shop.setTextColor(ContextCompat.getColor(this, R.color.black_40));
                resetData();

                et_charge_money.setText(null);
                break;
            // After this screen finishes, the case falls through into 202 and copies the extras
            // named id and name into the employee fields.
            case 500://充值支付页面返回，继续执行下一分支
                finish();
            case 202:
                commission_admin_id = data.getStringExtra("id");
                commission_admin_name = data.getStringExtra("name");
                tv_admin.setTextColor(ContextCompat.getColor(this, R.color.black_40));
                tv_admin.setText(commission_admin_name);
                break;
            case 2001:
                // rule_id is assigned before the null check, so a result without an id leaves no
                // rule selected and submission will ask for one again.
                rule_id = data.getStringExtra("id");//充值规则id
                if (rule_id == null)
                    return;
                recharge_account = data.getIntExtra("account_recharge", 0);
                present_account = data.getIntExtra("account_present", 0);
                recharge_amount = data.getDoubleExtra("recharge", 0);
                present_amount = data.getDoubleExtra("present", 0);
                tv_rule.setText(data.getStringExtra("name"));

                // Rule "0" is the ordinary rule, marked as such by the existing comment, and only
                // it lets the user pick the recharge account by hand; any other rule fixes the
                // account to the value just read.
                if (rule_id.equals("0")) {//普通充值
                    findViewById(R.id.ll_recharge_in).setEnabled(true);
                    findViewById(R.id.iv_recharge_in).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_recharge_in).setEnabled(false);
                    findViewById(R.id.iv_recharge_in).setVisibility(View.INVISIBLE);
                }
                // Setting the amount fires the text watcher, which recalculates. A rule amount of
                // zero formats to "0.00", and the field is then emptied so the user can type an
                // amount.
                et_charge_money.setText(PriceUtils.format2Bit(recharge_amount));
                countCanUseMoney();

                if (et_charge_money.getText().toString().equals("0.00"))
                    et_charge_money.setText(null);

                // The account rows are labelled with names from getAccount; a code of 0 shows an
                // empty label.
                tv_recharge_in.setText(getAccount(recharge_account));
                tv_send_in.setText(getAccount(present_account));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }


        // Every handled case that does not return early also reaches the superclass handler.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 重置数值
     */
    private void resetData() {
        // Only ordinary mode resets: admin mode has no rule, and its manually chosen accounts stay
        // as they are. The balance rows get just their label prefixes, or nothing in the large
        // layout.
        if (!isAdminRecharge) {
            findViewById(R.id.ll_recharge_in).setEnabled(false);
            findViewById(R.id.iv_recharge_in).setVisibility(View.INVISIBLE);

            rule_id = null;
            tv_rule.setText("请选择充值规则");
            tv_recharge_in.setText("系统自动获取");
            tv_send_in.setText("系统自动获取");
            tv_send_money.setText("系统自动获取");
            tv_can_use_room_money.setText("系统自动获取");
            tv_can_use_money.setText("系统自动获取");
            tv_can_use_send_money.setText("系统自动获取");
            String str_recharge, str_room, str_send;
            if (isBigLandSet()) {
                str_recharge = str_room = str_send = "";
            } else {
                str_recharge = "通用账户余额：";
                str_room = "房费账户余额：";
                str_send = "赠送账户余额：";
            }

            tv_charge_account.setText(str_recharge);
            tv_charge_room_account.setText(str_room);
            tv_charge_send_account.setText(str_send);
        }
    }

    /**
     * Filled by getShopSetInfo with the shop's member settings, sorted by recharge amount.
     */
    private List<DataArrayBean> items = new ArrayList<>();

    /**
     * 获取商家会员设置信息
     */
    private void getShopSetInfo() {
        // The settings are queried for the card shop. The list is replaced only when the response
        // holds data, and is sorted by recharge amount in either case.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "10037", card_shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
                DataArrayResponse set_info = new Gson().fromJson(result, DataArrayResponse.class);
                if (set_info.getResponse().getData() != null &&
                        set_info.getResponse().getData().size() != 0) {
                    items.clear();
                    items.addAll(set_info.getResponse().getData());
                }

                Collections.sort(items, new Comparator<DataArrayBean>() {
                    @Override
                    public int compare(DataArrayBean o1, DataArrayBean o2) {
                        // The difference is cast to int, so two amounts less than one apart
                        // compare as equal; the ordering is otherwise ascending.
                        return (int) (o1.getRecharge_amount() - o2.getRecharge_amount());
                    }
                });
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 接收会员卡号事件并查询会员信息
     *
     * @param vipCashIdBean 会员信息
     */
    public void onEventMainThread(VipCashIdBean vipCashIdBean) {
        // The incoming id is stored and shown, and a lookup is made with mobile and card both
        // null, so the query depends on id_card alone. Events that arrive while a lookup is
        // running are dropped.
        if (!isRequest) {
            id_card = vipCashIdBean.getVip_cash_id();
            tv_id_card.setText(vipCashIdBean.getVip_cash_id());
            getVipInfo(null, null);
        }
    }

    /**
     * Maps an account code to the same label account_array holds at index code minus one; 0 and
     * unknown codes give an empty string.
     */
    private String getAccount(int account) {
        switch (account) {
            case 1:
                return "通用账户";
            case 2:
                return "房费账户";
            case 3:
                return "赠送账户";
            default:
                return "";
        }
    }
}
