package com.lanvotor.merchantyouc.function.self_hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Self-service shopping in the hall: a logged-in customer picks the room to charge,
 * takes goods of a type into the cart, takes off a coupon and pays with the member card; the
 * order reaches the server for that room at the price after the coupon, and a second order,
 * the coupon spent, pays in full.
 */
@RunWith(RobolectricTestRunner.class)
public class HallCashierShopActivityTest extends HallTestBase {

    private HallCashierShopActivity shop;

    private HallCashierShopActivity openShop() {
        HallHomeActivity hall = openHall();
        LinearLayout tiles = (LinearLayout) hall.findViewById(R.id.ll_menu);
        assertEquals("自助购物", text(tiles.getChildAt(0), R.id.tv_name));
        click(tiles.getChildAt(0));
        return follow(hall, HallCashierShopActivity.class);
    }

    /** The cart is worked out on a thread and shown a moment later. */
    private void letTheCartCatchUp() throws InterruptedException {
        Thread.sleep(200);
        server.settle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
    }

    /** The cart's line, scrolled to the top of the cart. */
    private static View line(ListView lines, int line) {
        lines.setSelection(line);
        return OnScreen.row(lines, line);
    }

    /** How many rows the cart's package line shows under it, with no 配送详情. */
    private static int linesUnder(ListView lines, int line, String name) {
        View row = line(lines, line);
        assertEquals(name, text(row, R.id.tv_goods_name));
        assertEquals(View.GONE, row.findViewById(R.id.tv_send_limit).getVisibility());
        return ((ListView) row.findViewById(R.id.lv_list)).getAdapter().getCount();
    }

