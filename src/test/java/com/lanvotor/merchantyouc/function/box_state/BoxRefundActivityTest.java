package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.cashier.CashierHandover_DetailActivity;
import com.lanvotor.merchantyouc.function.daily.DailyActivity;
import com.lanvotor.merchantyouc.function.data_control.DataControlActivity;
import com.lanvotor.merchantyouc.function.vip.VipDetailActivity;
import com.lanvotor.merchantyouc.function.vip.VipSaleActivity;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.model.RowsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.Arrays;

/** Refund an order of an open room. */
@RunWith(RobolectricTestRunner.class)
public class BoxRefundActivityTest extends RoomsTestBase {

    /**
     * A room opened in the app with a package paid in cash: its opening's own order is offered
     * whole, listing the package's goods and present, and refunds whole, and the console and the room's bill drop by the refund once. Of
     * fruit and wine (stored second, with its gift fruit) sold at 点单收银 in cash the wine goes
     * back, and 1 of 2 fruits of another order: each is offered by the count left, and the bill
     * keeps the rest at their own amounts. An order paid by member card goes back on the card as
     * it is refunded, in part and then the rest.
     */
    @Test
    public void refundOfAnOpeningsPackageOrder() {
        openWithPackageInCash();
        orderGoods("1", "6901000000027,6901000000034", "300");
        orderGoods("1", "6901000000034,6901000000034", "100");
        BigDecimal took = new BigDecimal(text(start(DataControlActivity.class, new Intent(main, DataControlActivity.class)), R.id.tv_price).substring(1));

        BoxStateDetailActivity detail = openRoom("1");
        tapAction(detail, "36");
        BoxRefundActivity refund = follow(detail, BoxRefundActivity.class);
        ListView orders = (ListView) refund.findViewById(R.id.lv_list);
        assertEquals(3, orders.getAdapter().getCount());
        assertEquals("欢唱3小时套餐 1/份 啤酒 6瓶 果盘 1份 ", goods(orders, 0));
        View first = orders.getAdapter().getView(0, null, orders);
        View cash = ((ListView) first.findViewById(R.id.lv_pay_record)).getAdapter().getView(0, null, null);
        assertEquals("¥268.00", ((TextView) cash.findViewById(R.id.tv_refund_money)).getText().toString());
        first.findViewById(R.id.btn_refund).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退款退货？", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.tv_oks).performClick();
        server.settle();

        String id = server.get().requests("10589").get(0).get("order_id").getAsString();
        assertEquals("退款完成 268.00", server.get().row("room_sub_orders", id).get("status_show").getAsString()
                + " " + server.get().row("room_sub_orders", id).get("refund_amount").getAsString());
        assertEquals("¥" + took.subtract(new BigDecimal("268.00")), text(start(DataControlActivity.class, new Intent(main, DataControlActivity.class)), R.id.tv_price));
        refundGoods(orders, 1, 1, null, "¥198.00");
        refundGoods(orders, 2, 0, "1", "¥38.00");
        assertEquals("果盘 1/份 红酒 0/瓶 果盘 1/份 果盘 1/份 ", goods(orders, 1) + goods(orders, 2));
        detail = openRoom("1");
        tapAction(detail, "22");
        BillPayActivity bill = follow(detail, BillPayActivity.class);
        assertEquals("消费金额：¥76.00", ((TextView) ReflectionHelpers.getField(bill, "tv_consume_pay")).getText().toString());
        ListView lines = (ListView) bill.findViewById(R.id.lv_goods);
        String left = "";
        for (int at = lines.getHeaderViewsCount(); at < lines.getAdapter().getCount() - lines.getFooterViewsCount(); at++) {
            View line = lines.getAdapter().getView(at, null, lines);
            left += ((TextView) line.findViewById(R.id.tv_goods_name)).getText() + " " + ((TextView) line.findViewById(R.id.tv_goods_num)).getText()
                    + " " + ((TextView) line.findViewById(R.id.tv_price)).getText() + " ";
        }
        assertEquals("果盘 1份 ¥38.00 果盘 1份 ¥38.00 ", left);

        // 果盘 x2 and 欢唱套餐 paid by card 880001 at its level (60.00 + 118.00: 500.00 to 322.00)
        // go back on the card as each is refunded: the package, then the rest
        server.send(ReqJsonCreate.getConfirmCashier(main, "1", "1", null, "3", null, null, null, "880001", Arrays.asList(line("4", 1, 2), line("1", 2, 1)),
                null, null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        assertEquals("322.00", server.get().row("members", "1").get("account").getAsString());
        detail = openRoom("1");
        tapAction(detail, "36");
        orders = (ListView) follow(detail, BoxRefundActivity.class).findViewById(R.id.lv_list);
        refundGoods(orders, 3, 1, null, "¥118.00");
        assertEquals("440.00", server.get().row("members", "1").get("account").getAsString());
        refundGoods(orders, 3, 0, null, "¥60.00");
        assertEquals("500.00 100.00", server.get().row("members", "1").get("account").getAsString() + " " + server.get().row("members", "1").get("room_account").getAsString());
    }

    /**
     * A package opening paid in cash and a fruit sold in cash, the room's bill (a fruit on 后买单)
     * then hung at checkout (挂账) as the room stays open: the package refunded at 退款退货 comes
     * off 交接班's 营业额 and its 现金, where the opening took it, and 挂账 keeps the bill.
     */
    @Test
    public void aPackageRefundComesOffTheShiftsCash() {
        openWithPackageInCash();
        orderGoods("1", "6901000000034", "50");
        orderGoods("1", "6901000000034", null);
        // the bill, the fruit, hung at checkout (挂账, 张店长 vouched for by 示例老板) as BillPayActivity sends it
        server.send(ReqJsonCreate.billPay(main, "1", server.get().row("room_orders", "2").get("unique_key").getAsString(), "16", "38.00", "38.00",
                null, null, null, null, "2", "1", "", null, null, null, null, "0.00", "0.00", null));
        refundWhole("1");

        CashierHandover_DetailActivity shift = start(CashierHandover_DetailActivity.class,
                new Intent(main, CashierHandover_DetailActivity.class).putExtra("type", 1).putExtra("shop_id", "1"));
        assertEquals("76.00 现金 ¥38.00;挂账 ¥38.00;", text(shift, R.id.tv_money) + " " + Screens.ways(shift));
    }

    /**
     * A package opening refunded whole at 退款退货 leaves 运营日报's goods page: 欢唱3小时套餐's
     * 啤酒 x6 (配送) and its present 果盘 (赠送) go, and 2 果盘 sold in cash stay under 全部.
     */
    @Test
    public void aPackageRefundLeavesTheDaysGoods() {
        openWithPackageInCash();
        orderGoods("1", "6901000000034,6901000000034", "80");
        DailyActivity daily = start(DailyActivity.class, new Intent(main, DailyActivity.class)
                .putExtra("menus", "[{\"id\":\"776\",\"name\":\"商品销售\",\"parentid\":\"485\",\"child_data\":[]}]"));
        ListView lines = (ListView) daily.findViewById(R.id.lv_list);
        assertEquals("啤酒 6瓶;|果盘 1份;|啤酒 6瓶;果盘 3份;", dayGoods(daily, lines));
        refundWhole("1");
        assertEquals("||果盘 2份;", dayGoods(daily, lines));
    }

    /** 运营日报's goods rows ("name count;") under 配送, 赠送 and 全部, each picked as the user does. */
    private String dayGoods(DailyActivity daily, ListView lines) {
        String all = "";
        for (int kind : new int[]{3, 2, 0}) {
            Screens.pick(daily.findViewById(R.id.type_choose_order_type), kind);
            server.settle();
            for (int i = lines.getHeaderViewsCount(); i < lines.getAdapter().getCount() - lines.getFooterViewsCount(); i++) {
                View row = lines.getAdapter().getView(i, null, lines);
                all += ((TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_total_sale)).getText() + ";";
            }
            all += kind > 0 ? "|" : "";
        }
        return all;
    }

    /**
     * On the large screen 退款退货's search for 啤酒 finds the opening's order by 欢唱3小时套餐's
     * contents, past a fruit's order whose line holds none.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenSearchFindsAPackageByItsContents() {
        openWithPackageInCash();
        orderGoods("1", "6901000000034", "50");
        ListView orders = search("1", "啤酒");
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("欢唱3小时套餐 1/份 啤酒 6瓶 果盘 1份 ", goods(orders, 0));
    }

    /**
     * On the large screen B01's order of 果盘 and 啤酒果盘套餐 paid by card 880001 (30.00 + 88.00:
     * 500.00 to 382.00), searched 啤酒果盘, narrows to the package line; picked whole it prefills
     * and refunds 88.00 only, and 果盘 is still refundable for its 30.00.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenSearchedPackageLineRefundsItsOwnAmount() {
        server.send(ReqJsonCreate.getConfirmCashier(main, "1", "3", null, "3", null, null, null, "880001", Arrays.asList(line("4", 1, 1), line("2", 2, 1)),
                null, null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        assertEquals("382.00", server.get().row("members", "1").get("account").getAsString());
        ListView orders = search("3", "啤酒果盘");
        assertEquals(1, orders.getAdapter().getCount());
        assertEquals("啤酒果盘套餐 1/套 啤酒 6瓶 果盘 1份 ", goods(orders, 0));
        tapShown(((ListView) orders.getChildAt(0).findViewById(R.id.lv_goods)).getChildAt(0).findViewById(R.id.ll_select));
        View card = ((ListView) orders.getChildAt(0).findViewById(R.id.lv_pay_record)).getChildAt(0);
        assertEquals("会员卡退款金额：¥88.00", ((TextView) card.findViewById(R.id.tv_refund_money_type)).getText().toString()
                + ((TextView) card.findViewById(R.id.tv_refund_money)).getText());
        tapShown(orders.getChildAt(0).findViewById(R.id.btn_refund));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("470.00", server.get().row("members", "1").get("account").getAsString());

        // the list reloads whole: the card's order, last, still offers 果盘 at its own amount
        int at = orders.getAdapter().getCount() - 1;
        assertEquals("果盘 1/份 啤酒果盘套餐 0/套 啤酒 6瓶 果盘 1份 ", goods(orders, at));
        refundGoods(orders, at, 0, null, "¥30.00");
        assertEquals("500.00", server.get().row("members", "1").get("account").getAsString());
    }

    /** The room's 退款退货 opened from its detail, its first order refunded whole as the user confirms it. */
    private void refundWhole(String roomId) {
        BoxStateDetailActivity detail = openRoom(roomId);
        tapAction(detail, "36");
        ListView orders = (ListView) follow(detail, BoxRefundActivity.class).findViewById(R.id.lv_list);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
    }

    /** The room's 退款退货 on the large screen, searched for what is typed: its list of orders. */
    private ListView search(String roomId, String what) {
        BoxStateDetailActivity detail = openRoom(roomId);
        tapShownAction(detail, "36");
        BoxRefundActivity refund = follow(detail, BoxRefundActivity.class);
        ((EditText) refund.findViewById(R.id.et_tl_content)).setText(what);
        tapShown(refund.findViewById(R.id.tv_tl_search));
        return (ListView) refund.findViewById(R.id.lv_list);
    }

    /** A01 opened with 欢唱3小时套餐 (268.00), chosen at its 套餐开房 and paid with 300 in cash, on either screen. */
    private void openWithPackageInCash() {
        payCash(packagePay("1"), "300");
    }

    /** The pay page of 欢唱3小时套餐, chosen at a free room's 套餐开房, on either screen. */
    private BoxBuyPayActivity packagePay(String roomId) {
        BoxStateDetailActivity detail = openRoom(roomId);
        tapAction(detail, "5");
        BoxBuyListActivity packages = follow(detail, BoxBuyListActivity.class);
        // the phone's list: the group's header, then its packages; the large screen's grid: the header and two blank cells first
        GridView grid = (GridView) packages.findViewById(R.id.gv_list);
        tapShownItem(grid.isShown() ? grid : (ListView) packages.findViewById(R.id.lv_list), grid.isShown() ? 3 : 1);
        BoxBuyDetailActivity chosen = follow(packages, BoxBuyDetailActivity.class);
        tapShown(chosen.findViewById(R.id.tv_group_buy));
        return follow(chosen, BoxBuyPayActivity.class);
    }

    /**
     * A02 opened with 欢唱3小时套餐 by card 880002 (238.00 of its 260.00), then refunded whole at
     * 退款退货: 会员资料's 消费记录 and the member's detail still list the opening, reading its refund.
     */
    @Test
    public void aCardPaidOpeningRefundedStaysInTheSpends() {
        server.get().set("members", "2", "account", "260.00");
        BoxBuyPayActivity pay = packagePay("2");
        tapShown(BoxBuyOpenTest.cardWay(pay));
        Dialog card = ShadowDialog.getLatestDialog();
        ((EditText) card.findViewById(R.id.et_vip_code)).setText("880002");
        card.findViewById(R.id.tv_oks).performClick();
        server.settle();
        tapShown(BoxBuyOpenTest.cardWay(pay));
        tapShown(pay.findViewById(R.id.tv_pay));
        assertEquals("22.00", server.get().row("members", "2").get("account").getAsString());
        refundWhole("2");
        assertEquals("260.00", server.get().row("members", "2").get("account").getAsString());

        String id = server.get().requests("10589").get(0).get("order_id").getAsString();
        VipSaleActivity members = start(VipSaleActivity.class, Screens.tile("477", "会员资料"));
        click(members, R.id.rb_expend);
        ListView spends = (ListView) members.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_record);
        ListView own = (ListView) start(VipDetailActivity.class, new Intent(main, VipDetailActivity.class).putExtra("VIP_CARD", "880002").putExtra("shop_id", "1")).findViewById(R.id.lv_list);
        for (ListView rows : new ListView[]{spends, own}) {
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
            assertEquals("订单号：" + id + " ¥238.00 支付状态：退款完成", ((TextView) row.findViewById(R.id.tv_mobile)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_money)).getText() + " " + ((TextView) row.findViewById(R.id.tv_pay_status)).getText());
        }
    }

