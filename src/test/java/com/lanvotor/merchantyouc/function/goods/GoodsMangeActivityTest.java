/*
 * Checks the 商品管理 screen under Robolectric against the server rule's goods data: the first load
 * lists the shop's three goods, and choosing a type in the chooser narrows the list to that type.
 * The search test shows that an empty search word only brings up a toast, while a goods name
 * reloads the list with the matching goods.
 */
package com.lanvotor.merchantyouc.function.goods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsMangeActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 商品管理 tile lists the shop's goods; the type chooser narrows them. */
    @Test
    public void goodsListedAndFilteredByType() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("451", "商品管理");
        assertEquals(GoodsMangeActivity.class.getName(), intent.getComponent().getClassName());
        Activity goods = Robolectric.buildActivity(GoodsMangeActivity.class, intent).setup().get();
        server.settle();
        assertEquals(3, list(goods).getAdapter().getCount());
        assertEquals("示例KTV一店", field(goods, 0, R.id.tv_shop));
        assertEquals("啤酒", field(goods, 0, R.id.tv_goods_name));

        // Choice 2 of the goods-type chooser is 小吃; after the settle only 果盘 is left.
        Screens.pick(goods.findViewById(R.id.type_choose_goods_type), 2);   // 小吃
        server.settle();
        assertEquals(1, list(goods).getAdapter().getCount());
        assertEquals("果盘", field(goods, 0, R.id.tv_goods_name));
    }

    /** Searching needs a word; a name finds its goods. */
    @Test
    public void searchByName() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity goods = Robolectric.buildActivity(GoodsMangeActivity.class).setup().get();
        server.settle();
        // With the field empty the search is refused with the input_goods_search toast, so no
        // settle is needed.
        goods.findViewById(R.id.iv_search).performClick();
        assertEquals(goods.getString(R.string.input_goods_search), ShadowToast.getTextOfLatestToast());
        ((EditText) goods.findViewById(R.id.et_search)).setText("红酒");
        goods.findViewById(R.id.iv_search).performClick();
        server.settle();
        assertEquals(1, list(goods).getAdapter().getCount());
        // The one match for 红酒 shows an original price of 228.00.
        assertEquals("228.00", field(goods, 0, R.id.tv_original_price));
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_goods);
    }

    private static String field(Activity a, int position, int id) {
        ListView list = list(a);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
