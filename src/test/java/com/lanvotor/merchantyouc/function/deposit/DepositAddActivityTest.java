/*
 * Covers adding a deposit from the deposit list. openList walks the main menu to the list, openAdd
 * opens the add form and fills in a room and two bottles of 红酒, and each test then submits and
 * reads the server's deposits rows back. The room picker is never run: its answer is fed straight
 * back with receiveResult. The goods chooser is opened, filled in and its own result intent
 * returned. Times are compared as "yyyy-MM-dd HH:mm:ss" strings, which sort in time order because
 * every field has a fixed width.
 */
package com.lanvotor.merchantyouc.function.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.order.MainMenu;
import com.lanvotor.merchantyouc.function.order.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * JUnit builds a new instance for each test, so each test gets fresh server and Screens rules, and
 * the new deposit is always the third row.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositAddActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * 新增寄存单 with a room and the goods picked stores the deposit, shows its QR code for
     * the customer, and the new deposit shows up in the list; its detail was last updated when made.
     */
    @Test
    public void addedDepositIsStoredListedAndShownAsQrCode() throws Exception {
        DepositManageActivity list = openList();
        DepositAddActivity add = openAdd(list);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900005555");
        // Taken to the second just before the tap, so the server's update_time for the new row
        // must not sort below it.
        String since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        add.findViewById(R.id.btn_sure).performClick();
        server.settle();

        // The list starts with two deposits, so the new one is stored as id 3.
        JsonObject stored = server.get().row("deposits", "3");
        assertEquals("B01", stored.get("room_name").getAsString());
        assertEquals("13900005555", stored.get("mobile").getAsString());
        JsonArray goods = stored.getAsJsonArray("goods");
        assertEquals("红酒", goods.get(0).getAsJsonObject().get("goods_name").getAsString());
        assertEquals("2", goods.get(0).getAsJsonObject().get("quantity").getAsString());
        assertTrue(ShadowToast.showedToast("添加寄存成功~"));
        // started returns the intent the add screen launched for its QR page without running it;
        // check_code must equal the stored url.
        Intent qr = Screens.started(add, DepositQR_CodeActivity.class);
        assertEquals(stored.get("url").getAsString(), qr.getStringExtra("check_code"));
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        // The list has reloaded: it now holds three rows, with the new one at position 2.
        assertEquals(3, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(2);
        DepositDetailsActivity detail = screens.follow(list, DepositDetailsActivity.class);
        server.settle();
        String updated = stored.get("update_time").getAsString();
        assertTrue(updated.compareTo(since) >= 0);
        assertEquals("更新时间：" + updated, ((TextView) detail.findViewById(R.id.tv_get_time)).getText().toString());
    }

    /** A date picked in the expiry dialog and then cancelled is not stored: the shown expiry is. */
    @Test
    public void cancelledExpiryDateIsNotStored() throws Exception {
        DepositAddActivity add = openAdd(openList());
        String shown = ((TextView) add.findViewById(R.id.tv_overdue_time)).getText().toString();
        add.findViewById(R.id.rl_time).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) date.findViewById(R.id.datePicker);
        // Moving the date a year on makes it differ from the shown expiry, so storing it would be
        // visible; cancel must discard it.
        picker.updateDate(picker.getYear() + 1, picker.getMonth(), 1);
        date.findViewById(R.id.tv_cancel).performClick();
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900005555");
        add.findViewById(R.id.btn_sure).performClick();
        server.settle();

        // The stored end_time must match, character for character, the text shown before the
        // dialog was opened.
        assertEquals(shown, server.get().row("deposits", "3").get("end_time").getAsString());
    }

    /** Without a room, or without goods (which set the expiry), the deposit is refused on the device. */
    @Test
    public void depositWithoutRoomOrGoodsIsRefused() throws Exception {
        DepositManageActivity list = openList();
        list.findViewById(R.id.tv_right).performClick();
        DepositAddActivity add = screens.follow(list, DepositAddActivity.class);
        server.settle();
        // No room has been picked yet, so the first check refuses with a toast.
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择门店和包厢~", ShadowToast.getTextOfLatestToast());
        pickRoom(add);
        // the button ignores a second tap within half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        add.findViewById(R.id.btn_sure).performClick();
        // A room is set but no goods are, so the expiry is still unset and the second check fires.
        assertEquals("请选择到期时间~", ShadowToast.getTextOfLatestToast());
        server.settle();
        // Neither refusal reached the server: no request under 6002 was logged.
        assertEquals(0, server.get().requests("6002").size());
    }

    /**
     * Taps tile 463 and then its child tile 733 to reach the deposit list, and lets the list load
     * before returning it.
     */
    private DepositManageActivity openList() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        MainMenu child = MainMenu.child(screens, menu.tap("463"));
        DepositManageActivity list = screens.open(DepositManageActivity.class, child.tap("733"));
        server.settle();
        return list;
    }

    /** Opens 新增寄存单, picks room B01 and two bottles of 红酒. */
    private DepositAddActivity openAdd(DepositManageActivity list) {
        list.findViewById(R.id.tv_right).performClick();
        DepositAddActivity add = screens.follow(list, DepositAddActivity.class);
        server.settle();
        pickRoom(add);
        add.findViewById(R.id.btn_choose_goods).performClick();
        Intent choose = Screens.started(add, DepositAddGoodsActivity.class);
        DepositAddGoodsActivity goods = screens.open(DepositAddGoodsActivity.class, choose);
        server.settle();
        ListView lv = (ListView) goods.findViewById(R.id.lv_goods);
        // The chooser lists two goods; row 1 is the one given a count of 2, and it is stored as
        // 红酒.
        assertEquals(2, lv.getAdapter().getCount());
        // getView builds a fresh row bound to position 1; clicking its count opens the quantity
        // dialog.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_goods_num).performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.et_goods_num)).setText("2");
        number.findViewById(R.id.tv_oks).performClick();
        goods.findViewById(R.id.btn_sure).performClick();
        // Hands the chooser's result intent back to the add screen, as returning from the chooser
        // would.
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(goods).getResultIntent());
        return add;
    }

    /** The room picker (BoxChooseActivity) answers the room the user taps. */
    private static void pickRoom(DepositAddActivity add) {
        add.findViewById(R.id.ll_choose_room).performClick();
        Intent pick = Screens.started(add, BoxChooseActivity.class);
        // Room 3, named B01, is returned directly as the picker's answer, so the picker screen
        // never loads.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("room_id", "3").putExtra("room_name", "B01"));
    }
}
