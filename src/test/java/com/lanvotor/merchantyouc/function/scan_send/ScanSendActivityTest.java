/*
 * Tests gift-giving by swiped card and by account. A VipCashIdBean posted on EventBus, or an
 * account and password, leads ScanSendActivity on to GoodsSendActivity for that giver. The tests
 * then fill the gift cart against the giver's gift rule, choose a room on GoodsSendConfirmActivity
 * through BoxChooseActivity and send, checking toasts and the server's presents table. The third
 * test opens GoodsSendActivity directly for uid 2 to test the day allowance.
 */
package com.lanvotor.merchantyouc.function.scan_send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierTestBase;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivity;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivityTest;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendConfirmActivity;
import com.lanvotor.merchantyouc.model.VipCashIdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ScanSendActivityTest extends CashierTestBase {

    /** A swiped staff card identifies the giver; their gift rule limits what they can give. */
    @Test
    public void swipedCardGivesWithinTheRule() {
        // Opens the scan screen with a plain intent and no extras.
        ScanSendActivity scan = open(ScanSendActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScanSendActivity.class));
        VipCashIdBean card = new VipCashIdBean();
        card.setVip_cash_id("1002");
        // The swipe arrives as a VipCashIdBean on the default EventBus; card 1002 belongs to the
        // giver whose uid, "2", is later stored with the present, and after the server answers the
        // scan screen finishes.
        EventBus.getDefault().post(card);
        server.settle();
        assertTrue(scan.isFinishing());

        GoodsSendActivity send = follow(scan, GoodsSendActivity.class);
        // The goods at type 1, position 0, where this giver's rule leaves 2 gifts.
        View plate = GoodsSendActivityTest.goods(send, 1, 0);
        assertEquals("剩余赠送数：2", text(plate, R.id.tv_left));
        click(plate.findViewById(R.id.iv_add));
        // The row is fetched again before each tap so the tap reaches the current view; the third
        // tap goes over the rule, is refused with a toast, and the total stays at two items,
        // 76.00.
        click(GoodsSendActivityTest.goods(send, 1, 0).findViewById(R.id.iv_add));
        click(GoodsSendActivityTest.goods(send, 1, 0).findViewById(R.id.iv_add));
        assertEquals("剩余赠送数量不足~", toast());
        assertEquals("76.00", text(send, R.id.tv_money));

        click(send, R.id.tv_send);
        GoodsSendConfirmActivity confirm = follow(send, GoodsSendConfirmActivity.class);
        assertEquals("张店长", text(confirm, R.id.tv_sender));
        click(confirm, R.id.ll_choose_room);
        // The room chooser's intent is started for a result; it is built, its first room is
        // tapped, and returnResult hands the choice back.
        Intent pick = nextStarted(confirm);
        BoxChooseActivity rooms = open(BoxChooseActivity.class, pick);
        tapItem((GridView) rooms.findViewById(R.id.gv_box), 0);
        returnResult(confirm, pick, rooms);
        click(confirm, R.id.btn_do);
        assertEquals("赠送成功", toast());
        // The present is stored under uid "2", the giver identified by the card.
        assertEquals("2", server.get().row("presents", "1").get("uid").getAsString());
    }

    /** Giving by account needs the account's gift permission (menu 472) and its password. */
    @Test
    public void accountCheckRefusals() {
        ScanSendActivity scan = open(ScanSendActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScanSendActivity.class));
        // Refusals come in this order: no account, an account without permission, a wrong
        // password; the right password then opens the send screen for uid "1".
        click(scan, R.id.btn_sure);
        assertEquals("请输入账号~", toast());
        login(scan, "13800000001", "123456");
        assertEquals("该账号没有此权限", toast());
        login(scan, "13800000000", "654321");
        assertEquals("密码错误", toast());
        login(scan, "13800000000", "123456");
        assertEquals("1", follow(scan, GoodsSendActivity.class).getIntent().getStringExtra("uid"));
    }

    /** A giver's day allowance (2019) is checked before anything is sent. */
    @Test
    public void dayAllowanceIsChecked() {
        // Skips the scan and opens the send screen for giver uid 2 by name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSendActivity.class);
        intent.putExtra("uid", "2");
        intent.putExtra("admin_name", "张店长");
        GoodsSendActivity send = open(GoodsSendActivity.class, intent);
        View wine = GoodsSendActivityTest.goods(send, 0, 1);
        assertEquals("红酒", text(wine, R.id.tv_goods_name));
        click(wine.findViewById(R.id.iv_add));
        click(send, R.id.tv_send);
        GoodsSendConfirmActivity confirm = follow(send, GoodsSendConfirmActivity.class);
        // The send button shows the giver's month and day balances.
        assertEquals("赠送(月余额：¥1000.00,日余额：¥100.00)", text(confirm, R.id.btn_do));
        click(confirm, R.id.ll_choose_room);
        Intent pick = nextStarted(confirm);
        BoxChooseActivity rooms = open(BoxChooseActivity.class, pick);
        tapItem((GridView) rooms.findViewById(R.id.gv_box), 0);
        returnResult(confirm, pick, rooms);
        click(confirm, R.id.btn_do);
        // The red wine goes over the 100.00 day balance, so the send is refused and the presents
        // table stays empty.
        assertEquals("您的日赠送余额不足~", toast());
        assertEquals(0, server.get().table("presents").size());
    }

    /**
     * Fills in the account and password, then taps confirm, as a user would.
     */
    private void login(ScanSendActivity scan, String account, String password) {
        ((EditText) scan.findViewById(R.id.et_user)).setText(account);
        ((EditText) scan.findViewById(R.id.et_pwd)).setText(password);
        click(scan, R.id.btn_sure);
    }
}
