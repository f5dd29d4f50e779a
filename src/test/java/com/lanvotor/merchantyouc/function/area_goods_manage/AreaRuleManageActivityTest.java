/*
 * Covers the area rule and goods rule screens. A manage activity lists the rules, and its add or
 * edit button starts an edit activity for a result. The test builds that edit activity from the
 * captured intent and saves, then reads the rule row the server holds. In the first test, the
 * edit's result is handed back with receiveResult so the list shows the new rule. Area lists put
 * header views before the areas, so area positions are shifted by getHeaderViewsCount.
 */
package com.lanvotor.merchantyouc.function.area_goods_manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AreaRuleManageActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 管辖区域 tile lists the area rules; a new rule for one area joins the list. */
    @Test
    public void areaRuleForOneArea() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("634", "管辖区域");
        assertEquals(AreaRuleManageActivity.class.getName(), intent.getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(AreaRuleManageActivity.class, intent).setup().get();
        server.settle();
        // Row 0 is area rule 1, 一楼包厢; the rule added below becomes server row 2 and list row 1.
        assertEquals("一楼包厢", field(rules, 0, R.id.tv_name));

        rules.findViewById(R.id.tv_right).performClick();
        Intent addIntent = shadowOf(rules).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(AreaRuleEditActivity.class, addIntent).setup().get();
        server.settle();
        ListView areas = (ListView) add.findViewById(R.id.lv_list);
        // Header rows are subtracted, so the count covers the two areas alone.
        assertEquals(2, areas.getAdapter().getCount() - areas.getHeaderViewsCount());
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入规则名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("二楼包厢");
        // The header's chooser acts on every area, and this tap leaves none chosen, so the next
        // save fails on the area check rather than the name check.
        add.findViewById(R.id.ll_choose).performClick();   // all off
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择包厢区域", ShadowToast.getTextOfLatestToast());
        // areaRow adds the header count, so position 1 is the second area, 二楼.
        areaRow(areas, 1).findViewById(R.id.ll_choose).performClick();   // 二楼 and its rooms
        add.findViewById(R.id.tv_right).performClick();
        server.settle();

        assertTrue(add.isFinishing());
        JsonObject rule = server.get().row("area_rules", "2");
        // With a single area chosen, is_all is saved as -1, and the area array's first entry
        // carries room_id 2.
        assertEquals("-1", rule.get("is_all").getAsString());
        assertEquals("2", rule.getAsJsonArray("area").get(0).getAsJsonObject().get("room_id").getAsString());
        // The list shows the new rule only after the edit's result arrives, so the add activity's
        // result code and intent are passed back by hand before row 1 is read.
        shadowOf(rules).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        server.settle();
        assertEquals("二楼包厢", field(rules, 1, R.id.tv_name));
    }

    /** Editing a rule shows the areas it holds as chosen. */
    @Test
    public void editShowsTheRuleAreas() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity rules = Robolectric.buildActivity(AreaRuleManageActivity.class).setup().get();
        server.settle();
        row(rules, 0).findViewById(R.id.btn_update).performClick();
        Activity edit = Robolectric.buildActivity(AreaRuleEditActivity.class, shadowOf(rules).getNextStartedActivityForResult().intent).setup().get();
        server.settle();
        assertEquals("一楼包厢", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ListView areas = (ListView) edit.findViewById(R.id.lv_list);
        assertEquals(R.mipmap.ic_radio_select2, image(areaRow(areas, 0)));
        assertEquals(R.mipmap.ic_radio_no_select, image(areaRow(areas, 1)));
    }

    /** The 管辖商品 tile: a goods-type rule edited down to one type keeps just that type. */
    @Test
    public void goodsTypeRuleKeepsTheChosenTypes() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("635", "管辖商品");
        assertEquals(GoodsRuleManageActivity.class.getName(), intent.getComponent().getClassName());
        Activity rules = Robolectric.buildActivity(GoodsRuleManageActivity.class, intent).setup().get();
        server.settle();
        assertEquals("只管酒水", field(rules, 0, R.id.tv_name));

        row(rules, 0).findViewById(R.id.btn_update).performClick();
        Intent editIntent = shadowOf(rules).getNextStartedActivityForResult().intent;
        Activity edit = Robolectric.buildActivity(GoodsTypeRuleEditActivity.class, editIntent).setup().get();
        server.settle();
        GridView types = (GridView) edit.findViewById(R.id.gv_goods_type);
        // performItemClick with a null view toggles the type at that grid position; position 1 is
        // 小吃.
        types.performItemClick(null, 1, 0);   // 小吃 joins 酒水
        edit.findViewById(R.id.tv_right).performClick();
        server.settle();

        // With both 酒水 and 小吃 chosen, the rule is saved with is_all 1.
        assertEquals("1", server.get().row("goods_rules", "1").get("is_all").getAsString());
        types.performItemClick(null, 0, 0);   // 酒水 leaves
        edit.findViewById(R.id.tv_right).performClick();
        server.settle();
        // Once 酒水 is taken off, goods_type_ids holds a single id, 4, the one 小吃 added.
        assertEquals("4", server.get().row("goods_rules", "1").get("goods_type_ids").getAsString());
    }

    private static int image(View row) {
        // Reads which resource the row's iv_choose drawable was created from, so it can be
        // compared with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_choose)).getDrawable()).getCreatedFromResId();
    }

    private static View areaRow(ListView areas, int position) {
        // Positions count areas only, because the header views come first in the adapter.
        return areas.getAdapter().getView(position + areas.getHeaderViewsCount(), null, areas);
    }

    private static View row(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String field(Activity a, int position, int id) {
        return ((TextView) row(a, position).findViewById(id)).getText().toString();
    }
}
