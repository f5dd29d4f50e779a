/*
 * Exercises the artist table-fee recharge and deduction record screens against the
 * StandInServerRule fixture rows, opening each one through its menu tile. The first test refunds
 * part of a recharge through the refund dialog and checks the empty and over-limit amounts. It
 * then refunds a deduction and reopens the recharge screen to see the balance come back. Its steps
 * must run in this order, because each refund changes the rows that later steps read. The second
 * test checks that the print action on the deductions screen sends page 1 in its a1311 request.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechFeeRecordsTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Part of a recharge is refunded; a deduction is refunded and shows as refunded. */
    @Test
    public void rechargeAndDeductionAreRefunded() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity recharges = Robolectric.buildActivity(TechFeeRechargeActivity.class, MenuTiles.open("765", "艺人台费充值记录")).setup().get();
        server.settle();
        assertEquals(2, ((ListView) recharges.findViewById(R.id.lv_list)).getAdapter().getCount());
        Ui.row(recharges, R.id.lv_list, 0).findViewById(R.id.btn_refund).performClick();
        Dialog refund = ShadowDialog.getLatestDialog();
        EditText money = (EditText) refund.findViewById(R.id.et_money);
        // The dialog is prefilled with the full 500.00 of the first recharge. Clearing it is
        // refused locally with a toast, before any request is sent.
        assertEquals("500.00", money.getText().toString());
        money.setText("");
        refund.findViewById(R.id.tv_oks).performClick();
        assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
        money.setText("100");
        refund.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // Recharge row 1 now records 100 refunded, so when the dialog is opened again it shows a
        // balance of 500.00 - 100 = 400.00.
        assertEquals("100", server.get().row("tech_fee_recharges", "1").get("refund_fee").getAsString());
        // The test relies on this click showing the same dialog object again, because refund and
        // money are not looked up a second time.
        Ui.row(recharges, R.id.lv_list, 0).findViewById(R.id.btn_refund).performClick();
        assertEquals("账户余额：¥400.00", Ui.text(refund.getWindow().getDecorView(), R.id.tv_balance));
        money.setText("99999");
        refund.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The over-limit amount gets past the client and reaches the server, which names the
        // refundable 400.00 in its reply; that is why settle runs before the toast is read.
        assertEquals("超出可退金额: 400.00", ShadowToast.getTextOfLatestToast());

        Activity deductions = Robolectric.buildActivity(TechFeePayActivity.class, MenuTiles.open("766", "艺人台费扣费记录")).setup().get();
        server.settle();
        assertEquals("退款", Ui.text(Ui.row(deductions, R.id.lv_list, 0), R.id.btn_refund));
        Ui.row(deductions, R.id.lv_list, 0).findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // After a successful refund, the same row's button text changes from 退款 to 已退款.
        assertEquals("已退款", Ui.text(Ui.row(deductions, R.id.lv_list, 0), R.id.btn_refund));
        // the 40.00 deducted from 小云 is back on her account: 260.00 + 40.00
        recharges = Robolectric.buildActivity(TechFeeRechargeActivity.class, MenuTiles.open("765", "艺人台费充值记录")).setup().get();
        server.settle();
        assertEquals("¥300.00", Ui.text(Ui.row(recharges, R.id.lv_list, 1), R.id.tv_balance));
    }

    /** Printing the deductions prints the page on screen, not the one after it. */
    @Test
    public void deductionsPrintThePageShown() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity deductions = Robolectric.buildActivity(TechFeePayActivity.class, MenuTiles.open("766", "艺人台费扣费记录")).setup().get();
        server.settle();
        assertEquals(2, Ui.count(deductions, R.id.lv_list));
        deductions.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // requests("a1311") returns the logged requests of that kind. The first one must carry
        // page 1, the page loaded on opening, and not the page after it.
        assertEquals("1", server.get().requests("a1311").get(0).get("page").getAsString());
    }
}
