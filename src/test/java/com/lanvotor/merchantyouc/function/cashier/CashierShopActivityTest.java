package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.SaveRealRoomType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CashierShopActivityTest extends CashierTestBase {

    /** Pick the room, scan a barcode, and the goods land in the cart with the total. */
    @Test
    public void roomThenBarcodeFillsCart() {
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0); // the picker lists the rooms in use (status 1): B01
        assertEquals("B01中包", text(shop, R.id.tv_room));

        scan(shop, "6901000000027");
        assertEquals("红酒", text(shown(cart(shop), 0), R.id.tv_goods_name));
        assertEquals("1", text(shop, R.id.tv_num));
        assertEquals("198.00", text(shop, R.id.tv_money));
        assertTrue(shown(shop.findViewById(R.id.tv_pay)).isEnabled());

        // a package's row names what it holds, with its units; scanned again with another
        // flavour, it keeps the first one too
        scan(shop, "6902000000019");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add)); // 冰镇, preselected
        scan(shop, "6902000000019");
        Dialog taste = ShadowDialog.getLatestDialog();
        click(shown(((ViewGroup) shown((ListView) taste.findViewById(R.id.lv_items), 0).findViewById(R.id.wwv_favor)).getChildAt(1)));
        click(taste.findViewById(R.id.btn_add)); // 常温
        ListView contents = (ListView) shown(cart(shop), 0).findViewById(R.id.lv_list);
        assertEquals("啤酒", text(shown(contents, 0), R.id.tv_goods_name));
        assertEquals("冰镇1份,常温1份", text(shown(contents, 0), R.id.tv_goods_taste));
        assertEquals("果盘", text(shown(contents, 1), R.id.tv_goods_name));
        assertEquals("2份", text(shown(contents, 1), R.id.tv_goods_num));

        tap(shop, R.id.tv_pay);
        CashierPayActivity pay = follow(shop, CashierPayActivity.class);
        tap(pay, R.id.tv_pay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("1000");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        JsonObject beer = placedOrder().getAsJsonArray("goods_info").get(0).getAsJsonObject().getAsJsonArray("detail").get(0).getAsJsonObject();
        assertEquals("冰镇1份,常温1份", beer.get("flavors").getAsString()); // stored as sent
    }

    /** On the large landscape screen: goods found by name go from the search list into the cart. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenNameSearchFillsCart() {
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0);
        ((EditText) shown(shop.findViewById(R.id.et_search_goods))).setText("红酒");
        tap((ListView) shop.findViewById(R.id.lv_search_goods), 0);
        assertEquals("红酒", text(shown(cart(shop), 0), R.id.tv_goods_name));
        assertEquals("198.00", text(shop, R.id.tv_money));
        assertTrue(shown(shop.findViewById(R.id.tv_pay)).isEnabled());
    }

    /** Goods tapped in the goods screen come back to the cart when its cart button is pressed. */
    @Test
    public void goodsScreenAddsToCart() {
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0);
        click(shop, R.id.btn_shop);
        Intent request = nextStarted(shop);
        CashierGoodsShopActivity goods = open(CashierGoodsShopActivity.class, request);
        GridView grid = goods.findViewById(R.id.gv_goods);
        tap(grid, position(grid, "果盘"));
        assertEquals("38.00", text(goods, R.id.tv_money));
        tap(goods, R.id.iv_cart);
        returnResult(shop, request, goods);
        assertEquals("38.00", text(shop, R.id.tv_money));
        assertEquals("果盘", text(shown(cart(shop), 0), R.id.tv_goods_name));
    }

    /** Goods with flavours ask for one; the chosen flavour is shown on the cart row. */
    @Test
    public void flavourIsAskedAndShown() {
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0);
        scan(shop, "6901000000010");
        Dialog taste = ShadowDialog.getLatestDialog();
        assertNotNull(taste);
        click(taste.findViewById(R.id.btn_add));
        assertEquals("已为您加入购物车", toast());
        assertEquals("10.00", text(shop, R.id.tv_money));
        assertEquals("冰镇1瓶", text(shown(cart(shop), 0), R.id.tv_total_sale));
    }

    /** Cart maths: a repeat scan counts up, a typed quantity replaces the count, 0 removes the row. */
    @Test
    public void cartCountsAndTotals() {
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0);
        scan(shop, "6901000000027");
        scan(shop, "6901000000034");
        scan(shop, "6901000000027");
        assertEquals("3", text(shop, R.id.tv_num));
        assertEquals("434.00", text(shop, R.id.tv_money)); // 2 x 198 + 38
        assertEquals("￥494.00", text(shop, R.id.tv_money_original)); // 2 x 228 + 38

        int wine = 0; // the last scanned row moves to the top
        tap(cart(shop), wine, R.id.tv_num);
        EditText number = ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num);
        number.setText("3");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        assertEquals("632.00", text(shop, R.id.tv_money)); // 3 x 198 + 38

        tap(cart(shop), wine, R.id.iv_sub);
        assertEquals("434.00", text(shop, R.id.tv_money));

        tap(cart(shop), wine, R.id.tv_num);
        number.setText("0");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks));
        assertEquals("38.00", text(shop, R.id.tv_money));
        assertEquals(1, cart(shop).getAdapter().getCount());
    }

    /**
     * A held order empties the cart and counts on the badge; taken back, 果盘 + 红酒套餐 with 红酒
     * and 啤酒 added pays its total, the gift going only with the goods 红酒, not 红酒套餐 (the same id).
     */
    @Test
    public void heldOrderIsRestoredAndPaid() {
        SaveRealRoomType.savePackageType(); // the package types, as the home screen caches them
        CashierShopActivity shop = openCashier();
        chooseRoom(shop, 0);
        click(shop, R.id.btn_shop);
        Intent request = nextStarted(shop);
        CashierGoodsShopActivity goods = open(CashierGoodsShopActivity.class, request);
        GridView grid = goods.findViewById(R.id.gv_goods);
        tap(grid, position(grid, "果盘"));
        tap((ListView) goods.findViewById(R.id.lv_type), 0); // 超值套餐
        tap((ListView) goods.findViewById(R.id.lv_goods), 2, R.id.iv_add); // 红酒套餐
        tap(goods, R.id.iv_cart);
        returnResult(shop, request, goods);
        click(shop, R.id.ll_up_order);
        assertEquals("挂单成功~", toast());
        assertEquals("1", text(shop, R.id.tv_up_order_num));
        assertFalse(shop.findViewById(R.id.tv_pay).isEnabled());
        CashierShopNewActivityTest.assertFootBarAtFoot(shop); // the empty cart keeps 合计 / 去结算 at the foot

        click(shop, R.id.rl_up_order_list);
        request = nextStarted(shop);
        CashierHangUpOrderActivity held = open(CashierHangUpOrderActivity.class, request);
        ListView list = held.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        View order = row(list, 0);
        assertEquals("B01中包", text(order, R.id.tv_room));
        assertEquals("¥276.00", text(order, R.id.tv_order_price));
        click(order.findViewById(R.id.btn_get));
        returnResult(shop, request, held);
        assertEquals("276.00", text(shop, R.id.tv_money));
        assertEquals("B01中包", text(shop, R.id.tv_room));

        scan(shop, "6901000000027"); // 红酒
        scan(shop, "6901000000010"); // 啤酒, 冰镇
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add));
        tap(shop, R.id.tv_pay);
        CashierPayActivity pay = follow(shop, CashierPayActivity.class);
        assertEquals("484.00", text(pay, R.id.tv_money)); // 38 + 238 + 198 + 10
        tap(pay, R.id.tv_pay);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("500");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        JsonObject paid = placedOrder();
        assertEquals("484.00", paid.get("amount").getAsString());
        assertEquals("1", paid.get("pay_status").getAsString());
        JsonArray lines = paid.getAsJsonArray("goods"); // 啤酒, 红酒 and its gift 果盘, 红酒套餐, 果盘
        assertEquals(5, lines.size());
        assertEquals("3", lines.get(2).getAsJsonObject().get("type").getAsString()); // a goods line's gift
    }

    /** Scanning needs a room first, and an unknown code is reported. */
    @Test
    public void scanRefusals() {
        CashierShopActivity shop = openCashier();
        scan(shop, "6901000000027");
        assertEquals("请先选择点单包厢~", toast());
        chooseRoom(shop, 0);
        scan(shop, "123");
        assertEquals("查无此条码商品，请重试", toast());
        assertFalse(shop.findViewById(R.id.tv_pay).isEnabled());
    }

    static ListView cart(CashierShopActivity shop) {
        return shop.findViewById(R.id.lv_goods);
    }

    /** Position of the goods named name in a goods grid. */
    static int position(AbsListView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof RowsBean && name.equals(((RowsBean) item).getGoods_name())) return i;
        }
        throw new AssertionError("no goods " + name);
    }
}
