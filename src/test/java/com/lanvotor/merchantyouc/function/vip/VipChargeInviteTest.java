/*
 * Robolectric tests that add an invite-recharge rule, list and filter its records, and re-save a
 * dated rule, checking both the screens and the rows the server rule holds. Each test signs in as
 * the merchant and opens its screen from a menu code through VipScreens, and server.settle()
 * follows most actions before their effect is checked. Screens that return a result are started by
 * hand from the intent their parent fired, and that result is handed back with receiveResult,
 * since Robolectric does not deliver it between activities by itself.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipChargeInviteTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** An invite-recharge rule is added (menu 833); the records (menu 834) list and filter. */
    @Test
    public void inviteRechargeRuleIsAddedAndRecordsAreListed() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity rules = VipScreens.start(VipScreens.tap("833"));
        server.settle();
        ListView list = (ListView) rules.findViewById(R.id.lv_list);
        // The seeded data holds one rule, so the list starts with a single name.
        assertEquals(Arrays.asList("邀请充值送100"), VipScreens.column(list, R.id.tv_name));

        rules.findViewById(R.id.tv_right).performClick();
        // next() reads the intent the add button fired; keeping it lets the result below be
        // matched to this request.
        Intent addIntent = VipScreens.next(rules);
        Activity add = VipScreens.start(addIntent);
        ((EditText) add.findViewById(R.id.et_name)).setText("邀请充值送房费");
        ((EditText) add.findViewById(R.id.et_recharge)).setText("300");
        ((EditText) add.findViewById(R.id.et_invite_room_account)).setText("30");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        // The add screen's result intent goes back to the list under the same request; the two-row
        // check below depends on this hand-off and the settle after it.
        shadowOf(rules).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("邀请充值送100", "邀请充值送房费"), VipScreens.column(list, R.id.tv_name));
        // The new rule takes id "2", after the seeded rule 1.
        JsonObject saved = server.get().row("vip_charge_invite_rules", "2");
        assertEquals("30", saved.get("invite_room_account").getAsString());
        // No dates were entered, and the rule is stored as never expiring.
        assertEquals("1", saved.get("never_expire").getAsString());

        Activity records = VipScreens.start(VipScreens.tap("834"));
        server.settle();
        ListView recordList = (ListView) records.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("王会员", "赵会员", "吴会员"), VipScreens.column(recordList, R.id.tv_be_invite_name));
        EditText search = (EditText) records.findViewById(R.id.et_search);
        search.setText("李会员");
        // The filter is started by the keyboard's search action after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals(Arrays.asList("500.00", "800.00"), VipScreens.column(recordList, R.id.tv_money));
    }

    /** A rule with fixed dates, edited and saved again, keeps its start and end times. */
    @Test
    public void editedRuleKeepsItsDates() {
        server.signIn(StandInServerRule.MERCHANT);
        // Rule 1 gets a fixed start, a fixed end and never_expire "0", so the edit screen has real
        // dates to carry through the save.
        server.get().set("vip_charge_invite_rules", "1", "start_time", "2030-05-01 10:30");
        server.get().set("vip_charge_invite_rules", "1", "never_expire", "0");
        server.get().set("vip_charge_invite_rules", "1", "end_time", "2030-06-01 22:00");
        VipScreens.saveFirstRowAgain(server, "833");
        JsonObject saved = server.get().row("vip_charge_invite_rules", "1");
        assertEquals("2030-05-01 10:30", saved.get("start_time").getAsString());
        assertEquals("2030-06-01 22:00", saved.get("end_time").getAsString());
    }
}
