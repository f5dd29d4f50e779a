/*
 * Checks the home screen reached through a real login. home() sets the NEW_UI_ALERT flag, logs the
 * seeded merchant in and builds MainActivity from the intent login started, settling the server
 * after each step. tap finds a tile by label through the grid's adapter and clicks its rl_item
 * view; started checks and returns the next started intent. The tests cover a plain tile, a
 * sub-menu tile with its 14-tile child grid, the user screen and EventBus messages, and the
 * online-support tile, whose shop dialog leads to a "c1000" request carrying the picked shop.
 */
package com.lanvotor.merchantyouc.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.order.OrderListActivity;
import com.lanvotor.merchantyouc.function.user.UserActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeActivity;
import com.lanvotor.merchantyouc.model.HomeMode;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

/**
 * The home menu grid, its sub-menu grids and the online-support tile.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs the seeded merchant in and opens the home screen it leads to. */
    private MainActivity home() {
        // Stored before login, so the flag is already true when the home screen starts.
        PreferencesUtils.putBoolean(app, Constants.NEW_UI_ALERT, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(StandInServerRule.MERCHANT);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        server.settle();
        // MainActivity is built from login's started intent, keeping any extras login set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        server.settle();
        return main;
    }

    /** Taps the tile with this label (bound as the grid binds it, wherever it is scrolled). */
    private static void tap(GridView grid, String label) {
        // Binds each position fresh, so tiles outside the visible area are found too; the first
        // label match is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) tile.findViewById(R.id.tv_item)).getText().toString())) {
                tile.findViewById(R.id.rl_item).performClick();
                return;
            }
        }
        // Fails with the missing label instead of a null pointer later.
        throw new AssertionError("no tile " + label);
    }

    private static Intent started(Activity a, Class<?> expected) {
        // getNextStartedActivity pops the intent, so each call sees only starts made since the
        // previous call.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tileOpensItsScreen() {
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        tap(grid, "订单管理");
        Intent orders = started(main, OrderListActivity.class);
        Activity list = Robolectric.buildActivity(OrderListActivity.class, orders).setup().get();
        server.settle();
        // The order list must stay open once its data has loaded.
        assertFalse(list.isFinishing());
    }

    @Test
    public void subMenuTileOpensTheChildGrid() {
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        tap(grid, "会员营销");
        Intent intent = started(main, ChildMenuManageActivity.class);
        // The tile's label is passed on as the "type" extra for the child screen.
        assertEquals("会员营销", intent.getStringExtra("type"));
        ChildMenuManageActivity child = Robolectric.buildActivity(ChildMenuManageActivity.class, intent).setup().get();
        server.settle();
        GridView childGrid = (GridView) child.findViewById(R.id.gv_item);
        assertEquals(14, childGrid.getAdapter().getCount());
        // getChildAt reads the laid-out child at index 0, so this also checks what is actually
        // shown first, not just the adapter.
        assertEquals("会员充值", ((TextView) childGrid.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
        tap(childGrid, "会员充值");
        started(child, VipRechargeActivity.class);
    }

    @Test
    public void homeStaysOnHomeModeAndClosesOnLogout() {
        MainActivity main = home();
        main.findViewById(R.id.tv_user).performClick();
        Intent user = started(main, UserActivity.class);
        // A default of -1 makes a missing extra fail the check, which tells it apart from an
        // explicit 0.
        assertEquals(0, user.getIntExtra("have_new_version", -1));
        // A HomeMode event must leave the home screen open, while a FINISH_CODE event must close
        // it.
        EventBus.getDefault().post(new HomeMode());
        assertFalse(main.isFinishing());
        EventBus.getDefault().post(Constants.FINISH_CODE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void onlineSupportAsksForTheShopAndFetchesItsServiceAccount() {
        MainActivity main = home();
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        tap(grid, "在线支持"); // two shops, so one is chosen first
        Dialog shops = ShadowDialog.getLatestDialog();
        assertTrue(shops.isShowing());
        ListView list = (ListView) shops.findViewById(R.id.lv_shop);
        assertEquals(2, list.getAdapter().getCount());
        // Selects the second shop (position 1) in the dialog, then confirms with tv_oks.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        shops.findViewById(R.id.tv_oks).performClick();
        server.settle();
        // The first recorded "c1000" request must carry shop id "2", the one picked; after the
        // server settles, the dialog must be closed.
        assertEquals("2", server.get().requests("c1000").get(0).get("shop_id").getAsString());
        assertFalse(shops.isShowing());
    }
}
