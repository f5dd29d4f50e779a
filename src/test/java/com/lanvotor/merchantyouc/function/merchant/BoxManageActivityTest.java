/*
 * Drives a shop's room screens through the UI under Robolectric, reached as a user reaches them:
 * shop list, first shop's detail, then the rooms grid, and from there the add/edit, type, area,
 * theme, sound and QR screens. Each test starts with openRooms, acts on views with inherited
 * helpers such as click, type and follow, and checks both what the screens show and the rows
 * server.get() holds afterwards. A child screen hands its result back through returnResult, so
 * that call must come before the parent screen is read again.
 */
package com.lanvotor.merchantyouc.function.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop's rooms (from the shop detail), adding one with its type and area, and its settings. */
@RunWith(RobolectricTestRunner.class)
public class BoxManageActivityTest extends MenuTileTestBase {

    /**
     * Set by openRooms so a test can go back to the shop detail and read the room count it shows;
     * it is null until openRooms runs.
     */
    private MerchantDetailActivity detail;

    /**
     * Each step needs the one before: tile 258 opens the shop list, tapping row 0 opens the first
     * shop's detail, and its room entry opens the grid, with follow returning the screen the
     * previous one started.
     */
    private BoxManageActivity openRooms() {
        MerchantListActivity list = openTile(MerchantListActivity.class, "258", "门店管理");
        tapItem((ListView) list.findViewById(R.id.lv_list), 0);
        detail = follow(list, MerchantDetailActivity.class);
        click(detail, R.id.goto_box_manage);
        return follow(detail, BoxManageActivity.class);
    }

    private static GridView grid(BoxManageActivity rooms) {
        return (GridView) rooms.findViewById(R.id.gv_box);
    }

    /** The room card the page shows at position (the grid shows all its cards as the page scrolls). */
    private static View shown(BoxManageActivity rooms, int position) {
        // getChildAt only sees cards the grid has laid out, so an absent position gives null here
        // and fails with the position named rather than a NullPointerException further on.
        View card = grid(rooms).getChildAt(position);
        assertNotNull("room " + position + " not shown", card);
        return card;
    }

    @Test
    public void roomsAreListedAndAnAddedRoomJoinsThem() {
        BoxManageActivity rooms = openRooms();
        // The shop starts with six rooms, so the added room must make the count seven below.
        assertEquals(6, grid(rooms).getAdapter().getCount());
        View a01 = shown(rooms, 0);
        assertEquals("A01", text(a01, R.id.tv_name));
        assertEquals("类型：小包", text(a01, R.id.tv_type));
        assertEquals("区域：一楼", text(a01, R.id.tv_area));

        // tv_right is the add action in the rooms screen's title bar.
        click(rooms, R.id.tv_right);
        BoxAddActivity add = follow(rooms, BoxAddActivity.class);
        type(add, R.id.et_box_name, "D01");
        type(add, R.id.et_box_no, "7");
        click(add, R.id.goto_system_type);
        BoxTypeActivity types = follow(add, BoxTypeActivity.class);
        tapItem((ListView) types.findViewById(R.id.lv_box_type), 2); // 大包
        returnResult(types, add);
        click(add, R.id.goto_box_area);
        BoxAreaActivity areas = follow(add, BoxAreaActivity.class);
        tapItem((ListView) areas.findViewById(R.id.lv_history), 1); // 二楼
        // The area choice is only applied once confirmed with btn_sure, and only then handed back
        // to the add screen.
        click(areas, R.id.btn_sure);
        returnResult(areas, add);
        click(add, R.id.btn_sure);
        // The add screen reports success by toast, then returnResult delivers its result so the
        // grid reloads.
        assertEquals("添加成功！", toast());
        returnResult(add, rooms);

        assertEquals(7, grid(rooms).getAdapter().getCount());
        // The new room comes last, at position 6, after the six existing cards.
        View d01 = shown(rooms, 6);
        assertEquals("D01", text(d01, R.id.tv_name));
        assertEquals("类型：大包", text(d01, R.id.tv_type));
        assertEquals("区域：二楼", text(d01, R.id.tv_area));
        // Backing out of the rooms screen sends its result to the detail, whose room entry must
        // then read the count 7.
        rooms.onBackPressed();
        returnResult(rooms, detail);
        assertEquals("数量：7", ((com.lanvotor.merchantyouc.widget.JumpSelectView) detail.findViewById(R.id.goto_box_manage)).getContent());
    }

