package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VipSaleActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Job 44: member data (menu 477) lists the shop's members, searches one, opens its detail;
     * 今日新增会员 counts the members added today on every tab, not today's recharges.
     */
    @Test
    public void memberDataListsSearchesAndOpensDetail() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.get().set("members", "2", "create_time", now);
        for (String id : new String[]{"2", "3"}) {
            JsonObject recharge = server.get().row("vip_recharges", "1").deepCopy();
            recharge.addProperty("id", id);
            recharge.addProperty("create_time", now);
            server.get().table("vip_recharges").add(recharge);
        }
        server.signIn(StandInServerRule.MERCHANT);
        FragmentActivity screen = (FragmentActivity) VipScreens.start(VipScreens.tap("477"));
        server.settle();
        Fragment members = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) members.getView().findViewById(R.id.lv_record);
        assertEquals(Arrays.asList("昵称：李会员", "昵称：王会员"), VipScreens.column(list, R.id.tv_name));
        assertEquals("今日新增会员1个", VipScreens.text(screen, R.id.tv_new_vip));

        ((EditText) members.getView().findViewById(R.id.et_search)).setText("0002");
        members.getView().findViewById(R.id.iv_search).performClick();
        server.settle();
        assertEquals(Arrays.asList("880002"), VipScreens.column(list, R.id.tv_pay_status));

        list.performItemClick(VipScreens.row(list, 0), 0, 0);
        Intent detail = VipScreens.next(screen);
        assertEquals(VipDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("880002", detail.getStringExtra("VIP_CARD"));
        screen.findViewById(R.id.rb_recharge).performClick();
        server.settle();
        assertEquals("今日新增会员1个", VipScreens.text(screen, R.id.tv_new_vip));
    }

    /** A recharge record opens its detail; voiding it takes its amounts back off the card. */
    @Test
    public void voidedRechargeIsTakenOffTheCard() {
        server.signIn(StandInServerRule.MERCHANT);
        FragmentActivity screen = (FragmentActivity) VipScreens.start(VipScreens.tap("477"));
        server.settle();
        screen.findViewById(R.id.rb_recharge).performClick();
        server.settle();
        Fragment recharges = screen.getSupportFragmentManager().getFragments().get(2);
        ListView list = (ListView) recharges.getView().findViewById(R.id.lv_record);
        assertEquals(Arrays.asList("¥500.00"), VipScreens.column(list, R.id.tv_money));
        list.performItemClick(VipScreens.row(list, 0), 0, 0);
        Activity record = VipScreens.start(VipScreens.next(screen));
        server.settle();
        assertEquals("¥550.00", VipScreens.text(record, R.id.tv_can_use_money));
        assertEquals("现金", VipScreens.text(record, R.id.tv_pay_type));
        VipScreens.row(list, 0).findViewById(R.id.btn_activate_invalid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        server.settle();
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
        screen.findViewById(R.id.tv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(StandInServerRule.MERCHANT);
        dialog.findViewById(R.id.tv_get_check).performClick();
        server.settle();
        ((EditText) dialog.findViewById(R.id.et_check)).setText("000000".equals(server.get().smsCode(StandInServerRule.MERCHANT)) ? "111111" : "000000");
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.get().table("members").size());

        ((EditText) dialog.findViewById(R.id.et_check)).setText(server.get().smsCode(StandInServerRule.MERCHANT));
        dialog.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(0, server.get().table("members").size());
    }
}
