package com.lanvotor.merchantyouc.function.employee_hang_repay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmployeeHangAccountActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Job 81: the 挂账还款 tile lists the hung bills; repaying one in cash marks it repaid. */
    @Test
    public void cashRepaymentMarksTheBillRepaid() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("660", "挂账还款");
        assertEquals(EmployeeHangAccountActivity.class.getName(), intent.getComponent().getClassName());
        Activity bills = Robolectric.buildActivity(EmployeeHangAccountActivity.class, intent).setup().get();
        server.settle();
        assertEquals(2, list(bills).getAdapter().getCount());
        assertEquals("未还款：268.00", field(bills, 0, R.id.tv_money));
        assertEquals("还款完成：88.00", field(bills, 1, R.id.tv_money));

        Intent payIntent = payIntent(bills);
        Activity pay = Robolectric.buildActivity(EmployeeHangPayActivity.class, payIntent).setup().get();
        server.settle();
        pay.findViewById(R.id.tv_pay).performClick();   // 现金 is chosen first
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("300");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        assertEquals(VipRechargeSuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        JsonObject bill = server.get().row("hang_bills", "1");
        assertEquals("1", bill.get("status").getAsString());
        assertEquals("现金", bill.getAsJsonArray("pay_info").get(0).getAsJsonObject().get("pay_platform").getAsString());

        shadowOf(bills).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        server.settle();
        assertEquals("还款完成：268.00", field(bills, 0, R.id.tv_money));
        assertEquals("现金 ¥268.00\n", field(bills, 0, R.id.tv_pay_platform));
    }

    /** A WeChat repayment waits for the scan: the bill stays unpaid until the payment arrives. */
    @Test
    public void scanRepaymentStaysUnpaid() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity bills = Robolectric.buildActivity(EmployeeHangAccountActivity.class).setup().get();
        server.settle();
        Activity pay = Robolectric.buildActivity(EmployeeHangPayActivity.class, payIntent(bills)).setup().get();
        server.settle();
        ListView types = (ListView) pay.findViewById(R.id.lv_pay_type);
        types.getAdapter().getView(1, null, types).findViewById(R.id.ll_pay_type).performClick();   // 微信
        pay.findViewById(R.id.tv_pay).performClick();
        server.settle();

        Intent wait = shadowOf(pay).getNextStartedActivity();
        assertEquals(CashierPayWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("1", wait.getStringExtra("hang_bill_id"));
        assertEquals("-1", server.get().row("hang_bills", "1").get("status").getAsString());
    }

    /** Cash and WeChat together: the WeChat part waits for its scan on this bill, still unpaid. */
    @Test
    public void multiRepaymentWaitsForItsScanPart() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity bills = Robolectric.buildActivity(EmployeeHangAccountActivity.class).setup().get();
        server.settle();
        Activity pay = Robolectric.buildActivity(EmployeeHangPayActivity.class, payIntent(bills)).setup().get();
        server.settle();
        ListView types = (ListView) pay.findViewById(R.id.lv_pay_type);
        types.getAdapter().getView(types.getAdapter().getCount() - 1, null, types).findViewById(R.id.ll_pay_type).performClick();   // 多支付
        Intent multiIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity multi = Robolectric.buildActivity(CashierMutliPayActivity.class, multiIntent).setup().get();
        server.settle();
        ListView split = (ListView) multi.findViewById(R.id.lv_list);
        amount(split, 0, "100");   // 现金
        amount(split, 1, "168");   // 微信
        multi.findViewById(R.id.btn_pay).performClick();
        server.settle();

        Intent wait = shadowOf(multi).getNextStartedActivityForResult().intent;
        assertEquals(CashierPayWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("1", wait.getStringExtra("hang_bill_id"));
        assertEquals("-1", server.get().row("hang_bills", "1").get("status").getAsString());
    }

    private static void amount(ListView split, int position, String money) {
        split.getAdapter().getView(position, null, split).findViewById(R.id.ll_bg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText(money);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
    }

    /** Taps 还款 on the first (unpaid) bill; the intent of the repayment screen it opens. */
    private static Intent payIntent(Activity bills) {
        ListView list = list(bills);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_confirm_money).performClick();
        Intent payIntent = shadowOf(bills).getNextStartedActivityForResult().intent;
        assertEquals("268.00", payIntent.getStringExtra("cost"));
        return payIntent;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    private static String field(Activity a, int position, int id) {
        ListView list = list(a);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
