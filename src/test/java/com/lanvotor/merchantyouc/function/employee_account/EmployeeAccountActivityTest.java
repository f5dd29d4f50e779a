/*
 * Drives the staff-repayment screens under Robolectric against the server held by the
 * StandInServerRule rule, then checks list rows, the total and the rows the server stores. After
 * any action that sends a request, each test calls server.settle() so the responses reach the
 * views before the asserts read them. The first test goes from the order list to the order detail,
 * then to the 员工还款 tile and EmployeeAccountActivity; the other two build EmployeeAccountActivity
 * straight after signing in. The private helpers read a row by asking the list adapter for a new
 * view at a position, not by using on-screen children.
 */
package com.lanvotor.merchantyouc.function.employee_account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.order.MainMenu;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmployeeAccountActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();
    /**
     * This is the Screens rule from the order package, written fully qualified because the import
     * already gives the simple name Screens to function.Screens.
     */
    @Rule
    public com.lanvotor.merchantyouc.function.order.Screens screens = new com.lanvotor.merchantyouc.function.order.Screens();

    /**
     * An order a staff member collects in cash (订单详情's 员工支付) joins 员工还款 and
     * 订单管理's 员工代收; confirming the taking takes it off 员工还款.
     */
    @Test
    public void staffCashCollectionIsListedUntilConfirmed() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        Activity orders = screens.open(OrderListActivity.class, menu.tap("256"));
        server.settle();
        // The start date is moved so the range includes order 1001; the settle that follows loads
        // the filtered list.
        Screens.pickDay(orders, R.id.tv_start_date, "2024-01-01");
        server.settle();
        ListView rows = list(orders);
        // Every row is scanned and only the row whose order label reads 订单号：1001 is tapped, so the
        // test does not depend on where that order sits in the list.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("订单号：1001".equals(field(orders, i, R.id.tv_order))) com.lanvotor.merchantyouc.function.order.Screens.tapShownItem(rows, i);
        }
        Activity detail = screens.follow(orders, OrderDetailsActivity.class);
        server.settle();
        detail.findViewById(R.id.btn_do).performClick();   // 员工支付
        // The latest dialog is the cash dialog that btn_do (员工支付) has just opened.
        Dialog taken = ShadowDialog.getLatestDialog();
        ((EditText) taken.findViewById(R.id.et_money_cash)).setText("100");
        taken.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();
        // Choice 5 of the pay-state chooser is 员工代收; after the settle only the order just
        // collected in cash should be left.
        Screens.pick(orders.findViewById(R.id.type_choose_pay_state), 5);   // 员工代收
        server.settle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("订单号：1001", field(orders, 0, R.id.tv_order));

        Intent intent = Screens.tile("409", "员工还款");
        assertEquals(EmployeeAccountActivity.class.getName(), intent.getComponent().getClassName());
        Activity account = screens.open(EmployeeAccountActivity.class, intent);
        server.settle();
        // The new taking appears at position 2 among three rows, and the header total is 726.00.
        assertEquals(3, list(account).getAdapter().getCount());
        assertEquals("726.00", ((TextView) account.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("订单号：1001", field(account, 2, R.id.tv_order));
        assertEquals("酒水订单", field(account, 2, R.id.tv_title));

        row(account, 2).findViewById(R.id.tv_confirm_money).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        // The dialog is prefilled with the taking's own amount. Entering 100 gives change of 100 −
        // 98.00 = ¥2.00.
        assertEquals("98.00", ((EditText) cash.findViewById(R.id.et_money_cash)).getText().toString());
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("100");
        assertEquals("¥2.00", ((TextView) cash.findViewById(R.id.tv_change_cash)).getText().toString());
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        assertEquals(2, list(account).getAdapter().getCount());
        // The confirmed row drops out and the total falls by its amount: 726.00 − 98.00 = 628.00.
        assertEquals("628.00", ((TextView) account.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("1", server.get().row("employee_orders", "3").get("confirm").getAsString());
        assertEquals("2.00", server.get().row("employee_orders", "3").get("change_amount").getAsString());
        // The confirming operator's name is stored on the taking and must equal the name of
        // account row 1.
        assertEquals(server.get().row("accounts", "1").get("name"), server.get().row("employee_orders", "3").get("admin_name"));
    }

    /** Less cash than the taking is refused before anything is sent. */
    @Test
    public void lessCashThanTheTakingIsRefused() {
        server.signIn(StandInServerRule.MERCHANT);
        // setup() takes the activity through create, start and resume, so its first load is sent;
        // the settle applies it.
        Activity account = Robolectric.buildActivity(EmployeeAccountActivity.class).setup().get();
        server.settle();
        // The toast below shows that the first row's taking is more than 100, so entering 100 must
        // be refused.
        row(account, 0).findViewById(R.id.tv_confirm_money).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("100");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        assertEquals("收款金额不能比订单价格少~", ShadowToast.getTextOfLatestToast());
        // No 10584 request is recorded, which shows the refusal happens in the app before any
        // request is sent.
        assertEquals(0, server.get().requests("10584").size());
    }

    /** 全部确认 confirms every taking the filters show. */
    @Test
    public void confirmAllEmptiesTheList() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity account = Robolectric.buildActivity(EmployeeAccountActivity.class).setup().get();
        server.settle();
        account.findViewById(R.id.btn_confirm_all).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The confirmation tip carries the shown total, 628.00, in the form 确认收款 ¥ … ？.
        assertEquals("确认收款 ¥ 628.00 ？", ((TextView) alert.findViewById(R.id.tv_tip)).getText().toString());
        alert.findViewById(R.id.tv_oks).performClick();
        server.settle();

        // Every shown taking is confirmed, so the list empties and the total reads 0.00; only row
        // 2 is checked on the server.
        assertEquals(0, list(account).getAdapter().getCount());
        assertEquals("0.00", ((TextView) account.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("1", server.get().row("employee_orders", "2").get("confirm").getAsString());
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    private static String field(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int position) {
        ListView list = list(a);
        // A null convertView makes the adapter inflate a new row. This works even for rows that
        // are not laid out, and clicks on it reach the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }
}
