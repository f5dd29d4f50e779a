/*
 * Robolectric tests of the member detail screen for card 880001 and of the screens it launches:
 * level change, benefit use and password change. openEdit starts the detail as the member list's
 * edit button would and settles its load; member() then reads the stored row, so each test can
 * check what a save sent. Flags set with PreferencesUtils before opening turn on the level-change
 * and password permissions. Child screens are started by hand from the intent the detail fired,
 * and their results are handed back with receiveResult.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.util.MD5Utils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipDetailActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Builds the edit intent with the card, shop "1" and edit=true, then settles so the detail has
     * its member loaded before the caller reads any field.
     */
    private Activity openEdit(String card) {
        // as the member list's edit button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        intent.putExtra("VIP_CARD", card);
        intent.putExtra("shop_id", "1");
        intent.putExtra("edit", true);
        Activity detail = VipScreens.start(intent);
        server.settle();
        return detail;
    }

    /**
     * Scans the members table for the row whose vip_card matches; with no match it returns null,
     * and the caller's get() then throws, failing the test.
     */
    private JsonObject member(String card) {
        for (int i = 0; i < server.get().table("members").size(); i++) {
            JsonObject row = server.get().table("members").get(i).getAsJsonObject();
            if (card.equals(row.get("vip_card").getAsString())) return row;
        }
        return null;
    }

    /** The member detail shows the card, level and accounts; an edit is saved. */
    @Test
    public void detailShowsMemberAndSavesAnEdit() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity detail = openEdit("880001");
        // These values come from the seeded member 880001 and the shop it is registered at.
        assertEquals("黄金卡", VipScreens.text(detail, R.id.tv_card_name));
        assertEquals("¥500.00", VipScreens.text(detail, R.id.tv_common_amount));
        assertEquals("示例KTV一店", VipScreens.text(detail, R.id.tv_register_shop));

        ((EditText) detail.findViewById(R.id.et_name)).setText("李大会员");
        detail.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("李大会员", member("880001").get("vip_user_name").getAsString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** A lower level is given without a fee and the detail shows it, its benefits once; a higher one asks the fee difference. */
    @Test
    public void levelChangeDownIsFreeAndUpChargesTheDifference() {
        server.signIn(StandInServerRule.MERCHANT);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "VIP_LEVEL_CHANGE_PERMISSION", true);
        Activity detail = openEdit("880001");
        detail.findViewById(R.id.btn_change_level).performClick();
        Intent changeIntent = VipScreens.next(detail);
        Activity change = VipScreens.start(changeIntent);
        server.settle();
        ListView levels = (ListView) change.findViewById(R.id.lv_list);
        // Row 3 is a higher level, so picking it shows the fee difference, ¥100.00 with the seeded
        // fees, instead of a plain confirmation.
        VipScreens.row(levels, 3).findViewById(R.id.ll_choose).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("会员等级变动需要收取会员办卡费用¥100.00", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());

        // The same dialog is reused: picking row 0, a lower level, replaces its tip with a
        // confirmation that names the member and the new level and asks no fee.
        VipScreens.row(levels, 0).findViewById(R.id.ll_choose).performClick();
        assertEquals("确定将【李会员】的会员卡等级改为vip卡？", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // List row 0 is stored as level "1".
        assertEquals("1", member("880001").get("level").getAsString());
        // The level change reaches the detail through this result; the card name checked below
        // shows the reload.
        shadowOf(detail).receiveResult(changeIntent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        server.settle();
        assertEquals("vip卡", VipScreens.text(detail, R.id.tv_card_name));
        // the reload shows the member's one benefit once, and a save sends it once
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.wwv_weal_icon)).getChildCount());
        detail.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals(1, member("880001").getAsJsonArray("personal_weals").size());
    }

    /** Using a benefit takes the times off what the member has left; more than is left is refused. */
    @Test
    public void benefitUseCountsDownAndRefusesMoreThanLeft() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity detail = openEdit("880001");
        detail.findViewById(R.id.ll_use_weal).performClick();
        Activity weals = VipScreens.start(VipScreens.next(detail));
        server.settle();
        ListView list = (ListView) weals.findViewById(R.id.lv_weal);
        // btn_del on the first benefit row opens the dialog that asks how many times to use.
        VipScreens.row(list, 0).findViewById(R.id.btn_del).performClick();
        Dialog use = ShadowDialog.getLatestDialog();
        ((EditText) use.findViewById(R.id.et_input)).setText("3");
        use.findViewById(R.id.tv_input_ok).performClick();
        server.settle();
        assertEquals("剩余次数不足", ShadowToast.getTextOfLatestToast());

        ((EditText) use.findViewById(R.id.et_input)).setText("1");
        use.findViewById(R.id.tv_input_ok).performClick();
        server.settle();
        // 2 − 1 = 1: the stored left_times and the row's remaining count both drop to one.
        assertEquals("1", member("880001").getAsJsonArray("weals").get(0).getAsJsonObject().get("left_times").getAsString());
        assertEquals("1次", ((TextView) VipScreens.row(list, 0).findViewById(R.id.tv_remain)).getText().toString());
    }

    /** A new card password must be typed twice alike; then it is stored for the card. */
    @Test
    public void cardPasswordNeedsTwoMatchingEntries() {
        server.signIn(StandInServerRule.MERCHANT);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "VIP_UPDATE_PWD_PERMISSION", true);
        Activity detail = openEdit("880001");
        detail.findViewById(R.id.btn_update_pwd).performClick();
        Activity pwd = VipScreens.start(VipScreens.next(detail));
        ((EditText) pwd.findViewById(R.id.et_pwd_new)).setText("654321");
        ((EditText) pwd.findViewById(R.id.et_pwd_repeat)).setText("654320");
        pwd.findViewById(R.id.btn_sure).performClick();
        assertEquals(pwd.getString(R.string.update_pwd_error), ShadowToast.getTextOfLatestToast());

        ((EditText) pwd.findViewById(R.id.et_pwd_repeat)).setText("654321");
        pwd.findViewById(R.id.btn_sure).performClick();
        server.settle();
        // The stored password is the lowercase MD5 of the card number followed by the new
        // password, "880001" + "654321".
        assertEquals(MD5Utils.encode("880001654321").toLowerCase(), member("880001").get("password").getAsString());
        assertEquals("密码更改成功！", ShadowToast.getTextOfLatestToast());
    }

    /** An upgrade charged by the fee difference asks the difference in cents, as the dialog shows it. */
    @Test
    public void upgradeChargesTheFeeDifferenceInCents() {
        server.signIn(StandInServerRule.MERCHANT);
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "VIP_LEVEL_CHANGE_PERMISSION", true);
        // Picking row 3, which is level 4 since row 0 was level 1 above, asks 200.30 − 100.10,
        // that is 20030 − 10010 = 10020 cents, shown as ¥100.20.
        server.get().set("vip_levels", "3", "card_fee", "100.10");
        server.get().set("vip_levels", "4", "card_fee", "200.30");
        Activity detail = openEdit("880001");
        detail.findViewById(R.id.btn_change_level).performClick();
        Activity change = VipScreens.start(VipScreens.next(detail));
        server.settle();
        VipScreens.row((ListView) change.findViewById(R.id.lv_list), 3).findViewById(R.id.ll_choose).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("会员等级变动需要收取会员办卡费用¥100.20", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.tv_oks).performClick();
        // Confirming passes the same amount on as the "cost" extra of the screen it starts.
        assertEquals("100.20", VipScreens.next(change).getStringExtra("cost"));
    }
}
