/*
 * Drives the member register screens through Robolectric against StandInServerRule: menu 476 shows
 * the shop's register QR code, and its title button opens the add-member form. One test follows a
 * member who owes the card fee from saving through the cash payment screen, and checks that status
 * moves from "2" to "1". The other tests check the form's refusals, and a fee-free member whose
 * 180-day validity shows on 会员详情. Stored members are read back from the server's members table
 * after each settle.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipRegisterActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The register QR screen (menu 476) adds a member, inactive until its card fee is paid. */
    @Test
    public void registerScreenAddsMemberActiveOnceItsFeeIsPaid() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity register = VipScreens.start(VipScreens.tap("476"));
        server.settle();
        assertEquals("示例KTV一店注册二维码", VipScreens.text(register, R.id.tv_shop));
        // The QR image is compared, through VipScreens.qr, with the register address for shop 1.
        assertEquals("https://wx.shop.example/vip/register?shop=1", VipScreens.qr((ImageView) register.findViewById(R.id.iv_qr)));

        register.findViewById(R.id.tv_right).performClick();
        Activity add = VipScreens.start(VipScreens.next(register));
        // The fee shown on the form is the amount later sent as the payment screen's cost extra:
        // ¥20.00 here, "20.00" there.
        assertEquals("¥20.00", VipScreens.text(add, R.id.tv_fee));
        ((EditText) add.findViewById(R.id.et_vip_no)).setText("880003");
        ((EditText) add.findViewById(R.id.et_vip_name)).setText("赵会员");
        ((EditText) add.findViewById(R.id.et_vip_mobile)).setText("13900000003");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();

        // Scans the members table for card 880003. If the card were stored twice the last match
        // would be kept; with no match member stays null and assertNotNull fails.
        JsonObject member = null;
        for (int i = 0; i < server.get().table("members").size(); i++) {
            JsonObject row = server.get().table("members").get(i).getAsJsonObject();
            if ("880003".equals(row.get("vip_card").getAsString())) member = row;
        }
        assertNotNull(member);
        assertEquals("赵会员", member.get("vip_user_name").getAsString());
        // A member saved while the fee is owed is stored with status "2", and the form then starts
        // the payment screen with the fee as cost.
        assertEquals("2", member.get("status").getAsString());
        Intent payIntent = VipScreens.next(add);
        assertEquals("20.00", payIntent.getStringExtra("cost"));

        Activity pay = VipScreens.start(payIntent);
        server.settle();
        pay.findViewById(R.id.tv_pay).performClick();
        // Cash payment is confirmed with the dialog's tv_oks_confirm_cash; after settle the member
        // row reads status "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();
        assertEquals("1", member.get("status").getAsString());
    }

    /**
     * Shared start: signs in, opens menu 476 and follows its title button to the add-member form.
     */
    private Activity openAdd() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity register = VipScreens.start(VipScreens.tap("476"));
        server.settle();
        register.findViewById(R.id.tv_right).performClick();
        return VipScreens.start(VipScreens.next(register));
    }

    /** A card number is required (the code's message) and may not be one the shop already has. */
    @Test
    public void memberNeedsACardNumberNotYetTaken() {
        Activity add = openAdd();
        ((EditText) add.findViewById(R.id.et_vip_name)).setText("赵会员");
        add.findViewById(R.id.tv_right).performClick();
        // With only a name filled in, the form refuses on its own, so no settle is needed before
        // the toast check.
        assertEquals("请输入会员卡号~", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_vip_no)).setText("880001");
        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        // 880001 already belongs to a member, so the server refuses it and the table keeps its two
        // existing rows.
        assertEquals("会员卡号已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.get().table("members").size());
    }

    /** Without the card fee and with a 180-day validity the member is added at once, active, and 会员详情 shows the day it ends. */
    @Test
    public void memberWithoutFeeIsAddedActiveWithItsValidity() {
        Activity add = openAdd();
        ((EditText) add.findViewById(R.id.et_vip_no)).setText("880003");
        ((EditText) add.findViewById(R.id.et_vip_name)).setText("赵会员");
        add.findViewById(R.id.ll_if_fee).performClick();
        Dialog fee = ShadowDialog.getLatestDialog();
        ((NumberPicker) fee.findViewById(R.id.picker)).setValue(1);
        fee.findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.ll_limit_time).performClick();
        Intent periodIntent = VipScreens.next(add);
        Activity period = VipScreens.start(periodIntent);
        ((RadioButton) period.findViewById(R.id.cb_day_half_year)).setChecked(true);
        period.findViewById(R.id.tv_right).performClick();
        shadowOf(add).receiveResult(periodIntent, Activity.RESULT_OK, shadowOf(period).getResultIntent());
        assertEquals("180天", VipScreens.text(add, R.id.tv_limit_time));

        add.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("添加成功~", ShadowToast.getTextOfLatestToast());
        JsonObject member = server.get().row("members", "3");
        assertEquals("1", member.get("status").getAsString());
        // The expected expiry is today plus 180 calendar days in yyyy-MM-dd form, counted over
        // real month lengths rather than as six months.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 180);
        String endDay = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
        assertEquals(endDay, member.get("expiry_date").getAsString());

        // as the member list's row opens 会员详情
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        detailIntent.putExtra("VIP_CARD", "880003");
        detailIntent.putExtra("shop_id", "1");
        Activity detail = VipScreens.start(detailIntent);
        server.settle();
        assertEquals(endDay, VipScreens.text(detail, R.id.tv_limit_time));
    }
}
