package com.lanvotor.merchantyouc.function.daily;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.model.RowsBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The daily operations report (menu 485) and its pages. */
@RunWith(RobolectricTestRunner.class)
public class DailyActivityTest extends MenuTileTestBase {

    private DailyActivity daily;

    private View page(int index) {
        List<Fragment> fragments = ReflectionHelpers.getField(daily, "fragments");
        return fragments.get(index).getView();
    }

    /** Picks the business day under way (08:00 to 08:00). */
    private void pickToday(View page) {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.HOUR_OF_DAY, -8);
        pickDay(page, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /** Picks a business day in a page's date chooser, as the user does. */
    private void pickDay(View page, int year, int month, int day) {
        page.findViewById(R.id.datePicker).findViewById(R.id.ll_choose).performClick();
        Dialog chooser = dialog();
        ((DatePicker) chooser.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        click(chooser.findViewById(R.id.tv_sure));
    }

    /** B01's bill hung (挂账, 张店长 vouched for by 示例老板) as its checkout (BillPayActivity) sends it, through the app's own client. */
    private void hangB01Bill() {
        send(ReqJsonCreate.billPay(daily, "1", "B01-0001", "16", "198.00", "198.00", null, null, null, null,
                "2", "1", "", null, null, null, null, "0.00", "0.00", null));
    }

    /** 果盘 put on a room in use by 后买单, as 点单收银 sends it. */
    private void afterPay(String roomId, int count) {
        RowsBean fruit = new RowsBean();
        fruit.setId("4");
        fruit.setType(1);
        fruit.setGoods_count(count);
        server.send(ReqJsonCreate.getConfirmCashier(daily, "1", roomId, null, "10", null, null, null, null, Arrays.asList(fruit), null, null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
    }

    /** A goods line ticked at 商品转赠送 with the count to give, of the type its order's line reads (none: 0). */
    private static RowsBean chosen(String goodsId, int type, int count) {
        RowsBean line = new RowsBean();
        line.setId(goodsId);
        line.setType(type);
        line.setSelect(true);
        line.setGoods_count(count);
        line.setQuantity("" + count);
        return line;
    }

    /** Chooses a kind (全部, 商品销售汇总, 商品赠送汇总, 商品配送汇总) on the goods page, as the user does. */
    private void chooseKind(int kind) {
        page(1).findViewById(R.id.type_choose_order_type).findViewById(R.id.ll_choose).performClick();
        Dialog kinds = dialog();
        ((android.widget.NumberPicker) kinds.findViewById(R.id.picker)).setValue(kind);
        click(kinds.findViewById(R.id.tv_sure));
    }

    /** The goods page's rows, "name count;" each. */
    private static String goodsRows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.append(text(row(list, i), R.id.tv_name)).append(' ').append(text(row(list, i), R.id.tv_total_sale)).append(';');
        }
        return rows.toString();
    }

    /** Sends a request through the app's own client and waits for the stand-in's answer. */
    private void send(String request) {
        CommonRequest.requestNoUi(daily, request, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
        server.settle();
    }

    @Test
    public void salesOfADayShowByPaymentAndOpenTheirOrders() {
        daily = openTile(DailyActivity.class, "485", "运营日报", "770", "771", "772", "773", "774", "775", "776");
        View sales = page(0);
        assertEquals("没有更多了~", toast()); // today has no business yet: its figures are zeros
        assertEquals("线上 ¥0.00", text(sales, R.id.tv_online_amount));

        // a bill hung at its checkout now is added to the business day under way (08:00 to 08:00) under 挂账, and its row opens the payment behind it
        hangB01Bill();
        pickToday(sales);
        ListView lv = (ListView) sales.findViewById(R.id.lv_item);
        assertEquals("线下 ¥198.00", text(sales, R.id.tv_offline_amount));
        assertEquals("现金,刷卡,挂账", text(sales, R.id.tv_offline_tip));
        assertEquals("挂账", text(row(lv, 1), R.id.tv_pay_type));
        assertEquals("¥198.00", text(row(lv, 1), R.id.tv_price));
        click(row(lv, 1).findViewById(R.id.rl_item));
        ListView kinds = (ListView) row(lv, 1).findViewById(R.id.lv_type);
        assertEquals("包厢账单", text(row(kinds, 0), R.id.tv_name));
        click(row(kinds, 0));
        DailySaleReportChildDetailActivity bills = follow(daily, DailySaleReportChildDetailActivity.class);
        assertEquals("账单总额：¥198.00", text(bills, R.id.tv_total_sale));
        assertEquals("账单数：1", text(bills, R.id.tv_order_num));
        assertEquals("B01", text(row((ListView) bills.findViewById(R.id.lv_record), 0), R.id.tv_room));

        // the seed's 05-01: its paid orders and its bill, paid in the night (05-02 03:00), by pay way
        server.get().set("bill_pays", "31", "create_time", "2024-05-02 03:00:00");
        pickDay(sales, 2024, 5, 1);
        assertEquals("线上 ¥1000.00", text(sales, R.id.tv_online_amount));
        assertEquals("线下 ¥496.00", text(sales, R.id.tv_offline_amount));
        assertEquals("现金,刷卡,挂账,会员卡", text(sales, R.id.tv_offline_tip));
        View wechat = row(lv, 1); // after the chart header
        assertEquals("微信", text(wechat, R.id.tv_pay_type));
        assertEquals("¥500.00", text(wechat, R.id.tv_price));

        click(wechat.findViewById(R.id.rl_item));
        kinds = (ListView) row(lv, 1).findViewById(R.id.lv_type);
        assertEquals(View.VISIBLE, kinds.getVisibility());
        click(row(kinds, 0));
        DailySaleReportChildDetailActivity orders = follow(daily, DailySaleReportChildDetailActivity.class);
        assertEquals("订单总额：¥500.00", text(orders, R.id.tv_total_sale));
        assertEquals("订单数：2", text(orders, R.id.tv_order_num));
        ListView records = (ListView) orders.findViewById(R.id.lv_record);
        assertEquals(2, records.getAdapter().getCount());
        tapItem(records, 0); // the row opens its stored order, whose money it shows
        String opened = nextStarted(orders).getStringExtra("id");
        assertEquals("¥" + server.get().row("room_sub_orders", opened).get("actual_pay").getAsString(), text(row(records, 0), R.id.tv_money));

        pickDay(sales, 2024, 5, 2); // a day without business (the night's bill was 05-01's): the figures go back to zero
        assertEquals("线上 ¥0.00", text(sales, R.id.tv_online_amount));
        assertEquals("线下 ¥0.00", text(sales, R.id.tv_offline_amount));
    }

    @Test
    public void turnoverKindsOpenTheirGoodsTypesAndTheirRevenue() {
        daily = openTile(DailyActivity.class, "485", "运营日报", "771", "776");
        View turnover = page(0);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) daily.findViewById(R.id.vp_daily);

        // order 1001 (啤酒 6瓶 ¥60.00, 果盘 1份 ¥38.00) collected now by 员工支付: both its goods are the day's, by type and on the goods page
        send(ReqJsonCreate.getPayOrder(daily, "1001", "100", "1"));
        // 果盘 put by 后买单 on B01 (x1) and on A02 opened on time (x2) are sold as 结账买单 pays their bills (B01's 236.00 in cash, A02's 164.00 hung): their money counts once, what the bills paid for them in 商品消费 (38.00 + 76.00), the rest in 包厢消费
        afterPay("3", 1);
        server.send(ReqJsonCreate.billPay(daily, "1", "B01-0001", "4", "236.00", "236.00", null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null));
        server.send(ReqJsonCreate.countTimeOpen(daily, "1", "2", null, null, null, "0", null, 0, "1", null, null, null, null));
        afterPay("2", 2);
        JsonArray orders = server.get().table("room_sub_orders");
        String fruit = orders.get(orders.size() - 1).getAsJsonObject().get("order_id").getAsString();
        // 啤酒 x3 in cash on A02, 2 of them given back at 退款退货 (20.00): one stays sold, at 10.00
        RowsBean beer = new RowsBean();
        beer.setId("1");
        beer.setType(1);
        beer.setGoods_count(3);
        server.send(ReqJsonCreate.getConfirmCashier(daily, "1", "2", null, "4", "30.00", "0.00", null, null, Arrays.asList(beer), null, null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        JsonObject cash = orders.get(orders.size() - 1).getAsJsonObject();
        beer.setSelect(true);
        beer.setGoods_count(2);
        InvoiceInfoBean back = new InvoiceInfoBean();
        back.setPay_id(cash.getAsJsonArray("pay_info").get(0).getAsJsonObject().get("pay_id").getAsString());
        back.setActual_pay("20.00");
        server.send(ReqJsonCreate.getOrderRefund2(daily, "1", cash.get("order_id").getAsString(), "退货", Arrays.asList(beer), Arrays.asList(back)));
        String a02 = server.get().row("room_orders", "2").get("unique_key").getAsString();
        server.send(ReqJsonCreate.billPay(daily, "1", a02, "16", "164.00", "164.00", null, null, null, null, "2", "1", "", null, null, null, null, "0.00", "0.00", null));
        // then two gifts at 商品转赠送 (manager 1002), as it sends them: A02's 果盘 x2, then 啤酒 x2 + 果盘 x1 of order 1001: given, not sold, at the money paid
        server.send(ReqJsonCreate.getChangeSendDo(daily, fruit, "2", "123456", Arrays.asList(chosen("4", 1, 2))));
        server.send(ReqJsonCreate.getChangeSendDo(daily, "1001", "2", "123456", Arrays.asList(chosen("1", 0, 2), chosen("4", 0, 1))));
        pickToday(turnover);
        ListView today = (ListView) turnover.findViewById(R.id.lv_item);
        View sold = row(today, today.getHeaderViewsCount());
        assertEquals("商品消费", text(sold, R.id.tv_pay_type));
        assertEquals("¥222.00", text(sold, R.id.tv_price));
        assertEquals("¥ 508.00\n营收总额", ReflectionHelpers.getField(turnover.findViewById(R.id.pc), "mCenterText").toString());
        assertEquals("包厢消费 ¥286.00", text(row(today, today.getHeaderViewsCount() + 1), R.id.tv_pay_type) + " " + text(row(today, today.getHeaderViewsCount() + 1), R.id.tv_price));
        click(sold.findViewById(R.id.rl_item));
        ListView types = (ListView) row(today, today.getHeaderViewsCount()).findViewById(R.id.lv_goods);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("酒水 ¥70.00", text(row(types, 0), R.id.tv_name) + " " + text(row(types, 0), R.id.tv_money));
        assertEquals("小吃 ¥152.00", text(row(types, 1), R.id.tv_name) + " " + text(row(types, 1), R.id.tv_money));
        pager.setCurrentItem(1);
        server.settle();
        pickToday(page(1));
        ListView goodsOfToday = (ListView) page(1).findViewById(R.id.lv_list);
        int first = goodsOfToday.getHeaderViewsCount();
        assertEquals(first + 2 + goodsOfToday.getFooterViewsCount(), goodsOfToday.getAdapter().getCount());
        assertEquals("啤酒 7瓶", text(row(goodsOfToday, first), R.id.tv_name) + " " + text(row(goodsOfToday, first), R.id.tv_total_sale));
        assertEquals("果盘 4份", text(row(goodsOfToday, first + 1), R.id.tv_name) + " " + text(row(goodsOfToday, first + 1), R.id.tv_total_sale));
        // 商品赠送汇总 lists the gifts by their counts (全部 above counts them once)
        chooseKind(2); // 商品赠送汇总
        assertEquals(first + 2 + goodsOfToday.getFooterViewsCount(), goodsOfToday.getAdapter().getCount());
        assertEquals("啤酒 2瓶", text(row(goodsOfToday, first), R.id.tv_name) + " " + text(row(goodsOfToday, first), R.id.tv_total_sale));
        assertEquals("果盘 3份", text(row(goodsOfToday, first + 1), R.id.tv_name) + " " + text(row(goodsOfToday, first + 1), R.id.tv_total_sale));

        // A01 opened with 欢唱3小时套餐 (268.00, 啤酒 x6, 果盘 x1 presented) and 啤酒果盘套餐 (88.00, 啤酒 x6 + 果盘 x1) sold on A02, both in cash,
        // then each given (1/份) at 商品转赠送: their goods are given, not sent, and the money stays as paid
        server.send(ReqJsonCreate.getOpenBuy(daily, "1", "1", "1", "1", "4", null, null, "300", "32", null, "tourist", "", "268.00",
                new ArrayList<DataArrayBean>(), null, null, null, null, "", null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        String opening = orders.get(orders.size() - 1).getAsJsonObject().get("order_id").getAsString();
        RowsBean pack = new RowsBean();
        pack.setId("2");
        pack.setType(2);
        pack.setGoods_count(1);
        server.send(ReqJsonCreate.getConfirmCashier(daily, "1", "2", null, "4", "88.00", "0.00", null, null, Arrays.asList(pack), null, null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        server.send(ReqJsonCreate.getChangeSendDo(daily, opening, "2", "123456", Arrays.asList(chosen("1", 0, 1))));
        server.send(ReqJsonCreate.getChangeSendDo(daily, orders.get(orders.size() - 1).getAsJsonObject().get("order_id").getAsString(), "2", "123456", Arrays.asList(chosen("2", 2, 1))));
        pickToday(turnover);
        assertEquals("¥ 864.00\n营收总额", ReflectionHelpers.getField(turnover.findViewById(R.id.pc), "mCenterText").toString()); // 508.00 + 268.00 + 88.00
        // 商品消费 holds the package sold at 点单收银: its rows add up to it (70.00 + 152.00 + 88.00)
        sold = row(today, today.getHeaderViewsCount());
        assertEquals("¥310.00", text(sold, R.id.tv_price));
        click(sold.findViewById(R.id.rl_item));
        types = (ListView) row(today, today.getHeaderViewsCount()).findViewById(R.id.lv_goods);
        assertEquals("商品套餐 ¥88.00", text(row(types, 2), R.id.tv_name) + " " + text(row(types, 2), R.id.tv_money));
        pickToday(page(1)); // 商品赠送汇总 (the packages' 啤酒 is the shop's own, apart from order 1001's)
        assertEquals("啤酒 2瓶;啤酒 12瓶;果盘 5份;", goodsRows(goodsOfToday));
        chooseKind(3); // 商品配送汇总: nothing of them
        assertEquals("", goodsRows(goodsOfToday));
        chooseKind(0); // 全部
        assertEquals("啤酒 7瓶;啤酒 12瓶;果盘 6份;", goodsRows(goodsOfToday));

        pickDay(turnover, 2024, 5, 1);
        ListView lv = (ListView) turnover.findViewById(R.id.lv_item);
        first = lv.getHeaderViewsCount();
        assertEquals("商品消费", text(row(lv, first), R.id.tv_pay_type));
        assertEquals("13.2%", text(row(lv, first), R.id.tv_percent)); // 198.00 of the day's 1496.00

        click(row(lv, first).findViewById(R.id.rl_item)); // fetches the kind's goods types
        ListView goods = (ListView) row(lv, first).findViewById(R.id.lv_goods);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals("酒水", text(row(goods, 0), R.id.tv_name));
        click(row(goods, 0).findViewById(R.id.ll_detail));
        DailyTurnoverGoodsDetailActivity detail = follow(daily, DailyTurnoverGoodsDetailActivity.class);
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_list)).getAdapter().getCount()); // 红酒
    }

    @Test
    public void goodsSalesFilterByKindAndPrint() {
        daily = openTile(DailyActivity.class, "485", "运营日报", "776");
        View goods = page(0);
        pickDay(goods, 2024, 5, 1);
        ListView lv = (ListView) goods.findViewById(R.id.lv_list);
        int rows = lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        assertEquals(2, rows); // 红酒 sold, 果盘 given

        goods.findViewById(R.id.type_choose_goods_type).findViewById(R.id.ll_choose).performClick();
        Dialog kinds = dialog();
        ((android.widget.NumberPicker) kinds.findViewById(R.id.picker)).setValue(2); // 小吃
        click(kinds.findViewById(R.id.tv_sure));
        rows = lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        assertEquals(1, rows);
        assertEquals("4", server.get().requests("11007").get(2).get("goods_type").getAsString());

        click(lv.findViewById(R.id.btn_print)); // 打印 heads the goods rows in the list
        assertEquals("操作成功~", toast());

        // 示例KTV二店 keeps no warehouse: the first shop's warehouses leave the chooser with its 全部
        android.widget.GridView stores = (android.widget.GridView) goods.findViewById(R.id.gv_item);
        assertEquals(3, stores.getAdapter().getCount()); // 全部, 一号仓库, 吧台仓库
        click(goods.findViewById(R.id.ll_choose_merchant));
        MerchantChooseActivity shops = follow(daily, MerchantChooseActivity.class);
        tapItem((ListView) shops.findViewById(R.id.lv_choose), 1); // 示例KTV二店
        returnResult(shops, daily);
        assertEquals("示例KTV二店", text(goods, R.id.tv_merchant));
        assertEquals(0, stores.getAdapter().getCount());
    }

    @Test
    public void shopRoomMemberAndOpinionPagesShowTheirDay() {
        daily = openTile(DailyActivity.class, "485", "运营日报", "772", "773", "774", "775");
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) daily.findViewById(R.id.vp_daily);
        String[] codes = {"11003", "11004", "11005", "11006"};
        for (int i = 0; i < codes.length; i++) {
            pager.setCurrentItem(i);
            server.settle();
            pickDay(page(i), 2024, 5, 1);
            List<com.google.gson.JsonObject> asked = server.get().requests(codes[i]);
            assertEquals("2024-05-01", asked.get(asked.size() - 1).get("time").getAsString());
            assertEquals("示例KTV一店", text(page(i), R.id.tv_merchant));
        }
        // order 1002, paid by member card
        assertEquals("¥198.00", text(row((ListView) page(2).findViewById(R.id.lv_item), 1), R.id.tv_num));
        pickDay(page(2), 2024, 5, 2); // a day without business: the members' figures are zeros
        assertEquals("¥0.00", text(row((ListView) page(2).findViewById(R.id.lv_item), 1), R.id.tv_num));
    }
}
