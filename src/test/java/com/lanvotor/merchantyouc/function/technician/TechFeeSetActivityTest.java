/*
 * Covers the artist table-fee rule list and its add/edit screen. Rules are added for a level and a
 * room type, edited and deleted, and the editor checks its fields before it saves. Helpers open
 * the list through its menu tile, build the editor from the intent the list started, and after a
 * save pass the editor's result code and intent back to the list by receiveResult, because
 * Robolectric does not carry out that round trip itself. Two tests switch to shop 2 through a
 * faked picker result and check that the first shop's room types are no longer offered.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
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
public class TechFeeSetActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Signs in before building the activity, then settles so the first page of rules is loaded
     * before any count is taken.
     */
    private Activity openRules() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity rules = Robolectric.buildActivity(TechFeeSetActivity.class, MenuTiles.open("690", "艺人台费设置")).setup().get();
        server.settle();
        return rules;
    }

    /**
     * Reads the adapter's count, so rows not laid out on screen are counted too.
     */
    private static int count(Activity rules) {
        return ((ListView) rules.findViewById(R.id.lv_list)).getAdapter().getCount();
    }

    private static View rule(Activity rules, int position) {
        return Ui.row(rules, R.id.lv_list, position);
    }

    /** Starts the add/edit screen the click opened, lets it save, and hands its result back. */
    private Activity editor(Activity rules) {
        // Takes the intent started by the last click. The caller must have clicked add or an edit
        // button just before, or there is nothing to take.
        Intent intent = shadowOf(rules).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(TechFeeSetAddEditActivity.class, intent).setup().get();
        server.settle();
        // save reads editor.getIntent() as the original request in receiveResult, so the started
        // intent is set on the editor explicitly.
        editor.setIntent(intent);
        return editor;
    }

    private void save(Activity rules, Activity editor) {
        editor.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Delivers the editor's result to the list as if the editor had finished. The settle that
        // follows lets any reload the list makes in response complete before counts are read.
        shadowOf(rules).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        server.settle();
    }

    /** A fee rule is added for a level and a room type, its fee changed, then deleted. */
    @Test
    public void feeRuleIsAddedChangedAndDeleted() {
        Activity rules = openRules();
        assertEquals(2, count(rules));

        rules.findViewById(R.id.tv_right).performClick();
        Activity add = editor(rules);
        add.findViewById(R.id.ll_choose_level).performClick();
        // Ui.pick is given the chooser class and an action to run on that chooser. Position 1
        // there is the level that later shows on the new row as 高级.
        Ui.pick(add, TechLevelChooseActivity.class, new Ui.PickAction() {
            @Override
            public void pick(Activity levels) {
                server.settle();
                shadowOf((ListView) levels.findViewById(R.id.lv_items)).performItemClick(1);
            }
        });
        add.findViewById(R.id.ll_choose_room_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // Position 2 of the room-type dialog ends up as 中包 on the new row, and tv_sure confirms
        // the choice.
        shadowOf((ListView) types.findViewById(R.id.lv_choose)).performItemClick(2);
        types.findViewById(R.id.tv_sure).performClick();
        ((EditText) add.findViewById(R.id.et_fee)).setText("150");
        save(rules, add);
        // The new rule is added after the two fixture rules, so it is row 2.
        assertEquals(3, count(rules));
        assertEquals("高级", Ui.text(rule(rules, 2), R.id.tv_level));
        assertEquals("中包", Ui.text(rule(rules, 2), R.id.tv_room_type));

        rule(rules, 2).findViewById(R.id.btn_update).performClick();
        Activity edit = editor(rules);
        assertEquals("150", ((EditText) edit.findViewById(R.id.et_fee)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_fee)).setText("180");
        save(rules, edit);
        assertEquals("180", Ui.text(rule(rules, 2), R.id.tv_money));

        rule(rules, 2).findViewById(R.id.btn_del).performClick();
        // Deleting asks for confirmation. tv_oks confirms it, and after settle the list is back to
        // the two fixture rules.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(2, count(rules));
    }

    /** A new rule needs a level, then a room type, then a fee, checked in that order. */
    @Test
    public void newRuleChecksLevelTypeAndFee() {
        Activity rules = openRules();
        rules.findViewById(R.id.tv_right).performClick();
        Activity add = editor(rules);
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择艺人等级", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_choose_level).performClick();
        // The level chooser is never run. Its result is faked with id 1 and name 初级, which passes
        // the first check so the next one shows.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("id", "1").putExtra("name", "初级"));
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择包厢类型", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ll_choose_room_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        shadowOf((ListView) types.findViewById(R.id.lv_choose)).performItemClick(1);
        types.findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入台费金额", ShadowToast.getTextOfLatestToast());
        // Each refusal came before anything was saved: no b907 request was logged at all.
        assertEquals(0, server.get().requests("b907").size());
    }

    /** A shop with no room types, chosen after one that has them, offers no room type to filter by. */
    @Test
    public void shopWithoutRoomTypesOffersNone() {
        Activity rules = openRules();
        rules.findViewById(R.id.ll_choose_merchant).performClick();
        // Fakes the merchant picker choosing shop 2, whose rule list comes back empty.
        shadowOf(rules).receiveResult(shadowOf(rules).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("shop_id", "2").putExtra("shop", "示例KTV二店"));
        server.settle();
        assertEquals(0, count(rules));
        // The room-type filter sits inside the type_choose_box_type view. With no types for shop 2
        // it shows a toast instead of a list.
        rules.findViewById(R.id.type_choose_box_type).findViewById(R.id.ll_choose).performClick();
        assertEquals("暂无可选项目~", ShadowToast.getTextOfLatestToast());
    }

    /** A new rule moved to a shop with no room types offers none of the first shop's types. */
    @Test
    public void newRuleInShopWithoutRoomTypesOffersNone() {
        Activity rules = openRules();
        rules.findViewById(R.id.tv_right).performClick();
        Activity add = editor(rules);
        add.findViewById(R.id.ll_choose_merchant).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("shop_id", "2").putExtra("shop", "示例KTV二店"));
        server.settle();
        add.findViewById(R.id.ll_choose_room_type).performClick();
        // only the select-all row is left
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose)).getAdapter().getCount());
    }
}
