/*
 * Drives the member data screen of menu 477 through Robolectric against StandInServerRule. Its
 * fragments are reached by position: 0 lists members, 1 holds card spends after rb_expend, and 2
 * holds recharges after rb_recharge. The first test seeds today's data, then sends payment
 * requests built by ReqJsonCreate straight to the server, so each kind of card spend is stored
 * without driving its own screen. It then checks both the shared spend list and each member's
 * detail. The other tests void a recharge and delete all members behind an SMS code.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.HallUserInfoBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.HallDataManage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VipSaleActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Member data (menu 477) lists the shop's members, searches one, opens its detail;
     * 今日新增会员 counts the members added today on every tab, not today's recharges. 消费记录 and
     * each member's detail list what the cards paid, as the cashier (2035) and the checkout (12007)
     * send it, and the room openings the card paid (the hall's 自助开台, 包厢状态's 套餐开房), each row
     * opening its own order or bill.
     */
    @Test
    public void memberDataListsSearchesAndOpensDetail() {
        // Member 2 is dated now, and recharge 1 is copied twice with today's time. That gives one
        // new member but at least two recharges today, so a counter of recharges could not read
        // the 1 checked below.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.get().set("members", "2", "create_time", now);
        for (String id : new String[]{"2", "3"}) {
            // deepCopy keeps each copy apart from row 1, so changing its id and time leaves the
            // original recharge as it was.
            JsonObject recharge = server.get().row("vip_recharges", "1").deepCopy();
            recharge.addProperty("id", id);
            recharge.addProperty("create_time", now);
            server.get().table("vip_recharges").add(recharge);
        }
        server.signIn(StandInServerRule.MERCHANT);
        FragmentActivity screen = (FragmentActivity) VipScreens.start(VipScreens.tap("477"));
        server.settle();
        // Fragment 0 holds the member list.
        Fragment members = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) members.getView().findViewById(R.id.lv_record);
        assertEquals(Arrays.asList("昵称：李会员", "昵称：王会员"), VipScreens.column(list, R.id.tv_name));
        assertEquals("今日新增会员1个", VipScreens.text(screen, R.id.tv_new_vip));

        ((EditText) members.getView().findViewById(R.id.et_search)).setText("0002");
        members.getView().findViewById(R.id.iv_search).performClick();
        server.settle();
        // Searching 0002 leaves only card 880002, which this row shows in tv_pay_status.
        assertEquals(Arrays.asList("880002"), VipScreens.column(list, R.id.tv_pay_status));

        list.performItemClick(VipScreens.row(list, 0), 0, 0);
        Intent detail = VipScreens.next(screen);
        assertEquals(VipDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("880002", detail.getStringExtra("VIP_CARD"));
        screen.findViewById(R.id.rb_recharge).performClick();
        server.settle();
        // After switching to the recharge tab the count is still 1, not the number of recharges
        // made today.
        assertEquals("今日新增会员1个", VipScreens.text(screen, R.id.tv_new_vip));

        // B01's unpaid 198.00 by 880001's card (attached first), then 果盘 x2 for 880002 at its level's 32.00
        Context app = RuntimeEnvironment.getApplication();
        // Card 880001 is attached to bill B01-0001 before billPay settles its 198.00, so the
        // payment goes to that card.
        server.send(ReqJsonCreate.checkAfterPayVipCartStatus(app, "1", "880001", "B01-0001", "", null));
        server.send(ReqJsonCreate.billPay(app, "1", "B01-0001", "3", "198.00", "198.00", null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null));
        // Goods 4 with count 2 at 880002's level price of 32.00 gives 2 × 32.00 = 64.00, the third
        // spend listed below.
        RowsBean fruit = new RowsBean();
        fruit.setId("4");
        fruit.setType(1);
        fruit.setGoods_count(2);
        server.send(ReqJsonCreate.getConfirmCashier(app, "1", "1", null, "3", null, null, null, "880002", Arrays.asList(fruit), null, null, null, null, null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        // lastOrder must follow each send at once, since it reads only the newest room_sub_orders
        // row.
        String order = lastOrder();
        // then 880001's card (topped up) opens B02 at the hall, its package less the coupon, and A01 at 包厢状态
        server.get().set("members", "1", "account", "800.00");
        // The hall open request is sent with a hall user and room B02 set in HallDataManage;
        // logout clears them once the request is sent.
        HallUserInfoBean customer = new HallUserInfoBean();
        customer.setToken("h1001-token");
        customer.setUid("h1001");
        HallDataManage.getInstance().setUserInfoBean(customer);
        HallDataManage.getInstance().setRoomData("4", "B02", null);
        server.send(ReqJsonCreate.getOpenHallBuy(app, "1", "3", "880001", "Q0001", null, null, "218.00", new ArrayList<DataArrayBean>(), null));
        HallDataManage.getInstance().logout();
        String hall = lastOrder();
        server.send(ReqJsonCreate.getOpenBuy(app, "1", "1", "1", "1", "3", "880001", null, "238.00", "0.00", null, "tourist", null, "238.00", new ArrayList<DataArrayBean>(),
                null, null, null, null, "1", null, null, null, null, null, null, null, null, "0.00", "0.00", null, null));
        String box = lastOrder();
        screen.findViewById(R.id.rb_expend).performClick();
        server.settle();
        ListView spends = (ListView) screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_record);
        // Newest first: the box 238.00, the hall 218.00, the cashier's 64.00, the B01 bill's
        // 198.00, then order 1002 at 198.00, which was already stored.
        assertEquals(Arrays.asList("¥238.00", "¥218.00", "¥64.00", "¥198.00", "¥198.00"), VipScreens.column(spends, R.id.tv_money));
        // Orders show 订单号 with their order id, while the bill shows 账单号 with its bill number.
        assertEquals(Arrays.asList("订单号：" + box, "订单号：" + hall, "订单号：" + order, "账单号：20240101000001", "订单号：1002"), VipScreens.column(spends, R.id.tv_mobile));
        // the records open from 会员资料 over the home screen, as a user comes to them
        Intent home = new Intent(app, MainActivity.class).putExtra(Constants.MENUS, "[{\"id\":\"477\",\"name\":\"会员资料\",\"parentid\":\"0\",\"child_data\":[]}]");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Position 0 is the box opening, so its record reads 开房套餐, 238.00 and 会员卡; position 3 is
        // the B01 bill, whose record names its box.
        spends.performItemClick(VipScreens.row(spends, 0), 0, 0);
        Activity record = VipScreens.start(VipScreens.next(screen));
        server.settle();
        assertEquals("开房套餐 238.00 会员卡", VipScreens.text(record, R.id.tv_order_type) + " " + VipScreens.text(record, R.id.tv_order_price) + " " + VipScreens.text(record, R.id.tv_pay_type));
        spends.performItemClick(VipScreens.row(spends, 3), 3, 0);
        record = VipScreens.start(VipScreens.next(screen));
        server.settle();
        assertEquals("消费包厢：B01", VipScreens.text(record, R.id.tv_box_num));

        // 会员详情's 消费记录: each member's own, opening its record
        Activity member = memberDetail("880001");
        ListView rows = (ListView) member.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("订单号：" + box, "订单号：" + hall, "账单号：20240101000001"), VipScreens.column(rows, R.id.tv_mobile));
        assertEquals(Arrays.asList("¥238.00", "¥218.00", "¥198.00"), VipScreens.column(rows, R.id.tv_money));
        // In this list positions run two ahead of the records: 3 opens the hall order through its
        // id extra, and 4 opens the B01 bill through UNIQUE_KEY.
        rows.performItemClick(VipScreens.row(rows, 3), 3, 0);
        assertEquals(hall, VipScreens.next(member).getStringExtra("id"));
        rows.performItemClick(VipScreens.row(rows, 4), 4, 0);
        assertEquals("B01-0001", VipScreens.next(member).getStringExtra("UNIQUE_KEY"));
        member = memberDetail("880002");
        rows = (ListView) member.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("订单号：" + order, "订单号：1002"), VipScreens.column(rows, R.id.tv_mobile));
        assertEquals(Arrays.asList("¥64.00", "¥198.00"), VipScreens.column(rows, R.id.tv_money));
        // For 880002, position 2 is its first record, the cashier order.
        rows.performItemClick(VipScreens.row(rows, 2), 2, 0);
        assertEquals(order, VipScreens.next(member).getStringExtra("id"));
        // Runs the home screen through pause, stop and destroy so its lifecycle ends before the
        // next test.
        main.pause().stop().destroy();
    }

    /** The order last stored. */
    private String lastOrder() {
        // Reads the last element of room_sub_orders; if the table is empty, size() - 1 is -1 and
        // get fails.
        return server.get().table("room_sub_orders").get(server.get().table("room_sub_orders").size() - 1).getAsJsonObject().get("order_id").getAsString();
    }

    /** A member's detail as its row in 会员资料 opens it, on its 消费记录. */
    private Activity memberDetail(String card) {
        // Opens 会员详情 for the card in shop 1 and settles so its 消费记录 list is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        intent.putExtra("VIP_CARD", card);
        intent.putExtra("shop_id", "1");
        Activity member = VipScreens.start(intent);
        server.settle();
        return member;
    }


    /** A recharge record opens its detail; voiding it takes its amounts back off the card. */
    @Test
    public void voidedRechargeIsTakenOffTheCard() {
        server.signIn(StandInServerRule.MERCHANT);
        FragmentActivity screen = (FragmentActivity) VipScreens.start(VipScreens.tap("477"));
        server.settle();
        screen.findViewById(R.id.rb_recharge).performClick();
        server.settle();
        // Fragment 2 holds the recharges once rb_recharge is chosen.
        Fragment recharges = screen.getSupportFragmentManager().getFragments().get(2);
        ListView list = (ListView) recharges.getView().findViewById(R.id.lv_record);
        // One recharge of 500.00 is stored for this shop.
        assertEquals(Arrays.asList("¥500.00"), VipScreens.column(list, R.id.tv_money));
        list.performItemClick(VipScreens.row(list, 0), 0, 0);
        Activity record = VipScreens.start(VipScreens.next(screen));
        server.settle();
        // The detail shows 550.00 usable against the 500.00 listed, paid in cash.
        assertEquals("¥550.00", VipScreens.text(record, R.id.tv_can_use_money));
        assertEquals("现金", VipScreens.text(record, R.id.tv_pay_type));
        // The void button is on the list row, not on the detail screen, and is confirmed with
        // tv_oks.
        VipScreens.row(list, 0).findViewById(R.id.btn_activate_invalid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
        // After the void, the first member's account and present_account both read 0.00, and the
        // row stays in the list with iv_invalid visible.
        JsonObject member = server.get().table("members").get(0).getAsJsonObject();
        assertEquals("0.00", member.get("account").getAsString());
        assertEquals("0.00", member.get("present_account").getAsString());
        assertEquals(View.VISIBLE, VipScreens.row(list, 0).findViewById(R.id.iv_invalid).getVisibility());
    }

    /** Deleting all members of the shop needs the SMS code sent to the phone; a wrong one is refused. */
    @Test
    public void deletingAllMembersNeedsTheSmsCode() {
        server.signIn(StandInServerRule.MERCHANT);
        FragmentActivity screen = (FragmentActivity) VipScreens.start(VipScreens.tap("477"));
        server.settle();
        // The title button opens the delete dialog; the phone typed into it is the merchant's
        // sign-in.
        screen.findViewById(R.id.tv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(StandInServerRule.MERCHANT);
        dialog.findViewById(R.id.tv_get_check).performClick();
        server.settle();
        ((EditText) dialog.findViewById(R.id.et_check)).setText("000000".equals(server.get().smsCode(StandInServerRule.MERCHANT)) ? "111111" : "000000");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Both members remain after the wrong code.
        assertEquals(2, server.get().table("members").size());

        ((EditText) dialog.findViewById(R.id.et_check)).setText(server.get().smsCode(StandInServerRule.MERCHANT));
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(0, server.get().table("members").size());
    }
}
