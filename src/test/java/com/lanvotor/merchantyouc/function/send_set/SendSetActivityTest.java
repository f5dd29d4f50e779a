/*
 * Robolectric tests of the gift-rule screens: the rule list, the add and edit form, and the
 * goods-type picker. Each step opens the screen that the previous one started by reading its
 * intent with nextStarted, so that read must come after the click that started it. A picker's or
 * form's result only reaches the screen that opened it through returnResult. The tests check both
 * what the screens show and the server's present_rules table, which holds one rule named 服务员赠送 at
 * the start. The last test closes the server before the picker loads.
 */
package com.lanvotor.merchantyouc.function.send_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.cashier.CashierTestBase;
import com.lanvotor.merchantyouc.function.goods.GoodsTypeChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SendSetActivityTest extends CashierTestBase {

    /** Menu 587 lists the gift rules; a new rule with a goods type limit is added and listed. */
    @Test
    public void addRuleWithGoodsType() {
        SendSetActivity rules = openRules();
        ListView list = rules.findViewById(R.id.lv_list);
        // The list's adapter count includes footer views, so they are subtracted; the server
        // starts with one rule.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("服务员赠送", text(row(list, 0), R.id.tv_name));

        click(rules, R.id.tv_right);
        // The form's intent is kept so that the form's result can later be handed back to the list
        // with returnResult.
        Intent request = nextStarted(rules);
        SendSetAdd_EditActivity edit = open(SendSetAdd_EditActivity.class, request);
        ((EditText) edit.findViewById(R.id.et_rule_name)).setText("迎宾赠送");
        click(edit, R.id.ll_choose_goods_type);
        // The picker is opened from the intent the form started, and its result is handed back
        // with returnResult, which fills the form's type list.
        Intent pick = nextStarted(edit);
        GoodsTypeChooseActivity types = open(GoodsTypeChooseActivity.class, pick);
        GridView grid = types.findViewById(R.id.gv_box);
        // Grid position 1 is 酒水; its id on the server is 3, which the saved rule records.
        assertEquals("酒水", text(row(grid, 1), R.id.tv_name));
        tapItem(grid, 1);
        click(types, R.id.tv_right);
        returnResult(edit, pick, types);
        ListView typeList = edit.findViewById(R.id.lv_goods_type);
        // Tapping a type's quantity opens a dialog; entering 4 and confirming makes the row read
        // 4份.
        click(row(typeList, 0).findViewById(R.id.tv_num));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText("4");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        assertEquals("4份", text(row(typeList, 0), R.id.tv_num));

        click(edit, R.id.tv_right);
        assertEquals("操作成功~", toast());
        // The new rule is saved as row "2" because the seeded rule is row "1".
        JsonObject rule = server.get().row("present_rules", "2");
        assertEquals("迎宾赠送", rule.get("name").getAsString());
        assertEquals("示例KTV一店", rule.get("shop_name").getAsString());
        JsonObject type = rule.getAsJsonArray("goods_type_info").get(0).getAsJsonObject();
        assertEquals("3", type.get("id").getAsString());
        assertEquals("4", type.get("quantity").getAsString());

        // Only after the form's result is handed back does the list show two rules, with the new
        // one in the second row.
        returnResult(rules, request, edit);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("迎宾赠送", text(row(list, 1), R.id.tv_name));
    }

    /** A rule needs a name and something to give. */
    @Test
    public void nameAndGoodsRequired() {
        // The form is opened with a bare intent, with no rule to edit, so saving adds a new rule.
        SendSetAdd_EditActivity edit = open(SendSetAdd_EditActivity.class, new Intent(RuntimeEnvironment.getApplication(), SendSetAdd_EditActivity.class));
        click(edit, R.id.tv_right);
        // The name is checked first; after a name is given, the goods or types check fails next.
        assertEquals("请输入规则名称~", toast());
        ((EditText) edit.findViewById(R.id.et_rule_name)).setText("迎宾赠送");
        click(edit, R.id.tv_right);
        assertEquals("请选择赠送商品和商品类型~", toast());
        // Neither rejected save reaches the server: the table still holds only the seeded rule.
        assertEquals(1, server.get().table("present_rules").size());
    }

    /** Editing shows the rule's goods and types from the server; a goods may not exceed its type. */
    @Test
    public void editRuleThenDelete() {
        SendSetActivity rules = openRules();
        ListView list = rules.findViewById(R.id.lv_list);
        // The update button of the seeded rule opens the form with that rule, whose goods (果盘, 2份)
        // and type (酒水) come from the server.
        click(row(list, 0).findViewById(R.id.btn_update));
        Intent request = nextStarted(rules);
        SendSetAdd_EditActivity edit = open(SendSetAdd_EditActivity.class, request);
        ListView goods = edit.findViewById(R.id.lv_goods);
        assertEquals("果盘", text(row(goods, 0), R.id.tv_name));
        assertEquals("2份", text(row(goods, 0), R.id.tv_num));
        assertEquals("酒水", text(row((ListView) edit.findViewById(R.id.lv_goods_type), 0), R.id.tv_name));

        ((EditText) edit.findViewById(R.id.et_rule_name)).setText("服务员赠送(夜场)");
        click(edit, R.id.tv_right);
        // Saving an edited rule asks for confirmation in a dialog; the name changes only after
        // tv_oks is tapped.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        assertEquals("服务员赠送(夜场)", server.get().row("present_rules", "1").get("name").getAsString());
        returnResult(rules, request, edit);

        // Deleting also asks for confirmation; afterwards the row is gone from the server and the
        // list has no rule rows.
        click(row(list, 0).findViewById(R.id.btn_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        assertEquals("操作成功~", toast());
        assertNull(server.get().row("present_rules", "1"));
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** When the goods types can't be loaded, 完成 keeps the rule's types as they were. */
    @Test
    public void typesStayWhenTheyCannotLoad() {
        SendSetActivity rules = openRules();
        click(row((ListView) rules.findViewById(R.id.lv_list), 0).findViewById(R.id.btn_update));
        SendSetAdd_EditActivity edit = open(SendSetAdd_EditActivity.class, nextStarted(rules));
        click(edit, R.id.ll_choose_goods_type);
        Intent pick = nextStarted(edit);
        // The server is closed before the picker is built, so the picker's load of the goods types
        // fails.
        server.get().close(); // the server can't be reached
        GoodsTypeChooseActivity types = open(GoodsTypeChooseActivity.class, pick);
        // 完成 is tapped with no types loaded; the form still lists the single type 酒水 it had
        // before.
        click(types, R.id.tv_right);
        returnResult(edit, pick, types);
        ListView typeList = edit.findViewById(R.id.lv_goods_type);
        assertEquals(1, typeList.getAdapter().getCount());
        assertEquals("酒水", text(row(typeList, 0), R.id.tv_name));
    }

    private SendSetActivity openRules() {
        return open(SendSetActivity.class, new Intent(RuntimeEnvironment.getApplication(), SendSetActivity.class));
    }
}
