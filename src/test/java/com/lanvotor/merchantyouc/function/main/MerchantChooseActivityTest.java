/*
 * Tests MerchantChooseActivity in its modes; open() builds it from an intent and settles the
 * server so the shops are loaded. Reached from TechPunchAddActivity, it returns the tapped shop at
 * once. The plain intent adds a leading select-all row and returns joined ids and names after
 * confirming, and the gift flag drops that row. The service-shop extras make it save the pick as
 * the account default. A large landscape configuration opens it from BaPingActivity and checks its
 * grid layout.
 */
package com.lanvotor.merchantyouc.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.shop_sale.BaPingActivity;
import com.lanvotor.merchantyouc.function.technician.TechPunchAddActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shared shop picker, in its single, multiple and service-shop modes; on the large
 * screen (the full-screen message's shop choice) its grid.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantChooseActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts signed in as the seeded merchant, whose two shops have ids 1 and 2.
     */
    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    private MerchantChooseActivity open(Intent intent) {
        MerchantChooseActivity a = Robolectric.buildActivity(MerchantChooseActivity.class, intent).setup().get();
        server.settle();
        return a;
    }

    /**
     * Clicks a row through performItemClick with a freshly bound view, so the activity's item
     * listener runs as it would for a tap.
     */
    private static void pick(MerchantChooseActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_choose);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static String label(MerchantChooseActivity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.lv_choose);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_type)).getText().toString();
    }

    @Test
    public void pickedShopGoesBackToTheScreenThatAsked() {
        TechPunchAddActivity punch = Robolectric.buildActivity(TechPunchAddActivity.class).setup().get();
        punch.findViewById(R.id.ll_choose_merchant).performClick();
        Intent ask = shadowOf(punch).getNextStartedActivityForResult().intent;
        assertEquals(MerchantChooseActivity.class.getName(), ask.getComponent().getClassName());

        MerchantChooseActivity a = open(ask);
        // Opened from the punch form, the list shows only the two shops, with no select-all row.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_choose)).getAdapter().getCount());
        assertEquals("示例KTV二店", label(a, 1));
        pick(a, 1);
        // A single choice finishes the picker at once, with no confirm tap.
        assertTrue(a.isFinishing());
        assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("shop_id"));
        // Passing the picker's result back lets the punch form show the chosen shop's name.
        shadowOf(punch).receiveResult(ask, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("示例KTV二店", ((TextView) punch.findViewById(R.id.tv_merchant)).getText().toString());
    }

    @Test
    public void selectAllReturnsEveryShop() {
        // Opened with no extras, the picker has "全选" at position 0 and waits for the confirm tap.
        MerchantChooseActivity a = open(new Intent(app, MerchantChooseActivity.class));
        assertEquals("全选", label(a, 0));
        pick(a, 0);
        a.findViewById(R.id.tv_right).performClick();
        Intent result = shadowOf(a).getResultIntent();
        // Ids are joined with commas and names with "、", in list order: shops 1 and 2 give "1,2".
        assertEquals("1,2", result.getStringExtra("id"));
        assertEquals("示例KTV一店、示例KTV二店", result.getStringExtra("choose"));
    }

    /** The gift shop list has no "全选" row, so its first shop is an ordinary choice. */
    @Test
    public void firstGiftShopIsAnOrdinaryChoice() {
        // Confirming returns only the first shop's id and name.
        MerchantChooseActivity a = open(new Intent(app, MerchantChooseActivity.class).putExtra("gift", true));
        assertEquals("示例KTV一店", label(a, 0));
        pick(a, 0);
        a.findViewById(R.id.tv_right).performClick();
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("1", result.getStringExtra("id"));
        assertEquals("示例KTV一店", result.getStringExtra("choose"));
    }

    @Test
    public void serviceShopIsStoredOnTheAccount() {
        // Together these extras open the picker for choosing the service shop, starting from shop
        // 1, with no select-all row.
        Intent intent = new Intent(app, MerchantChooseActivity.class)
                .putExtra("type", true).putExtra("no_all", true).putExtra("shop_id", "1")
                .putExtra("shop", "示例KTV一店").putExtra("is_user_set", true);
        MerchantChooseActivity a = open(intent);
        // Position 1 is shop 2; the confirm button must be showing after the pick for the tap
        // below to act.
        pick(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_right).getVisibility());
        a.findViewById(R.id.tv_right).performClick();
        server.settle();
        // The choice is saved in two places: on the server's account row 1 and in local
        // preferences under default_shop_name.
        assertEquals("2", server.get().row("accounts", "1").get("default_shop_id").getAsString());
        assertEquals("示例KTV二店", PreferencesUtils.getString(app, "default_shop_name"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** On the large screen the picker has its title and its grid of shops fills the page below it. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenGridTakesThePage() {
        BaPingActivity baPing = Robolectric.buildActivity(BaPingActivity.class).setup().get();
        server.settle();
        OnScreen.tap(baPing.findViewById(R.id.ll_choose_merchant));
        Intent ask = shadowOf(baPing).getNextStartedActivityForResult().intent;

        MerchantChooseActivity a = open(ask);
        assertEquals("选择门店", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = (GridView) a.findViewById(R.id.gv_choose);
        View page = a.findViewById(android.R.id.content);
        // The title bar tl and the grid must add up to the whole content height, so the grid fills
        // everything below the title.
        assertEquals(page.getHeight(), a.findViewById(R.id.tl).getHeight() + grid.getHeight());
        assertEquals("示例KTV二店", ((TextView) OnScreen.row(grid, 1).findViewById(R.id.tv_name)).getText().toString());
        // Tapping grid row 1 picks shop 2 and finishes the picker, whose result then updates
        // BaPingActivity's shop label.
        OnScreen.tapRow(grid, 1);
        assertTrue(a.isFinishing());
        shadowOf(baPing).receiveResult(ask, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        server.settle();
        assertEquals("示例KTV二店", ((TextView) baPing.findViewById(R.id.tv_merchant)).getText().toString());
    }
}