    @Test
    public void aRoomNeedsANumberAboveZeroAndAType() {
        BoxManageActivity rooms = openRooms();
        click(rooms, R.id.tv_right);
        BoxAddActivity add = follow(rooms, BoxAddActivity.class);
        type(add, R.id.et_box_name, "D01");
        // Zero is refused before the type is checked, so this toast comes first even though no
        // type has been chosen either.
        type(add, R.id.et_box_no, "0");
        click(add, R.id.btn_sure);
        assertEquals("包厢序号不为0", toast());
        // With a valid number the next check, the missing type, is what fails.
        type(add, R.id.et_box_no, "7");
        click(add, R.id.btn_sure);
        assertEquals("请选择包厢类型", toast());
        // The request list for 1029 stays empty, so neither refusal sent anything.
        assertTrue(server.get().requests("1029").isEmpty());
    }

    @Test
    public void editingARoomKeepsItsSettingsAndStoresTheNewName() {
        BoxManageActivity rooms = openRooms();
        // tv_rebind on a card opens the same add screen filled with that room, which the name
        // field holding A01 shows.
        click(shown(rooms, 0).findViewById(R.id.tv_rebind));
        BoxAddActivity edit = follow(rooms, BoxAddActivity.class);
        assertEquals("A01", ((EditText) edit.findViewById(R.id.et_box_name)).getText().toString());
        type(edit, R.id.et_box_name, "A01-VIP");
        click(edit, R.id.btn_sure);
        assertEquals("修改成功！", toast());
        returnResult(edit, rooms);
        assertEquals("A01-VIP", text(shown(rooms, 0), R.id.tv_name));
        // The area still reads 一楼 after the rename, so the edit resubmits the settings the screen
        // was opened with instead of clearing them.
        assertEquals("区域：一楼", text(shown(rooms, 0), R.id.tv_area));
    }

    @Test
    public void searchAndDeleteRooms() {
        BoxManageActivity rooms = openRooms();
        EditText search = (EditText) rooms.findViewById(R.id.et_search);
        // Setting the text alone does not search; the IME search action starts it and settle lets
        // the reply fill the grid.
        search.setText("B0");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals(2, grid(rooms).getAdapter().getCount());

        // Deleting the first filtered card after confirming its dialog removes rooms row 3, so
        // that card is room 3.
        click(shown(rooms, 0).findViewById(R.id.iv_del));
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals("删除成功！", toast());
        assertEquals(1, grid(rooms).getAdapter().getCount());
        assertNull(server.get().row("rooms", "3"));
    }

    @Test
    public void idleRoomsGoToRepairAndBack() {
        // The flag is stored before openRooms so the rooms screen finds it when it opens.
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "SHOP_REPAIR_PERMISSION", true);
        BoxManageActivity rooms = openRooms();
        click(rooms, R.id.btn_repair);
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals("操作成功~", toast());
        // Room 1 goes from idle to status 2, while room 3 keeps status 1.
        assertEquals("2", server.get().row("rooms", "1").get("status").getAsString());
        assertEquals("1", server.get().row("rooms", "3").get("status").getAsString()); // in use: left alone

