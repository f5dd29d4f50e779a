/*
 * Lets a merchant withdraw their balance to a bound bank card, guarded by a six-digit withdrawal
 * password. onCreate builds the screen and three reusable dialogs, then getInfo loads the rate,
 * balances, limits, card and password state into fields that onClick checks later. The confirm
 * button checks the card, the amount range and whether a password is set. It then opens either an
 * alert that leads to password setup or the password-entry dialog. A finished entry calls
 * withdraw, which on success shows the success dialog and reloads getInfo, and returning from the
 * card editor with result data reloads it too.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BankAccountBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.PwdEditText;
import com.google.gson.Gson;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_money_hint;
    private TextView tv_balance;
    private TextView tv_actual_balance;
    private EditText et_money;
    private TextView tv_money_rate;
    private TextView tv_bank;
    private TextView tv_bank_update;

    /**
     * Rate text from the server: shown as is in the fee hint, and parsed by StringUtil.getRate as
     * a percentage in setRate.
     */
    private String text_rate;
    /**
     * Withdrawable amount as text; it fills the amount box for a full withdrawal and is the upper
     * limit checked in onClick.
     */
    private String withdraw_balance;
    /**
     * Lower limit, checked in onClick and shown in the amount hint.
     */
    private String min_withdraw_amount;
    /**
     * Bound card, or null when the server reports none; null blocks the confirm button and leaves
     * the card-editor and password-reset intents without extras.
     */
    private BankAccountBean bank_account;

    private Dialog dialog_pwd_set;
    private TextView tv_dialog_success_content;
    private TextView tv_dialog_success_tip;

    private Button btn_pwd_pre;
    private TextView tv_pwd_set_tip;

    /**
     * First entry of the new password during setup; null means the setup dialog is waiting for a
     * first entry.
     */
    private String pwd;
    /**
     * Matching second entry; it is non-null only while setPwd's request is pending.
     */
    private String pwd_repeat;
    /**
     * Success dialog shared by password setup and withdrawal; each case sets its own content and
     * tip visibility before showing it.
     */
    private Dialog dialog_set_success;
    private Dialog dialog_pwd_input;

    private TextView tv_dialog_withdraw_money;
    private TextView tv_dialog_money_rate;

    private PwdEditText pwd_set;
    private PwdEditText pwd_input;
    private Dialog dialog_pwd_alert;


    private String withdraw_money;
    /**
     * Set by getInfo and by a successful setPwd; while false, the confirm button opens the setup
     * alert instead of the entry dialog.
     */
    private boolean is_set_pwd;
    private boolean is_set_bank_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // initView and initDialog must run before initData, because getInfo's callback writes into
        // the views they look up.
        initView();
        initDialog();
        initData();
    }


    private void initData() {
        getInfo(true);
    }

    /**
     * Fetches withdrawal info and refreshes the balance, limit, card and password fields.
     * show_progress is passed to CommonRequest: true for the first load, false for refreshes after
     * a withdrawal or after the card editor returns.
     */
    private void getInfo(boolean show_progress) {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "a206"), show_progress, new ResponseHandler() {
            @Override
            public void onSuccess(String response_text, AllResponseBean.ResponseBean response) {
                DataObjBean dataObjBean = JsonUtil.getDataObj(response_text);
                text_rate = dataObjBean.getTax_rate();
                withdraw_balance = dataObjBean.getWithdraw_balance();
                min_withdraw_amount = dataObjBean.getMin_withdraw_amount();
                tv_balance.setText(PriceUtils.format2BitYuan(dataObjBean.getAccount_balance()));
                tv_actual_balance.setText(PriceUtils.format2BitYuan(dataObjBean.getWithdraw_balance()));

                is_set_pwd = dataObjBean.isIs_set_pwd();
                is_set_bank_account = dataObjBean.isIs_set_bank_account();
                // A card is kept only when the server both flags it as set and sends the object;
                // otherwise bank_account is reset to null, so a card reported as missing fails the
                // confirm check.
                if (is_set_bank_account && dataObjBean.getBank_account() != null) {
                    bank_account = dataObjBean.getBank_account();
                    tv_bank.setText(bank_account.toString());
                    tv_bank_update.setText("修改银行卡号");
                } else {
                    bank_account = null;
                    tv_bank.setText("您尚未绑定提现银行卡，请先绑定");
                    tv_bank_update.setText("");
                }
                tv_money_hint.setText("请输入您的提现金额，最少" + min_withdraw_amount + "元整起提");
                // The fee hint is recomputed because text_rate may have just changed.
                setRate();

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Builds each dialog once: password setup, success notice and withdrawal password entry; later
     * code only shows and dismisses them.
     */
    private void initDialog() {
        View pwd_set_view = View.inflate(this, R.layout.layout_dialog_set_pwd_input, null);

        pwd_set = (PwdEditText) pwd_set_view.findViewById(R.id.et_pwd);
        // First input stores the password, second input confirms it
        pwd_set.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String text) {
                if (pwd == null) {
                    btn_pwd_pre.setVisibility(View.VISIBLE);
                    pwd = text;
                    pwd_set.setText(null);
                    tv_pwd_set_tip.setVisibility(View.VISIBLE);
                    return;
                }
                // Once pwd_repeat is set, further finished inputs are ignored until setPwd ends: a
                // success clears both fields, a failure clears pwd_repeat for another try.
                if (pwd_repeat == null) {
                    if (StringUtil.equalString(pwd, text)) {
                        pwd_repeat = text;
                        setPwd();
                    } else {
                        showToast("两次输入密码不一致~");
                    }
                }
            }
        });
        pwd_set.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwd_set.setCursorVisible(false);
                }
            }
        });

        tv_pwd_set_tip = (TextView) pwd_set_view.findViewById(R.id.tv_tip);
        btn_pwd_pre = (Button) pwd_set_view.findViewById(R.id.btn_pre);
        pwd_set_view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pwd_set.dismiss();
            }
        });
        // The back button returns setup to its first-entry state by clearing pwd, the field and
        // the confirm tip.
        btn_pwd_pre.findViewById(R.id.btn_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_pwd_pre.setVisibility(View.GONE);
                pwd_set.setText(null);
                pwd = null;
                tv_pwd_set_tip.setVisibility(View.GONE);
            }
        });

        dialog_pwd_set = new Dialog_view(this, pwd_set_view, R.style.dialog);

        View success_view = View.inflate(this, R.layout.layout_dialog_success, null);
        tv_dialog_success_content = (TextView) success_view.findViewById(R.id.tv_content);
        tv_dialog_success_tip = (TextView) success_view.findViewById(R.id.tv_tip);
        success_view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_set_success.dismiss();
            }
        });
        dialog_set_success = new Dialog_view(this, success_view, R.style.dialog);

        View pwd_input_view = View.inflate(this, R.layout.layout_dialog_withdraw_pwd_input, null);
        pwd_input = (PwdEditText) pwd_input_view.findViewById(R.id.et_pwd);
        // Any finished entry triggers withdraw, which reads the field itself rather than the
        // passed text.
        pwd_input.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            @Override
            public void onInputFinish(String text) {
                withdraw();
            }
        });
        pwd_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    WithdrawActivity.this.pwd_input.setCursorVisible(false);
                }
            }
        });

        tv_dialog_withdraw_money = (TextView) pwd_input_view.findViewById(R.id.tv_money);
        tv_dialog_money_rate = (TextView) pwd_input_view.findViewById(R.id.tv_money_rate);
        pwd_input_view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pwd_input.dismiss();
            }
        });
        // Opens password reset and passes the card's reserved mobile when a card is bound.
        pwd_input_view.findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), WithdrawPwdResetActivity.class);
                if (bank_account != null) {
                    i.putExtra("mobile", bank_account.getBank_account_mobile());
                }
                startActivity(i);
            }
        });
        dialog_pwd_input = new Dialog_view(this, pwd_input_view, R.style.dialog);
    }

    /**
     * Sends the entered password with the raw amount text. Entries shorter than six characters are
     * rejected locally with a toast and no request is made.
     */
    private void withdraw() {
        String pwd = pwd_input.getText().toString();
        if (pwd.length() < 6) {
            showToast("请输入提现密码~");
            return;
        }

        CommonRequest.request(this, ReqJsonCreate.withdraw(this, pwd_input.getText().toString(), et_money.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response_text, AllResponseBean.ResponseBean response) {
                // Clears both inputs so the next withdrawal starts empty, then reloads balances
                // without a progress indicator.
                pwd_input.setText(null);
                et_money.setText(null);
                dialog_pwd_input.dismiss();
                // The bank name goes into the tip only when a card is bound; otherwise the tip
                // keeps whatever text it last had.
                if (bank_account != null) {
                    tv_dialog_success_tip.setText("实际到账实际以" + bank_account.getBank_name() + "银行官方进度为准");
                }

                // The tip is made visible again because a successful setPwd hides it in the shared
                // dialog.
                tv_dialog_success_tip.setVisibility(View.VISIBLE);
                tv_dialog_success_content.setText("提现申请提交成功!");
                dialog_set_success.show();
                getInfo(false);
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the confirmed password with action "set". On success it sets is_set_pwd and clears the
     * setup state. On failure it clears only pwd_repeat and the field, so pwd is kept and just the
     * confirming entry must be retyped.
     */
    private void setPwd() {
        CommonRequest.request(this, ReqJsonCreate.setWithdrawPwd(this, pwd, "set", null, null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response_text, AllResponseBean.ResponseBean response) {
                tv_dialog_success_content.setText("密码设置成功！");
                tv_dialog_success_tip.setVisibility(View.GONE);
                is_set_pwd = true;
                pwd = null;
                pwd_repeat = null;
                pwd_set.setText(null);
                dialog_set_success.show();
                dialog_pwd_set.dismiss();
            }

            @Override
            public void onFailure(String msg) {
                pwd_repeat = null;
                pwd_set.setText(null);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Routes the four clickable views to onClick and looks up the labels that getInfo and setRate
     * fill.
     */
    private void initView() {

        findViewById(R.id.tv_withdraw_record).setOnClickListener(this);
        findViewById(R.id.tv_all_withdraw).setOnClickListener(this);
        findViewById(R.id.ll_bank).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_actual_balance = (TextView) findViewById(R.id.tv_actual_balance);
        tv_money_hint = (TextView) findViewById(R.id.tv_money_hint);
        tv_money_rate = (TextView) findViewById(R.id.tv_money_rate);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bank_update = (TextView) findViewById(R.id.tv_bank_update);

        et_money = (EditText) findViewById(R.id.et_money);
        // Every edit of the amount, including the full-balance fill, recomputes the fee hint.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setRate();
            }
        });

    }

    // Shows the service fee computed from the entered amount and the percentage rate
    private void setRate() {
        double tx_money = StringUtil.parseDouble(et_money.getText().toString());
        // The rate is divided by 100 as a percentage: if getRate yields 0.6, an amount of 100
        // gives a fee of 100 × 0.6 / 100 = 0.6.
        double fee = tx_money * (StringUtil.getRate(text_rate) / 100.0);
        String hint;
        // A fee of exactly zero, for example with a zero amount or zero rate, leaves the amount
        // out and shows only the rate.
        if (fee == 0) {
            hint = "额外扣除提现服务费(费率" + text_rate + ")";
        } else {
            hint = "额外扣除" + PriceUtils.format2BitRMB(fee) + "的提现服务费(费率" + text_rate + ")";
        }
        tv_money_rate.setText(hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_record:
                startActivity(new Intent(this, WithdrawRecordActivity.class));
                break;
            case R.id.tv_all_withdraw:
                // Fills in the whole withdrawable balance; the text watcher then updates the fee.
                et_money.setText(withdraw_balance);
                break;
            case R.id.ll_bank:
                // The card editor opens with request code 900. The current card is passed as JSON
                // under "detail", which puts the editor in edit mode; without it the editor binds
                // a new card.
                Intent i = new Intent(this, WithdrawBankEditActivity.class);
                if (bank_account != null) {
                    i.putExtra("detail", new Gson().toJson(bank_account));
                }
                startActivityForResult(i, 900);
                break;
            case R.id.btn_sure:
                // The checks run in this order: card bound, amount entered, amount at most
                // withdraw_balance, amount at least min_withdraw_amount, password set. With
                // balance 500 and minimum 100, an amount of 600 fails the balance check and 50
                // fails the minimum check.
                if (bank_account == null) {
                    showToast("请绑定提现银行卡");
                    return;
                }
                if (et_money.getText().toString().equals("")) {
                    showToast("请输入提现金额");
                    return;
                }
                double withdraw = StringUtil.parseDouble(et_money.getText().toString());
                if (withdraw > StringUtil.parseDouble(withdraw_balance)) {
                    showToast("可提现余额不足~");
                    return;
                } else if (withdraw < StringUtil.parseDouble(min_withdraw_amount)) {
                    showToast("提现金额最少" + PriceUtils.format2BitRMB(min_withdraw_amount) + "起");
                    return;
                }

                if (!is_set_pwd) {
                    showPwdAlertDialog();
                    return;
                }

                // Copies the current fee hint and the formatted amount into the entry dialog, so
                // it shows what will be submitted.
                tv_dialog_money_rate.setText(tv_money_rate.getText().toString());
                tv_dialog_withdraw_money.setText(PriceUtils.format2BitRMB(et_money.getText().toString()));
                dialog_pwd_input.show();
                // Forces the soft keyboard open for the password field.
                dialog_pwd_input.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
        }
    }

    /**
     * Creates the alert on first use and reuses it afterwards; its confirm button swaps it for the
     * setup dialog with the keyboard shown.
     */
    private void showPwdAlertDialog() {
        if (dialog_pwd_alert != null) {
            dialog_pwd_alert.show();
            return;
        }
        dialog_pwd_alert = DialogUtil.getAlertDialog(this, "提示", "您还未设置6位数提现密码", "去设置", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                dialog_pwd_alert.dismiss();
                dialog_pwd_set.show();
                dialog_pwd_set.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        dialog_pwd_alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result that carries data triggers a refresh; the card editor returns an empty
        // Intent with RESULT_OK after a save.
        if (data == null) {
            return;
        }
        // Code 900 is the card editor opened from onClick.
        if (requestCode == 900) {
            getInfo(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
