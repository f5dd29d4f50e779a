package com.lanvotor.merchantyouc.function.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Shared steps of the cashier and gift tests: the stand-in server, a signed-in merchant, and
 * opening screens the way their callers start them.
 */
public abstract class CashierTestBase {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

    /**
     * Screens left open by earlier tests stay registered on the default EventBus; a fresh default
     * keeps this test's events (pay done, handover done) to this test's screens.
     */
    @Before
    public void freshEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by its own flow
            }
        }
    }

    /** Every request code these screens sent has an entry in codes.tsv. */
    @After
    public void allCodesServed() {
        assertEquals("codes without a stand-in entry", "[]", server.get().unknownCodes().toString());
    }

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
        // LoginActivity names the held-orders file per merchant.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "HAND_UP_ORDER", "hand_up_order_1");
    }

    /** Creates, starts and shows the screen, then lets its requests finish. */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        server.settle();
        return controller.get();
    }

    /** Opens the screen that from started last, checking it is the expected one. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** The order this test's cashier placed (orders are rows of room_sub_orders; the cashier's carry admin_id), or null. */
    protected JsonObject placedOrder() {
        JsonObject last = null;
        for (JsonElement e : server.get().table("room_sub_orders")) {
            if (e.getAsJsonObject().has("admin_id")) last = e.getAsJsonObject();
        }
        return last;
    }

    /** Marks the placed order paid, as the customer's scan payment would. */
    protected void payPlacedOrder() {
        server.get().markPaid("room_sub_orders", placedOrder().get("id").getAsString());
    }

    /** Hands what child set as its result back to parent, which started it with request. */
    protected void returnResult(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        server.settle();
    }

    protected Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        server.settle();
    }

    protected void click(View view) {
        view.performClick();
        server.settle();
    }

    /** Text of the screen's own view with id, not of a list row that holds the same id. */
    protected String text(Activity screen, int id) {
        return ((TextView) own(screen.getWindow().getDecorView(), id)).getText().toString();
    }

    private static View own(View view, int id) {
        if (view.getId() == id) return view;
        if (!(view instanceof ViewGroup) || view instanceof AdapterView) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = own(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps row position of a list or grid, as a finger would. */
    protected void tapItem(AbsListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        server.settle();
    }

    /** The row view the list's adapter binds for position. */
    protected static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the view with id where the screen shows it, scrolled to as a finger would. */
    protected void tap(Activity screen, int id) {
        click(shown(own(screen.getWindow().getDecorView(), id)));
    }

    /** Row position of list where the screen shows it, scrolled to as a finger would. */
    protected static View shown(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not laid out", row);
        return shown(row);
    }

    /** Scrolls what holds view to it, and checks it then shows on the screen. */
    protected static View shown(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue("not on the screen: " + view, view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        return view;
    }

    /** Taps row position of list where the screen shows it. */
    protected void tap(AbsListView list, int position) {
        list.performItemClick(shown(list, position), position, list.getAdapter().getItemId(position));
        server.settle();
    }

    /** Taps the view id in row position of list where the screen shows it. */
    protected void tap(AbsListView list, int position, int id) {
        click(shown(shown(list, position).findViewById(id)));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // ---- the ordering screen, opened as the cashier hub's 522 tile opens it

    protected CashierShopActivity openCashier() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierShopActivity.class);
        intent.putExtra("shop_id", "1");
        return open(CashierShopActivity.class, intent);
    }

    /** Taps the room picker and the room at position in its grid. */
    protected void chooseRoom(Activity shop, int position) {
        tap(shop, R.id.ll_choose_room);
        Intent pick = nextStarted(shop);
        BoxChooseActivity rooms = open(BoxChooseActivity.class, pick);
        tap((GridView) rooms.findViewById(R.id.gv_box), position);
        returnResult(shop, pick, rooms);
    }

    /**
     * The large landscape cashier (its own screen, opened with the shop as the hub's 522 tile
     * opens it there): a room, the goods named tapped in its grid, then its pay button.
     */
    protected CashierPayActivity largePayScreenWith(String... names) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashierShopNewActivity.class);
        intent.putExtra("shop_id", "1");
        CashierShopNewActivity shop = open(CashierShopNewActivity.class, intent);
        chooseRoom(shop, 0);
        GridView goods = shop.findViewById(R.id.gv_goods);
        for (String name : names) {
            tap(goods, CashierShopActivityTest.position(goods, name));
        }
        tap(shop, R.id.tv_pay);
        return follow(shop, CashierPayActivity.class);
    }

    /** Types a code into the barcode field and presses search, as a scanner does. */
    protected void scan(Activity shop, String code) {
        EditText field = (EditText) shown(shop.findViewById(R.id.et_search));
        field.setText(code);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitMs(300);
    }

    /** Runs posted work that waits up to ms (key handlers that post a delayed search). */
    protected void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        server.settle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String field(String table, String id, String column) {
        return server.get().row(table, id).get(column).getAsString();
    }
}
