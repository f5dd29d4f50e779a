package com.lanvotor.merchantyouc.function.self_hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.dialog.HallGoodsUpdateDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/**
 * The hall's pay page: a coupon of the customer, a party theme, and payment with the
 * member card once the customer confirms it with WeChat; the order reaches the server and the
 * result page shows; the coupon, spent, is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class HallRoomPayActivityTest extends HallTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customerPaysAPackageWithACouponAndTheMemberCard() {
        HallRoomPayActivity pay = payPageOfAPackage();
        assertEquals("您有1张优惠券可用", text(pay, R.id.tv_coupon));
        tapItem((GridView) pay.findViewById(R.id.gv_theme), 0);
        // on the phone the party theme's name reads whole
        assertEquals(0, ((TextView) shown((GridView) pay.findViewById(R.id.gv_theme), 0).findViewById(R.id.tv_name)).getLayout().getEllipsisCount(0));

        click(pay, R.id.tv_coupon);
        Intent couponsIntent = next(pay, HallCouponChooseActivity.class);
        HallCouponChooseActivity coupons = start(HallCouponChooseActivity.class, couponsIntent);
        GridView list = (GridView) coupons.findViewById(R.id.gv_list);
        assertEquals("无门槛立减20元", text(row(list, 0), R.id.tv_name));
        // on the phone the coupon's amount and date each read whole, on one line
        View coupon = shown(list, 0);
        assertEquals(1, ((TextView) coupon.findViewById(R.id.tv_value)).getLineCount());
        assertEquals(1, ((TextView) coupon.findViewById(R.id.tv_time)).getLineCount());
        // 不使用优惠券 reads on the hall's background
        assertTrue(ColorUtils.calculateContrast(((TextView) coupons.findViewById(R.id.tv_close)).getCurrentTextColor(), BitmapFactory.decodeResource(coupons.getResources(), R.mipmap.hall_bg3).getPixel(0, 0)) >= 4.5);
        tapItem(list, 0);
        assertTrue(coupons.isFinishing());
        returnResult(pay, couponsIntent, Activity.RESULT_OK, shadowResult(coupons));
        assertEquals("¥218.00", text(pay, R.id.tv_money));

        JsonObject card = server.get().row("members", "1");
        BigDecimal held = new BigDecimal(card.get("room_account").getAsString()).add(new BigDecimal(card.get("account").getAsString()));
        // the member card pays: the customer confirms with WeChat first
        click(pay, R.id.ll_to_pay);
        assertTrue(server.get().requests("2025").isEmpty());
        customerConfirmsTheMemberCard();
        JsonObject order = server.get().requests("2025").get(0);
        assertEquals("3", order.get("pay_platform").getAsString());
        assertEquals("880001", order.get("card_no").getAsString());
        assertEquals("Q0001", order.get("reward_no").getAsString());
        assertEquals("1", order.get("party_theme_id").getAsString());
        assertEquals("218.00", order.get("compare_pay").getAsString());
        assertEquals("1", server.get().row("rooms", "4").get("status").getAsString());
        // the card paid it: its room balance first, the rest from its account
        assertEquals("0.00", card.get("room_account").getAsString());
        assertEquals(held.subtract(new BigDecimal("218.00")).toPlainString(), card.get("account").getAsString());

        HallPayResultActivity result = follow(pay, HallPayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.tv_result));
        // the session of the hall pages is over
        assertTrue(pay.isFinishing());

        // the coupon is spent: the package's pay page again offers none and asks the whole price
        assertEquals("2", server.get().row("hall_coupons", "1").get("status").getAsString());
        HallRoomPayActivity again = start(HallRoomPayActivity.class, pay.getIntent());
        assertEquals("您有0张优惠券可用", text(again, R.id.tv_coupon));
        assertEquals("¥238.00", text(again, R.id.tv_money));
        click(again, R.id.tv_coupon);
        HallCouponChooseActivity none = start(HallCouponChooseActivity.class, next(again, HallCouponChooseActivity.class));
        assertEquals(0, ((GridView) none.findViewById(R.id.gv_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void refusedMemberPaymentShowsTheReasonAndKeepsThePage() {
        HallRoomPayActivity pay = payPageOfAPackage();
        // the card was taken back before the customer confirmed it
        server.get().table("hall_vips").remove(0);
        click(pay, R.id.ll_to_pay);
        customerConfirmsTheMemberCard();
        assertTrue(server.get().requests("2025").isEmpty());
        HallPayResultActivity result = follow(pay, HallPayResultActivity.class);
        assertEquals("支付失败", text(result, R.id.tv_result));
        assertEquals("会员卡验证失败", text(result, R.id.tv_msg));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void customerWithoutAMemberCardPaysTheListPrice() {
        server.get().table("hall_vips").remove(0);
        HallRoomPayActivity pay = payPageOfAPackage();
        assertEquals("¥268.00", text(pay, R.id.tv_money));
        click(pay, R.id.iv_pay_vip);
        assertEquals("请先注册并验证会员卡~", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A package whose presents the customer may change (rule 1): the rule can't be read when the
     * change dialog opens, so its list stays empty; the rule back, a tap on the package's tab asks
     * again and lists 果盘.
     */
    @Test
    public void presentsWhoseRuleFailedToLoadAreAskedAgain() {
        JsonObject pack = server.get().row("packages", "1");
        pack.addProperty("present_type", 2);
        pack.addProperty("rule_id", "1");
        HallRoomPayActivity pay = payPageOfAPackage();
        JsonElement rule = server.get().table("goods_present_rules").remove(0);
        click(pay, R.id.btn_update_send);
        Dialog change = null;
        for (Fragment fragment : pay.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HallGoodsUpdateDialogFragment) change = ((HallGoodsUpdateDialogFragment) fragment).getDialog();
        }
        ListView presents = (ListView) change.findViewById(R.id.lv_list);
        assertEquals(0, presents.getAdapter().getCount() - presents.getFooterViewsCount());

        server.get().table("goods_present_rules").add(rule);
        RecyclerView tabs = (RecyclerView) change.findViewById(R.id.rv_tab);
        click(tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item));
        assertEquals(2, server.get().requests("2034").size());
        assertEquals(1, presents.getAdapter().getCount() - presents.getFooterViewsCount());
        assertEquals("果盘", text(row(presents, 0), R.id.tv_goods_name));
    }

    /** The result a finished screen set for its caller. */
    private static Intent shadowResult(Activity finished) {
        return org.robolectric.Shadows.shadowOf(finished).getResultIntent();
    }
}
