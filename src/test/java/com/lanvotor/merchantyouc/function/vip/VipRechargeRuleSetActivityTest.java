/*
 * Drives the VIP recharge rule screens through Robolectric against StandInServerRule, which each
 * test signs in to and reads back as tables of JSON rows. A test opens the rule list from menu
 * 535, goes into the add screen and its level and coupon pickers, and hands each picker's result
 * back by hand with receiveResult. After each step that talks to the server the test calls settle
 * before it checks screens or stored rows. The first test then checks that menu 475's recharge
 * screen offers only the rules that match the member's level.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipRechargeRuleSetActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Shared start for the tests: signs in as the merchant, opens menu 535 and settles, so the
     * list holds the two stored rules before any assertion.
     */
    private Activity openRules() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity rules = VipScreens.start(VipScreens.tap("535"));
        server.settle();
        return rules;
    }

    /** A recharge rule for all levels but one, with a coupon, is added (menu 535) and shows up in the rule list. */
    @Test
    public void ruleForAllLevelsButOneIsAddedToTheList() {
        Activity rules = openRules();
        ListView list = (ListView) rules.findViewById(R.id.lv_list);
        // These are the two rules already stored, so the new rule must later appear third, after
        // them.
        assertEquals(Arrays.asList("充500送50", "充1000送房费150"), VipScreens.column(list, R.id.tv_name));

        rules.findViewById(R.id.tv_right).performClick();
        // The launched Intent is kept because the rule list's receiveResult at the end must be
        // matched to it.
        Intent addIntent = VipScreens.next(rules);
        Activity add = VipScreens.start(addIntent);
        ((EditText) add.findViewById(R.id.et_name)).setText("充200送20");
        ((EditText) add.findViewById(R.id.et_recharge)).setText("200");
        ((EditText) add.findViewById(R.id.et_send)).setText("20");
        add.findViewById(R.id.ll_choose_level).performClick();
        Intent levelIntent = VipScreens.next(add);
        Activity levels = VipScreens.start(levelIntent);
        server.settle();
        ListView levelList = (ListView) levels.findViewById(R.id.lv_list);
        // One tap on row 3 of the level list leaves four levels chosen; the tv_levels text below
        // and the saved vip_levels ["1","2","4","5"] show which four.
        levelList.performItemClick(VipScreens.row(levelList, 3), 3, 0);
        levels.findViewById(R.id.tv_right).performClick();
        // receiveResult passes the level screen's result Intent to the add screen's
        // onActivityResult, as finishing the level screen would; without it tv_levels would not
        // change.
        shadowOf(add).receiveResult(levelIntent, Activity.RESULT_OK, shadowOf(levels).getResultIntent());
        assertEquals("vip卡,白银卡,钻石卡,贵宾卡", VipScreens.text(add, R.id.tv_levels));

        // the coupon row asks for coupons until one is added, then offers to add more
        TextView send = (TextView) add.findViewById(R.id.tv_send);
        assertEquals("请设置充值赠送的券", send.getText().toString());
        add.findViewById(R.id.ll_send_coupon).performClick();
        Intent couponIntent = VipScreens.next(add);
        Activity coupons = VipScreens.start(couponIntent);
        server.settle();
        ListView couponList = (ListView) coupons.findViewById(R.id.lv_list);
        // Choosing the first coupon opens a quantity dialog; 2 is typed and confirmed with tv_oks
        // before the result goes back.
        couponList.performItemClick(VipScreens.row(couponList, 0), 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        shadowOf(add).receiveResult(couponIntent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // Once a coupon is set the row's text is cleared and its hint becomes 继续添加, so the prompt
        // checked above is gone.
        assertEquals("", send.getText().toString());
        assertEquals("继续添加", send.getHint().toString());

        // Saving sends the rule to the server; settle comes before the add screen's result is
        // read, and again after the list reloads.
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        shadowOf(rules).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("充500送50", "充1000送房费150", "充200送20"), VipScreens.column(list, R.id.tv_name));
        // Two rules existed, so the new one is stored under id 3; vip_levels is kept as a JSON
        // array of strings, and shop_id is shop 1.
        JsonObject saved = server.get().row("vip_recharge_rules", "3");
        assertEquals("[\"1\",\"2\",\"4\",\"5\"]", saved.get("vip_levels").toString());
        assertEquals("1", saved.get("shop_id").getAsString());

        // a recharge (menu 475) for a member of level 1 offers only the rules for that level
        Activity recharge = VipScreens.start(VipScreens.tap("475"));
        EditText mobile = (EditText) recharge.findViewById(R.id.et_mobile);
        mobile.setText("13900000002");
        // The search action on the mobile field looks the member up; settle lets that lookup
        // answer before the rule chooser is opened.
        mobile.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        recharge.findViewById(R.id.ll_choose_rule).performClick();
        Activity choose = VipScreens.start(VipScreens.next(recharge));
        server.settle();
        // The expected list is built from the stored rules rather than written out: 无优惠 first,
        // then the name of each rule whose vip_levels holds the member's level, in table order.
        // For level 1 this includes the new rule, saved with "1".
        String level = server.get().row("members", "2").get("level").getAsString();
        List<String> offered = new ArrayList<String>(Arrays.asList("无优惠"));
        for (JsonElement rule : server.get().table("vip_recharge_rules")) {
            if (rule.getAsJsonObject().getAsJsonArray("vip_levels").contains(new JsonPrimitive(level))) {
                offered.add(rule.getAsJsonObject().get("name").getAsString());
            }
        }
        assertEquals(offered, VipScreens.column((ListView) choose.findViewById(R.id.lv_list), R.id.tv_name));
    }

    /** A rule with no recharge amount is refused on the screen; a deleted rule leaves the list. */
    @Test
    public void ruleWithoutAmountIsRefusedAndADeletedRuleLeaves() {
        Activity rules = openRules();
        rules.findViewById(R.id.tv_right).performClick();
        Activity add = VipScreens.start(VipScreens.next(rules));
        ((EditText) add.findViewById(R.id.et_name)).setText("只送不充");
        add.findViewById(R.id.tv_right).performClick();
        // The missing recharge amount is refused by the screen before any request, so the toast is
        // checked with no settle.
        assertEquals("充值金额不能为0~", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) rules.findViewById(R.id.lv_list);
        // The delete button on row 0 removes the first rule, id 1 (充500送50), once the dialog's
        // tv_oks confirms it.
        VipScreens.row(list, 0).findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // row gives null for the deleted id, and only the second stored rule stays in the list.
        assertNull(server.get().row("vip_recharge_rules", "1"));
        assertEquals(Arrays.asList("充1000送房费150"), VipScreens.column(list, R.id.tv_name));
    }

    /** On the large screen a rule is added from the page's own 新增 and 确定, with a gift coupon its list shows. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenAddsARuleWithACoupon() {
        // The qualifiers above pick a large landscape layout, where adding starts from btn_add and
        // saving from tv_sure_add instead of tv_right.
        Activity rules = openRules();
        OnScreen.tap(rules.findViewById(R.id.btn_add));
        Intent addIntent = VipScreens.next(rules);
        Activity add = VipScreens.start(addIntent);
        ((EditText) OnScreen.shown(add.findViewById(R.id.et_name))).setText("充300送30");
        ((EditText) OnScreen.shown(add.findViewById(R.id.et_recharge))).setText("300");
        ((EditText) OnScreen.shown(add.findViewById(R.id.et_send))).setText("30");
        OnScreen.tap(add.findViewById(R.id.tv_add_coupon));
        Intent couponIntent = VipScreens.next(add);
        Activity coupons = VipScreens.start(couponIntent);
        server.settle();
        OnScreen.tapRow((ListView) coupons.findViewById(R.id.lv_list), 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        shadowOf(add).receiveResult(couponIntent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        ListView gifts = (ListView) add.findViewById(R.id.lv_list);
        // The gift list shows the quantity typed in the dialog, 2, as 2张.
        assertEquals("2张", ((TextView) OnScreen.row(gifts, 0).findViewById(R.id.tv_num)).getText().toString());

        OnScreen.tap(add.findViewById(R.id.tv_sure_add));
        server.settle();
        shadowOf(rules).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("充500送50", "充1000送房费150", "充300送30"),
                VipScreens.column((ListView) rules.findViewById(R.id.lv_list), R.id.tv_name));
        // The rule is stored as id 3 after the two existing ones; recharge_amount holds the typed
        // 300, and the first gift_info entry holds the quantity 2.
        JsonObject saved = server.get().row("vip_recharge_rules", "3");
        assertEquals("300", saved.get("recharge_amount").getAsString());
        assertEquals("2", saved.getAsJsonArray("gift_info").get(0).getAsJsonObject().get("quantity").getAsString());
    }
}
