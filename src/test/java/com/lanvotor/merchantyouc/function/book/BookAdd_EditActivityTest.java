/*
 * Drives the booking add and edit screens through the booking list, with clicks on real views and
 * the server rule answering each request once settle runs. Each test first opens the list from the
 * main menu's 488 tile and opens the form with tv_right for a new booking or with a card's iv_edit
 * for an existing one. It then fills or changes fields and saves with btn_sure. Results are
 * checked in three places: the server rule's books table and request log, the toast, and the list
 * grid's cards.
 */
package com.lanvotor.merchantyouc.function.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.order.MainMenu;
import com.lanvotor.merchantyouc.function.order.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookAdd_EditActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /** A booking added from the list shows up in it, its 预定时间 whole; editing one stores the new value. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addedBookingShowsInTheListAndAnEditIsStored() throws Exception {
        // The list stays open under the form, so its grid can be checked again once the form
        // closes.
        BookManageActivity list = openList();
        list.findViewById(R.id.tv_right).performClick();
        BookAdd_EditActivity add = screens.follow(list, BookAdd_EditActivity.class);
        // The form loads data from the server when it opens, so the test settles before typing
        // into it.
        server.settle();
        ((EditText) add.findViewById(R.id.et_user_name)).setText("周小姐");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900004444");
        ((EditText) add.findViewById(R.id.et_num)).setText("5");
        add.findViewById(R.id.ll_choose_time).performClick();
        // The arrival time is required, so the time dialog is confirmed straight away and keeps
        // whatever time it opened with.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        add.findViewById(R.id.btn_sure).performClick();
        // The save request is answered only at settle, so the toast and the finishing form are
        // checked after this call.
        server.settle();

        assertTrue(ShadowToast.showedToast("操作成功~"));
        assertTrue(add.isFinishing());
        JsonObject stored = find("customer_name", "周小姐");
        assertNotNull(stored);
        // The first request logged under 13002 carries 13002 as its function field, which shows
        // the save went out under that code.
        assertEquals("13002", server.get().requests("13002").get(0).get("function").getAsString());
        GridView grid = (GridView) list.findViewById(R.id.gv_book);
        // The list shows five bookings when it opens, so after the add it has six and the new one
        // is last, at index 5.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("预定号：" + stored.get("book_no").getAsString(), text(grid, 5, R.id.tv_book_no));
        // its card shows its whole 预定时间
        grid.setSelection(5);
        TextView made = (TextView) OnScreen.row(grid, 5).findViewById(R.id.tv_book_time);
        // An ellipsis count of 0 on the first layout line means the shown time was not shortened
        // to fit the card.
        assertEquals(made.getText() + " cut", 0, made.getLayout().getEllipsisCount(0));

        // Index 3 holds the booking with id 4, the one named 赵先生; the server row checked after the
        // save is books row 4.
        View row = grid.getAdapter().getView(3, null, grid);
        row.findViewById(R.id.iv_edit).performClick();
        BookAdd_EditActivity edit = screens.follow(list, BookAdd_EditActivity.class);
        server.settle();
        EditText name = (EditText) edit.findViewById(R.id.et_user_name);
        assertEquals("赵先生", name.getText().toString());
        name.setText("赵总");
        edit.findViewById(R.id.btn_sure).performClick();
        server.settle();

        assertEquals("赵总", server.get().row("books", "4").get("customer_name").getAsString());
        // The grid is read again after the save, so the card's new name shows the list has
        // reloaded or refreshed.
        assertEquals("姓名：赵总", text(grid, 3, R.id.tv_name));
    }

    /** Name, phone and arrival time are required; each gives its own message and nothing is sent. */
    @Test
    public void requiredFieldsGiveTheirOwnMessage() throws Exception {
        BookManageActivity list = openList();
        list.findViewById(R.id.tv_right).performClick();
        BookAdd_EditActivity add = screens.follow(list, BookAdd_EditActivity.class);
        server.settle();
        add.findViewById(R.id.btn_sure).performClick();
        // Each press checks only the first missing field, so one field is filled per step to reach
        // the next message.
        assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_user_name)).setText("周小姐");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入客户联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900004444");
        add.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择到店时间", ShadowToast.getTextOfLatestToast());
        server.settle();
        // Even after settle no 13002 request has been logged, so none of the three refusals sent
        // anything.
        assertEquals(0, server.get().requests("13002").size());
    }

    /**
     * Uses the merchant login; the list's own load is settled before the grid is read.
     */
    private BookManageActivity openList() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        BookManageActivity list = screens.open(BookManageActivity.class, menu.tap("488"));
        server.settle();
        return list;
    }

    /**
     * Scans the books table in order and returns the first row whose field equals the value; the
     * has check skips rows that lack the field, and null means no row matched.
     */
    private JsonObject find(String field, String value) {
        for (JsonElement e : server.get().table("books")) {
            if (e.getAsJsonObject().has(field) && value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Asks the adapter for a new row view at the position, so the text comes from the adapter's
     * data whether or not that row is on screen.
     */
    private static String text(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }
}
