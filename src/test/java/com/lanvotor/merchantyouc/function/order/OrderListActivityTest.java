package com.lanvotor.merchantyouc.function.order;

import static com.lanvotor.merchantyouc.function.Screens.pick;
import static com.lanvotor.merchantyouc.function.Screens.pickDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * The 订单管理 tile lists the orders of the days chosen, searched by room or by order
     * number; a row opens its detail (a cashier's order of packages names each one's unit and every
     * item it holds, a goods line and a package's item the flavour chosen at the cashier as its cart
     * named it), whose QR code opens too; a timed room's 计时开房 order reads paid once its bill is
     * paid, in cash or hung; 支付方式 lists only the orders of the way chosen (that room's too);
     * 线上订单 follows its days and search kind too, and its rows and detail read no null.
     */
    @Test
    public void orderTileListsOrdersAndRowOpensDetail() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        // the cashier's cart of two 啤酒果盘套餐 and a 红酒套餐, paid in cash on its pay screen
        Intent cart = new Intent(RuntimeEnvironment.getApplication(), CashierPayActivity.class);
        cart.putExtra("shop_id", "1");
        cart.putExtra("room_id", "3");
        cart.putExtra("total_original", "414.00");
        cart.putExtra("total", "414.00");
        cart.putExtra("goods", "[{\"id\":\"2\",\"name\":\"啤酒果盘套餐\",\"goods_type\":0,\"goods_count\":2,"
                + "\"goods\":[{\"id\":\"2\",\"taste_list\":[{\"flavor\":\"冰镇\",\"quantity\":2}]}]},"
                + "{\"id\":\"3\",\"name\":\"红酒套餐\",\"goods_type\":0,\"goods_count\":1}]");
        CashierPayActivity pay = screens.open(CashierPayActivity.class, cart);
        server.settle();
        OnScreen.tap(pay.findViewById(R.id.tv_pay));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("500");
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        server.settle();
        // then 啤酒 scanned at the phone cashier for B01, 常温 chosen in its flavour picker, paid in cash
        Intent till = new Intent(RuntimeEnvironment.getApplication(), CashierShopActivity.class);
        CashierShopActivity shop = screens.open(CashierShopActivity.class, till.putExtra("shop_id", "1"));
        server.settle();
        shop.findViewById(R.id.ll_choose_room).performClick();
        Intent pick = Screens.started(shop, BoxChooseActivity.class);
        BoxChooseActivity rooms = screens.open(BoxChooseActivity.class, pick);
        server.settle();
        Screens.tapShownItem((GridView) rooms.findViewById(R.id.gv_box), 0);
        shadowOf(shop).receiveResult(pick, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        server.settle();
        EditText code = (EditText) shop.findViewById(R.id.et_search);
        code.setText("6901000000010");
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog taste = ShadowDialog.getLatestDialog();
        ViewGroup flavours = (ViewGroup) OnScreen.row((ListView) taste.findViewById(R.id.lv_items), 0).findViewById(R.id.wwv_favor);
        OnScreen.tap(flavours.getChildAt(1)); // 常温
        OnScreen.tap(taste.findViewById(R.id.btn_add));
        OnScreen.tap(shop.findViewById(R.id.tv_pay));
        pay = screens.follow(shop, CashierPayActivity.class);
        server.settle();
        OnScreen.tap(pay.findViewById(R.id.tv_pay));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_money_cash)).setText("10");
        OnScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash));
        server.settle();

        OrderListActivity list = screens.open(OrderListActivity.class, menu.tap("256"));
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        assertEquals(2, lv.getAdapter().getCount()); // today: the cashier's orders
        Screens.tapShownItem(lv, 1);
        OrderDetailsActivity beer = screens.follow(list, OrderDetailsActivity.class);
        server.settle();
        ListView beerLines = (ListView) beer.findViewById(R.id.lv_order);
        int at = beerLines.getHeaderViewsCount();
        assertEquals("啤酒 1瓶 ¥10.00", line(beerLines, at));
        assertEquals("常温1瓶", ((TextView) OnScreen.shown(OnScreen.row(beerLines, at).findViewById(R.id.tv_goods_taste))).getText().toString());
        Screens.tapShownItem(lv, 0);
        OrderDetailsActivity sold = screens.follow(list, OrderDetailsActivity.class);
        server.settle();
        // each package names its unit and, opened, every item it holds for the packages sold
        ListView lines = (ListView) sold.findViewById(R.id.lv_order);
        int first = lines.getHeaderViewsCount();
        assertEquals("啤酒果盘套餐 2套 ¥176.00", line(lines, first));
        assertEquals("红酒套餐 1套 ¥238.00", line(lines, first + 1));
        assertEquals("啤酒 12瓶 冰镇2份, 果盘 2份", contents(lines, first));
        assertEquals("红酒 1瓶, 果盘 1份", contents(lines, first + 1));
        assertEquals("", nullsShown(sold.getWindow().getDecorView()));
        // A01 opened by time and checked out in cash (300.00 handed), A02 hung: their 计时开房 orders
        // are paid at the bill's time fee (the minimum, 200.00), so 待支付 lists none of today's orders
        for (String[] room : new String[][]{{"1", "4", "300.00"}, {"2", "16", null}}) {
            server.send(ReqJsonCreate.countTimeOpen(list, "1", room[0], "", null, "tourist", "200.00", "200.00", 0, "2", "", "", "", null));
            JsonArray opened = server.get().table("room_orders");
            String key = opened.get(opened.size() - 1).getAsJsonObject().get("unique_key").getAsString();
            server.send(ReqJsonCreate.billPay(list, "1", key, room[1], "200.00", room[2], "", "", "", "", "1", "1", "", "", null, "", "", "0.00", "0.00", ""));
        }
        pick(list.findViewById(R.id.type_choose_pay_state), 1); // 待支付
        server.settle();
        assertEquals(0, lv.getAdapter().getCount());
        pick(list.findViewById(R.id.type_choose_pay_state), 2); // 已付款
        server.settle();
        String timed = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (!text(row, R.id.tv_title).equals("计时开房")) continue;
            // its detail shows the cash handed at that checkout and the change (the hung one none)
            Screens.tapShownItem(lv, i);
            OrderDetailsActivity detail = screens.follow(list, OrderDetailsActivity.class);
            server.settle();
            timed += text(row, R.id.tv_merchant) + " " + text(row, R.id.tv_order_state)
                    + " " + text(row, R.id.tv_money) + " " + text(row, R.id.tv_pay_type) + cashShown(detail) + "; ";
        }
        assertEquals("示例KTV一店 A01 已付款 200.00 支付类型：现金 实付现金 ¥300.00 找零 ¥100.00; 示例KTV一店 A02 已付款 200.00 支付类型：挂账; ", timed);
        pick(list.findViewById(R.id.type_choose_pay_state), 0);
        server.settle();
        pickDay(list, R.id.tv_start_date, "2024-05-01");
        server.settle();
        // 支付方式 lists only the orders of the way chosen (the seed's from 2024-05-01 and today's)
        pick(list.findViewById(R.id.type_choose_pay_type), 1); // 现金
        server.settle();
        assertEquals("4 [现金] 计时开房 A01", payWays(lv)); // 1001, the cashier's two and A01's
        pick(list.findViewById(R.id.type_choose_pay_type), 2); // 会员卡
        server.settle();
        assertEquals("2 [会员卡] 计时开房 C01", payWays(lv)); // 1002, 1003
        pick(list.findViewById(R.id.type_choose_pay_type), 0); // 全部方式
        server.settle();
        assertEquals("10 [会员卡, 微信支付, 挂账, 支付宝, 现金] 计时开房 C01 计时开房 B02 计时开房 B01 计时开房 A01 计时开房 A01 计时开房 A02", payWays(lv));
        pickDay(list, R.id.tv_end_date, "2024-05-01");
        server.settle();
        assertEquals(5, lv.getAdapter().getCount()); // 1001, 1002, 1004, 1005, 1006

        EditText search = (EditText) list.findViewById(R.id.et_search);
        search.setText("B01");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals(2, lv.getAdapter().getCount()); // 1002 and 1005 in 包厢号 B01
        list.findViewById(R.id.tv_type).performClick();
        Dialog kinds = ShadowDialog.getLatestDialog();
        ((NumberPicker) kinds.findViewById(R.id.picker)).setValue(1); // 订单号
        kinds.findViewById(R.id.tv_sure).performClick();
        server.settle();
        assertEquals(0, lv.getAdapter().getCount()); // no order number holds B01
        search.setText("1002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals(1, lv.getAdapter().getCount());
        int position = positionOf(lv, "1002");
        View row = lv.getAdapter().getView(position, null, lv);
        assertEquals("B01", ((TextView) row.findViewById(R.id.tv_merchant)).getText().toString().split(" ")[1]);

        shadowOf(lv).performItemClick(position);
        OrderDetailsActivity details = screens.follow(list, OrderDetailsActivity.class);
        server.settle();
        assertEquals("1002", text(details, R.id.tv_order_no));
        assertEquals("198.00", text(details, R.id.tv_order_price));
        assertEquals("已付款", text(details, R.id.tv_order_state));

        assertEquals("二维码", text(details, R.id.tv_right));
        details.findViewById(R.id.tv_right).performClick();
        OrderQR_CodeActivity qr = screens.follow(details, OrderQR_CodeActivity.class);
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());

        // 线上订单: the bookings arriving on the days chosen, searched by the kind chosen
        list.findViewById(R.id.btn_online_order).performClick();
        OrderListActivity online = screens.follow(list, OrderListActivity.class);
        server.settle();
        ListView booked = (ListView) online.findViewById(R.id.lv_list);
        assertEquals(0, booked.getAdapter().getCount()); // none today
        pickDay(online, R.id.tv_start_date, "2024-05-03");
        server.settle();
        assertEquals(1, booked.getAdapter().getCount()); // 2001, to arrive that day
        search = (EditText) online.findViewById(R.id.et_search);
        search.setText("欢唱");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals(0, booked.getAdapter().getCount()); // no booking number holds 欢唱
        online.findViewById(R.id.tv_type).performClick();
        kinds = ShadowDialog.getLatestDialog();
        ((NumberPicker) kinds.findViewById(R.id.picker)).setValue(3); // 套餐名称
        kinds.findViewById(R.id.tv_sure).performClick();
        server.settle();
        assertEquals(1, booked.getAdapter().getCount()); // 2001, 欢唱套餐
        // an online row shows no 订单序号, and its detail reads what was taken off
        View booking = booked.getAdapter().getView(0, null, booked);
        assertEquals(View.GONE, booking.findViewById(R.id.tv_no).getVisibility());
        shadowOf(booked).performItemClick(0);
        OrderDetailsActivity bookingDetails = screens.follow(online, OrderDetailsActivity.class);
        server.settle();
        assertEquals("¥0.00", text(bookingDetails, R.id.tv_consume_pay));
        assertEquals("", nullsShown(bookingDetails.getWindow().getDecorView()));
    }

    /** Another shop picked whose pay ways are none: 支付方式 then offers nothing, not the first shop's ways. */
    @Test
    public void shopWithoutPayWaysOffersNone() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        OrderListActivity list = screens.open(OrderListActivity.class, menu.tap("256"));
        server.settle();
        list.findViewById(R.id.ll_choose_merchant).performClick();
        Intent ask = Screens.started(list, MerchantChooseActivity.class);
        MerchantChooseActivity shops = screens.open(MerchantChooseActivity.class, ask);
        server.settle();
        ListView lv = (ListView) shops.findViewById(R.id.lv_choose);
        assertEquals("示例KTV二店", text(lv.getAdapter().getView(2, null, lv), R.id.tv_type));
        shadowOf(lv).performItemClick(2);
        shadowOf(list).receiveResult(ask, shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
        server.settle();
        list.findViewById(R.id.type_choose_pay_type).findViewById(R.id.ll_choose).performClick();
        assertEquals("暂无可选项目~", ShadowToast.getTextOfLatestToast());
    }

    /**
     * On the large screen the detail stands in columns: the order beside its steps. A room order
     * with no step done yet shows its steps with the first one under way.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenDetailShowsTheOrderBesideItsSteps() throws Exception {
        server.get().set("room_sub_orders", "1003", "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        OrderListActivity list = screens.open(OrderListActivity.class, menu.tap("256"));
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        Screens.tapShownItem(lv, positionOf(lv, "1003"));
        OrderDetailsActivity details = screens.follow(list, OrderDetailsActivity.class);
        server.settle();

        View order = details.findViewById(R.id.lv_pay_record);
        assertEquals("1003", ((TextView) order.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("待支付", ((TextView) order.findViewById(R.id.tv_order_state)).getText().toString());
        ListView steps = (ListView) details.findViewById(R.id.container_state).findViewById(R.id.lv_order);
        View first = steps.getChildAt(1);
        assertTrue(first.getGlobalVisibleRect(new Rect()));
        assertEquals("下单成功", ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_new).getVisibility());
        assertEquals(View.INVISIBLE, steps.getChildAt(2).findViewById(R.id.iv_new).getVisibility());
    }

    /** The row of the order list that shows this order number. */
    static int positionOf(ListView lv, String orderId) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (("订单号：" + orderId).equals(((TextView) row.findViewById(R.id.tv_order)).getText().toString())) return i;
        }
        throw new AssertionError("order " + orderId + " is not listed");
    }

    /** The rows listed: how many, the pay ways they show and the rooms of their 计时开房 orders. */
    private static String payWays(ListView lv) {
        Set<String> ways = new TreeSet<>();
        String timed = "";
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            ways.add(text(row, R.id.tv_pay_type).replace("支付类型：", ""));
            if (text(row, R.id.tv_title).equals("计时开房")) timed += " 计时开房 " + text(row, R.id.tv_merchant).split(" ")[1];
        }
        return lv.getAdapter().getCount() + " " + ways + timed;
    }

    /** A goods row of the order detail, scrolled to: its name, count and price. */
    private static String line(ListView lines, int position) {
        lines.setSelection(position);
        View row = OnScreen.row(lines, position);
        return text(row, R.id.tv_name) + " " + text(row, R.id.tv_num) + " " + text(row, R.id.tv_price);
    }

    /** What a package row's 详情 list shows, each item laid out whole: its name and count. */
    private static String contents(ListView lines, int position) {
        lines.setSelection(position);
        View row = OnScreen.row(lines, position);
        assertTrue(row.findViewById(R.id.iv_show_down).isShown());
        ListView list = (ListView) row.findViewById(R.id.lv_list);
        String shown = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getChildAt(i);
            assertTrue("item " + i + " not laid out whole", item != null && item.isShown() && item.getBottom() <= list.getHeight());
            shown += (i == 0 ? "" : ", ") + text(item, R.id.tv_goods_name) + " " + text(item, R.id.tv_goods_num)
                    + (item.findViewById(R.id.tv_goods_taste).isShown() ? " " + text(item, R.id.tv_goods_taste) : "");
        }
        return shown;
    }

    /** The detail's 实付现金 and 找零 rows, those shown. */
    private static String cashShown(Activity detail) {
        String shown = "";
        for (int id : new int[]{R.id.tv_real_pay_tip, R.id.tv_real_pay, R.id.tv_pay_change_tip, R.id.tv_pay_change}) {
            if (detail.findViewById(id).isShown()) shown += " " + text(detail, id);
        }
        return shown;
    }

    /** The texts on the screen that read null, if any. */
    private static String nullsShown(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains("null")) {
            return ((TextView) view).getText() + " ";
        }
        String nulls = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            nulls += nullsShown(((ViewGroup) view).getChildAt(i));
        }
        return nulls;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