    /** The present the cart's goods line shows under its 配送详情. */
    private static String giftOf(ListView lines, int line) {
        View row = line(lines, line);
        OnScreen.shown(row.findViewById(R.id.tv_send_limit));
        ListView under = (ListView) row.findViewById(R.id.lv_list);
        assertEquals(1, under.getAdapter().getCount());
        return text(under.getAdapter().getView(0, null, under), R.id.tv_goods_num);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customerShopsForTheirRoomAndPaysWithTheMemberCard() throws InterruptedException {
        shop = openShop();
        ListView types = (ListView) shop.findViewById(R.id.lv_goods_type);
        assertEquals("热门单品", text(row(types, 0), R.id.tv_name));
        assertEquals("酒水", text(row(types, 2), R.id.tv_name));

        // once logged in, the customer says which room the goods go to (rooms in use)
        customerScansTheLoginCode();
        Dialog rooms = ShadowDialog.getLatestDialog();
        tapItem((GridView) rooms.findViewById(R.id.gv_room_other), 0);
        click(rooms.findViewById(R.id.tv_sure));
        assertEquals("消费包厢：B01", text(shop, R.id.tv_room_name));

        // on the phone a package card and a goods card are wide enough to read and to pick: the
        // package, its beer's flavour taken, costs the member's price (the level of the hall's
        // member card); then the cart is emptied. The card names what the package holds, and its unit
        String level = server.get().table("hall_vips").get(0).getAsJsonObject().get("level").getAsString();
        float readable = 64 * shop.getResources().getDisplayMetrics().density;
        OnScreen.tapRow(types, 1); // 超值套餐
        View card = ((ViewPager) OnScreen.shown(shop.findViewById(R.id.vp_package))).findViewWithTag(0);
        assertEquals("啤酒*6,果盘*1", text(card, R.id.tv_goods_name));
        assertEquals("¥128.00/套", text(card, R.id.tv_price));
        View pack = card.findViewById(R.id.rl_item);
        // its sales count, on a line of its own under the prices, reads whole
        TextView sale = (TextView) card.findViewById(R.id.tv_total_sale);
        assertEquals("已售：" + server.get().row("goods_packages", "1").get("sale_num").getAsString(), sale.getText().toString());
        assertTrue("sales " + sale.getWidth() + " px", sale.getWidth() >= sale.getPaint().measureText(sale.getText().toString()));
        assertTrue("package card " + pack.getWidth() + " px", pack.getWidth() >= readable);
        OnScreen.tap(pack);
        letTheCartCatchUp();
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_add));
        letTheCartCatchUp();
        String packPrice = server.get().row("goods_packages", "1").get("vip_level" + level + "_price").getAsString();
        assertEquals("¥" + new BigDecimal(packPrice).setScale(2).toPlainString(), text(shop, R.id.tv_cashier_money));
        // with 红酒套餐 too, the cart shows both packages open, each with every item it holds; the
        // cart scrolls to the second and its buttons stay on the screen
        ViewPager pager = (ViewPager) shop.findViewById(R.id.vp_package);
        pager.setCurrentItem(2, false);
        letTheCartCatchUp();
        OnScreen.tap(pager.findViewWithTag(2).findViewById(R.id.rl_item)); // no flavours: straight in
        letTheCartCatchUp();
        OnScreen.tap(shop.findViewById(R.id.rl_cart));
        letTheCartCatchUp();
        Dialog cart = ShadowDialog.getLatestDialog();
        ListView lines = (ListView) cart.findViewById(R.id.lv_goods);
        assertEquals("红酒套餐", text(OnScreen.row(lines, 0), R.id.tv_goods_name));
        ListView items = (ListView) OnScreen.row(lines, 0).findViewById(R.id.lv_list);
        assertEquals("红酒", text(OnScreen.row(items, 0), R.id.tv_goods_name));
        assertEquals("果盘", text(OnScreen.row(items, 1), R.id.tv_goods_name));
        lines.scrollListBy(OnScreen.row(lines, 0).getHeight());
        assertEquals("欢唱套餐", text(OnScreen.row(lines, 1), R.id.tv_goods_name));
        items = (ListView) OnScreen.row(lines, 1).findViewById(R.id.lv_list);
        assertEquals(2, items.getChildCount());
        OnScreen.shown(cart.findViewById(R.id.tv_cart_buy));
        OnScreen.tap(cart.findViewById(R.id.tv_clear));
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));

        tapItem(types, 2);
        GridView goods = (GridView) shop.findViewById(R.id.gv_goods);
        assertEquals("红酒", text(row(goods, 1), R.id.tv_goods_name));
        assertTrue("goods card " + OnScreen.row(goods, 1).getWidth() + " px", OnScreen.row(goods, 1).getWidth() >= readable);
        OnScreen.tapRow(goods, 1);
        letTheCartCatchUp();
        tapItem(goods, 1);
        letTheCartCatchUp();
        // two wines at the member's price
        BigDecimal two = new BigDecimal(server.get().row("goods", "3").get("vip_level" + level + "_price").getAsString()).multiply(new BigDecimal(2));
        assertEquals("¥" + two.setScale(2).toPlainString(), text(shop, R.id.tv_cashier_money));
        // the 小吃 tab shows that type's goods
        tapItem(types, 3);
        assertEquals("果盘", text(row(goods, 0), R.id.tv_goods_name));

        // with 红酒套餐 too, the wine's rule gives its present under the wine alone, per
        // purchase_limit bought, and follows the open cart's + and a typed count
        OnScreen.tapRow(types, 1);
        pager.setCurrentItem(2, false);
        letTheCartCatchUp();
        OnScreen.tap(pager.findViewWithTag(2).findViewById(R.id.rl_item));
        letTheCartCatchUp();
        OnScreen.tap(shop.findViewById(R.id.rl_cart));
        letTheCartCatchUp();
        JsonObject rule = server.get().row("goods_present_rules", "1");
        int each = rule.getAsJsonArray("present_info").get(0).getAsJsonObject().get("quantity").getAsInt();
        int limit = rule.get("purchase_limit").getAsInt();
        assertEquals(2, linesUnder(lines, 0, "红酒套餐"));
        assertEquals(each * (2 / limit) + "份", giftOf(lines, 1));
        OnScreen.tap(line(lines, 1).findViewById(R.id.iv_add));
        letTheCartCatchUp();
        assertEquals(each * (3 / limit) + "份", giftOf(lines, 1));
        OnScreen.tap(line(lines, 1).findViewById(R.id.tv_num));
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("1");
        OnScreen.tap(count.findViewById(R.id.tv_oks));
        letTheCartCatchUp();
        assertEquals("1", text(line(lines, 1), R.id.tv_num));
        int free = each * (1 / limit);
        assertEquals(free + "份", giftOf(lines, 1));
        OnScreen.tap(cart.findViewById(R.id.iv_close));
        // a wine and the package at the member's prices
        BigDecimal all = new BigDecimal(server.get().row("goods", "3").get("vip_level" + level + "_price").getAsString())
                .add(new BigDecimal(server.get().row("goods_packages", "3").get("vip_level" + level + "_price").getAsString())).setScale(2);

        click(shop, R.id.ll_cashier_pay);
        HallRoomPayActivity pay = follow(shop, HallRoomPayActivity.class);
        assertEquals("¥" + all.toPlainString(), text(pay, R.id.tv_money));
        assertEquals(free + "份", text(row((ListView) pay.findViewById(R.id.lv_order), 2), R.id.tv_num));
        // the customer's coupon (无门槛立减20元) comes off the goods
        click(pay, R.id.tv_coupon);
        Intent couponsIntent = next(pay, HallCouponChooseActivity.class);
        HallCouponChooseActivity coupons = start(HallCouponChooseActivity.class, couponsIntent);
        tapItem((GridView) coupons.findViewById(R.id.gv_list), 0);
        returnResult(pay, couponsIntent, Activity.RESULT_OK, Shadows.shadowOf(coupons).getResultIntent());
        BigDecimal due = all.subtract(new BigDecimal("20")).setScale(2);
        assertEquals("¥" + due.toPlainString(), text(pay, R.id.tv_money));
        click(pay, R.id.ll_to_pay);
        customerConfirmsTheMemberCard();

        JsonObject order = server.get().requests("2035").get(0);
        assertEquals("3", order.get("room_id").getAsString());
        assertEquals("3", order.get("pay_platform").getAsString());
        assertEquals("Q0001", order.get("reward_no").getAsString());
        assertEquals(due.toPlainString(), order.get("compare_pay").getAsString());
        // the package, the wine, and the wine's present; none under the package
        JsonArray sold = order.getAsJsonArray("goods");
        assertEquals(3, sold.size());
        assertEquals("2", sold.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("3", sold.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals("3", sold.get(2).getAsJsonObject().get("type").getAsString());
        assertEquals(free, sold.get(2).getAsJsonObject().get("quantity").getAsInt());
        JsonArray orders = server.get().table("room_sub_orders");
        JsonObject stored = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("B01", stored.get("room_name").getAsString());
        assertEquals("1", stored.get("pay_status").getAsString());
        // the order costs what was paid after the coupon, and the card paid it
        assertEquals(due.toPlainString(), stored.get("amount").getAsString());
        assertEquals(new BigDecimal("500.00").subtract(due).toPlainString(), server.get().row("members", "1").get("account").getAsString());
        HallPayResultActivity result = follow(pay, HallPayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.tv_result));

        // the coupon is spent: a second order of the same goods, by WeChat, is offered none and
        // costs the whole price
        HallRoomPayActivity again = start(HallRoomPayActivity.class, pay.getIntent());
        assertEquals("您有0张优惠券可用", text(again, R.id.tv_coupon));
        assertEquals("¥" + all.toPlainString(), text(again, R.id.tv_money));
        click(again, R.id.iv_pay_wechat);
        click(again, R.id.ll_to_pay);
        assertFalse(server.get().requests("2035").get(1).has("reward_no"));
        JsonObject second = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(all.toPlainString(), second.get("amount").getAsString());
    }

    /**
     * On the hall's kiosk (large landscape) a cart of 红酒套餐 and 红酒 gives the wine's present
     * under the wine alone, following the cart's + and a typed count, and the pay page shows every
     * row.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void kioskPayPageShowsEveryGoodsRow() throws InterruptedException {
        shop = openShop();
        customerScansTheLoginCode();
        Dialog rooms = ShadowDialog.getLatestDialog();
        tapShown((GridView) rooms.findViewById(R.id.gv_room_other), 0);
        tapShown(rooms.findViewById(R.id.tv_sure));
        ListView types = (ListView) shop.findViewById(R.id.lv_goods_type);
        GridView goods = (GridView) shop.findViewById(R.id.gv_goods);
        tapShown(types, 2); // 酒水
        tapShown(goods, 1); // 红酒
        letTheCartCatchUp();
        tapShown(types, 1); // 超值套餐
        ViewPager pager = (ViewPager) shop.findViewById(R.id.vp_package);
        pager.setCurrentItem(2, false);
        letTheCartCatchUp();
        tapShown(pager.findViewWithTag(2).findViewById(R.id.rl_item)); // 红酒套餐
        letTheCartCatchUp();
        tapShown(shop.findViewById(R.id.rl_cart));
        letTheCartCatchUp();
        Dialog cart = ShadowDialog.getLatestDialog();
        ListView lines = (ListView) cart.findViewById(R.id.lv_goods);
        assertEquals(2, linesUnder(lines, 0, "红酒套餐"));
        assertEquals("1份", giftOf(lines, 1));
        // the wine's count typed right after the package was taken, then one more with its +
        tapShown(line(lines, 1).findViewById(R.id.tv_num));
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("2");
        tapShown(count.findViewById(R.id.tv_oks));
        letTheCartCatchUp();
        assertEquals("2份", giftOf(lines, 1));
        tapShown(line(lines, 1).findViewById(R.id.iv_add));
        letTheCartCatchUp();
        assertEquals("3", text(line(lines, 1), R.id.tv_num));
        assertEquals("3份", giftOf(lines, 1));
        tapShown(cart.findViewById(R.id.tv_cart_buy));

        HallRoomPayActivity pay = follow(shop, HallRoomPayActivity.class);
        ListView order = (ListView) pay.findViewById(R.id.lv_order);
        // the package and the wines bought (at the member's prices), and the plates the wine's rule gives
        assertEquals("红酒套餐", text(shown(order, 0), R.id.tv_name));
        assertEquals("红酒", text(shown(order, 1), R.id.tv_name));
        assertEquals("果盘", text(shown(order, 2), R.id.tv_name));
        assertEquals("3份", text(shown(order, 2), R.id.tv_num));
        assertEquals("¥712.00", text(pay, R.id.tv_money));
        tapShown(pay.findViewById(R.id.iv_pay_wechat));
        tapShown(pay.findViewById(R.id.ll_to_pay));
        JsonArray sold = server.get().requests("2035").get(0).getAsJsonArray("goods");
        assertEquals(3, sold.size());
        assertEquals("3", sold.get(2).getAsJsonObject().get("type").getAsString());
        JsonArray orders = server.get().table("room_sub_orders");
        assertEquals("712.00", orders.get(orders.size() - 1).getAsJsonObject().get("amount").getAsString());
    }

    /** With no package types stored yet, the one 商品套餐 entry shows the package pager, not a goods grid. */
    @Test
    public void packageEntryWithoutStoredTypesShowsThePackages() {
        HallHomeActivity hall = openHall();
        PreferencesUtils.putString(hall, "package_type_cache", "");
        click(((LinearLayout) hall.findViewById(R.id.ll_menu)).getChildAt(0));
        shop = follow(hall, HallCashierShopActivity.class);
        customerScansTheLoginCode();
        Dialog rooms = ShadowDialog.getLatestDialog();
        tapItem((GridView) rooms.findViewById(R.id.gv_room_other), 0);
        click(rooms.findViewById(R.id.tv_sure));
        ListView types = (ListView) shop.findViewById(R.id.lv_goods_type);
        assertEquals("商品套餐", text(row(types, 1), R.id.tv_name));
        tapItem(types, 1);
        OnScreen.shown(shop.findViewById(R.id.vp_package));
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.gv_goods).getVisibility());
    }

    @Test
    public void emptyCartCannotBePaid() {
        shop = openShop();
        customerScansTheLoginCode();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        click(shop, R.id.ll_cashier_pay);
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast());
        assertTrue(server.get().requests("2035").isEmpty());
    }
}
