/*
 * Robolectric tests that walk the self-service hall's room-opening flow screen by screen, from the
 * hall's tiles through room type, room and package to the pay page, and through a booking code or
 * a logged-in customer's bookings to an opened room. Each screen is reached either by follow, or
 * by next, which returns the intent the screen started so its extras can be checked before start
 * launches it. Some tests first change rows of the test server (set, remove), then check the
 * screens, the requests the server recorded and its rows. Customer login comes only from
 * customerScansTheLoginCode.
 */
package com.lanvotor.merchantyouc.function.self_hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.HallDataManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * On the self-service hall (menu 840) a customer logs in, picks a room type, a free room
 * of that type and a package, and reaches the pay page with the member price.
 */
@RunWith(RobolectricTestRunner.class)
public class HallOpenHomeActivityTest extends HallTestBase {

    /**
     * Every test here starts with this, so a change to the hall's tile count or order fails all of
     * them at these asserts. The hall must show exactly two tiles, the second being 自助开台, which
     * leads to HallOpenHomeActivity.
     */
    private HallOpenHomeActivity roomHomeFromTheHallTiles() {
        HallHomeActivity hall = openHall();
        LinearLayout tiles = (LinearLayout) hall.findViewById(R.id.ll_menu);
        assertEquals(2, tiles.getChildCount());
        assertEquals("自助开台", text(tiles.getChildAt(1), R.id.tv_name));
        click(tiles.getChildAt(1));
        return follow(hall, HallOpenHomeActivity.class);
    }

    @Test
    public void customerPicksARoomTypeARoomAndAPackage() {
        HallOpenHomeActivity home = roomHomeFromTheHallTiles();
        customerScansTheLoginCode();
        assertEquals("微信用户小李", text(home, R.id.tv_name));
        assertEquals("会员等级：黄金卡", text(home, R.id.tv_level));

        click(home, R.id.ll_open_room);
        HallRoomTypeChooseActivity types = follow(home, HallRoomTypeChooseActivity.class);
        GridView typeGrid = (GridView) types.findViewById(R.id.gv_room_type);
        // The server holds three room types; position 1 is 中包, whose extra carries the fuller name
        // with its size.
        assertEquals(3, typeGrid.getAdapter().getCount());
        assertEquals("中包", text(row(typeGrid, 1), R.id.tv_type));
        tapItem(typeGrid, 1);
        Intent roomsIntent = next(types, HallRoomChooseActivity.class);
        assertEquals("中包(10人左右)", roomsIntent.getStringExtra("room_type_name"));

        HallRoomChooseActivity rooms = start(HallRoomChooseActivity.class, roomsIntent);
        GridView roomGrid = (GridView) rooms.findViewById(R.id.gv_room);
        // B01 of this type is in use; only B02 is free
        assertEquals(1, roomGrid.getAdapter().getCount());
        // A type with a single free room shows that room already selected, so tv_open needs no tap
        // on the grid.
        assertEquals("B02", text(rooms, R.id.tv_room_name_select));
        click(rooms, R.id.tv_open);
        // Opening the room stores its name in the HallDataManage singleton, where the pay page
        // reads it for tv_pay_room.
        assertEquals("B02", HallDataManage.getInstance().getRoom_name());

        HallRoomPackageOpenActivity packages = follow(rooms, HallRoomPackageOpenActivity.class);
        GridView packageGrid = (GridView) packages.findViewById(R.id.gv_list);
        // the group's header, a blank cell, its two packages and the padding
        assertEquals(6, packageGrid.getAdapter().getCount());
        // Per the count above, position 0 is the group header and 1 the blank cell, so 2 is the
        // group's first package.
        tapItem(packageGrid, 2);
        HallRoomPayActivity pay = follow(packages, HallRoomPayActivity.class);
        assertEquals("B02", text(pay, R.id.tv_pay_room));
        ListView order = (ListView) pay.findViewById(R.id.lv_order);
        assertEquals("啤酒", text(row(order, 0), R.id.tv_name));
        // the member's card covers the price, so the member price is asked
        assertEquals("¥238.00", text(pay, R.id.tv_money));
        assertEquals("30.00", text(pay, R.id.tv_vip_save));
    }

