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

    /** Job 80: the 员工还款 tile lists the takings staff still hold; confirming the cash one takes it off. */
    @Test
    public void confirmedCashTakingLeavesTheList() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("409", "员工还款");
        assertEquals(EmployeeAccountActivity.class.getName(), intent.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(EmployeeAccountActivity.class, intent).setup().get();
        server.settle();
        assertEquals(2, list(account).getAdapter().getCount());
        assertEquals("628.00", ((TextView) account.findViewById(R.id.tv_money)).getText().toString());

        row(account, 0).findViewById(R.id.tv_confirm_money).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        assertEquals("128.00", ((EditText) cash.findViewById(R.id.et_money_cash)).getText().toString());
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("150");
        assertEquals("¥22.00", ((TextView) cash.findViewById(R.id.tv_change_cash)).getText().toString());
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();

        assertEquals(1, list(account).getAdapter().getCount());
        assertEquals("500.00", ((TextView) account.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("1", server.get().row("employee_orders", "1").get("confirm").getAsString());
        assertEquals("22.00", server.get().row("employee_orders", "1").get("change_amount").getAsString());
    }

    /** Less cash than the taking is refused before anything is sent. */
    @Test
    public void lessCashThanTheTakingIsRefused() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity account = Robolectric.buildActivity(EmployeeAccountActivity.class).setup().get();
        server.settle();
        row(account, 0).findViewById(R.id.tv_confirm_money).performClick();
        Dialog cash = ShadowDialog.getLatestDialog();
        ((EditText) cash.findViewById(R.id.et_money_cash)).setText("100");
        cash.findViewById(R.id.tv_oks_confirm_cash).performClick();
        assertEquals("收款金额不能比订单价格少~", ShadowToast.getTextOfLatestToast());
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
        assertEquals("确认收款 ¥ 628.00 ？", ((TextView) alert.findViewById(R.id.tv_tip)).getText().toString());
        alert.findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals(0, list(account).getAdapter().getCount());
        assertEquals("0.00", ((TextView) account.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("1", server.get().row("employee_orders", "2").get("confirm").getAsString());
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_list);
    }

    private static View row(Activity a, int position) {
        ListView list = list(a);
        return list.getAdapter().getView(position, null, list);
    }
}
