package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.cashier.CashierMutliPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.function.cashier.PayExceptionActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Check out an open room's bill. */
@RunWith(RobolectricTestRunner.class)
public class BillPayActivityTest extends RoomsTestBase {

    private BillPayActivity openBill() {
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "22");
        return follow(detail, BillPayActivity.class);
    }

    /** The room's bill as the large screen opens it: its 结账买单 tile tapped where the grid shows it. */
    private BillPayActivity openBillOnTheLargeScreen() {
        BoxStateDetailActivity detail = openRoom("3");
        tapShownAction(detail, "22");
        return follow(detail, BillPayActivity.class);
    }

    /** On the large screen the pay ways stand beside the bill and 收款 at the foot: cash pays it. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenCashPaysTheBill() {
        BillPayActivity bill = openBillOnTheLargeScreen();
        ListView payTypes = (ListView) bill.findViewById(R.id.lv_pay_type);
        tapShown(payTypes.getChildAt(0).findViewById(R.id.ll_pay_type));
        tapShown(bill.findViewById(R.id.tv_pay));
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("200");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();
        assertEquals("198.00", next(bill, BillPayResultActivity.class).getStringExtra("total"));
        assertEquals("1", server.get().row("room_orders", "1").get("pay_status").getAsString());
    }

    /**
     * A member card on the large bill page: with this terminal's face device bound, 使用会员 offers 刷脸;
     * the card read is the bill's, named with its balances in the pay ways, and 会员卡 pays from them.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenFaceReadAttachesTheMembersCard() {
        server.get().set("face_devices", "1", "imei", PreferencesUtils.getString(main, "dev_id"));
        BillPayActivity bill = openBillOnTheLargeScreen();
        tapShown(bill.findViewById(R.id.btn_use_vip));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioButton face = (RadioButton) dialog.findViewById(R.id.rb_face);
        assertEquals(View.VISIBLE, face.getVisibility());
        face.performClick();
        ((EditText) dialog.findViewById(R.id.et_face_vip_code)).setText("880001");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("会员卡验证成功~", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("已使用会员卡", text(bill, R.id.btn_use_vip));
        assertEquals("wxFacePay", server.get().requests("90052").get(0).get("page_from").getAsString());

        View card = ((ListView) bill.findViewById(R.id.lv_pay_type)).getChildAt(3);
        assertEquals("房费余额:¥100.00 通用余额:¥500.00\n姓名:李*员 手机号:139****0001 积分:1200",
                ((TextView) card.findViewById(R.id.tv_vip_code)).getText().toString());
        tapShown(card.findViewById(R.id.ll_pay_type));
        tapShown(bill.findViewById(R.id.tv_pay));
        next(bill, BillPayResultActivity.class);
        assertEquals("1", server.get().row("room_orders", "1").get("pay_status").getAsString());
        // 198.00: the room balance's 100.00, then 98.00 of the general balance
        assertEquals("0.00", server.get().row("members", "1").get("room_account").getAsString());
        assertEquals("402.00", server.get().row("members", "1").get("account").getAsString());
    }

    /**
     * Checkout by member card, on a room opened in the app: the card attached by its code pays no
     * more than it holds, and its part of a split comes off its balances.
     */
    @Test
    public void aCardPaysWhatItHoldsAloneOrInASplit() {
        server.get().set("members", "1", "account", "50.00");
        BillPayActivity bill = billOfARoomOpenedWithCard880001();
        ListView payTypes = ReflectionHelpers.getField(bill, "lv_pay_type");
        assertEquals("房费余额:¥100.00 通用余额:¥50.00\n姓名:李*员 手机号:139****0001 积分:1200",
                ((TextView) payTypes.getChildAt(3).findViewById(R.id.tv_vip_code)).getText().toString());
        // the bill's 200.00 minimum is more than the card's 150.00
        tapShown(payTypes.getChildAt(3).findViewById(R.id.ll_pay_type));
        click(bill, R.id.tv_pay);
        assertEquals("会员卡余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(server.get().row("room_orders", "2").has("pay_status"));
        assertEquals("100.00", server.get().row("members", "1").get("room_account").getAsString());

        // 多支付: 150.00 in cash and 50.00 by the card, taken from its room balance first
        tapShown(payTypes.getChildAt(payTypes.getAdapter().getCount() - 1).findViewById(R.id.ll_pay_type));
        CashierMutliPayActivity multi = follow(bill, CashierMutliPayActivity.class);
        ListView split = (ListView) multi.findViewById(R.id.lv_list);
        amount(split, 0, "150");   // 现金
        amount(split, 3, "50");    // 会员卡
        click(multi, R.id.btn_pay);
        next(multi, BillPayResultActivity.class);
        assertEquals("1", server.get().row("room_orders", "2").get("pay_status").getAsString());
        assertEquals("50.00", server.get().row("members", "1").get("room_account").getAsString());
        assertEquals("50.00", server.get().row("members", "1").get("account").getAsString());
    }

    /** Room A02 opened in the app, its bill opened and card 880001 attached by its code. */
    private BillPayActivity billOfARoomOpenedWithCard880001() {
        return attachCard880001(billOfATimedRoom());
    }

    /** Room A02 opened by time (计时开房) from its detail screen, then its bill opened there. */
    private BillPayActivity billOfATimedRoom() {
        BoxStateDetailActivity free = openRoom("2");
        tapAction(free, "12");
        click(follow(free, BoxCountTimeOpenActivity.class), R.id.tv_right);
        BoxStateDetailActivity detail = openRoom("2");
        tapAction(detail, "22");
        return follow(detail, BillPayActivity.class);
    }

    private BillPayActivity attachCard880001(BillPayActivity bill) {
        click(bill, R.id.btn_use_vip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_vip_code)).setText("880001");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        return bill;
    }

    /** Checkout by 赠送账户: the attached card's gift balance pays the bill and goes down by it. */
    @Test
    public void theGiftAccountPaysTheBillFromItsBalance() {
        server.get().set("members", "1", "present_account", "300.00");
        BillPayActivity bill = billOfARoomOpenedWithCard880001();
        ListView payTypes = ReflectionHelpers.getField(bill, "lv_pay_type");
        View gift = payTypes.getChildAt(4);
        assertEquals("赠送账户", ((TextView) gift.findViewById(R.id.tv_pay_type)).getText().toString());
        tapShown(gift.findViewById(R.id.ll_pay_type));
        server.settle();
        click(bill, R.id.tv_pay);
        next(bill, BillPayResultActivity.class);
        assertEquals("1", server.get().row("room_orders", "2").get("pay_status").getAsString());
        assertEquals("100.00", server.get().row("members", "1").get("present_account").getAsString());
        assertEquals("100.00", server.get().row("members", "1").get("room_account").getAsString());
    }

    @Test
    public void cashCheckoutPaysTheBill() {
        BillPayActivity bill = openBill();
        assertEquals("20240101000001", text(bill, R.id.tv_bill_no));
        EditText money = (EditText) bill.findViewById(R.id.et_money);
        assertEquals("198.00", money.getText().toString());

        click(bill, R.id.tv_pay);
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("200");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        Intent toResult = next(bill, BillPayResultActivity.class);
        assertEquals("198.00", toResult.getStringExtra("total"));
        assertEquals("1", server.get().row("room_orders", "1").get("pay_status").getAsString());

        // settled: the result page asks to close the room, and 关房清扫 closes its order and sends
        // it to cleaning
        BillPayResultActivity result = start(BillPayResultActivity.class, toResult);
        // only the buttons this page acts on: no 打印, no 检查异常
        assertEquals(View.GONE, result.findViewById(R.id.btn_print).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.btn_check_exception).getVisibility());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("该包厢账已结清，是否现在关房？", ((TextView) ask.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("关房清扫", ((TextView) ask.findViewById(R.id.tv_oks)).getText().toString());
        ask.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
        assertEquals("1", server.get().requests("12011").get(0).get("open_log_id").getAsString());
        assertTrue(server.get().row("room_orders", "1").has("close_time"));
        assertEquals("3", server.get().row("rooms", "3").get("status").getAsString());
        assertEquals("4,47", server.get().row("rooms", "3").get("functions").getAsString());
    }

    /**
     * 修改低消 on a room opened with 计时开房: after the staff check the new minimum is stored on
     * the order and the bill reckons with it, and still with a member card attached.
     */
    @Test
    public void aNewMinimumIsStoredAndReckoned() {
        BillPayActivity bill = billOfATimedRoom();
        assertEquals("¥200.00", text(bill, R.id.tv_lest_price));
        assertTrue(bill.findViewById(R.id.tv_update_lest).isShown());
        tapShown(bill.findViewById(R.id.tv_update_lest));
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        check.findViewById(R.id.tv_oks).performClick();
        server.settle();
        Dialog change = ShadowDialog.getLatestDialog();
        EditText minimum = (EditText) change.findViewById(R.id.et_input);
        assertEquals("200.00", minimum.getText().toString());
        minimum.setText("300");
        change.findViewById(R.id.tv_input_ok).performClick();
        server.settle();
        assertFalse(change.isShowing());
        assertEquals("300", server.get().row("room_orders", "2").get("minimum_consumption").getAsString());
        // no goods yet: the time fee makes up the whole minimum
        assertEquals("¥300.00", text(bill, R.id.tv_lest_price));
        assertEquals("¥300.00", text(bill, R.id.tv_time_cost));
        assertEquals("300.00", ((EditText) bill.findViewById(R.id.et_money)).getText().toString());

        // with card 880001 the bill shows the member minimum: the new one too
        attachCard880001(bill);
        assertEquals("¥300.00", text(bill, R.id.tv_lest_price));
        assertEquals("¥300.00", text(bill, R.id.tv_time_cost));
        assertEquals("300.00", ((EditText) bill.findViewById(R.id.et_money)).getText().toString());
    }

    @Test
    public void scanPaymentStaysUnpaidAndEmptyAmountIsRefused() {
        BillPayActivity bill = openBill();
        ((EditText) bill.findViewById(R.id.et_money)).setText("");
        click(bill, R.id.tv_pay);
        assertEquals("请输入收款金额~", ShadowToast.getTextOfLatestToast());

        ((EditText) bill.findViewById(R.id.et_money)).setText("198.00");
        // pay types 现金, 微信, ... (the list sits in the goods list's header, every row shown)
        ListView payTypes = ReflectionHelpers.getField(bill, "lv_pay_type");
        tapShown(payTypes.getChildAt(1).findViewById(R.id.ll_pay_type));
        click(bill, R.id.tv_pay);
        assertEquals(1, server.get().requests("12007").size());
        assertFalse(server.get().row("room_orders", "1").has("pay_status"));

        // the scan is a bill payment of its own, unpaid until the customer pays
        CashierPayWaitActivity wait = follow(bill, CashierPayWaitActivity.class);
        String payLogId = wait.getIntent().getStringExtra("pay_log_id");
        assertEquals("0", server.get().row("bill_pays", payLogId).get("pay_status").getAsString());
        EditText code = (EditText) wait.findViewById(R.id.et_code);
        enterCode(code);
        PayExceptionActivity exception = follow(wait, PayExceptionActivity.class);
        click(exception, R.id.btn_check_exception);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());

        // once paid (the test marks it), the check says so and the code settles the bill
        server.get().markPaid("bill_pays", payLogId);
        click(exception, R.id.btn_check_exception);
        assertEquals("支付状态正常", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        enterCode(code);
        next(wait, BillPayResultActivity.class);
        assertEquals("1", server.get().row("room_orders", "1").get("pay_status").getAsString());
    }

    /** Cash and WeChat together: the bill stays unpaid until the WeChat part's scan is paid. */
    @Test
    public void multiPayWithAScanPartStaysUnpaid() {
        BillPayActivity bill = openBill();
        ListView payTypes = ReflectionHelpers.getField(bill, "lv_pay_type");
        tapShown(payTypes.getChildAt(payTypes.getAdapter().getCount() - 1).findViewById(R.id.ll_pay_type));
        CashierMutliPayActivity multi = follow(bill, CashierMutliPayActivity.class);
        ListView split = (ListView) multi.findViewById(R.id.lv_list);
        amount(split, 0, "100");   // 现金
        amount(split, 1, "98");    // 微信
        click(multi, R.id.btn_pay);

        CashierPayWaitActivity wait = follow(multi, CashierPayWaitActivity.class);
        assertEquals("0", server.get().row("bill_pays", wait.getIntent().getStringExtra("pay_log_id")).get("pay_status").getAsString());
        assertFalse(server.get().row("room_orders", "1").has("pay_status"));
    }

    private static void amount(ListView split, int position, String money) {
        split.getAdapter().getView(position, null, split).findViewById(R.id.ll_bg).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText(money);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
    }

    private void enterCode(EditText code) {
        code.setText("134567890123456789");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.settle();
    }

    @Test
    public void aManagerGivesTheBillOfATimedRoomADiscount() {
        // the login answer's discount_permit
        PreferencesUtils.putString(main, "discount_permit", "1");
        // A02 opened by time in the app, its minimum 200.00 and 88.00 an hour
        BillPayActivity bill = billOfATimedRoom();
        // the first hour started is 88.00, below the minimum: the bill takes the minimum
        assertEquals("¥200.00", text(bill, R.id.tv_lest_price));
        assertEquals("¥200.00", text(bill, R.id.tv_time_cost));
        assertEquals("200.00", ((EditText) bill.findViewById(R.id.et_money)).getText().toString());

        click(bill, R.id.btn_manage_discount);
        Intent toManage = next(bill, ManageDiscountActivity.class);
        ManageDiscountActivity manage = start(ManageDiscountActivity.class, toManage);
        click(manage, R.id.ll_name);
        Intent toPick = next(manage, BookEmployeeChooseActivity.class);
        BookEmployeeChooseActivity pick = start(BookEmployeeChooseActivity.class, toPick);
        tapItem((GridView) pick.findViewById(R.id.gv_employee), 0);
        shadowOf(manage).receiveResult(toPick, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("张店长", text(manage, R.id.tv_name));

        ((EditText) manage.findViewById(R.id.et_pwd)).setText("123456");
        ((EditText) manage.findViewById(R.id.et_discount)).setText("8.5");
        click(manage, R.id.tv_right);
        shadowOf(bill).receiveResult(toManage, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        server.settle();
        assertEquals("经理账单打折：85%", text(bill, R.id.tv_manage_discount));
        // 8.5 off the 200.00, and that is what the cash pays
        assertEquals("170.00", ((EditText) bill.findViewById(R.id.et_money)).getText().toString());
        payCash(bill, "200");
        assertEquals("170.00", server.get().requests("12007").get(0).get("actual_pay").getAsString());
        assertEquals("1", server.get().row("room_orders", "2").get("pay_status").getAsString());
    }
}