        // Cancelling repair sets status 0 again, on room 1 and also on room 5.
        click(rooms, R.id.btn_repair_cancel);
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals("0", server.get().row("rooms", "1").get("status").getAsString());
        assertEquals("0", server.get().row("rooms", "5").get("status").getAsString());
    }

    @Test
    public void theShopWideFireNoticeNeedsTheLoginPassword() {
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "SHOP_FIRE_PERMISSION", true);
        BoxManageActivity rooms = openRooms();
        click(rooms, R.id.btn_fire);
        Dialog check = dialog();
        ((EditText) check.findViewById(R.id.et_pwd)).setText("000000");
        click(check.findViewById(R.id.tv_oks));
        assertEquals("密码错误", toast());
        assertNull(server.get().settings("fire:1"));

        ((EditText) check.findViewById(R.id.et_pwd)).setText(com.lanvotor.merchantyouc.StandInServerRule.PASSWORD);
        click(check.findViewById(R.id.tv_oks));
        assertEquals("操作成功~", toast());
        assertEquals("1", server.get().settings("fire:1").get("status").getAsString());

        // Cancelling needs only a confirm, no password, and stores status -1.
        click(rooms, R.id.btn_fire_cancel);
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals("-1", server.get().settings("fire:1").get("status").getAsString());
    }

    /** Confirming the fire notice with no password asks for it and leaves no loading dialog over the screen. */
    @Test
    public void theFireNoticeWithNoPasswordLeavesTheScreenFree() {
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "SHOP_FIRE_PERMISSION", true);
        BoxManageActivity rooms = openRooms();
        click(rooms, R.id.btn_fire);
        Dialog check = dialog();
        click(check.findViewById(R.id.tv_oks));
        assertEquals("请输入登录密码", toast());
        // assertSame checks the latest dialog is still the password dialog, so nothing else was
        // opened over it.
        assertSame("a loading dialog is left over the screen", check, dialog());
    }

    @Test
    public void anAreaInUseStaysAndAnUnusedOneGoes() {
        BoxManageActivity rooms = openRooms();
        click(rooms, R.id.tv_right);
        BoxAddActivity add = follow(rooms, BoxAddActivity.class);
        click(add, R.id.goto_box_area);
        BoxAreaActivity areas = follow(add, BoxAreaActivity.class);
        ListView lv = (ListView) areas.findViewById(R.id.lv_history);
        click(row(lv, 0).findViewById(R.id.ic_del));
        click(dialog().findViewById(R.id.tv_oks));
        assertTrue(dialog().isShowing()); // 【一楼】已被包厢使用
        // The refused delete leaves area row 1 on the server.
        assertNotNull(server.get().row("room_areas", "1"));

        type(areas, R.id.et_box_area_name, "三楼");
        click(areas, R.id.btn_sure); // a new name is added and chosen
        // The new area is stored as row 3, after the two existing areas.
        assertEquals("三楼", server.get().row("room_areas", "3").get("name").getAsString());
        returnResult(areas, add);
        click(add, R.id.goto_box_area);
        areas = follow(add, BoxAreaActivity.class);
        lv = (ListView) areas.findViewById(R.id.lv_history);
        // Reopening the picker lists three areas, so the new one is last at position 2 and, used
        // by no room, can be deleted.
        assertEquals(3, lv.getAdapter().getCount());
        click(row(lv, 2).findViewById(R.id.ic_del));
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals("操作成功", toast());
        assertNull(server.get().row("room_areas", "3"));
    }

    @Test
    public void typesAreAddedAndRenamed() {
        BoxManageActivity rooms = openRooms();
        click(rooms, R.id.tv_right);
        BoxAddActivity add = follow(rooms, BoxAddActivity.class);
        click(add, R.id.goto_system_type);
        BoxTypeActivity types = follow(add, BoxTypeActivity.class);
        ListView lv = (ListView) types.findViewById(R.id.lv_box_type);
        click(types, R.id.tv_right);
        // One dialog serves both adding and renaming a type; it stays open after a refused confirm
        // and is reused for the rename below.
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.et_box_name)).setText("豪华包");
        click(edit.findViewById(R.id.tv_oks));
        // A name alone is refused until a capacity is given.
        assertEquals("请输入包厢可容纳人数", toast());
        ((EditText) edit.findViewById(R.id.et_num)).setText("30");
        click(edit.findViewById(R.id.tv_oks));
        assertEquals("添加成功！", toast());
        assertEquals(4, lv.getAdapter().getCount());
        // The new type is the fourth row, its capacity shown as 30 followed by 人左右.
        assertEquals("30人左右", text(row(lv, 3), R.id.tv_num));

        // btn_update fills the same dialog with the row's values, as the capacity field reading 30
        // shows.
        click(row(lv, 3).findViewById(R.id.btn_update));
        assertEquals("30", ((EditText) edit.findViewById(R.id.et_num)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_box_name)).setText("至尊包");
        click(edit.findViewById(R.id.tv_oks));
        assertEquals("修改成功！", toast());
        // The renamed type is stored as row 7 of room_types.
        assertEquals("至尊包", server.get().row("room_types", "7").get("name").getAsString());
    }

    @Test
    public void themesAreAddedAndPicked() {
        BoxManageActivity rooms = openRooms();
        click(rooms, R.id.tv_right);
        BoxAddActivity add = follow(rooms, BoxAddActivity.class);
        click(add, R.id.goto_box_theme);
        BoxThemeActivity themes = follow(add, BoxThemeActivity.class);
        ListView lv = (ListView) themes.findViewById(R.id.lv_list);
        // Two themes exist at first; the added one becomes the third row, and tapping its ll_item
        // picks it and returns it to the add screen.
        assertEquals(2, lv.getAdapter().getCount());
        click(themes, R.id.tv_right);
        ((EditText) dialog().findViewById(R.id.et_name)).setText("电竞主题");
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals(3, lv.getAdapter().getCount());
        click(row(lv, 2).findViewById(R.id.ll_item));
        returnResult(themes, add);
        assertEquals("电竞主题", ((com.lanvotor.merchantyouc.widget.JumpSelectView) add.findViewById(R.id.goto_box_theme)).getContent());
    }

    @Test
    public void soundSettingsShowAndTheModeIsStored() {
        BoxManageActivity rooms = openRooms();
        click(shown(rooms, 0).findViewById(R.id.tv_edit_music));
        MusicEditActivity sound = follow(rooms, MusicEditActivity.class);
        // tv_edit_music opens the first room's sound settings, whose stored mode shows as 专业.
        assertEquals("专业", text(sound, R.id.tv_type));
        click(sound, R.id.ll_choose_type);
        // The mode chooser is a DialogFragment, so its dialog is reached through the fragment
        // manager rather than the latest-dialog helper.
        Dialog chooser = ((android.support.v4.app.DialogFragment)
                sound.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((android.widget.NumberPicker) chooser.findViewById(R.id.picker)).setValue(2); // k歌
        click(chooser.findViewById(R.id.tv_sure));
        assertEquals("k歌", text(sound, R.id.tv_type));
        // Choosing picker value 2 stores toning_model 3, so the stored mode is not the picker
        // value itself.
        assertEquals("3", server.get().row("room_sounds", "1").get("toning_model").getAsString());
        // one step up of the microphone's low tone is stored under its own column
        click(sound.findViewById(R.id.mic_low).findViewById(R.id.iv_add));
        assertEquals("8", server.get().row("room_sounds", "1").get("mic_low").getAsString());
    }

    @Test
    public void soundSliderDraggedToTheStartStoresTheMinimum() {
        server.get().set("room_sounds", "1", "rev_vol_min", "10");   // this device's reverb volume starts at 10
        BoxManageActivity rooms = openRooms();
        click(shown(rooms, 0).findViewById(R.id.tv_edit_music));
        MusicEditActivity sound = follow(rooms, MusicEditActivity.class);
        View vol = sound.findViewById(R.id.dev_vol);
        SeekBar bar = (SeekBar) vol.findViewById(R.id.sb_mic_progress);
        // a finger drags the slider from its middle to its left end and lets go
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 0, y, 0));
        server.settle();
        // Both the shown and the stored value are 10, the minimum set above, so the slider's start
        // maps to rev_vol_min rather than to 0.
        assertEquals("10", text(vol, R.id.tv_value));
        assertEquals("10", server.get().row("room_sounds", "1").get("rev_vol").getAsString());
    }

    @Test
    public void roomQrCodeShowsTheRoomsAddress() {
        BoxManageActivity rooms = openRooms();
        // Position 1 is room A02; its tv_show_qr opens the QR screen, which must show that name
        // and a drawn image.
        click(shown(rooms, 1).findViewById(R.id.tv_show_qr));
        BoxQR_CodeActivity qr = follow(rooms, BoxQR_CodeActivity.class);
        assertEquals("A02", text(qr, R.id.tv_room_name));
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());
    }
}
