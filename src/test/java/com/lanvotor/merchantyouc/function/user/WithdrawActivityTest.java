/*
 * Tests how the employee account withdraws its tips. openWithdraw checks the user center's
 * withdraw entry and limit rows on the way in, bindCard binds a card by SMS code and returns its
 * result to the withdraw screen, and typePassword fills the password box of the newest dialog. No
 * confirm button is pressed after typing: typePassword settles the server so the dialog's response
 * is in place before the caller looks. Withdraw passwords are stored and compared as lowercase MD5
 * hex of the six digits.
 */
package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.util.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * An employee who receives tips withdraws them: binds a bank card (SMS code), sets the
 * six-digit withdraw password, applies for a withdraw and finds it in the records.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest extends PersonalTestBase {

    /**
     * The mobile typed on the card form. Its SMS code is read back from the server, and the reset
     * screen later shows it prefilled.
     */
    private static final String CARD_MOBILE = "13900001234";

    /**
     * Logs in as the employee and checks the withdraw entry and the two balance rows seeded for
     * that account before opening withdraw.
     */
    private WithdrawActivity openWithdraw() {
        login(StandInServerRule.EMPLOYEE);
        UserActivity user = openUserCenter();
        assertEquals(View.VISIBLE, user.findViewById(R.id.tv_withdraw).getVisibility());
        assertEquals("员工账户额度: 500.00", text(user.findViewById(R.id.goto_account_limit), R.id.tv_tip));
        assertEquals("挂账余额: 1000.00", text(user.findViewById(R.id.goto_hang_account_remain), R.id.tv_tip));
        click(user, R.id.tv_withdraw);
        return follow(user, WithdrawActivity.class);
    }

    /**
     * Asks for an SMS code for CARD_MOBILE and types the one the server issued, so binding
     * succeeds. A success screen opens, the form finishes, and its result returns to withdraw.
     */
    private void bindCard(WithdrawActivity withdraw) {
        click(withdraw, R.id.ll_bank);
        Intent bindIntent = next(withdraw, WithdrawBankEditActivity.class);
        WithdrawBankEditActivity bind = start(WithdrawBankEditActivity.class, bindIntent);
        type(bind, R.id.et_name, "张三");
        type(bind, R.id.et_mobile, CARD_MOBILE);
        type(bind, R.id.et_bank_name, "招商银行");
        type(bind, R.id.et_bank_account, "6225880112341234");
        click(bind, R.id.tv_check);
        type(bind, R.id.et_code, server.get().smsCode(CARD_MOBILE));
        click(bind, R.id.btn_sure);
        next(bind, WithdrawBankBindSuccessActivity.class);
        assertTrue(bind.isFinishing());
        returnResult(withdraw, bindIntent, Activity.RESULT_OK, new Intent());
    }

    /** Types six digits into the password boxes of the latest dialog. */
    private Dialog typePassword(String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(pwd);
        // Settles pending server calls so the dialog's reaction to the typed digits has happened
        // before the caller checks it.
        server.settle();
        return dialog;
    }

    @Test
    public void employeeBindsACardSetsThePasswordAndWithdraws() {
        WithdrawActivity withdraw = openWithdraw();
        assertEquals("120.00元", text(withdraw, R.id.tv_balance));
        // tv_actual_balance is the withdrawable part, and the all-withdraw button later fills
        // exactly this 100.00.
        assertEquals("100.00元", text(withdraw, R.id.tv_actual_balance));
        assertEquals("您尚未绑定提现银行卡，请先绑定", text(withdraw, R.id.tv_bank));

        bindCard(withdraw);
        // The card is shown as bank, holder and the last four digits of the account number, 1234.
        assertEquals("招商银行 张三（尾号1234）", text(withdraw, R.id.tv_bank));

        type(withdraw, R.id.et_money, "30");
        click(withdraw, R.id.btn_sure);
        // no withdraw password yet: set one first, typed twice
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        // The same six digits are typed twice, once to set the password and once to repeat it.
        typePassword("246810");
        typePassword("246810");
        assertEquals("密码设置成功！", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content), R.id.tv_content));
        // The server keeps the password as lowercase MD5 hex.
        assertEquals(MD5Utils.encode("246810").toLowerCase(),
                server.get().table("withdraw_accounts").get(0).getAsJsonObject().get("withdraw_password").getAsString());

        click(withdraw, R.id.btn_sure);
        // A password is now set, so submitting goes straight to the entry dialog. The correct
        // digits close it and send the application.
        Dialog input = typePassword("246810");
        assertFalse(input.isShowing());
        assertEquals("提现申请提交成功!", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content), R.id.tv_content));
        assertEquals("请输入您的提现金额，最少10元整起提", text(withdraw, R.id.tv_money_hint));
        // the 30 applied for leaves the balances; it arrives less the 0.6% fee (0.18)
        assertEquals("90.00元", text(withdraw, R.id.tv_balance));
        assertEquals("70.00元", text(withdraw, R.id.tv_actual_balance));
        // Index 1 is the new application after the one seeded row, and status -1 is what the
        // record list shows as 申请中.
        JsonObject applied = server.get().table("withdraws").get(1).getAsJsonObject();
        assertEquals("30", applied.get("amount").getAsString());
        assertEquals("-1", applied.get("status").getAsString());

        click(withdraw, R.id.tv_withdraw_record);
        WithdrawRecordActivity records = follow(withdraw, WithdrawRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_list);
        // The seeded record comes first and the new application second.
        assertEquals("2", text(records, R.id.tv_total_num));
        assertEquals("提现成功", text(row(list, 0), R.id.tv_status));
        assertEquals("申请中", text(row(list, 1), R.id.tv_status));
        assertEquals("提现金额：¥30", text(row(list, 1), R.id.tv_money));
        // 30 less the 0.18 fee gives 29.82.
        assertEquals("实际到账：¥29.82", text(row(list, 1), R.id.tv_actual));
    }

    @Test
    public void withdrawIsCheckedAgainstTheBalanceTheMinimumAndThePassword() {
        WithdrawActivity withdraw = openWithdraw();
        type(withdraw, R.id.et_money, "50");
        click(withdraw, R.id.btn_sure);
        // Without a card, submitting is stopped by the card check.
        assertEquals("请绑定提现银行卡", ShadowToast.getTextOfLatestToast());
        // The password is preset on the server, so submitting later opens the entry dialog
        // directly.
        server.get().set("withdraw_accounts", "1", "withdraw_password", MD5Utils.encode("246810").toLowerCase());
        server.get().set("withdraw_accounts", "1", "is_set_pwd", "true");
        bindCard(withdraw);
        click(withdraw.findViewById(R.id.tv_all_withdraw));
        assertEquals("100.00", text(withdraw, R.id.et_money));
        type(withdraw, R.id.et_money, "200");
        click(withdraw, R.id.btn_sure);
        // 200 is above the withdrawable 100.00.
        assertEquals("可提现余额不足~", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.et_money, "5");
        click(withdraw, R.id.btn_sure);
        // 5 is below the 10 minimum.
        assertEquals("提现金额最少¥10起", ShadowToast.getTextOfLatestToast());

        type(withdraw, R.id.et_money, "20");
        click(withdraw, R.id.btn_sure);
        Dialog input = typePassword("135790");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        // The wrong password keeps the dialog open and adds no withdraw, so the table still holds
        // its one seeded row.
        assertEquals(1, server.get().table("withdraws").size());
    }

    @Test
    public void forgottenWithdrawPasswordIsResetWithTheCardMobilesCode() {
        WithdrawActivity withdraw = openWithdraw();
        // With is_set_pwd true, submitting opens the password dialog, and its forget link leads to
        // the reset screen.
        server.get().set("withdraw_accounts", "1", "is_set_pwd", "true");
        bindCard(withdraw);
        type(withdraw, R.id.et_money, "20");
        click(withdraw, R.id.btn_sure);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget));
        WithdrawPwdResetActivity reset = follow(withdraw, WithdrawPwdResetActivity.class);
        assertEquals(CARD_MOBILE, text(reset, R.id.et_mobile));
        click(reset, R.id.tv_get_check);
        // Types a code that cannot match the issued one, by the same choice between 111111 and
        // 000000.
        type(reset, R.id.et_code, "000000".equals(server.get().smsCode(CARD_MOBILE)) ? "111111" : "000000");
        type(reset, R.id.et_pwd, "112233");
        type(reset, R.id.et_pwd_repeat, "112234");
        click(reset, R.id.btn_sure);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_pwd_repeat, "112233");
        click(reset, R.id.btn_sure);
        // Once the passwords match, the wrong code is what gets refused, and the screen stays
        // open.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        type(reset, R.id.et_code, server.get().smsCode(CARD_MOBILE));
        click(reset, R.id.btn_sure);
        assertEquals("重置成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
        // The reset stores the new password as lowercase MD5 hex.
        assertEquals(MD5Utils.encode("112233").toLowerCase(),
                server.get().table("withdraw_accounts").get(0).getAsJsonObject().get("withdraw_password").getAsString());
    }
}
