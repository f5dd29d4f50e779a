package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.bill.BillManageActivity;
import com.lanvotor.merchantyouc.function.bill.BillRefundActivity;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CashierHandoverRecordActivityTest extends CashierTestBase {

    @Before
    public void paidOrders() {
        // what this cashier took in the shift: cash 198, WeChat 38 and by card (刷卡) 45.50, all paid
        order("901", "4", "198.00");
        order("902", "1", "38.00");
        order("903", "5", "45.50");
        server.get().row("accounts", "1").addProperty("cashier_shop_id", "1");
    }

    /**
     * A shift's orders, the rooms its cashier opened, the bills it hung at checkout (挂账,
     * pay way 16) or took by card, less what it refunded of them, and its recharges, handed over
     * and read back in its record with its sales; the next shift starts at zero.
     */
    @Test
    public void handOverThenReadRecord() {
        // in the shift: A01 and A02 opened with 欢唱3小时套餐 (268.00) paid in cash, 100.00 recharged in cash
        for (String room : new String[]{"1", "2"}) {
            server.send(ReqJsonCreate.getOpenBuy(app(), "1", "1", "1", room, "4", null, null, "300", "32", null, "tourist", "", "268.00",
                    new ArrayList<DataArrayBean>(), null, null, null, null, "", null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        }
        // B02 opened by WeChat scan, unpaid (its package goes into its bill); B01's bill hung at checkout, B02's paid by card 880001
        server.send(ReqJsonCreate.getOpenBuy(app(), "1", "1", "1", "4", "1", null, null, "268.00", "0", null, "tourist", "", "268.00",
                new ArrayList<DataArrayBean>(), null, null, null, null, "", null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        hang("B01-0001", "198.00");
        String b02 = server.get().row("room_orders", "4").get("unique_key").getAsString();
        server.send(ReqJsonCreate.checkAfterPayVipCartStatus(app(), "1", "880001", b02, "", null));
        server.send(ReqJsonCreate.billPay(app(), "1", b02, "3", "268.00", "268.00", null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null));
        server.send(ReqJsonCreate.rechargeVip(app(), "1", "13900000001", "100", "1", "4", "100", "0", "880001", null, null, null, "0", "1", null));
        CashierHandoverRecordActivity records = open(CashierHandoverRecordActivity.class, recordsIntent());
        assertEquals(0, list(records, R.id.lv_record).getAdapter().getCount());
        click(records, R.id.tv_right);
        CashierHandover_DetailActivity shift = follow(records, CashierHandover_DetailActivity.class);
        assertEquals("1283.50 3 ¥100.00", figures(shift));
        assertEquals("示例老板", text(shift, R.id.tv_user_name));
        assertEquals("示例KTV一店", text(shift, R.id.tv_shop));
        assertEquals("微信 ¥38.00;会员 ¥268.00;现金 ¥734.00;挂账 ¥198.00;刷卡 ¥45.50;", Screens.ways(shift));

        // B02's bill refunded 原路退回 at 账单退款, 60.00 and then 100.00, comes off the shift and its 会员 row
        BillManageActivity bills = open(BillManageActivity.class, Screens.tile("480", "账单管理"));
        tapItem(list(bills, R.id.lv_list), 1);   // today's second bill, B02's
        BillDetailActivity bill = follow(bills, BillDetailActivity.class);
        click(shown(bill.findViewById(R.id.btn_refund)));
        ListView pays = list(follow(bill, BillRefundActivity.class), R.id.lv_list);
        for (String amount : new String[]{"60", "100"}) {
            Screens.refund(pays, amount);
            server.settle();
        }
        click(records, R.id.tv_right);
        shift = follow(records, CashierHandover_DetailActivity.class);
        assertEquals("1123.50 3 ¥100.00", figures(shift));
        assertEquals("微信 ¥38.00;会员 ¥108.00;现金 ¥734.00;挂账 ¥198.00;刷卡 ¥45.50;", Screens.ways(shift));
        ListView recharges = list(shift, R.id.lv_recharge);
        assertEquals(View.VISIBLE, recharges.getVisibility());
        assertEquals(1, recharges.getAdapter().getCount());
        assertEquals("现金 ¥100.00", text(row(recharges, 0), R.id.tv_name) + " " + text(row(recharges, 0), R.id.tv_money));

        click(shift, R.id.btn_sure);
        assertEquals("请输入交接金额~", toast());
        ((EditText) shift.findViewById(R.id.et_money)).setText("198");
        ((EditText) shift.findViewById(R.id.et_remark)).setText("现金已入柜");
        click(shift, R.id.btn_sure);
        assertEquals("交接成功~", toast());
        assertTrue(shift.isFinishing());
        JsonObject handover = server.get().row("handovers", "1");
        assertEquals("198", handover.get("amount").getAsString());
        assertEquals("1", server.get().row("room_sub_orders", "902").get("handover_id").getAsString());

        records = open(CashierHandoverRecordActivity.class, recordsIntent());
        ListView lv = list(records, R.id.lv_record);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("示例老板", text(row(lv, 0), R.id.tv_user_name));
        assertEquals("198", text(row(lv, 0), R.id.tv_money));
        tapItem(lv, 0);
        CashierHandover_DetailActivity detail = follow(records, CashierHandover_DetailActivity.class);
        assertEquals("1123.50 3 ¥100.00", figures(detail));
        assertEquals("现金 ¥100.00", text(row(list(detail, R.id.lv_recharge), 0), R.id.tv_name) + " " + text(row(list(detail, R.id.lv_recharge), 0), R.id.tv_money));
        assertEquals("现金已入柜", text(detail, R.id.et_remark));

        click(detail, R.id.tv_right);
        CashierHandoverSaleRecordActivity sales = follow(detail, CashierHandoverSaleRecordActivity.class);
        assertEquals("订单总额：¥281.50", text(sales, R.id.tv_total_sale));
        assertEquals("订单数：3", text(sales, R.id.tv_order_num));
        // its bills: the two openings paid in cash and the two bills hung, each once
        Screens.pick(sales.findViewById(R.id.type_choose_order_type), 3);
        server.settle();
        assertEquals("账单总额：¥1002.00", text(sales, R.id.tv_total_sale));
        assertEquals("账单数：4", text(sales, R.id.tv_order_num));
        assertEquals("挂账 ¥198.00", text(row(list(sales, R.id.lv_record), 0), R.id.tv_pay_type) + " " + text(row(list(sales, R.id.lv_record), 0), R.id.tv_money));

        // the next shift holds none of it
        CashierHandover_DetailActivity next = open(CashierHandover_DetailActivity.class, newShiftIntent());
        assertEquals("0.00 0 ¥0.00", figures(next));
        assertEquals(0, list(next, R.id.lv_pay_info).getAdapter().getCount() + list(next, R.id.lv_recharge).getAdapter().getCount());
    }

    /** 营业额, 开房次数 and 会员充值 as the screen shows them. */
    private String figures(android.app.Activity screen) {
        return text(screen, R.id.tv_money) + " " + text(screen, R.id.tv_open_num) + " " + text(screen, R.id.tv_recharge_money);
    }

    /** A room's bill hung (挂账, 张店长 vouched for by 示例老板) as its checkout (BillPayActivity) sends it. */
    private void hang(String uniqueKey, String amount) {
        server.send(ReqJsonCreate.billPay(app(), "1", uniqueKey, "16", amount, amount, null, null, null, null, "2", "1", "", null, null, null, null, "0.00", "0.00", null));
    }


    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Intent recordsIntent() {
        // as the cashier hub's 523 tile opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierHandoverRecordActivity.class);
        intent.putExtra("shop_id", "1");
        return intent;
    }

    private Intent newShiftIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierHandover_DetailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("shop_id", "1");
        return intent;
    }

    private static ListView list(android.app.Activity screen, int id) {
        return screen.findViewById(id);
    }

    private void order(String id, String platform, String pay) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("merchant_id", "1");
        o.addProperty("shop_id", "1");
        o.addProperty("room_id", "1");
        o.addProperty("pay_platform", platform);
        o.addProperty("pay_status", "1");
        o.addProperty("actual_pay", pay);
        o.addProperty("admin_id", "1");
        o.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000)));
        server.get().table("room_sub_orders").add(o);
    }
}
