/*
 * Checks the spend-and-get activities behind tile "841" for a signed-in merchant. The form's
 * inputs sit in the header view of its own lv_list, so each field is reached through header()
 * rather than the activity. Saving checks the pay amount before the scene. A new activity passes
 * an SMS-cost dialog before it is written, and editing a running one passes a confirm dialog. Each
 * test checks the list rows, the consume_activities table and, for the detail screen, how many
 * b808 requests were made.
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
import org.robolectric.shadows.ShadowToast;

/** Spend-and-get coupon activities. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleConsumeSendTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void newActivityIsSavedAndListed() {
        Activity list = openTile("841");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "消费满200送券"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        // Fields are looked up on this header view, not on the form activity itself.
        View head = header(form, R.id.lv_list);
        ((EditText) head.findViewById(R.id.et_name)).setText("满300送券");
        head.findViewById(R.id.ll_start_time).performClick();
        // Both dates are set first, so the first failed check on save is the missing pay amount.
        pickDay(1);
        head.findViewById(R.id.ll_end_time).performClick();
        pickDay(10);
        click(form, R.id.tv_right);
        assertEquals("请输入消费满足金额~", ShadowToast.getTextOfLatestToast());
        ((EditText) head.findViewById(R.id.et_pay_amount)).setText("300");
        click(form, R.id.tv_right);
        // Once the amount is filled, the next check to fail is the scene.
        assertEquals("请选择消费场景", ShadowToast.getTextOfLatestToast());

        head.findViewById(R.id.ll_choose_scene).performClick();
        Activity scenes = follow(form);
        server.settle();
        ListView sceneList = (ListView) scenes.findViewById(R.id.lv_choose);
        // Position 2 of the scene picker shows on the form as "点单" and is stored as scene "2".
        sceneList.performItemClick(null, 2, 0);
        click(scenes, R.id.tv_right);
        giveBack(form, scenes);
        assertEquals("点单", ((TextView) head.findViewById(R.id.tv_scene)).getText().toString());
        head.findViewById(R.id.ll_send_coupon).performClick();
        // The coupon comes in through answer under the "gift" key, with no picker screen driven.
        answer(form, "gift", gift("1", "满100减20", "1"));
        click(form, R.id.tv_right);
        server.settle();
        // The save is only written after this dialog is accepted and the server rule settles.
        clickInDialog(R.id.tv_oks); // SMS cost
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // The one seeded activity is row "1", so the new one is stored under "2".
        JsonObject saved = server.get().row("consume_activities", "2");
        assertEquals("300", saved.get("pay_amount").getAsString());
        assertEquals("2", saved.get("scene").getAsString());

        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "满300送券"));
    }

    @Test
    public void editKeepsTheShopAndSavesTheNewAmount() {
        Activity list = openTile("841");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_update).performClick();
        Activity form = follow(list);
        server.settle();
        View head = header(form, R.id.lv_list);
        // The seeded activity has two scenes, shown joined by "、".
        assertEquals("开房、点单", ((TextView) head.findViewById(R.id.tv_scene)).getText().toString());
        ((EditText) head.findViewById(R.id.et_pay_amount)).setText("250");
        click(form, R.id.tv_right);
        // The edit saves to row "1", and the table still holds one row afterwards, so editing
        // changes the row in place.
        clickInDialog(R.id.tv_oks); // confirm changing a running activity
        server.settle();
        assertEquals("250", server.get().row("consume_activities", "1").get("pay_amount").getAsString());
        assertEquals(1, server.get().table("consume_activities").size());
    }

    @Test
    public void disableAndRecords() {
        Activity list = openTile("841");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_change_status).performClick();
        clickInDialog(R.id.tv_oks);
        server.settle();
        // "-1" is the stored disabled status, and the first list row must show the disabled state
        // after settling.
        assertEquals("-1", server.get().row("consume_activities", "1").get("status").getAsString());
        assertTrue(texts(rows(list, R.id.lv_list).get(0)).contains("状态：禁用"));

        rows(list, R.id.lv_list).get(0).findViewById(R.id.rl_details).performClick();
        Activity detail = follow(list);
        server.settle();
        // The send tab's label carries its record count, here 1.
        assertEquals("已发用户（1）", text(detail, R.id.rb_send));
        // Each of the detail's two tabs sends its own b808 request, so exactly two are logged.
        assertEquals("both tabs ask for their records", 2, server.get().requests("b808").size());
    }
}
