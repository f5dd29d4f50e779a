package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The large landscape cashier (a counter terminal): its own screen size is needed here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class CashierShopNewActivityTest extends CashierTestBase {

    /**
     * Job 24 on a large landscape set: the hub's 522 tile opens the cashier with the goods beside
     * the cart; a flavoured goods, a scanned code and a cart row's +/- each change that goods.
     */
    @Test
    public void largeScreenCashierSellsFromTheGoodsGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierManageActivity.class);
        intent.putExtra("menus", "[{\"id\":\"522\",\"name\":\"点单收银\"}]");
        server.get().row("accounts", "1").addProperty("cashier_shop_id", "1");
        CashierManageActivity hub = open(CashierManageActivity.class, intent);
        tap((GridView) hub.findViewById(R.id.gv_item), 0, R.id.rl_item); // 点单收银
        CashierShopNewActivity shop = follow(hub, CashierShopNewActivity.class);
        assertEquals("1", shop.getIntent().getStringExtra("shop_id"));

        chooseRoom(shop, 0); // rooms in use: B01
        assertEquals("B01中包", text(shop, R.id.tv_room));

        GridView goods = shop.findViewById(R.id.gv_goods);
        ListView cart = shop.findViewById(R.id.lv_goods);
        tap(goods, CashierShopActivityTest.position(goods, "果盘"));
        tap(goods, CashierShopActivityTest.position(goods, "红酒"));
        assertEquals("236.00", text(shop, R.id.tv_money));
        assertTrue(shown(shop.findViewById(R.id.tv_pay)).isEnabled());

        tap(goods, CashierShopActivityTest.position(goods, "啤酒"));
        Dialog taste = ShadowDialog.getLatestDialog();
        ViewGroup flavours = shown((ListView) taste.findViewById(R.id.lv_items), 0).findViewById(R.id.wwv_favor);
        assertEquals("常温", text(flavours.getChildAt(1), R.id.tv_type));
        click(shown(flavours.getChildAt(1)));
        click(shown(taste.findViewById(R.id.btn_add)));
        assertEquals("啤酒1 红酒1 果盘1", rows(cart));
        assertEquals("常温1瓶", ((TextView) shown(shown(cart, 0).findViewById(R.id.tv_total_sale))).getText().toString());
        assertEquals("246.00", text(shop, R.id.tv_money));

        tap(cart, 1, R.id.iv_add);
        assertEquals("啤酒1 红酒2 果盘1", rows(cart));
        tap(cart, 1, R.id.iv_sub);
        tap(goods, CashierShopActivityTest.position(goods, "红酒"));
        assertEquals("啤酒1 红酒2 果盘1", rows(cart));
        assertEquals("444.00", text(shop, R.id.tv_money));

        tap(shop, R.id.btn_change_search_type); // 切换扫码
        scan(shop, "6901000000034");
        assertEquals("果盘2 啤酒1 红酒2", rows(cart));
        tap(goods, CashierShopActivityTest.position(goods, "果盘"));
        assertEquals("果盘3 啤酒1 红酒2", rows(cart));
        assertEquals("520.00", text(shop, R.id.tv_money)); // 3 x 38 + 10 + 2 x 198

        // while a name search leaves only 果盘 in the grid, 红酒's row still takes its + and count
        tap(shop, R.id.btn_change_search_type); // 切换手输
        ((EditText) shown(shop.findViewById(R.id.et_search))).setText("果盘");
        assertEquals(1, goods.getAdapter().getCount());
        tap(cart, 2, R.id.iv_add);
        assertEquals("果盘3 啤酒1 红酒3", rows(cart));
        tap(cart, 2, R.id.tv_num);
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("5");
        click(shown(count.findViewById(R.id.tv_oks)));
        assertEquals("果盘3 啤酒1 红酒5", rows(cart));
        assertEquals("1114.00", text(shop, R.id.tv_money)); // 3 x 38 + 10 + 5 x 198
    }

    /** The cart's rows as the screen shows them: name and count. */
    private static String rows(ListView cart) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < cart.getAdapter().getCount(); i++) {
            View row = shown(cart, i);
            rows.append(i == 0 ? "" : " ").append(text(row, R.id.tv_goods_name)).append(text(row, R.id.tv_num));
        }
        return rows.toString();
    }
}
