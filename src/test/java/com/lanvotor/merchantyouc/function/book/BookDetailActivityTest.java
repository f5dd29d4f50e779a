/*
 * Covers a booking's detail screen and the screens it leads to: opening the booked room, voiding,
 * picking a room and picking a welcome template. A test opens the detail by putting a message bean
 * in MyApplication.MSG_BEAN and starting BookDetailActivity with a bare intent. The @After method
 * clears that static field so no later test sees the bean. Chooser screens are started by the test
 * itself from the intent the caller fired. Their result intent is then passed back with
 * receiveResult, standing in for the return to the caller. Each test checks the outcome against
 * the server rule's tables and request log.
 */
package com.lanvotor.merchantyouc.function.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.box_state.BoxOwnTimeBuyActivity;
import com.lanvotor.merchantyouc.function.order.MainMenu;
import com.lanvotor.merchantyouc.function.order.Screens;
import com.lanvotor.merchantyouc.model.DataArrayBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    @After
    public void clearMessage() {
        // MSG_BEAN is static, so a bean set by one test would stay there for the next one unless
        // it is reset here.
        MyApplication.MSG_BEAN = null;
    }

    /**
     * A booking opened from its message shows its detail; 开房 leads to the open screen,
     * which checks the booked room on the server and starts the open with the booking attached.
     */
    @Test
    public void bookingDetailOpensTheBookedRoom() throws Exception {
        BookDetailActivity detail = openFromMessage("4");
        assertEquals("赵先生", text(detail, R.id.tv_user_name));
        assertEquals("B02", text(detail, R.id.tv_box_num));

        detail.findViewById(R.id.btn_open).performClick();
        // follow picks up the activity the detail started, and settle answers the open screen's
        // first load before its room is read.
        BookOpenActivity open = screens.follow(detail, BookOpenActivity.class);
        server.settle();
        assertEquals("B02", text(open, R.id.tv_box_num));
        open.findViewById(R.id.ll_own_open).performClick();
        server.settle();

        // The room check request sent under 2026 carries the booked room's id, 4.
        assertEquals("4", server.get().requests("2026").get(0).get("room_id").getAsString());
        // The booking's id, room and number all travel on to the open screen as intent extras.
        Intent own = Screens.started(open, BoxOwnTimeBuyActivity.class);
        assertEquals("4", own.getStringExtra("book_id"));
        assertEquals("4", own.getStringExtra("room_id"));
        assertEquals("YD202405010001", own.getStringExtra("book_no"));
    }

    /** Opened for a booking that carries no shop, the open screen requests nothing and leaves no loading dialog over it. */
    @Test
    public void openScreenWithoutAShopIsNotBlocked() throws Exception {
        MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        // This intent carries room and booking extras but no shop, so it is built by hand instead
        // of coming from the detail's 开房 button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookOpenActivity.class);
        intent.putExtra("room_id", "4");
        intent.putExtra("room_name", "B02");
        intent.putExtra("book_no", "YD202405010001");
        intent.putExtra("book_id", "4");
        screens.open(BookOpenActivity.class, intent);
        server.settle();

        Dialog shown = ShadowDialog.getLatestDialog();
        // The assert passes whether no dialog was ever created or the latest one has been
        // dismissed.
        assertFalse(shown != null && shown.isShowing());
        // The test counts requests under 1036 and expects none.
        assertEquals(0, server.get().requests("1036").size());
    }

    /** 作废 with a reason voids the booking on the server and the detail then shows it voided. */
    @Test
    public void voidingABookingIsStoredAndShown() throws Exception {
        BookDetailActivity detail = openFromMessage("4");
        detail.findViewById(R.id.btn_disable).performClick();
        // 作废 opens a reason dialog, and its tv_oks button sends the void.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.et_reason)).setText("客人改期");
        reason.findViewById(R.id.tv_oks).performClick();
        server.settle();

        JsonObject row = server.get().row("books", "4");
        // A voided booking is stored with status -1, and the typed reason is stored as
        // invalid_reason.
        assertEquals("-1", row.get("status").getAsString());
        assertEquals("客人改期", row.get("invalid_reason").getAsString());
        assertEquals("状态：已作废", text(detail, R.id.tv_status));
        assertEquals("客人行程有变", text(detail, R.id.tv_disable_reason));
    }

    /**
     * A booking's room is picked among the rooms of its type and its welcome template on their own
     * screens, and both are saved with it; the welcome switch without a template is refused.
     */
    @Test
    public void roomAndWelcomeTemplateArePickedAndSaved() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        BookManageActivity list = screens.open(BookManageActivity.class, menu.tap("488"));
        server.settle();
        // Card index 3 is the booking with id 4, the row checked at the end of this test.
        GridView grid = (GridView) list.findViewById(R.id.gv_book);
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.iv_edit).performClick();
        BookAdd_EditActivity edit = screens.follow(list, BookAdd_EditActivity.class);
        server.settle();
        edit.findViewById(R.id.ll_choose_box_num).performClick();
        // The chooser is opened from the intent the edit screen fired, so the extras it receives
        // are the ones the form sent.
        Intent rooms = Screens.started(edit, BookBoxChooseActivity.class);
        BookBoxChooseActivity box = screens.open(BookBoxChooseActivity.class, rooms);
        server.settle();
        ListView free = (ListView) box.findViewById(R.id.lv_box);
        // Only two rooms are offered in the chooser for this booking's room type.
        assertEquals(2, free.getAdapter().getCount());
        shadowOf(free).performItemClick(0);
        // The chooser's result intent goes back to the edit screen as if the chooser had just
        // closed; the test does not drive that return itself.
        shadowOf(edit).receiveResult(rooms, Activity.RESULT_OK, shadowOf(box).getResultIntent());
        assertEquals("B01", text(edit, R.id.tv_box_num));
        ((Switch) edit.findViewById(R.id.swt_open_welcome)).setChecked(true);
        // Once the welcome switch is on, saving without a template is refused with a toast.
        edit.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择迎宾模板", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.ll_choose_welcome_mode).performClick();
        Intent pick = Screens.started(edit, WelcomeModeChooseActivity.class);
        WelcomeModeChooseActivity choose = screens.open(WelcomeModeChooseActivity.class, pick);
        server.settle();
        ListView lv = (ListView) choose.findViewById(R.id.lv_list);
        assertEquals(2, lv.getAdapter().getCount());
        // A template is picked by tapping its row's iv_select and confirmed with tv_right; index 0
        // is 生日模板.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_select).performClick();
        choose.findViewById(R.id.tv_right).performClick();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("生日模板", text(edit, R.id.tv_welcome_mode));
        edit.findViewById(R.id.btn_sure).performClick();
        server.settle();

        JsonObject row = server.get().row("books", "4");
        // The first room in the chooser, B01, is stored with room id 3, and welcome_temp_switch is
        // stored as 1 because the switch is on.
        assertEquals("3", row.get("room_id").getAsString());
        assertEquals("B01", row.get("room_name").getAsString());
        assertEquals("1", row.get("welcome_temp_switch").getAsString());
        assertEquals("生日模板", row.getAsJsonObject("welcome_temp").get("name").getAsString());
    }

    /** A room picked on the detail of a pending WeChat booking shows there, and the screen stays. */
    @Test
    public void roomPickedOnTheDetailIsShown() throws Exception {
        // Relation type 2, where the other tests use the default 1; this test's doc calls it a
        // pending WeChat booking.
        BookDetailActivity detail = openFromMessage("4", "2");
        detail.findViewById(R.id.ll_choose_box_num).performClick();
        Intent rooms = Screens.started(detail, BookBoxChooseActivity.class);
        BookBoxChooseActivity box = screens.open(BookBoxChooseActivity.class, rooms);
        server.settle();
        shadowOf((ListView) box.findViewById(R.id.lv_box)).performItemClick(0);
        shadowOf(detail).receiveResult(rooms, Activity.RESULT_OK, shadowOf(box).getResultIntent());
        // The detail shows B01 right after the result arrives, so it does not wait for a reload.
        assertEquals("B01", text(detail, R.id.tv_box_num));
    }

    /**
     * On the large screen the booked-time rooms show their booked times; searched from B01 to B02,
     * the cell that showed B01's times shows none for B02.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void largeScreenTimeTipsFollowTheRoomShown() throws Exception {
        // The booked time is added to room 3 before the detail opens, so the chooser already gets
        // it in its first load.
        JsonArray times = new JsonArray();
        times.add("20:00-22:00");
        server.get().row("rooms", "3").add("time_detail", times); // B01 is booked then
        BookDetailActivity detail = openFromMessage("4", "2");
        detail.findViewById(R.id.ll_choose_box_num).performClick();
        BookBoxChooseActivity box = screens.follow(detail, BookBoxChooseActivity.class);
        server.settle();
        EditText search = (EditText) box.findViewById(R.id.et_search);
        GridView timed = (GridView) box.findViewById(R.id.gv_box_time);
        search.setText("B01");
        // Running the main looper lets the search text's filtering take effect before the grid's
        // cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is the first cell laid out, and it stays the same view object when the search
        // changes.
        assertEquals("20:00-22:00", text(timed.getChildAt(0), R.id.tv_tip));
        search.setText("B02");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B02", text(timed.getChildAt(0), R.id.tv_box_num));
        // The tip text is reset to empty for a room with no booked times, not left showing B01's
        // time.
        assertEquals("", text(timed.getChildAt(0), R.id.tv_tip));
    }

    /** Opens the booking the way a booking message in the message list does. */
    private BookDetailActivity openFromMessage(String id) throws Exception {
        // Uses relation type 1, the type for an ordinary booking message.
        return openFromMessage(id, "1");
    }

    /**
     * The merchant logs in first; the message bean then has to be in place before the activity
     * starts, because the bare intent carries no booking id.
     */
    private BookDetailActivity openFromMessage(String id, String type) throws Exception {
        MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        DataArrayBean message = new DataArrayBean();
        message.setRelation_id(id);
        message.setRelation_type(type);
        MyApplication.MSG_BEAN = message;
        BookDetailActivity detail = screens.open(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class));
        // Settles the detail's load, so the fields can be read as soon as this method returns.
        server.settle();
        return detail;
    }

    /**
     * Reads a TextView's text from the whole activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a TextView's text from inside one view, such as a grid cell or a dialog.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