    /** A cart line of goods (type 1) or a package (2). */
    private static RowsBean line(String id, int type, int count) {
        RowsBean line = new RowsBean();
        line.setId(id);
        line.setType(type);
        line.setGoods_count(count);
        return line;
    }

    /**
     * Order at of the refund page: its goods line picked (or its count typed), refunded by the
     * cash record's prefilled amount.
     */
    private void refundGoods(ListView orders, int at, int line, String count, String cash) {
        ListView goods = (ListView) orders.getAdapter().getView(at, null, orders).findViewById(R.id.lv_goods);
        View row = goods.getAdapter().getView(line, null, goods);
        if (count == null) {
            row.findViewById(R.id.ll_select).performClick();
        } else {
            row.findViewById(R.id.tv_refund_num).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText(count);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        }
        View order = orders.getAdapter().getView(at, null, orders);
        View paid = ((ListView) order.findViewById(R.id.lv_pay_record)).getAdapter().getView(0, null, null);
        assertEquals(cash, ((TextView) paid.findViewById(R.id.tv_refund_money)).getText().toString());
        order.findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
    }

    /** The goods of order at on the refund page, each with its 可退数量, and a package's contents. */
    private static String goods(ListView orders, int at) {
        ListView goods = (ListView) orders.getAdapter().getView(at, null, orders).findViewById(R.id.lv_goods);
        String all = "";
        for (int i = 0; i < goods.getAdapter().getCount(); i++) {
            View row = goods.getAdapter().getView(i, null, goods);
            all += ((TextView) row.findViewById(R.id.tv_goods_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_can_refund_num)).getText() + " ";
            ListView contents = (ListView) row.findViewById(R.id.lv_list);
            for (int j = 0; contents.getAdapter() != null && j < contents.getAdapter().getCount(); j++) {
                View part = contents.getAdapter().getView(j, null, contents);
                all += ((TextView) part.findViewById(R.id.tv_goods_name)).getText() + " " + ((TextView) part.findViewById(R.id.tv_goods_num)).getText() + " ";
            }
        }
        return all;
    }

