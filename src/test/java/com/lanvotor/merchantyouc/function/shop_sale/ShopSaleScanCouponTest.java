/*
 * Robolectric tests drive the scan-to-claim coupon screens that menu tile 628 opens, using a
 * server rule that holds rows and records requests. Each test signs in as the merchant and opens
 * the list. After every step that reaches the server, it calls settle before it reads the screen
 * or the server's rows. The tests cover saving a new activity, the detail's coupon and claim
 * figures, disabling then deleting, and the order of the form's refusals.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.vip.VipSetCouponChoose;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Scan-to-claim coupon activities. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleScanCouponTest {

    /**
     * A new rule is made for each test, so rows one test creates or deletes are not seen by
     * another.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        // Signing in comes before any screen opens, so the list's first load already runs as the
        // merchant.
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void newActivityIsSavedAndListed() {
        Activity list = openTile("628");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "开业扫码领券"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        type(form, R.id.et_name, "周年庆领券");
        click(form, R.id.ll_start_time);
        pickDay(1);
        click(form, R.id.ll_end_time);
        pickDay(8);
        type(form, R.id.et_num, "50");
        click(form, R.id.ll_role);
        // Confirming the role dialog without changing it is what stores receive_condition as "3,4"
        // below.
        clickInDialog(R.id.tv_sure);
        click(form, R.id.ll_send_coupon);
        assertEquals(VipSetCouponChoose.class.getName(), started(form).getComponent().getClassName());
        // The coupon chooser is not run: the test hands the form the result it would return, a
        // gift extra built by gift().
        answer(form, "gift", gift("1", "满100减20", "2"));
        click(form, R.id.tv_right);
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());

        // Row "1" is already listed, so the new activity is read back as row "2".
        JsonObject saved = server.get().row("scan_activities", "2");
        assertEquals("周年庆领券", saved.get("name").getAsString());
        assertEquals("3,4", saved.get("receive_condition").getAsString());
        assertEquals("0", saved.get("user_allow_receive_num").getAsString());
        // After giveBack passes the form's result to the list and the server settles, the list's
        // rows include the new name.
        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "周年庆领券"));
    }

    @Test
    public void detailShowsCouponsAndClaims() {
        Activity list = openTile("628");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.rl_details).performClick();
        Activity detail = follow(list);
        server.settle();
        ListView lv = (ListView) detail.findViewById(R.id.lv_list);
        assertEquals("满100减201张", text(detail, R.id.tv_send));
        assertEquals("已领取：1份", text(detail, R.id.tv_get_num));
        assertTrue(listHas(lv, "小明"));
    }

    @Test
    public void disableThenDelete() {
        Activity list = openTile("628");
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // Delete only becomes usable after the row is disabled, which is why the status button is
        // tapped first.
        assertEquals("an enabled activity can't be deleted", View.GONE, rows(lv).get(0).findViewById(R.id.btn_del).getVisibility());
        rows(lv).get(0).findViewById(R.id.btn_status).performClick();
        clickInDialog(R.id.tv_oks);
        server.settle();
        // The disable is checked twice: in the stored status_name and in the row's own status
        // text.
        assertEquals("禁用", server.get().row("scan_activities", "1").get("status_name").getAsString());
        assertTrue(texts(rows(lv).get(0)).contains("状态：禁用"));

        rows(lv).get(0).findViewById(R.id.btn_del).performClick();
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertNull(server.get().row("scan_activities", "1"));
        // No rows remain after the delete, so row 1 was the only one listed.
        assertEquals(0, rows(lv).size());
    }

    @Test
    public void formAsksForWhatIsMissingInOrder() {
        Activity list = openTile("628");
        server.settle();
        click(list, R.id.tv_right);
        Activity form = follow(list);
        click(form, R.id.tv_right);
        // With nothing filled in, the name is asked for first; once a name is typed, the start
        // time is asked for next.
        assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "x");
        click(form, R.id.tv_right);
        assertEquals("请选择开始时间~", ShadowToast.getTextOfLatestToast());
        click(form, R.id.ll_end_time);
        // An end day in the past is refused as soon as it is picked, even while the start time is
        // still empty.
        pickDay(-1);
        assertEquals("当前时间已过期~", ShadowToast.getTextOfLatestToast());
        // No request under code 18003 is recorded, so none of these refusals reached the server.
        assertEquals(0, server.get().requests("18003").size());
    }
}
