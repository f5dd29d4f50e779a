/*
 * Drives the booking actions of the room screens end to end, then checks the toast or the server's
 * "books" rows. Each test opens a room's detail through the base class, taps action 14 or 12, and
 * walks the reason dialog or booking list that follows. The helpers share one flow: timedOpening
 * must run before pickSecondBooking, which starts the booking list from the intent the opening
 * page fired and hands its result back as that page would receive it.
 */
package com.lanvotor.merchantyouc.function.box_state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Link a booking to a room opened for it, or cancel a booking on a room. */
@RunWith(RobolectricTestRunner.class)
public class BoxBookCancelTest extends RoomsTestBase {

    /**
     * Reads the newest dialog, so it must run right after the step that shows the reason dialog;
     * an empty reason is accepted, as the second test passes "" and still expects the cancel.
     */
    private void cancelInDialog(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_reason)).setText(reason);
        dialog.findViewById(R.id.tv_oks).performClick();
        // Settling after the click lets the cancel request reach the server rows before the test
        // reads them.
        server.settle();
    }

    @Test
    public void theRoomsOnlyBookingIsCancelledFromTheDetail() {
        // Room 3 has a single booking, so action 14 goes straight to the reason dialog with no
        // list; booking row 1 then reads status -1 with the typed reason.
        BoxStateDetailActivity detail = openRoom("3");
        tapAction(detail, "14");
        cancelInDialog("客人改期");
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", server.get().row("books", "1").get("status").getAsString());
        assertEquals("客人改期", server.get().row("books", "1").get("invalid_reason").getAsString());
    }

    @Test
    public void severalBookingsArePickedFromTheirList() {
        BoxStateDetailActivity detail = openRoom("1");
        tapAction(detail, "14");
        // Room 1 has two bookings, so the same action opens the booking list page instead of the
        // dialog.
        BoxBuyAddBookNoActivity books = follow(detail, BoxBuyAddBookNoActivity.class);
        GridView grid = (GridView) books.findViewById(R.id.gv_book);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is booking row 3, as the asserts show; row 2 keeps status 1, and the list
        // shrinks to the one booking left.
        tapItem(grid, 1);
        cancelInDialog("");
        assertEquals("-1", server.get().row("books", "3").get("status").getAsString());
        assertEquals("1", server.get().row("books", "2").get("status").getAsString());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aBookingPickedForATimedOpeningIsOpened() {
        BoxCountTimeOpenActivity open = timedOpening();
        Intent picked = pickSecondBooking(open);
        click(open, R.id.tv_right);
        // The picked booking's id comes back in the list's result intent, and is used here to find
        // the row the opening turned to status 2.
        JsonObject book = server.get().row("books", picked.getStringExtra("book_id"));
        assertEquals("2", book.get("status").getAsString());
        assertEquals("已开房", book.get("status_name").getAsString());
    }

    /** A booking picked for a timed opening, then the choice left empty: the opening takes none. */
    @Test
    public void aBookingDroppedBeforeATimedOpeningStaysBooked() {
        BoxCountTimeOpenActivity open = timedOpening();
        Intent picked = pickSecondBooking(open);

        // Reopening the list and confirming with nothing tapped returns an empty choice, which
        // resets the label to its prompt; after the opening the earlier booking is still status 1.
        click(open, R.id.ll_book);
        Intent toBooks = next(open, BoxBuyAddBookNoActivity.class);
        BoxBuyAddBookNoActivity books = start(BoxBuyAddBookNoActivity.class, toBooks);
        click(books, R.id.tv_right);
        shadowOf(open).receiveResult(toBooks, Activity.RESULT_OK, shadowOf(books).getResultIntent());
        assertEquals("请选择预定号", text(open, R.id.tv_book_no));
        click(open, R.id.tv_right);
        assertEquals("1", server.get().row("books", picked.getStringExtra("book_id")).get("status").getAsString());
    }

    /** A booking tapped, then the list searched for another: the one found is offered unpicked. */
    @Test
    public void aSearchAfterATapOffersTheFoundBookingUnpicked() {
        BoxCountTimeOpenActivity open = timedOpening();
        tapShown(open.findViewById(R.id.ll_book));
        BoxBuyAddBookNoActivity books = follow(open, BoxBuyAddBookNoActivity.class);
        GridView grid = (GridView) books.findViewById(R.id.gv_book);
        // Position 2 is tapped, then a search for one number narrows the list to 1 item; the
        // returned book_no is empty, so the earlier tap does not carry over to the found booking.
        tapItem(grid, 2);
        EditText search = (EditText) books.findViewById(R.id.et_search);
        search.setText("YD0002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.settle();
        assertEquals(1, grid.getAdapter().getCount());
        click(books, R.id.tv_right);
        assertEquals("", shadowOf(books).getResultIntent().getStringExtra("book_no"));
    }

    @Test
    public void aRoomWithoutBookingsSaysSo() {
        // Room 2 has no bookings, so action 14 only shows a toast and opens nothing.
        BoxStateDetailActivity detail = openRoom("2");
        tapAction(detail, "14");
        assertEquals("没有可操作的预定单号", ShadowToast.getTextOfLatestToast());
    }

    /** Room A01's timed opening (时段开房), as its detail opens it. */
    private BoxCountTimeOpenActivity timedOpening() {
        BoxStateDetailActivity detail = openRoom("1");
        tapAction(detail, "12");
        return follow(detail, BoxCountTimeOpenActivity.class);
    }

    /** Picks the second booking of the list for the opening; answers the list's result. */
    private Intent pickSecondBooking(BoxCountTimeOpenActivity open) {
        tapShown(open.findViewById(R.id.ll_book));
        Intent toBooks = next(open, BoxBuyAddBookNoActivity.class);
        BoxBuyAddBookNoActivity books = start(BoxBuyAddBookNoActivity.class, toBooks);
        // Position 1 is the second booking; its result intent is delivered to the opening page
        // with RESULT_OK, the way that page's activity-result callback would receive it.
        tapItem((GridView) books.findViewById(R.id.gv_book), 1);
        click(books, R.id.tv_right);
        Intent picked = shadowOf(books).getResultIntent();
        shadowOf(open).receiveResult(toBooks, Activity.RESULT_OK, picked);
        return picked;
    }
}