    @Test
    public void roomThemesFilterTheFreeRooms() {
        HallOpenHomeActivity home = roomHomeFromTheHallTiles();
        click(home, R.id.ll_open_room);
        HallRoomTypeChooseActivity types = follow(home, HallRoomTypeChooseActivity.class);
        tapItem((GridView) types.findViewById(R.id.gv_room_type), 0);
        HallRoomChooseActivity rooms = follow(types, HallRoomChooseActivity.class);
        GridView roomGrid = (GridView) rooms.findViewById(R.id.gv_room);
        // The first type has two free rooms before any theme filter.
        assertEquals(2, roomGrid.getAdapter().getCount());
        ListView themes = (ListView) rooms.findViewById(R.id.lv_theme);
        // all themes first, then the shop's two
        assertEquals(3, themes.getAdapter().getCount());
        // Row 0 is the all-themes entry, so row 2 is the shop's second theme, which leaves only
        // A02.
        tapItem(themes, 2);
        assertEquals(1, roomGrid.getAdapter().getCount());
        assertEquals("A02", text(rooms, R.id.tv_room_name_select));
    }

    @Test
    public void withoutFreeRoomsTheRoomPageSaysSo() {
        // Marking room row 4 as in use leaves the second type with no free room, which drives the
        // empty state below.
        server.get().set("rooms", "4", "status", "1");
        HallOpenHomeActivity home = roomHomeFromTheHallTiles();
        click(home, R.id.ll_open_room);
        HallRoomTypeChooseActivity types = follow(home, HallRoomTypeChooseActivity.class);
        tapItem((GridView) types.findViewById(R.id.gv_room_type), 1);
        HallRoomChooseActivity rooms = follow(types, HallRoomChooseActivity.class);
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, rooms.findViewById(R.id.tv_open).getVisibility());
        // The room list is requested with status 0, so rooms in use never reach the grid.
        assertTrue(server.get().requests("a1107").get(0).get("status").getAsString().equals("0"));
    }

    /** Types digits on the booking page's keypad. */
    private void typeCode(HallBookInputActivity input, String code) {
        int[] keys = {R.id.tv_num0, R.id.tv_num1, R.id.tv_num2, R.id.tv_num3, R.id.tv_num4,
                R.id.tv_num5, R.id.tv_num6, R.id.tv_num7, R.id.tv_num8, R.id.tv_num9};
        for (char c : code.toCharArray()) {
            // c - '0' maps a digit character to its key, for example '7' to index 7; a non-digit
            // would fall outside the array.
            click(input, keys[c - '0']);
        }
    }

    @Test
    public void bookingCodeOpensTheBookedRoomTypeAndItsRoom() {
        HallOpenHomeActivity home = roomHomeFromTheHallTiles();
        click(home, R.id.ll_book);
        HallBookInputActivity input = follow(home, HallBookInputActivity.class);
        // With nothing typed, confirming only shows a prompt.
        click(input, R.id.tv_sure);
        assertEquals("请输入预定验证码~", ShadowToast.getTextOfLatestToast());
        typeCode(input, "123");
        // iv_del drops the last digit, so "123" becomes "12", which the server rejects as a code.
        click(input, R.id.iv_del);
        assertEquals("12", text(input, R.id.tv_code));
        click(input, R.id.tv_sure);
        assertEquals("预定验证码无效", ShadowToast.getTextOfLatestToast());

        // Both digits are cleared first; otherwise the valid code would be appended to "12".
        click(input, R.id.iv_del);
        click(input, R.id.iv_del);
        typeCode(input, "888666");
        click(input, R.id.tv_sure);
        Intent roomsIntent = next(input, HallRoomChooseActivity.class);
        // A valid code opens the room list already limited to the booked room type.
        assertEquals("小包(4人左右)", roomsIntent.getStringExtra("room_type_name"));
        HallRoomChooseActivity rooms = start(HallRoomChooseActivity.class, roomsIntent);
        click(rooms, R.id.tv_open);
        // the booking is checked with a party theme, then the room opens
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("A01", text(check.findViewById(R.id.tv_room_name), R.id.tv_room_name));
        tapItem((GridView) check.findViewById(R.id.gv_theme), 0);
        click(check.findViewById(R.id.tv_sure));
        // Request 13009 records the opening with room 1 and theme 1; booking 5 moves from status 1
        // to 2 and room 1 to in use.
        JsonObject open = server.get().requests("13009").get(0);
        assertEquals("1", open.get("room_id").getAsString());
        assertEquals("1", open.get("party_theme_id").getAsString());
        assertEquals("2", server.get().row("books", "5").get("status").getAsString());
        assertEquals("1", server.get().row("rooms", "1").get("status").getAsString());
        // the room list's birthday sign reads the party theme the room was opened with
        assertEquals("[\"1\"]", server.get().row("rooms", "1").get("party_theme").toString());
        HallPayResultActivity result = follow(rooms, HallPayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.tv_result));
    }

    /** A booking whose package detail fails to load says so and opens no room without its goods. */
    @Test
    public void bookingWithAFailedPackageDetailOpensNoRoom() {
        // Booking 5 now points at package detail 9, for which the server has no row, so loading it
        // fails with the toast below.
        server.get().set("books", "5", "package_info_id", "9");
        HallOpenHomeActivity home = roomHomeFromTheHallTiles();
        click(home, R.id.ll_book);
        HallBookInputActivity input = follow(home, HallBookInputActivity.class);
        typeCode(input, "888666");
        click(input, R.id.tv_sure);
        HallRoomChooseActivity rooms = start(HallRoomChooseActivity.class, next(input, HallRoomChooseActivity.class));
        click(rooms, R.id.tv_open);
        assertEquals("记录不存在: 9", ShadowToast.getTextOfLatestToast());
        Dialog check = ShadowDialog.getLatestDialog();
        tapItem((GridView) check.findViewById(R.id.gv_theme), 0);
        click(check.findViewById(R.id.tv_sure));
        // Without the package's goods no opening is sent, and booking 5 keeps status 1.
        assertEquals(0, server.get().requests("13009").size());
        assertEquals("1", server.get().row("books", "5").get("status").getAsString());
    }

    /** The customer sees only their own open bookings, not all of the shop's. */
    @Test
    public void loggedInCustomerPicksFromTheirBookings() {
        HallOpenHomeActivity home = roomHomeFromTheHallTiles();
        customerScansTheLoginCode();
        click(home, R.id.ll_book);
        HallBookChooseActivity books = follow(home, HallBookChooseActivity.class);
        GridView list = (GridView) books.findViewById(R.id.gv_book);
        // The expected count comes from the server's own rows: those whose hall_uid is CUSTOMER
        // and whose status is "1". Rows without hall_uid are skipped, so the test follows the data
        // rather than a fixed number.
        int own = 0;
        for (JsonElement e : server.get().table("books")) {
            JsonObject book = e.getAsJsonObject();
            if (book.has("hall_uid") && CUSTOMER.equals(book.get("hall_uid").getAsString()) && "1".equals(book.get("status").getAsString())) own++;
        }
        assertEquals(own, list.getAdapter().getCount());
        assertEquals("预订人：钱女士", text(row(list, 0), R.id.tv_customer));
        tapItem(list, 0);
        Intent roomsIntent = next(books, HallRoomChooseActivity.class);
        // The tapped booking's id and its package id are passed on to the room list.
        assertEquals("5", roomsIntent.getStringExtra("book_id"));
        assertEquals("1", roomsIntent.getStringExtra("package_id"));
    }
}