    /**
     * On the large screen an order's pay records list under it, and its 退款 refunds what they say
     * with the reason picked on its row; B01's bill then drops the seed's package order's line.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenRefundsWhatThePayRecordsSay() {
        BoxStateDetailActivity detail = openRoom("3");
        tapShownAction(detail, "36");
        BoxRefundActivity refund = follow(detail, BoxRefundActivity.class);
        ListView orders = (ListView) refund.findViewById(R.id.lv_list);
        View first = orders.getChildAt(0);
        View cash = ((ListView) first.findViewById(R.id.lv_pay_record)).getChildAt(0);
        assertEquals("现金退款金额：", ((TextView) cash.findViewById(R.id.tv_refund_money_type)).getText().toString());
        assertEquals("¥128.00", ((TextView) cash.findViewById(R.id.tv_refund_money)).getText().toString());

        tapShown(first.findViewById(R.id.tv_reason_cancel));
        first = orders.getChildAt(0);
        assertEquals("客人取消", ((TextView) first.findViewById(R.id.tv_reason)).getText().toString());
        tapShown(first.findViewById(R.id.btn_refund));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("128.00 客人取消", server.get().row("room_sub_orders", "1").get("refund_amount").getAsString()
                + " " + server.get().row("room_sub_orders", "1").get("refund_reason").getAsString());

        // 消费金额 326.00 less the 128.00 refunded, up to the 300.00 minimum; only 红酒 is left
        detail = openRoom("3");
        tapShownAction(detail, "22");
        BillPayActivity bill = follow(detail, BillPayActivity.class);
        assertEquals("消费金额：¥300.00", ((TextView) ReflectionHelpers.getField(bill, "tv_consume_pay")).getText().toString());
        ListView lines = (ListView) bill.findViewById(R.id.lv_goods);
        int at = lines.getHeaderViewsCount();
        assertEquals(at + 1 + lines.getFooterViewsCount(), lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(at, null, lines);
        assertEquals("未付款 红酒", ((TextView) line.findViewById(R.id.tv_type)).getText().toString()
                + " " + ((TextView) line.findViewById(R.id.tv_goods_name)).getText().toString());
    }
}
