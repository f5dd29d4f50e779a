/*
 * Robolectric tests of the invite rewards from menu 636: adding one with coupons, switching one
 * off, and following its detail down to a receiver's record. Child screens are started by hand
 * from the intent their parent fired, and results are handed back with receiveResult in order: the
 * coupons to the add screen first, then the add screen to the list. Checks read list cells through
 * VipScreens.column or the vip_invite_rules rows.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipInviteActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** An invite reward with two coupons (menu 636) joins the list with its coupons by name. */
    @Test
    public void inviteRewardWithCouponsJoinsTheList() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity invites = VipScreens.start(VipScreens.tap("636"));
        server.settle();
        ListView list = (ListView) invites.findViewById(R.id.lv_list);
        // The coupon cell joins the coupon's name with its count and "张", so the seeded reward
        // with one coupon reads "满100减20" followed by "1张".
        assertEquals(Arrays.asList("满100减201张"), VipScreens.column(list, R.id.tv_coupon));

        invites.findViewById(R.id.tv_right).performClick();
        Intent addIntent = VipScreens.next(invites);
        Activity add = VipScreens.start(addIntent);
        ((EditText) add.findViewById(R.id.et_name)).setText("邀请好友送啤酒");
        add.findViewById(R.id.ll_send_coupon).performClick();
        Intent couponIntent = VipScreens.next(add);
        Activity coupons = VipScreens.start(couponIntent);
        server.settle();
        ListView couponList = (ListView) coupons.findViewById(R.id.lv_list);
        // Picking the first coupon opens a count dialog; 2 is entered and confirmed.
        couponList.performItemClick(VipScreens.row(couponList, 0), 0, 0);
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("2");
        count.findViewById(R.id.tv_oks).performClick();
        // The chosen coupons reach the add screen through this result, and they must arrive before
        // its save below.
        shadowOf(add).receiveResult(couponIntent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        shadowOf(invites).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("邀请注册送券", "邀请好友送啤酒"), VipScreens.column(list, R.id.tv_name));
        // The new row shows the same coupon with a count of 2.
        assertEquals(Arrays.asList("满100减201张", "满100减202张"), VipScreens.column(list, R.id.tv_coupon));
        assertEquals(Arrays.asList("启用", "启用"), VipScreens.column(list, R.id.tv_status));
    }

    /** A reward is switched off from its row; its detail counts receivers, a receiver's record whom they invited. */
    @Test
    public void rewardIsSwitchedOffAndItsDetailCountsReceivers() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity invites = VipScreens.start(VipScreens.tap("636"));
        server.settle();
        ListView list = (ListView) invites.findViewById(R.id.lv_list);
        // The status button switches the reward at once, with no confirmation dialog, and the
        // row's status text follows.
        VipScreens.row(list, 0).findViewById(R.id.btn_status).performClick();
        server.settle();
        assertEquals("-1", server.get().row("vip_invite_rules", "1").get("status").getAsString());
        assertEquals(Arrays.asList("禁用"), VipScreens.column(list, R.id.tv_status));

        VipScreens.row(list, 0).findViewById(R.id.rl_details).performClick();
        Activity detail = VipScreens.start(VipScreens.next(invites));
        server.settle();
        assertEquals("已领用户（1）", VipScreens.text(detail, R.id.rb_send));

        ListView users = (ListView) detail.findViewById(R.id.lv_list);
        // Opens the user at list row 2; the record screen's tv_num counts the people that user
        // invited, 2 here.
        users.performItemClick(VipScreens.row(users, 2), 2, 0);
        Activity record = VipScreens.start(VipScreens.next(detail));
        server.settle();
        assertEquals("2人", VipScreens.text(record, R.id.tv_num));
    }
}
