/*
 * Robolectric tests of member recharge: by rule from menu 475, paid in cash or by scan, admin
 * recharge from menu 681, the large-screen layout, and the shop check before a member lookup.
 * toPayScreen looks the member up by mobile, picks a rule in the chooser, hands the choice back
 * with receiveResult and starts the pay screen; member() reads the stored row, so tests can check
 * balances. Payment by scan goes through CashierPayWaitActivity, whose attempts are refused until
 * the test marks the recharge paid on the server. Main-looper time is advanced before some
 * settles, so delayed work on the screens runs first.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.cashier.CashierPayWaitActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VipRechargeActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Scans members for the row whose vip_card matches and returns null when none does, which
     * makes the caller's get() throw.
     */
    private JsonObject member(String card) {
        for (int i = 0; i < server.get().table("members").size(); i++) {
            JsonObject row = server.get().table("members").get(i).getAsJsonObject();
            if (card.equals(row.get("vip_card").getAsString())) return row;
        }
        return null;
    }

    /** Finds the member by mobile, picks a rule and goes to the pay screen, which it answers. */
    private Activity toPayScreen(Activity recharge, String mobile, int rulePosition) {
        EditText et_mobile = (EditText) recharge.findViewById(R.id.et_mobile);
        et_mobile.setText(mobile);
        // The lookup runs on the keyboard's search action and is settled, so the member is found
        // before a rule is chosen.
        et_mobile.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        recharge.findViewById(R.id.ll_choose_rule).performClick();
        Intent chooseRule = VipScreens.next(recharge);
        Activity rules = VipScreens.start(chooseRule);
        server.settle();
        ListView list = (ListView) rules.findViewById(R.id.lv_list);
        // rulePosition picks the rule row; the chooser's tv_right confirms it, and the result must
        // reach the recharge screen before its own tv_right goes on to pay.
        list.performItemClick(VipScreens.row(list, rulePosition), rulePosition, 0);
        rules.findViewById(R.id.tv_right).performClick();
        shadowOf(recharge).receiveResult(chooseRule, Activity.RESULT_OK, shadowOf(rules).getResultIntent());
        recharge.findViewById(R.id.tv_right).performClick();
        Activity pay = VipScreens.start(VipScreens.next(recharge));
        server.settle();
        return pay;
    }

    /** A recharge by rule (menu 475) names its receiving shop on the pay page; paid in cash it lands on the member's accounts. */
    @Test
    public void rechargeByRulePaidInCashCreditsTheCard() {
        server.signIn(StandInServerRule.MERCHANT);
        // the default shop's name, as login stores it
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "default_shop_name", "示例KTV一店");
        Activity recharge = VipScreens.start(VipScreens.tap("475"));
        // Rule row 1 charges 500.00 and gives 100.00, per the pay amount and the balances checked
        // below.
        Activity pay = toPayScreen(recharge, "13900000001", 1);
        assertEquals("李会员", VipScreens.text(recharge, R.id.tv_name));
        assertEquals("500.00", VipScreens.text(pay, R.id.tv_money));
        assertEquals("示例KTV一店", VipScreens.text(pay, R.id.tv_shop_name));

        pay.findViewById(R.id.tv_pay).performClick();
        // Cash is confirmed in the dialog that the pay button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();
        // The card held 500.00 before, as the unpaid check in the scan test shows, so 500.00 +
        // 500.00 = 1000.00, and the 100.00 given goes to present_account.
        assertEquals("1000.00", member("880001").get("account").getAsString());
        assertEquals("100.00", member("880001").get("present_account").getAsString());
        assertEquals(VipRechargeSuccessActivity.class.getName(), VipScreens.next(pay).getComponent().getClassName());
    }

    /** A WeChat scan recharge stays unpaid (refused at the wait screen) until the test marks it paid. */
    @Test
    public void scanRechargeStaysUnpaidUntilMarkedPaid() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity recharge = VipScreens.start(VipScreens.tap("475"));
        Activity pay = toPayScreen(recharge, "13900000001", 1);
        ListView payTypes = (ListView) pay.findViewById(R.id.lv_pay_type);
        // Row 1 of the pay types is the scan payment this test uses.
        VipScreens.row(payTypes, 1).findViewById(R.id.ll_pay_type).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        server.settle();
        // The wait screen's intent carries the recharge id that is used below to mark it paid.
        Intent waitIntent = VipScreens.next(pay);
        assertEquals(CashierPayWaitActivity.class.getName(), waitIntent.getComponent().getClassName());
        Activity wait = VipScreens.start(waitIntent);

        EditText code = (EditText) wait.findViewById(R.id.et_code);
        // The customer's code is entered and submitted; the 300 ms idle lets any delayed work on
        // the screen run before the answer is settled.
        code.setText("130000000000000001");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.settle();
        // The server still holds the recharge as unpaid, so the attempt is refused and the balance
        // stays at 500.00.
        assertEquals("顾客尚未完成支付，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", member("880001").get("account").getAsString());

        server.get().markPaid("vip_recharges", waitIntent.getStringExtra("id"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        code.setText("130000000000000001");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        server.settle();
        // Once it is paid, 500.00 + 500.00 = 1000.00, and the wait screen goes on to the success
        // screen.
        assertEquals("1000.00", member("880001").get("account").getAsString());
        assertEquals(VipRechargeSuccessActivity.class.getName(), VipScreens.next(wait).getComponent().getClassName());
    }

    /** Admin recharge (menu 681) needs the account the money goes to; then it is credited at once. */
    @Test
    public void adminRechargeNeedsAnAccountThenCreditsIt() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity recharge = VipScreens.start(VipScreens.tap("681"));
        EditText card = (EditText) recharge.findViewById(R.id.et_vip_card);
        // Card 880002 is found by its card number, not by mobile as in the rule recharge.
        card.setText("880002");
        card.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        ((EditText) recharge.findViewById(R.id.et_charge_money)).setText("100");
        ((EditText) recharge.findViewById(R.id.et_send_money)).setText("10");
        recharge.findViewById(R.id.tv_right).performClick();
        // The accounts the money goes to are not chosen yet, so the save is refused on the screen
        // with a toast.
        assertEquals("请选择充值金额到账", ShadowToast.getTextOfLatestToast());

        recharge.findViewById(R.id.ll_recharge_in).performClick();
        // The charge's account is accepted with the picker's default value.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        recharge.findViewById(R.id.ll_send_in).performClick();
        NumberPicker picker = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.picker);
        // The gift's account is set to picker value 2 instead.
        picker.setValue(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        recharge.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("180.00", member("880002").get("account").getAsString());
        assertEquals("10.00", member("880002").get("present_account").getAsString());
    }

    /** On the large screen the page shows the balances before and after by caption and goes to pay from its own 充值. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenShowsBalancesAndPaysFromItsButton() {
        // The @Config qualifiers give a large landscape screen, so its layout is used; views are
        // reached through OnScreen instead of plain clicks.
        server.signIn(StandInServerRule.MERCHANT);
        Activity recharge = VipScreens.start(VipScreens.tap("475"));
        EditText et_mobile = (EditText) OnScreen.shown(recharge.findViewById(R.id.et_mobile));
        et_mobile.setText("13900000001");
        et_mobile.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        OnScreen.tap(recharge.findViewById(R.id.ll_choose_rule));
        Intent chooseRule = VipScreens.next(recharge);
        Activity rules = VipScreens.start(chooseRule);
        server.settle();
        OnScreen.tapRow((ListView) rules.findViewById(R.id.lv_list), 1);
        OnScreen.tap(rules.findViewById(R.id.tv_right));
        shadowOf(recharge).receiveResult(chooseRule, Activity.RESULT_OK, shadowOf(rules).getResultIntent());
        // Before the recharge the card holds ¥500.00; after rule row 1 it would hold ¥1000.00, and
        // ¥100.00 is given.
        assertEquals("¥500.00", VipScreens.text(recharge, R.id.tv_forward_account));
        assertEquals("¥1000.00", VipScreens.text(recharge, R.id.tv_charge_account));
        assertEquals("¥100.00", VipScreens.text(recharge, R.id.tv_charge_send_account));

        OnScreen.tap(recharge.findViewById(R.id.btn_recharge));
        Intent pay = VipScreens.next(recharge);
        assertEquals(VipRechargePayActivity.class.getName(), pay.getComponent().getClassName());
        // The page's own btn_recharge starts the pay screen with the rule's 500.00 as its cost.
        assertEquals("500.00", pay.getStringExtra("cost"));
    }

    /** Without a default shop the card shop must be chosen before a member is looked up. */
    @Test
    public void withoutADefaultShopTheCardShopIsAskedFor() {
        server.signIn(StandInServerRule.MERCHANT);
        // Clearing default_shop_id leaves the screen without a card shop.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "default_shop_id", null);
        Activity recharge = VipScreens.start(VipScreens.tap("475"));
        EditText et_mobile = (EditText) recharge.findViewById(R.id.et_mobile);
        et_mobile.setText("13900000001");
        et_mobile.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals("请选择门店~", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: the server must also have recorded no request under this
        // code.
        assertEquals(0, server.get().requests("10005").size());
    }
}
