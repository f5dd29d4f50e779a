/*
 * Checks the broadcast screens behind tile "801" for a signed-in merchant. Each test opens the
 * list and settles the server rule, then acts through the Screens helpers. It then checks the
 * latest toast, the rows the server rule holds and what the list shows. Adding a broadcast runs
 * from the list to the form and back, and the new entry must then appear in the list. Clearing all
 * needs the login password in a dialog, and deleting one row goes through a confirm dialog.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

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

/** Venue-wide broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleBroadcastTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void newBroadcastIsSavedAndListed() {
        Activity list = openTile("801");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "今晚啤酒买一送一"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        type(form, R.id.et_content, "十点有抽奖");
        // A count of 11 is refused with a toast when saving, and 2 is accepted right after. So the
        // limit sits at 10, and the refused save writes nothing.
        type(form, R.id.et_times, "11");
        click(form, R.id.tv_right);
        assertEquals("最大次数只能设置10次", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_times, "2");
        click(form, R.id.tv_right);
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // The seeded table holds one broadcast under key "1", as the other two tests show, so the
        // new one is stored under "2".
        JsonObject saved = server.get().row("broadcasts", "2");
        assertEquals("十点有抽奖", saved.get("content").getAsString());
        // admin_name is never typed in the form, so it must come from the signed-in merchant.
        assertEquals("示例老板", saved.get("admin_name").getAsString());

        // Handing the form's result back to the list, then settling, is what must bring the new
        // broadcast into the list.
        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "十点有抽奖"));
    }

    @Test
    public void clearingAllNeedsTheLoginPassword() {
        Activity list = openTile("801");
        server.settle();
        click(list, R.id.tv_clear);
        server.settle();
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_pwd)).setText("654321");
        check.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the one seeded broadcast in place. The same dialog stays open
        // and is reused for the right password.
        assertEquals(1, server.get().table("broadcasts").size());

        ((EditText) check.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        check.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(0, server.get().table("broadcasts").size());
        // After the right password, both the stored table and the rows on screen must be empty.
        assertEquals(0, rows(list, R.id.lv_list).size());
    }

    @Test
    public void oneBroadcastIsDeleted() {
        Activity list = openTile("801");
        server.settle();
        // Deleting a row needs the confirm dialog's tv_oks and a settle before row "1" is gone.
        rows(list, R.id.lv_list).get(0).findViewById(R.id.tv_del).performClick();
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertNull(server.get().row("broadcasts", "1"));
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
    }
}
