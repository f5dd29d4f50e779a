package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;
import com.lanvotor.merchantyouc.function.cashier.CashierPayActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderListActivity;
import com.lanvotor.merchantyouc.model.FunctionBean;
import com.lanvotor.merchantyouc.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the room tests: the stand-in server, the merchant signed in and MainActivity
 * alive with the room-state tile (the room screens send the user to login without it).
 */
public abstract class RoomsTestBase {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    protected MainActivity main;
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void openMain() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(Constants.MENUS, "[{\"id\":\"255\",\"name\":\"包厢状态\",\"parentid\":\"0\",\"child_data\":[]}]");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        main = controller.get();
        server.settle();
    }

    /**
     * Screens left alive would stay registered on the app-wide EventBus and answer the next
     * test's room events with this test's session.
     */
    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
    }

    /** Starts a screen with the intent its caller built and lets its first requests finish. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        server.settle();
        return controller.get();
    }

    /** The next screen the activity started, checked to be of the expected class. */
    protected Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // permission requests are started too; skip them
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the next started screen: starts it with the intent it was given. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, next(from, expected));
    }

    /** Taps the item of an AdapterView as a user would. */
    protected void tapItem(AdapterView<?> list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, list.getAdapter().getItemId(position));
        server.settle();
    }

    /** Scrolls the page to the view as a user would, checks it then shows whole, and taps it. */
    protected void tapShown(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue("not on the screen", view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        view.performClick();
        server.settle();
    }

    /** Taps the row of an AdapterView that the screen shows at position. */
    protected void tapShownItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        server.settle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        server.settle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The detail screen of a room, opened as the room grid opens it. */
    protected BoxStateDetailActivity openRoom(String roomId) {
        JsonObject room = server.get().row("rooms", roomId);
        Intent intent = new Intent(main, BoxStateDetailActivity.class);
        intent.putExtra("id", roomId);
        intent.putExtra("name", room.get("room_name").getAsString());
        intent.putExtra("shop_id", room.get("shop_id").getAsString());
        return start(BoxStateDetailActivity.class, intent);
    }

    /** Pays a room's pay page (time, package, move) in cash: its pay button, the cash and its confirm. */
    protected void payCash(Activity pay, String cash) {
        click(pay, R.id.tv_pay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_money_cash)).setText(cash);
        dialog.findViewById(R.id.tv_oks_confirm_cash).performClick();
        server.settle();
    }

    /**
     * Goods put on a room at 点单收银, opened for the room as its 点单 tile opens it: each barcode
     * (comma-separated) scanned in turn, then paid in cash (the amount given) or, with none, by 后买单.
     */
    protected void orderGoods(String roomId, String barcode, String cash) {
        JsonObject room = server.get().row("rooms", roomId);
        Intent intent = new Intent(main, CashierShopActivity.class);
        intent.putExtra("shop_id", room.get("shop_id").getAsString());
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_name", room.get("room_name").getAsString());
        intent.putExtra("room_type_name", room.get("room_type_name").getAsString());
        CashierShopActivity shop = start(CashierShopActivity.class, intent);
        EditText code = (EditText) shop.findViewById(R.id.et_search);
        for (String one : barcode.split(",")) {
            code.setText(one);
            code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            server.settle();
        }
        click(shop, R.id.tv_pay);
        CashierPayActivity pay = follow(shop, CashierPayActivity.class);
        if (cash == null) {
            ((ListView) pay.findViewById(R.id.lv_pay_type)).getChildAt(4).findViewById(R.id.ll_pay_type).performClick();
            click(pay, R.id.tv_pay);
        } else {
            payCash(pay, cash);
        }
    }

    /** Picks an extension's length in hours (the picker's index) and confirms it. */
    protected void hours(BoxTimePreBuyActivity extend, int index) {
        extend.findViewById(R.id.ll_time_length).performClick();
        ((NumberPicker) ReflectionHelpers.getField(extend, "pickerTime")).setValue(index);
        ((Dialog) ReflectionHelpers.getField(extend, "dialog_time_length_picker")).findViewById(R.id.tv_sure).performClick();
        server.settle();
    }

    /** Taps the detail screen's action tile with this function id. */
    protected void tapAction(BoxStateDetailActivity detail, String function) {
        GridView grid = (GridView) detail.findViewById(R.id.gv_item);
        // The grid's adapter hands out no items; the screen keeps the tiles in functionItems.
        List<FunctionBean> items = ReflectionHelpers.getField(detail, "functionItems");
        for (int i = 0; i < items.size(); i++) {
            if (function.equals(items.get(i).getId())) {
                tapItem(grid, i);
                return;
            }
        }
        throw new AssertionError("no action " + function + " in " + items.size() + " tiles");
    }

    /** Taps the detail screen's action tile with this function id where the grid shows it whole. */
    protected void tapShownAction(BoxStateDetailActivity detail, String function) {
        GridView grid = (GridView) detail.findViewById(R.id.gv_item);
        List<FunctionBean> items = ReflectionHelpers.getField(detail, "functionItems");
        for (int i = 0; i < items.size(); i++) {
            if (function.equals(items.get(i).getId())) {
                View tile = grid.getChildAt(i - grid.getFirstVisiblePosition());
                Rect shown = new Rect();
                assertTrue("tile " + function + " not on the screen",
                        tile != null && tile.getGlobalVisibleRect(shown) && shown.height() == tile.getHeight());
                tapShownItem(grid, i);
                return;
            }
        }
        throw new AssertionError("no action " + function + " in " + items.size() + " tiles");
    }

    /**
     * 开房成功 after an opening: it shows no 查看退款, and its 查看订单 opens the opening's order,
     * which 订单管理 lists, alone of today's orders, under its type (the chooser's position) only.
     */
    protected OrderDetailsActivity openedOrder(Activity pay, int type) {
        BoxBuySuccessActivity done = follow(pay, BoxBuySuccessActivity.class);
        assertEquals(View.GONE, done.findViewById(R.id.ll_refund).getVisibility());
        tapShown(done.findViewById(R.id.btn_show_order));
        OrderDetailsActivity order = follow(done, OrderDetailsActivity.class);
        OrderListActivity list = start(OrderListActivity.class, new Intent(main, OrderListActivity.class));
        Screens.pick(list.findViewById(R.id.type_choose_order_type), type);
        server.settle();
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("订单号：" + text(order, R.id.tv_order_no), ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_order)).getText().toString());
        Screens.pick(list.findViewById(R.id.type_choose_order_type), 1); // 酒水订单: none today
        server.settle();
        assertEquals(0, rows.getAdapter().getCount());
        return order;
    }
}
