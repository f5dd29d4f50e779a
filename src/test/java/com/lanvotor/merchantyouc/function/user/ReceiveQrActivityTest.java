/*
 * Checks two personal-center screens: an employee's receive-QR screen with its counts and records,
 * and a merchant's collection-account form. The QR test logs in as the employee and follows the QR
 * screen on to its records list. The account tests log in as the merchant and walk the form's
 * checks in the order the screen applies them: phone, ID card, then bank. The settings are then
 * saved on the server under gather. The last test empties the server's bank list before login, so
 * the bank picker has nothing to offer.
 */
package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * An employee's receive QR code with its tally and receive records, and the collection
 * account the money is paid out to.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveQrActivityTest extends PersonalTestBase {

    @Test
    public void receiveQrShowsTheEmployeeAndTheRecords() {
        login(StandInServerRule.EMPLOYEE);
        UserActivity user = openUserCenter();
        click(user, R.id.tv_receive_qr);
        ReceiveQrActivity qr = follow(user, ReceiveQrActivity.class);
        assertEquals("员工：张店长", text(qr, R.id.tv_name));
        assertEquals("工号：1002", text(qr, R.id.tv_work_no));
        assertEquals("3", text(qr, R.id.tv_earn_times));
        assertEquals("8", text(qr, R.id.tv_comm_times));
        // The casts fail unless the view holds a bitmap drawable, and a non-null bitmap shows that
        // the code image was drawn.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap());

        click(qr, R.id.tv_record);
        ReceiveRecordActivity records = follow(qr, ReceiveRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_list);
        // The records list holds two records totalling 30.00. Rows are bound in the adapter's
        // order: the first row gives the pay type, and the second row carries 10.00.
        assertEquals("2", text(records, R.id.tv_total_num));
        assertEquals("¥30.00", text(records, R.id.tv_total_reward));
        assertEquals("微信", text(row(list, 0), R.id.tv_pay_type));
        assertEquals("¥10.00", text(row(list, 1), R.id.tv_money));
    }

    @Test
    public void collectionAccountIsCheckedThenKept() {
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_gather_account);
        GatherAccountActivity gather = follow(user, GatherAccountActivity.class);
        // The form opens with a not-set toast; the second opening further down shows the set state
        // instead.
        assertEquals("未设置", ShadowToast.getTextOfLatestToast());

        type(gather, R.id.et_name, "王老板");
        // A seven-digit phone is refused with the phone toast, while the later fields are still
        // empty.
        type(gather, R.id.et_phone, "1390000");
        click(gather, R.id.btn_sure);
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(gather, R.id.et_phone, "13900005678");
        type(gather, R.id.et_bank_account, "6217000011112222");
        // This ID number has 17 characters and is refused. The same digits with a trailing X, 18
        // characters, pass.
        type(gather, R.id.et_id_card, "44030119900101123");
        click(gather, R.id.btn_sure);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        type(gather, R.id.et_id_card, "44030119900101123X");
        click(gather, R.id.btn_sure);
        // With every typed field valid, the bank is the only thing left missing.
        assertEquals("请选择开户银行", ShadowToast.getTextOfLatestToast());

        click(gather, R.id.tv_choose_bank);
        Dialog banks = ShadowDialog.getLatestDialog();
        ((NumberPicker) banks.findViewById(R.id.picker)).setValue(1);
        click(banks.findViewById(R.id.tv_sure));
        // the choice is taken a moment after the sheet closes
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals("招商银行", text(gather, R.id.tv_choose_bank));
        // The save succeeds, and the server's gather settings now hold status 1 and the chosen
        // bank name.
        click(gather, R.id.btn_sure);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.get().settings("gather");
        assertEquals("1", kept.get("bank_account_status").getAsString());
        assertEquals("招商银行", kept.get("bank_name").getAsString());

        // Reopening from the same user center reads the saved settings back: the set-state toast
        // and the bank account typed earlier.
        click(user, R.id.goto_gather_account);
        GatherAccountActivity again = follow(user, GatherAccountActivity.class);
        assertEquals("已设置", ShadowToast.getTextOfLatestToast());
        assertEquals("6217000011112222", text(again, R.id.et_bank_account));
    }

    @Test
    public void bankPickerWithNoBanksLeavesTheBankUnchosen() {
        // The bank list is replaced with an empty array before login, so the picker sheet opens
        // with no entries.
        server.get().settings("gather").add("bank_name_list", new JsonArray());
        login(StandInServerRule.MERCHANT);
        UserActivity user = openUserCenter();
        click(user, R.id.goto_gather_account);
        GatherAccountActivity gather = follow(user, GatherAccountActivity.class);
        click(gather, R.id.tv_choose_bank);
        // Confirming the empty sheet must not choose a bank. After the same 200 ms wait, the field
        // still shows its choose-bank prompt.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals("请选择开户银行", text(gather, R.id.tv_choose_bank));
    }
}
