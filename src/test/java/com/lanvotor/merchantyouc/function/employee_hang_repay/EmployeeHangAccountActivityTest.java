/*
 * Checks the 挂账还款 flow under Robolectric. A room bill is hung at checkout, shows up in
 * EmployeeHangAccountActivity, and is repaid in cash, by scan, or by a cash and WeChat split. The
 * helpers inherited from RoomsTestBase (openRoom, tapAction, follow, next, start, tapShown, click)
 * move between screens, and server.settle() applies pending responses. Results are passed back by
 * hand with receiveResult: from the pay-code page to EmployeeHangPayActivity, then to the list,
 * which reloads. repayByScan asserts along the way that the bill stays at status -1 until the
 * server row is marked paid.
 */
package com.lanvotor.merchantyouc.function.employee_hang_repay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.box_state.BillPayActivity;
import com.lanvotor.merchantyouc.function.box_state.BillPayResultActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.RoomsTestBase;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EmployeeHangAccountActivityTest extends RoomsTestBase {

    /**
     * A room's bill hung at checkout (结账买单, 挂账, the staff member checked) joins the
     * 挂账还款 list unpaid, with its bill, amount, remark and the two people; repaying it in cash
     * marks it repaid. Two others repaid by 微信 and by 支付宝 wait on the pay-code page, unpaid:
     * the customer's code is refused until the payment is taken (here the test marks it), then
     * they read repaid with that pay way.
     */
    @Test
    public void hungBillIsListedAndRepaidInCashAndByScan() {
        BoxStateDetailActivity room = openRoom("3");
        tapAction(room, "22");
        BillPayActivity checkout = follow(room, BillPayActivity.class);
        // The pay-way list has no id lookup here, so it is read from the checkout's lv_pay_type
        // field. getChildAt(5) relies on the list being laid out, with 挂账 as the sixth shown row.
        ListView ways = ReflectionHelpers.getField(checkout, "lv_pay_type");
        assertEquals("挂账", ((TextView) ways.getChildAt(5).findViewById(R.id.tv_pay_type)).getText().toString());
        tapShown(ways.getChildAt(5).findViewById(R.id.ll_pay_type));
        // Hanging a bill first asks for a staff number and password; that check is sent and
        // settled before the remark is typed.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_admin_num)).setText("1002");
        ((EditText) check.findViewById(R.id.et_admin_pwd)).setText(StandInServerRule.PASSWORD);
        check.findViewById(R.id.tv_admin_check).performClick();
        server.settle();
        ((EditText) checkout.findViewById(R.id.et_remark)).setText("月底结清");
        click(checkout, R.id.tv_pay);
        next(checkout, BillPayResultActivity.class);
        // After checkout the room order row stores pay_status 1.
        assertEquals("1", server.get().row("room_orders", "1").get("pay_status").getAsString());

        Intent intent = Screens.tile("660", "挂账还款");
        assertEquals(EmployeeHangAccountActivity.class.getName(), intent.getComponent().getClassName());
        EmployeeHangAccountActivity bills = start(EmployeeHangAccountActivity.class, intent);
        // The hung bill is the fourth row (position 3). The rows read below carry the remark typed
        // at checkout and the staff number entered in the check dialog.
        assertEquals(4, list(bills).getAdapter().getCount());
        assertEquals("未还款：198.00", field(bills, 3, R.id.tv_money));
        TextView unpaid = (TextView) list(bills).getAdapter().getView(3, null, list(bills)).findViewById(R.id.tv_money);
        // A contrast ratio of at least 4.5:1 against white is the WCAG AA level for normal text.
        assertTrue(ColorUtils.calculateContrast(unpaid.getCurrentTextColor(), Color.WHITE) >= 4.5);   // reads on white
        assertEquals("账单号：20240101000001", field(bills, 3, R.id.tv_order));
        assertEquals("挂账人姓名/工号：张店长(1002)", field(bills, 3, R.id.tv_name));
        assertEquals("担保人姓名/工号：示例老板(1001)", field(bills, 3, R.id.tv_bondsman_username));
        assertEquals("备注：月底结清", field(bills, 3, R.id.tv_remark));

        Intent payIntent = payIntent(bills, 3, "198.00");
        Activity pay = start(EmployeeHangPayActivity.class, payIntent);
        // 现金 is the preselected way, so tv_pay opens the cash dialog at once; 200 covers the
        // 198.00 cost.
        pay.findViewById(R.id.tv_pay).performClick();   // 现金 is chosen first
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("200");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        // A cash repayment goes straight to the success page and finishes the pay screen, with no
        // pay-code step.
        assertEquals(VipRechargeSuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay.isFinishing());
        JsonObject bill = server.get().row("hang_bills", "4");
        assertEquals("1", bill.get("status").getAsString());
        assertEquals("现金", bill.getAsJsonArray("pay_info").get(0).getAsJsonObject().get("pay_platform").getAsString());

        // The pay screen's result is handed to the list, which reloads on the settle and then
        // shows the bill repaid.
        shadowOf(bills).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        server.settle();
        assertEquals("还款完成：198.00", field(bills, 3, R.id.tv_money));
        // Each payment line of tv_pay_platform ends in a newline, so a single cash payment reads
        // 现金 ¥198.00 followed by a line break.
        assertEquals("现金 ¥198.00\n", field(bills, 3, R.id.tv_pay_platform));

        // Positions 0 and 2 are the other unpaid bills; pay-way index 1 is 微信 and index 2 is 支付宝.
        repayByScan(bills, 0, "268.00", 1, "134567890123456789");   // 微信
        repayByScan(bills, 2, "56.50", 2, "284567890123456789");    // 支付宝
        assertEquals("微信", server.get().row("hang_bills", "1").getAsJsonArray("pay_info").get(0).getAsJsonObject().get("pay_platform").getAsString());
        assertEquals("1", server.get().row("hang_bills", "3").get("status").getAsString());
        assertEquals("还款完成：268.00", field(bills, 0, R.id.tv_money));
        assertEquals("微信 ¥268.00\n", field(bills, 0, R.id.tv_pay_platform));
        assertEquals("还款完成：56.50", field(bills, 2, R.id.tv_money));
        assertEquals("支付宝 ¥56.50\n", field(bills, 2, R.id.tv_pay_platform));
        assertEquals("示例老板", field(bills, 2, R.id.tv_admin_name));
        // The repay time shown on the row is the payback_time the server stored for that bill.
        assertEquals(server.get().row("hang_bills", "3").get("payback_time").getAsString(), field(bills, 2, R.id.tv_repay_time));
    }

    /**
     * Repays the bill at position by the pay way at way (微信 or 支付宝): the pay-code page opens
     * and refuses the customer's code while the payment is not taken; once it is (the test's own
     * mark), the code repays the bill and the pay page and the list take the result.
     */
    private void repayByScan(EmployeeHangAccountActivity bills, int position, String cost, int way, String code) {
        Intent payIntent = payIntent(bills, position, cost);
        Activity pay = start(EmployeeHangPayActivity.class, payIntent);
        ListView types = (ListView) pay.findViewById(R.id.lv_pay_type);
        tapShown(types.getChildAt(way).findViewById(R.id.ll_pay_type));
        pay.findViewById(R.id.tv_pay).performClick();
        // Choosing a scan way sends a request first, so its response must be settled before the
        // pay-code page is started for result.
        server.settle();
        Intent waitIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(CashierPayWaitActivity.class.getName(), waitIntent.getComponent().getClassName());
        // The wait page carries the id of the bill row, which lets the test read and mark that
        // exact row.
        String billId = waitIntent.getStringExtra("hang_bill_id");
        assertEquals("-1", server.get().row("hang_bills", billId).get("status").getAsString());

        CashierPayWaitActivity wait = start(CashierPayWaitActivity.class, waitIntent);
        EditText field = (EditText) wait.findViewById(R.id.et_code);
        field.setText(code);
        // IME_ACTION_SEARCH submits the code as a scanner or keyboard would; the 300 ms idle runs
        // the work the submission posts.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.settle();
        assertEquals("-1", server.get().row("hang_bills", billId).get("status").getAsString());
        // The refused code is cleared from the field and the bill keeps status -1, so the test
        // types the code again later.
        assertEquals("", field.getText().toString());

        // This marks the bill paid on the server, the step that lets the next submission succeed.
        server.get().markPaid("hang_bills", billId);
        // The 3600 ms idle runs any main-looper work the wait page has delayed, before the code is
        // entered a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.settle();
        next(wait, VipRechargeSuccessActivity.class);
        // The accepted scan code is stored on the bill as auth_code.
        assertEquals(code, server.get().row("hang_bills", billId).get("auth_code").getAsString());

        // The wait page's result goes to the pay screen, which finishes; then the pay screen's
        // result goes to the list, which reloads on the settle.
        shadowOf(pay).receiveResult(waitIntent, shadowOf(wait).getResultCode(), shadowOf(wait).getResultIntent());
        assertTrue(pay.isFinishing());
        shadowOf(bills).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        server.settle();
    }

    /** Cash and WeChat together: the WeChat part waits for its scan on this bill, still unpaid. */
    @Test
    public void multiRepaymentWaitsForItsScanPart() {
        Activity bills = Robolectric.buildActivity(EmployeeHangAccountActivity.class).setup().get();
        server.settle();
        Activity pay = Robolectric.buildActivity(EmployeeHangPayActivity.class, payIntent(bills, 0, "268.00")).setup().get();
        server.settle();
        ListView types = (ListView) pay.findViewById(R.id.lv_pay_type);
        // The last pay way is 多支付. It is reached through getView because the last row may not be
        // laid out as a child.
        types.getAdapter().getView(types.getAdapter().getCount() - 1, null, types).findViewById(R.id.ll_pay_type).performClick();   // 多支付
        Intent multiIntent = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity multi = Robolectric.buildActivity(CashierMutliPayActivity.class, multiIntent).setup().get();
        server.settle();
        ListView split = (ListView) multi.findViewById(R.id.lv_list);
        // The split is 100 cash plus 168 WeChat, which makes up the 268.00 cost of bill 0.
        amount(split, 0, "100");   // 现金
        amount(split, 1, "168");   // 微信
        multi.findViewById(R.id.btn_pay).performClick();
        server.settle();

        Intent wait = shadowOf(multi).getNextStartedActivityForResult().intent;
        assertEquals(CashierPayWaitActivity.class.getName(), wait.getComponent().getClassName());
        // The split hands the pay-code page bill id 1. Even with the cash part entered, that bill
        // stays at status -1 until the WeChat part is scanned.
        assertEquals("1", wait.getStringExtra("hang_bill_id"));
        assertEquals("-1", server.get().row("hang_bills", "1").get("status").getAsString());
    }

    private static void amount(ListView split, int position, String money) {
        // Tapping a row's ll_bg opens an amount dialog. Its et_goods_num field takes the money,
        // and tv_oks applies it to that row of the split.
        split.getAdapter().getView(position, null, split).findViewById(R.id.ll_bg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText(money);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
    }

    /** Taps 还款 on an unpaid bill; the intent of the repayment screen it opens, for this amount. */
    private static Intent payIntent(Activity bills, int position, String cost) {
        ListView list = list(bills);
        list.getAdapter().getView(position, null, list).findViewById(R.id.tv_confirm_money).performClick();
        // The repayment screen is started for result, which is why the callers can hand its result
        // back to the list.
        Intent payIntent = shadowOf(bills).getNextStartedActivityForResult().intent;
        assertEquals(cost, payIntent.getStringExtra("cost"));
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
