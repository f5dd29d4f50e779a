package com.lanvotor.merchantyouc.function.self_hall;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.user.PersonalTestBase;
import com.lanvotor.merchantyouc.model.HallControlBean;
import com.lanvotor.merchantyouc.util.HallDataManage;

import org.junit.After;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Shared set-up of the self-service hall tests: the merchant logged in, the hall opened from its
 * home tile, and a customer logging in on the hall terminal.
 */
public abstract class HallTestBase extends PersonalTestBase {

    /** The seeded hall customer (hall_uid of the member card in hall_vips). */
    protected static final String CUSTOMER = "h1001";

    /** The hall, opened from the home screen's tile (menu 840) as the merchant's grid opens it. */
    protected HallHomeActivity openHall() {
        login(StandInServerRule.MERCHANT);
        GridView grid = (GridView) main.findViewById(R.id.gv_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if ("自助大厅".equals(((TextView) tile.findViewById(R.id.tv_item)).getText().toString())) {
                // the hall signs in on the live channel, which answers the login code's url
                Heard heard = listen();
                click(tile.findViewById(R.id.rl_item));
                HallHomeActivity hall = follow(main, HallHomeActivity.class);
                heard.await(199);
                return hall;
            }
        }
        throw new AssertionError("no hall tile");
    }

    /** The room-opening page of the hall (the second of its two tiles). */
    protected HallOpenHomeActivity openRoomHome() {
        HallHomeActivity hall = openHall();
        click(((LinearLayout) hall.findViewById(R.id.ll_menu)).getChildAt(1));
        return follow(hall, HallOpenHomeActivity.class);
    }

    /** A logged-in customer's way to the pay page: 中包, its free room B02, the first package. */
    protected HallRoomPayActivity payPageOfAPackage() {
        HallOpenHomeActivity home = openRoomHome();
        customerScansTheLoginCode();
        click(home, R.id.ll_open_room);
        HallRoomTypeChooseActivity types = follow(home, HallRoomTypeChooseActivity.class);
        tapItem((GridView) types.findViewById(R.id.gv_room_type), 1);
        HallRoomChooseActivity rooms = follow(types, HallRoomChooseActivity.class);
        click(rooms, R.id.tv_open);
        HallRoomPackageOpenActivity packages = follow(rooms, HallRoomPackageOpenActivity.class);
        tapItem((GridView) packages.findViewById(R.id.gv_list), 2);
        return follow(packages, HallRoomPayActivity.class);
    }

    /**
     * The customer confirms the chosen member card with WeChat: the phone opens the card check
     * url, and the live channel answers the hall (event 202).
     */
    protected void customerConfirmsTheMemberCard() {
        Heard heard = listen();
        phoneOpens(HallDataManage.getInstance().getUserInfoBean().getVip_validate_url());
        heard.await(202);
    }

    /** A customer scans the hall's login code with WeChat: the phone opens its url. */
    protected void customerScansTheLoginCode() {
        Heard heard = listen();
        phoneOpens(HallDataManage.getInstance().getLoginUrl() + "&uid=" + CUSTOMER);
        heard.await(200);
    }

    private static void phoneOpens(String url) {
        try {
            HttpURLConnection phone = (HttpURLConnection) new URL(url).openConnection();
            phone.getInputStream().close();
            phone.disconnect();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Heard listen() {
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        return heard;
    }

    /** Hears the events the hall passes on from the live channel. */
    public class Heard {
        private final List<Integer> types = new ArrayList<>();

        public void onEvent(HallControlBean control) {
            types.add(control.getType());
        }

        /** Runs the main looper until the channel's message of this type has been passed on. */
        void await(int type) {
            long end = System.currentTimeMillis() + 5000;
            try {
                while (!types.contains(type) && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            } finally {
                EventBus.getDefault().unregister(this);
            }
            assertTrue("no hall event " + type, types.contains(type));
            server.settle();
        }
    }

    /** Scrolls what holds view to it and checks the screen then shows it. */
    protected static View shown(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue("not on the screen: " + view, view.isShown() && view.getGlobalVisibleRect(seen) && !seen.isEmpty());
        return view;
    }

    /** Row position of list where the screen shows it. */
    protected static View shown(AdapterView<?> list, int position) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not laid out", row);
        return shown(row);
    }

    /** Taps view where the screen shows it. */
    protected void tapShown(View view) {
        click(shown(view));
    }

    /** Taps row position of list where the screen shows it. */
    protected void tapShown(AdapterView<?> list, int position) {
        list.performItemClick(shown(list, position), position, list.getAdapter().getItemId(position));
        server.settle();
    }

    /** The hall keeps its customer in memory for the process; each test starts without one. */
    @After
    public void endHallSession() {
        HallDataManage.getInstance().logout();
    }
}
