/*
 * Tests the onboarding path for a merchant with no shop. loginWithoutShop logs NEW_MERCHANT in,
 * checks that login starts WelcomeAddShopActivity and builds that screen from the same intent.
 * next() taps the shared confirm button and settles the server, so each call either advances one
 * step or is refused. The first test walks the welcome page, venue type, shop name, address and
 * room count, then inspects the shops and room_types tables and the NewUIActivity intent. The
 * second stops at the missing address and checks that no request with code "1024" was recorded.
 */
package com.lanvotor.merchantyouc.function.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.merchant.MerchantAddressActivity;
import com.lanvotor.merchantyouc.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A merchant without a shop is guided from login through venue type and first shop; the
 * template data is copied into the new shop.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAddShopActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private WelcomeAddShopActivity loginWithoutShop() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(StandInServerRule.NEW_MERCHANT);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        server.settle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomeAddShopActivity.class.getName(), intent.getComponent().getClassName());
        // Building from login's own intent carries whatever extras login set into the welcome
        // screen.
        return Robolectric.buildActivity(WelcomeAddShopActivity.class, intent).setup().get();
    }

    private void next(Activity a) {
        a.findViewById(R.id.btn_sure).performClick();
        server.settle();
    }

    @Test
    public void firstShopIsAddedAndTheTemplateCopied() {
        WelcomeAddShopActivity a = loginWithoutShop();
        // The first tap leaves the opening page. The second, with no venue type checked, must be
        // refused with a toast.
        next(a);
        next(a);
        assertEquals("请选择运营场所类型~", ShadowToast.getTextOfLatestToast());
        ((RadioButton) a.findViewById(R.id.rb_hotel)).setChecked(true);
        next(a);
        ((EditText) a.findViewById(R.id.et_shop_name)).setText("新店");
        a.findViewById(R.id.tv_address).performClick();
        // The address picker is started for a result, so its answer comes back through
        // receiveResult rather than by building that screen.
        Intent address = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MerchantAddressActivity.class.getName(), address.getComponent().getClassName());
        assertTrue(address.getBooleanExtra("merchant_welcome", false));
        // These extras are what the address picker hands back: display name, city and province
        // with their ids, and the street address.
        shadowOf(a).receiveResult(address, Activity.RESULT_OK, new Intent()
                .putExtra("city_name", "广东省深圳市").putExtra("city", "深圳市").putExtra("city_id", "440300")
                .putExtra("province", "广东省").putExtra("province_id", "440000").putExtra("address", "示例路3号"));
        ((EditText) a.findViewById(R.id.et_num)).setText("8");
        next(a);

        // Finds the new shop by name. If none matches, shop stays null and the next line throws
        // instead of failing an assert.
        JsonObject shop = null;
        for (JsonElement e : server.get().table("shops")) {
            if ("新店".equals(e.getAsJsonObject().get("name").getAsString())) shop = e.getAsJsonObject();
        }
        assertEquals("3", shop.get("merchant_id").getAsString());
        // Checking rb_hotel is expected to store shop_scene "3" on the server.
        assertEquals("3", shop.get("shop_scene").getAsString());
        assertEquals("8", shop.get("room_count").getAsString());
        int copied = 0;
        // Counts room types whose shop_id is the new shop's id; exactly three must exist, which
        // shows the template rows were copied into it.
        for (JsonElement e : server.get().table("room_types")) {
            if (shop.get("id").getAsString().equals(e.getAsJsonObject().get("shop_id").getAsString())) copied++;
        }
        assertEquals(3, copied);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewUIActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新入驻商家", next.getStringExtra("name"));
        assertTrue(next.getBooleanExtra("status", false));
        // The menus extra is JSON text; the check only looks for the quoted "255" entry inside it.
        assertTrue(next.getStringExtra(Constants.MENUS).contains("\"255\""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void addressAndNumberAreNeededBeforeSending() {
        WelcomeAddShopActivity a = loginWithoutShop();
        next(a);
        ((RadioButton) a.findViewById(R.id.rb_ktv_lf)).setChecked(true);
        next(a);
        ((EditText) a.findViewById(R.id.et_shop_name)).setText("新店");
        next(a);
        assertEquals("请选择门店地址", ShadowToast.getTextOfLatestToast());
        // No "1024" request was recorded, so the missing address is caught before anything is
        // sent.
        assertTrue(server.get().requests("1024").isEmpty());
        assertFalse(a.isFinishing());
    }
}
