/*
 * Covers the booking list opened from the main menu's 488 tile, and the WeChat code check that
 * starts from it. One test checks the list's cards and grid layout. It then enters a known code in
 * the check dialog, picks a room for the review screen and follows on to the package purchase
 * screen. The other test enters a code that no booking holds. Screens are reached through the
 * Screens rule, and the server rule answers requests when settle is called.
 */
package com.lanvotor.merchantyouc.function.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.OnScreen;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyDetailActivity;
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
public class BookManageActivityTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    @Rule
    public Screens screens = new Screens();

    /**
     * The 预定管理 tile lists the bookings not yet opened; a WeChat booking's code brings up
     * its review, and with a room picked it goes on to open the booked package.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookTileListsBookingsAndReviewsAWeChatBooking() throws Exception {
        BookManageActivity list = openList();
        GridView grid = (GridView) list.findViewById(R.id.gv_book);
        // The list opens with five bookings; index 3 is the one named 赵先生.
        assertEquals(5, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(3, null, grid);
        assertEquals("姓名：赵先生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // two cards a row, each showing all its rows down to its 状态
        assertEquals(2, grid.getNumColumns());
        // The card at index 3 as it is laid out on screen, not a new row built by the adapter.
        ViewGroup card = (ViewGroup) OnScreen.row(grid, 3);
        View status = card.findViewById(R.id.tv_status);
        // The status view's bounds start in its own coordinates and are moved into the card's,
        // e.g. a status at y 180 with height 20 gives a bottom of 200, which must be no more than
        // the card's height.
        Rect last = new Rect(0, 0, status.getWidth(), status.getHeight());
        card.offsetDescendantRectToMyCoords(status, last);
        // isEmpty fails when the view has zero width or height, so the status must have been laid
        // out with a size.
        assertTrue("状态 at " + last + " of " + card.getHeight(), !last.isEmpty() && last.bottom <= card.getHeight());

        // Code 888666 belongs to 钱女士's booking for a 小包 room.
        BookWechatCheckActivity check = checkCode(list, "888666");
        assertEquals("钱女士", text(check, R.id.tv_user_name));
        assertEquals("小包", text(check, R.id.tv_box_type));
        check.findViewById(R.id.ll_choose_room).performClick();
        // The next intent the review started is the room chooser's; its answer is supplied here as
        // room 1, A01, without opening that screen.
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("room_id", "1").putExtra("room_name", "A01"));
        check.findViewById(R.id.btn_sure).performClick();

        Intent open = Screens.started(check, BoxBuyDetailActivity.class);
        // The package screen receives the booking's id 5, room 1 and type 5.
        assertEquals("5", open.getStringExtra("book_id"));
        assertEquals("1", open.getStringExtra("room_id"));
        assertEquals(5, open.getIntExtra("type", 0));
        // the booked package shows its price
        BoxBuyDetailActivity detail = screens.open(BoxBuyDetailActivity.class, open);
        server.settle();
        // The price is read from the server rule's package row named by the intent's id extra, so
        // the assert follows whatever that row holds.
        String price = server.get().row("packages", open.getStringExtra("id")).get("actual_price").getAsString();
        assertEquals("¥" + price, text(detail, R.id.tv_money));
    }

    /** A code no booking holds is refused by the server, and the review does not open. */
    @Test
    public void unknownWeChatCodeIsRefused() throws Exception {
        BookManageActivity list = openList();
        list.findViewById(R.id.btn_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_check_code)).setText("000000");
        dialog.findViewById(R.id.tv_check_ok).performClick();
        server.settle();

        // The refusal message comes from the server's answer, shown as a toast once settle has
        // run.
        assertEquals("预定验证码无效", ShadowToast.getTextOfLatestToast());
        // started returns null because the list started no review screen.
        assertNull(Screens.started(list, BookWechatCheckActivity.class));
    }

    private BookManageActivity openList() throws Exception {
        MainMenu menu = MainMenu.open(server, screens, StandInServerRule.MERCHANT);
        BookManageActivity list = screens.open(BookManageActivity.class, menu.tap("488"));
        server.settle();
        return list;
    }

    /**
     * Opens the check dialog, enters the code and settles the server's answer; only then does
     * follow look for the review screen the list started.
     */
    private BookWechatCheckActivity checkCode(BookManageActivity list, String code) {
        list.findViewById(R.id.btn_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_check_code)).setText(code);
        dialog.findViewById(R.id.tv_check_ok).performClick();
        server.settle();
        return screens.follow(list, BookWechatCheckActivity.class);
    }

    /**
     * Reads a TextView's text from an activity by view id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
