/*
 * Drives the VIP settings screen reached from menu tile 478 from start to end. Each test signs in
 * as the merchant, opens the screen with VipScreens.tap and start, and calls server.settle() after
 * every step that sends or awaits a request, before it reads any view or server data. Child
 * screens (the shop chooser, the coupon list and the validity picker) are started from the intent
 * the parent sent. Their result intent is fed back to the parent by hand with receiveResult,
 * because Robolectric never runs the child for real. The assertions check both the text on screen
 * and the rows or requests the server recorded.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipSetActivityTest {

    /**
     * JUnit builds a new test instance, and with it a new rule, for each test method.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * VIP settings (menu 478) show what the server holds and save the changed card fee and
     * register shop; reopened, the screen shows what was saved.
     */
    @Test
    public void settingsShowAndSaveTheCardFeeAndShop() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity set = VipScreens.start(VipScreens.tap("478"));
        server.settle();
        // These first reads show the server's starting values: a fee of 20.00, 永久有效 as the period
        // and 示例KTV一店 as the register shop; they depend on settle() having run after start.
        assertEquals("20.00", VipScreens.text(set, R.id.et_register_fee));
        assertEquals("永久有效", VipScreens.text(set, R.id.tv_set_vip_period));
        assertEquals("示例KTV一店", VipScreens.text(set, R.id.tv_register_shop));

        ((EditText) set.findViewById(R.id.et_register_fee)).setText("30");
        ((EditText) set.findViewById(R.id.et_remark)).setText("注册送券");
        set.findViewById(R.id.ll_register_shop).performClick();
        // The intent is kept as ask because receiveResult below must be given the same request
        // intent that the settings screen sent.
        Intent ask = VipScreens.next(set);
        Activity shops = VipScreens.start(ask);
        server.settle();
        ListView list = (ListView) shops.findViewById(R.id.lv_choose);
        int last = list.getAdapter().getCount() - 1; // 无, then the shops: the second shop
        list.performItemClick(list.getAdapter().getView(last, null, list), last, 0);
        // The chooser's result intent, holding the shop clicked above, is handed to the settings
        // screen, which then shows that shop and saves it.
        shadowOf(set).receiveResult(ask, Activity.RESULT_OK, shadowOf(shops).getResultIntent());
        set.findViewById(R.id.tv_right).performClick();
        server.settle();
        JsonObject saved = server.get().settings("vip_set");
        assertEquals("30", saved.get("registration_fee").getAsString());
        assertEquals("注册送券", saved.get("remark").getAsString());
        // The period was never touched, so -1 is the value the settings screen saves for 永久有效.
        assertEquals("-1", saved.get("expiry_date").getAsString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Reopening through the menu tile reads the settings back from the server. The shop name
        // is therefore compared with the shops row whose id was saved, not with a fixed name.
        Activity again = VipScreens.start(VipScreens.tap("478"));
        server.settle();
        String shopId = saved.get("register_shop_id").getAsString();
        assertEquals(server.get().row("shops", shopId).get("name").getAsString(), VipScreens.text(again, R.id.tv_register_shop));
        assertEquals("30", VipScreens.text(again, R.id.et_register_fee));
    }

    /** Registration coupons: one chosen in the coupon list is added, shown, then its count changed. */
    @Test
    public void registrationCouponIsAddedAndItsCountChanged() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity set = VipScreens.start(VipScreens.tap("478"));
        server.settle();
        set.findViewById(R.id.ll_set_coupon).performClick();
        Activity gifts = VipScreens.start(VipScreens.next(set));
        server.settle();
        ListView list = (ListView) gifts.findViewById(R.id.lv_list);
        // Before anything is added, the gift list holds one coupon, 满100减20, at 示例KTV一店.
        assertEquals(Arrays.asList("满100减20"), VipScreens.column(list, R.id.tv_name));
        assertEquals(Arrays.asList("示例KTV一店"), VipScreens.column(list, R.id.tv_shop));

        gifts.findViewById(R.id.tv_right).performClick();
        Intent chooseIntent = VipScreens.next(gifts);
        Activity choose = VipScreens.start(chooseIntent);
        server.settle();
        ListView coupons = (ListView) choose.findViewById(R.id.lv_list);
        assertEquals(Arrays.asList("满100减20"), VipScreens.column(coupons, R.id.tv_coupon_name));
        coupons.performItemClick(VipScreens.row(coupons, 0), 0, 0);
        // Clicking a coupon opens a count dialog; 3 is entered, and confirming it sends a request,
        // hence the settle.
        Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.et_goods_num)).setText("3");
        count.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // Once the chooser's result reaches the gift list and settles, the list reloads: the
        // existing gift has count 2 and the new one has 3, in that order.
        shadowOf(gifts).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        server.settle();
        assertEquals(Arrays.asList("2", "3"), VipScreens.column(list, R.id.tv_num));

        // Row 1 is the gift just added. Its count is edited to 5 in a dialog, and the server's
        // vip_gifts row 2 then holds quantity 5.
        VipScreens.row(list, 1).findViewById(R.id.btn_update).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_goods_num)).setText("5");
        edit.findViewById(R.id.tv_oks).performClick();
        server.settle();
        assertEquals(Arrays.asList("2", "5"), VipScreens.column(list, R.id.tv_num));
        assertEquals("5", server.get().row("vip_gifts", "2").get("quantity").getAsString());
    }

    /** A validity of 30 days chosen on 会员有效期 is sent as the number of days, not as its label. */
    @Test
    public void validityIsSavedAsDays() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity set = VipScreens.start(VipScreens.tap("478"));
        server.settle();
        set.findViewById(R.id.ll_set_vip_period).performClick();
        Intent periodIntent = VipScreens.next(set);
        Activity period = VipScreens.start(periodIntent);
        ((RadioButton) period.findViewById(R.id.cb_day_three)).setChecked(true);
        period.findViewById(R.id.tv_right).performClick();
        shadowOf(set).receiveResult(periodIntent, Activity.RESULT_OK, shadowOf(period).getResultIntent());
        assertEquals("30天", VipScreens.text(set, R.id.tv_set_vip_period));
        set.findViewById(R.id.tv_right).performClick();
        server.settle();
        // The first request recorded under code 10001 carries expiry_date 30, the day count, while
        // the screen shows the label 30天.
        assertEquals("30", server.get().requests("10001").get(0).get("expiry_date").getAsString());
    }
}
