package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.Constants;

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
     * On a large landscape set: the hub's 522 tile opens the cashier with the goods beside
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

        beer(goods, 1); // 常温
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

        // 清空 empties the cart of both types: the type column drops its counts, the foot bar stays
        ListView types = shop.findViewById(R.id.lv_type);
        assertEquals("酒水6 小吃3", types(types));
        tap(shop, R.id.ll_clear);
        click(shown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks)));
        assertEquals("", rows(cart));
        assertEquals("酒水 小吃", types(types));
        assertFootBarAtFoot(shop);

        // 啤酒 (常温 before 清空) sold again 冰镇, taken off by - at 1, sold again 常温: only the new flavour
        ((EditText) shop.findViewById(R.id.et_search)).setText("");
        beer(goods, 0);
        assertEquals("冰镇1瓶", flavours(cart));
        tap(cart, 0, R.id.iv_sub);
        assertEquals("", rows(cart));
        beer(goods, 1);
        assertEquals("啤酒1", rows(cart));
        assertEquals("常温1瓶", flavours(cart));
        tap(shop, R.id.tv_pay);
        tap(follow(shop, CashierPayActivity.class), R.id.tv_pay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("10");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        JsonObject sold = placedOrder().getAsJsonArray("goods_info").get(0).getAsJsonObject();
        assertEquals("1", sold.get("quantity").getAsString());
        assertEquals("常温1瓶", sold.get("flavors").getAsString());
        assertEquals("", rows(cart));

        // 果盘 x2 hung up (挂单) and taken back (取单): the reloaded grid and types count 2, a tap adds one
        tap(goods, CashierShopActivityTest.position(goods, "果盘"));
        tap(goods, CashierShopActivityTest.position(goods, "果盘"));
        holdAndTakeBack(shop);
        assertEquals("酒水 小吃2", types(types));
        assertEquals("2", text(shown(goods, CashierShopActivityTest.position(goods, "果盘")), R.id.tv_num));
        tap(goods, CashierShopActivityTest.position(goods, "果盘"));
        assertEquals("果盘3", rows(cart));
        assertEquals("114.00", text(shop, R.id.tv_money));

        // 啤酒 冰镇 added, then a second 挂单/取单: each type once, the scanned 啤酒's dialog names
        // its line's flavour, and 常温 joins 冰镇 on its line
        beer(goods, 0);
        holdAndTakeBack(shop);
        assertEquals("酒水1 小吃3", types(types));
        tap(shop, R.id.btn_change_search_type); // 切换扫码
        scan(shop, "6901000000010"); // 啤酒
        assertEquals("(冰镇)", flavour(1)); // 常温
        assertEquals("啤酒2 果盘3", rows(cart));
        assertEquals("冰镇1瓶,常温1瓶", ((TextView) shown(shown(cart, 0).findViewById(R.id.tv_total_sale))).getText().toString());
        // 红酒 tapped in the grid gets its gift (果盘), as a scanned one does
        tap(goods, CashierShopActivityTest.position(goods, "红酒"));
        tap(cart, 0, R.id.rl_item);
        assertEquals("配送详情（起购配送数：1）", ((TextView) shown(shown(cart, 0).findViewById(R.id.tv_send_limit))).getText().toString());
        tap(shop, R.id.tv_pay);
        CashierPayActivity pay = follow(shop, CashierPayActivity.class);
        tap(pay, R.id.tv_pay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("400");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        JsonArray lines = placedOrder().getAsJsonArray("goods_info");
        assertEquals("冰镇1瓶,常温1瓶", lines.get(2).getAsJsonObject().get("flavors").getAsString());
        assertEquals("果盘", lines.get(1).getAsJsonObject().get("goods_name").getAsString());
        assertEquals(1, lines.get(1).getAsJsonObject().get("is_present").getAsInt());
    }

    /** The flavours the cart's first line shows. */
    private static String flavours(ListView cart) {
        return ((TextView) shown(shown(cart, 0).findViewById(R.id.tv_total_sale))).getText().toString();
    }

    /** Taps 啤酒 in the grid and adds it with its flavour at position (0 冰镇, 1 常温). */
    private void beer(GridView goods, int flavour) {
        tap(goods, CashierShopActivityTest.position(goods, "啤酒"));
        flavour(flavour);
    }

    /** In the open flavour dialog, picks the flavour at position and adds; answers the flavour it opened with. */
    private String flavour(int flavour) {
        Dialog taste = ShadowDialog.getLatestDialog();
        String opened = text(shown(taste.findViewById(R.id.tv_taste)), R.id.tv_taste);
        ViewGroup flavours = shown((ListView) taste.findViewById(R.id.lv_items), 0).findViewById(R.id.wwv_favor);
        click(shown(flavours.getChildAt(flavour)));
        click(shown(taste.findViewById(R.id.btn_add)));
        return opened;
    }

    /** 挂单, then 取单 of the first held order. */
    private void holdAndTakeBack(CashierShopNewActivity shop) {
        tap(shop, R.id.ll_up_order);
        tap(shop, R.id.rl_up_order_list);
        Intent request = nextStarted(shop);
        CashierHangUpOrderActivity held = open(CashierHangUpOrderActivity.class, request);
        click(row((ListView) held.findViewById(R.id.lv_list), 0).findViewById(R.id.btn_get));
        returnResult(shop, request, held);
    }

    /**
     * Opened from the home screen, which caches the package types (a904): the large cashier lists
     * the package type; a package scanned by its barcode and one picked under its type go into
     * the cart and, paid in cash, into the stored order.
     */
    @Test
    public void largeScreenCashierSellsPackagesByBarcodeAndType() {
        server.get().row("accounts", "1").addProperty("cashier_shop_id", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(Constants.MENUS, "[{\"id\":\"473\",\"name\":\"收银交接\",\"child_data\":[{\"id\":\"522\",\"name\":\"点单收银\",\"parentid\":\"473\"}]}]");
        MainActivity home = open(MainActivity.class, intent);
        click(CashierManageActivityTest.tile(home, "收银交接"));
        CashierManageActivity hub = follow(home, CashierManageActivity.class);
        click(CashierManageActivityTest.tile(hub, "点单收银"));
        CashierShopNewActivity shop = follow(hub, CashierShopNewActivity.class);
        chooseRoom(shop, 0);
        assertFalse(shop.findViewById(R.id.btn_shop).isShown()); // 选择商品: the grid picks
        ListView cart = shop.findViewById(R.id.lv_goods);
        ListView types = shop.findViewById(R.id.lv_type);
        ListView packages = shop.findViewById(R.id.lv_gv_goods_right);

        // a snack and a package, hung up (挂单), leave the type column without counts
        tap(types, 2); // 小吃
        GridView goods = shop.findViewById(R.id.gv_goods);
        tap(goods, CashierShopActivityTest.position(goods, "果盘"));
        tap(types, 0); // 超值套餐
        tap(packages, 2, R.id.iv_add); // 红酒套餐
        assertEquals("超值套餐1 酒水 小吃1", types(types));
        tap(shop, R.id.ll_up_order);
        assertEquals("", rows(cart));
        assertEquals("超值套餐 酒水 小吃", types(types));
        assertFootBarAtFoot(shop);

        tap(shop, R.id.btn_change_search_type); // 切换扫码
        scan(shop, "6902000000019"); // 欢唱套餐, whose beer asks for a flavour
        click(shown(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add)));
        assertEquals("欢唱套餐1", rows(cart));

        assertEquals("超值套餐", text(shown(types, 0), R.id.tv_type));
        tap(types, 0);
        assertEquals("红酒套餐", text(shown(packages, 2), R.id.tv_package_name));
        // 欢唱套餐's row lists both its goods, the last one whole, without scrolling its list
        ListView contents = shown(packages, 0).findViewById(R.id.lv_goods);
        assertEquals(2, contents.getChildCount());
        assertTrue(shown(contents.getChildAt(1)).getBottom() <= contents.getHeight());
        tap(packages, 2, R.id.iv_add);
        assertEquals("红酒套餐1 欢唱套餐1", rows(cart));
        assertEquals("366.00", text(shop, R.id.tv_money)); // 238 + 128

        tap(shop, R.id.tv_pay);
        CashierPayActivity pay = follow(shop, CashierPayActivity.class);
        tap(pay, R.id.tv_pay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("400");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        JsonObject order = placedOrder();
        assertEquals("1", order.get("pay_status").getAsString());
        assertEquals("366.00", order.get("amount").getAsString());
        JsonArray lines = order.getAsJsonArray("goods_info");
        assertEquals("红酒套餐", lines.get(0).getAsJsonObject().get("goods_name").getAsString());
        assertEquals("欢唱套餐", lines.get(1).getAsJsonObject().get("goods_name").getAsString());
    }

    /** The type column as the screen shows it: each type's name and the count it shows, if any. */
    private static String types(ListView types) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            View row = shown(types, i);
            TextView count = row.findViewById(R.id.tv_num);
            rows.append(i == 0 ? "" : " ").append(text(row, R.id.tv_type)).append(count.isShown() ? count.getText() : "");
        }
        return rows.toString();
    }

    /** The foot bar (合计 / 去结算) ends where the page ends. */
    static void assertFootBarAtFoot(Activity shop) {
        View bar = shown(shop.findViewById(R.id.rl));
        View page = shop.findViewById(android.R.id.content);
        int[] barAt = new int[2];
        int[] pageAt = new int[2];
        bar.getLocationInWindow(barAt);
        page.getLocationInWindow(pageAt);
        assertEquals(pageAt[1] + page.getHeight(), barAt[1] + bar.getHeight());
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
