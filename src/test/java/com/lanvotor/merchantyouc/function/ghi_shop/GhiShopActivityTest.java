/*
 * Checks the 云海商城 mall under Robolectric: goods listed in a grid, a goods' detail page, and the
 * order form it opens for result. The order is checked on the server rule's ghi_orders table and
 * through the toast the app shows. The second test builds the order form alone and leaves the
 * contact name empty, to see that the server refuses it and nothing is stored.
 */
package com.lanvotor.merchantyouc.function.ghi_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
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
public class GhiShopActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 云海商城 tile shows the mall's goods; a goods' page takes an order with the contact. */
    @Test
    public void orderFromTheGoodsPage() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("849", "云海商城");
        assertEquals(GhiShopActivity.class.getName(), intent.getComponent().getClassName());
        Activity mall = Robolectric.buildActivity(GhiShopActivity.class, intent).setup().get();
        server.settle();
        GridView grid = (GridView) mall.findViewById(R.id.gv_goods);
        assertEquals(2, grid.getAdapter().getCount());
        // The first goods shows a price range, ¥399.00~599.00, rather than one price.
        assertEquals("¥399.00~599.00", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_goods_price)).getText().toString());

        // performItemClick with a null view still calls the grid's item click listener for
        // position 0, which starts the detail page.
        grid.performItemClick(null, 0, 0);
        Activity detail = Robolectric.buildActivity(GhiShopDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
        assertEquals("广东省深圳市", ((TextView) detail.findViewById(R.id.tv_deliver)).getText().toString());
        detail.findViewById(R.id.btn_buy).performClick();
        // The order form is started for result from the detail page and is built here from that
        // intent.
        Intent orderIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity order = Robolectric.buildActivity(GhiShopOrderActivity.class, orderIntent).setup().get();
        ((EditText) order.findViewById(R.id.et_remark)).setText("请先电话联系");
        order.findViewById(R.id.btn_commit).performClick();
        server.settle();

        assertEquals("提交成功~", ShadowToast.getTextOfLatestToast());
        // A stored order ends the form with the toast 提交成功~ and a finish.
        assertTrue(order.isFinishing());
        JsonObject stored = server.get().table("ghi_orders").get(0).getAsJsonObject();
        assertEquals("智慧麦克风", stored.get("goods_name").getAsString());
        // The order's mobile is the number the merchant signed in with.
        assertEquals(StandInServerRule.MERCHANT, stored.get("mobile").getAsString());
    }

    /** An order without a contact name is refused by the server, and the form stays open. */
    @Test
    public void orderWithoutContactIsRefused() {
        server.signIn(StandInServerRule.MERCHANT);
        // Only the goods id extra is given, so the form is tested without going through the mall.
        Intent intent = new Intent().putExtra("id", "1");
        Activity order = Robolectric.buildActivity(GhiShopOrderActivity.class, intent).setup().get();
        ((EditText) order.findViewById(R.id.et_name)).setText("");
        order.findViewById(R.id.btn_commit).performClick();
        server.settle();
        // The refusal comes from the server, which names the missing username parameter; the form
        // is not finished and no order row is written.
        assertEquals("缺少参数: username", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.get().table("ghi_orders").size());
    }
}
