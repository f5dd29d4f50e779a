/*
 * Robolectric tests of the birthday coupon screens: the activity list from menu tile 631, its add
 * and edit form, and the record of uses. The form shows message keywords as labels, such as
 * 会员微信昵称, and the server stores them as placeholders, such as {nickname}; these tests check both
 * ends of that conversion. Saving first shows an SMS cost dialog, and the save happens only after
 * it is confirmed. The form's result reaches the list through giveBack.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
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

/** Birthday coupons, their message and who used them. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleBirthdayCouponTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void messageKeywordsAreSentAsPlaceholders() {
        Activity list = openTile("631");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "祝您生日快乐"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        EditText msg = (EditText) form.findViewById(R.id.et_msg);
        // An empty message is refused with a toast before the SMS dialog appears.
        msg.setText("");
        click(form, R.id.tv_right);
        assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());
        msg.setText("生日快乐，");
        // The cursor is placed at the end so the nickname button adds its keyword there; it is
        // saved as 生日快乐，{nickname}.
        msg.setSelection(msg.length());
        click(form, R.id.btn_nickname);
        click(form, R.id.ll_send_coupon);
        // The coupon picker is answered with a gift JSON, as the real picker would return it.
        answer(form, "gift", gift("3", "免费啤酒一瓶", "1"));
        click(form, R.id.tv_right);
        server.settle();
        clickInDialog(R.id.tv_oks); // SMS cost
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // The new activity is row "2" because one activity is seeded.
        JsonObject saved = server.get().row("birthday_activities", "2");
        assertEquals("生日快乐，{nickname}", saved.get("content").getAsString());

        // Once the form's result is handed back, the list reloads and shows the placeholder as its
        // label, {会员微信昵称}.
        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "生日快乐，{会员微信昵称}"));
    }

    @Test
    public void smsIsNotSavedWhenTheWalletCannotPayOne() {
        // The wallet balance is set to 0.00 before the tile is opened, so the SMS cost check
        // fails.
        server.get().set("shop_wallets", "1", "balance", "0.00");
        Activity list = openTile("631");
        server.settle();
        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        type(form, R.id.et_msg, "生日快乐");
        click(form, R.id.tv_right);
        server.settle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString()
                .contains("余额不足"));
        clickInDialog(R.id.tv_oks);
        server.settle();
        // Even after the dialog is confirmed, no 24001 request reaches the server.
        assertEquals(0, server.get().requests("24001").size());
    }

    @Test
    public void editShowsKeywordsAndKeepsTheShop() {
        Activity list = openTile("631");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_update).performClick();
        Activity form = follow(list);
        server.settle();
        // The stored placeholders {nickname} and {shop_name} appear in the form as their labels,
        // and the activity's shop is kept.
        assertEquals("亲爱的会员微信昵称，门店名称祝您生日快乐！", text(form, R.id.et_msg));
        assertEquals("示例KTV一店", text(form, R.id.tv_merchant));
        click(form, R.id.tv_right);
        server.settle();
        clickInDialog(R.id.tv_oks);
        server.settle();
        // Saving turns the labels back into placeholders and updates row "1" rather than adding a
        // row.
        assertEquals("亲爱的{nickname}，{shop_name}祝您生日快乐！", server.get().row("birthday_activities", "1").get("content").getAsString());
        assertEquals(1, server.get().table("birthday_activities").size());
    }

    @Test
    public void usesAreListedAndSearched() {
        Activity list = openTile("631");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_record).performClick();
        Activity uses = follow(list);
        server.settle();
        ListView lv = (ListView) uses.findViewById(R.id.lv_list);
        assertTrue(listHas(lv, "免费啤酒一瓶"));
        EditText search = (EditText) uses.findViewById(R.id.et_search);
        // Searching with an empty box gives a toast; searching 9999 matches no use, so the list
        // ends up empty.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search.setText("9999");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals(0, rows(lv).size());
    }
}
