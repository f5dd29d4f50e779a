package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The large landscape cashier (a counter terminal): its own screen size is needed here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class CashierShopNewActivityTest extends CashierTestBase {

    /** On a large landscape set the hub's 522 tile opens the cashier with the goods beside the cart. */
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
        tap(goods, CashierShopActivityTest.position(goods, "果盘"));
        tap(goods, CashierShopActivityTest.position(goods, "红酒"));
        assertEquals("236.00", text(shop, R.id.tv_money));
        assertEquals("红酒", text(shown((ListView) shop.findViewById(R.id.lv_goods), 0), R.id.tv_goods_name));
        assertTrue(shown(shop.findViewById(R.id.tv_pay)).isEnabled());
    }
}
