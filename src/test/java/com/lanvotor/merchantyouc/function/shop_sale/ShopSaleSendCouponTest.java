/*
 * Robolectric tests drive the coupon-send screens from menu tile 629 against a server rule with
 * rows and recorded requests. newActivityForm fills a new activity's fields, which sit in the
 * header of the form's list. Saving a new activity leads to a cost dialog that depends on the shop
 * wallet balance. Other tests send an approved activity at a chosen time and check the detail's
 * sent and used counts.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupon-send activities (platform review, then sending). */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleSendCouponTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    /**
     * Opens the new-activity form, fills in the name, start and end via pickDay(1) and pickDay(5),
     * and answers the coupon picker with one gift; saving is left to the caller.
     */
    private Activity newActivityForm(Activity list, String name) {
        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        // The form's fields live in its list header, so they are reached through that header view,
        // not through the activity.
        View head = header(form, R.id.lv_list);
        ((EditText) head.findViewById(R.id.et_name)).setText(name);
        head.findViewById(R.id.ll_start_time).performClick();
        pickDay(1);
        head.findViewById(R.id.ll_end_time).performClick();
        pickDay(5);
        head.findViewById(R.id.ll_send_coupon).performClick();
        answer(form, "gift", gift("1", "满100减20", "1"));
        return form;
    }

    @Test
    public void newActivityGoesToReviewAndIsListed() {
        Activity list = openTile("629");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "周末回馈"));

        Activity form = newActivityForm(list, "新客礼");
        // Before saving, the footer of the same list already shows the estimated number of
        // recipients.
        assertEquals("发券对象：3人左右", ((TextView) footer(form, R.id.lv_list).findViewById(R.id.tv_send_num)).getText().toString());
        click(form, R.id.tv_right);
        server.settle();
        // SMS is among the channels, so the cost is shown against the shop wallet first
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString().contains("确定发送手机短信？"));
        // Confirming the cost dialog completes the save, and the stored row starts as 审核中.
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.get().row("send_activities", "2");
        assertEquals("新客礼", saved.get("name").getAsString());
        assertEquals("审核中", saved.get("status_name").getAsString());

        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "新客礼"));
    }

    @Test
    public void smsNeedsEnoughWalletBalance() {
        // Shop 1's wallet balance is set to 0.00 before the list opens, so the dialog shows the
        // recharge message instead of the cost.
        server.get().set("shop_wallets", "1", "balance", "0.00");
        Activity list = openTile("629");
        server.settle();
        Activity form = newActivityForm(list, "短信券");
        click(form, R.id.tv_right);
        server.settle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString()
                .contains("您的余额不足请先充值后再发送短信"));
        clickInDialog(R.id.tv_oks);
        server.settle();
        // Confirming that message saves nothing: no 22003 request is recorded.
        assertEquals(0, server.get().requests("22003").size());
    }

    @Test
    public void approvedActivityIsSentAtTheChosenTime() {
        Activity list = openTile("629");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_send).performClick();
        Activity send = follow(list);
        click(send, R.id.tv_right);
        // Without a send time, the send screen refuses with a toast; confirming the time dialog
        // unchanged is then enough to send.
        assertEquals("请选择发券时间~", ShadowToast.getTextOfLatestToast());
        click(send, R.id.ll_choose_time);
        clickInDialog(R.id.tv_sure);
        click(send, R.id.tv_right);
        server.settle();
        // The server marks the first activity 发送中, and after giveBack the list row shows the same
        // status.
        assertEquals("发送中", server.get().row("send_activities", "1").get("status_name").getAsString());
        giveBack(list, send);
        server.settle();
        assertTrue(texts(rows(list, R.id.lv_list).get(0)).contains("状态：发送中"));
    }

    @Test
    public void detailShowsWhoGotTheCoupons() {
        Activity list = openTile("629");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.rl_details).performClick();
        Activity detail = follow(list);
        server.settle();
        // The detail's radio buttons carry the counts in their labels: one user sent to, no coupon
        // used yet.
        assertEquals("已发用户（1）", text(detail, R.id.rb_send));
        assertEquals("已使用券（0）", text(detail, R.id.rb_used));
    }
}
