/*
 * Tests the VIP card self-binding screen opened from menu 650. It draws a QR code for the default
 * shop and, after another shop is chosen, either redraws the code for that shop or shows none when
 * the shop has no code. chooseSecondShop runs the shop chooser, hands its result back, and settles
 * the server so the new code has been fetched before the checks.
 */
package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipBindActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The card self-binding QR (menu 650) is drawn for the default shop, then for a chosen one. */
    @Test
    public void bindQrIsDrawnForTheChosenShop() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity bind = VipScreens.start(VipScreens.tap("650"));
        server.settle();
        ImageView qr = (ImageView) bind.findViewById(R.id.iv_qr);
        // The drawn code reads back as the link for shop 1, the default.
        assertEquals("https://wx.shop.example/vip/bind?shop=1", VipScreens.qr(qr));

        chooseSecondShop(bind);
        List<com.google.gson.JsonObject> asked = server.get().requests("a604");
        // The last a604 request asked for shop 2.
        assertEquals("2", asked.get(asked.size() - 1).get("shop_id").getAsString());
        assertEquals("示例KTV二店", VipScreens.text(bind, R.id.tv_merchant));
        assertEquals("https://wx.shop.example/vip/bind?shop=2", VipScreens.qr(qr));
    }

    /** A chosen shop that has no code yet shows none, not the code of the shop shown before. */
    @Test
    public void shopWithoutACodeShowsNoneAfterAnother() {
        server.signIn(StandInServerRule.MERCHANT);
        // Shop 2's code is blanked, so the second shop has none to draw.
        server.get().set("vip_bind_codes", "2", "qr_code", "");
        Activity bind = VipScreens.start(VipScreens.tap("650"));
        server.settle();
        chooseSecondShop(bind);
        assertEquals("示例KTV二店", VipScreens.text(bind, R.id.tv_merchant));
        assertNull(((ImageView) bind.findViewById(R.id.iv_qr)).getDrawable());
    }

    /** Chooses the second shop, 示例KTV二店, in the shop chooser that the bind screen opens. */
    private void chooseSecondShop(Activity bind) {
        bind.findViewById(R.id.ll_choose_merchant).performClick();
        Intent choose = VipScreens.next(bind);
        Activity chooser = VipScreens.start(choose);
        server.settle();
        ListView shops = (ListView) chooser.findViewById(R.id.lv_choose);
        // Row 1 of the chooser's list is the second shop.
        shops.performItemClick(VipScreens.row(shops, 1), 1, 0);
        shadowOf(bind).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        server.settle();
    }
}
