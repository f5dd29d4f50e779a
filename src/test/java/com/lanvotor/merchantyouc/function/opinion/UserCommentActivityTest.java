/*
 * Checks the comment screens opened from menu tiles: UserCommentActivity for 门店服务评价 and
 * AdminCommActivity for 员工服务评价. The tests handle a comment through its tv_deal reply dialog,
 * including one whose food_taste_star is blank, narrow the list with the rating chooser, and
 * search staff comments by each search type. Every result is read from freshly built adapter rows.
 * The row helpers take a list id because the two screens use lv_comment and lv_list.
 */
package com.lanvotor.merchantyouc.function.opinion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCommentActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The 门店服务评价 tile lists the customers' comments; handling one shows the reply. */
    @Test
    public void handledCommentShowsTheReply() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("745", "门店服务评价");
        assertEquals(UserCommentActivity.class.getName(), intent.getComponent().getClassName());
        Activity comments = Robolectric.buildActivity(UserCommentActivity.class, intent).setup().get();
        server.settle();
        assertEquals(2, list(comments, R.id.lv_comment).getAdapter().getCount());
        assertEquals("未处理", field(comments, R.id.lv_comment, 0, R.id.tv_deal));

        row(comments, R.id.lv_comment, 0).findViewById(R.id.tv_deal).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_reply)).setText("已致电感谢");
        reply.findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("已处理", field(comments, R.id.lv_comment, 0, R.id.tv_deal));
        assertEquals("处理方式：已致电感谢", field(comments, R.id.lv_comment, 0, R.id.tv_reply));
        // Besides changing the row's texts, handling writes status "1" to comment 1 on the server.
        assertEquals("1", server.get().row("comments", "1").get("status").getAsString());
    }

    /** A comment left without a food rating can be handled too: its row still opens the reply. */
    @Test
    public void commentWithoutAFoodRatingIsHandled() {
        server.signIn(StandInServerRule.MERCHANT);
        // food_taste_star is cleared to an empty string before the screen loads, so the first row
        // is built from a comment with no food rating.
        server.get().set("comments", "1", "food_taste_star", "");
        Activity comments = Robolectric.buildActivity(UserCommentActivity.class, Screens.tile("745", "门店服务评价")).setup().get();
        server.settle();

        row(comments, R.id.lv_comment, 0).findViewById(R.id.tv_deal).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_reply)).setText("已致电感谢");
        reply.findViewById(R.id.tv_oks).performClick();
        server.settle();

        assertEquals("1", server.get().row("comments", "1").get("status").getAsString());
    }

    /** The rating chooser, captioned apart from the status one, narrows the list: 差评 leaves the one bad comment. */
    @Test
    public void ratingFilterNarrowsTheList() {
        server.signIn(StandInServerRule.MERCHANT);
        // Built without an intent, unlike the tests that open the screen from its tile.
        Activity comments = Robolectric.buildActivity(UserCommentActivity.class).setup().get();
        server.settle();
        // Each caption is read from the chooser's own row, so swapped labels between the rating
        // and status choosers would fail here.
        assertEquals("评价", caption(comments.findViewById(R.id.type_choose_comment)));
        assertEquals("处理状态", caption(comments.findViewById(R.id.type_choose_status)));
        // Picks index 3 of the rating chooser, its fourth option; after settling, one comment
        // remains.
        Screens.pick(comments.findViewById(R.id.type_choose_comment), 3);
        server.settle();
        assertEquals(1, list(comments, R.id.lv_comment).getAdapter().getCount());
        assertEquals("等太久", field(comments, R.id.lv_comment, 0, R.id.tv_comment));
    }

    /** Staff comments (员工服务评价 tile): searched by name, 工号 or 手机号, each in its own column; an empty search is refused. */
    @Test
    public void staffCommentsSearchedByName() {
        server.signIn(StandInServerRule.MERCHANT);
        Intent intent = Screens.tile("803", "员工服务评价");
        assertEquals(AdminCommActivity.class.getName(), intent.getComponent().getClassName());
        Activity comments = Robolectric.buildActivity(AdminCommActivity.class, intent).setup().get();
        server.settle();
        assertEquals(2, list(comments, R.id.lv_list).getAdapter().getCount());

        // Searching with et_search empty only shows a toast.
        comments.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.et_search)).setText("赵服务员");
        comments.findViewById(R.id.iv_search).performClick();
        server.settle();
        assertEquals(1, list(comments, R.id.lv_list).getAdapter().getCount());
        assertEquals("服务很热情", field(comments, R.id.lv_list, 0, R.id.tv_comment));
        // Labels are shown joined, each wrapped in #, as the expected text shows.
        assertEquals("#热情##礼貌#", field(comments, R.id.lv_list, 0, R.id.tv_label));

        // each 搜索方式 looks in its own column only: 赵 is no 工号, 1003 is 赵服务员's
        Screens.pick(comments.findViewById(R.id.type_choose_search_type), 1);
        server.settle();
        // Switching to search type 1 reloads the list with the name still in the box. No 工号
        // matches that name, so the list empties before 1003 is tried.
        assertEquals(0, list(comments, R.id.lv_list).getAdapter().getCount());
        ((EditText) comments.findViewById(R.id.et_search)).setText("1003");
        comments.findViewById(R.id.iv_search).performClick();
        server.settle();
        assertEquals(1, list(comments, R.id.lv_list).getAdapter().getCount());
        assertEquals("服务很热情", field(comments, R.id.lv_list, 0, R.id.tv_comment));
        // Type 2 likewise empties the list while the box still holds 1003, and a mobile then finds
        // a different comment from the one the first two searches found.
        Screens.pick(comments.findViewById(R.id.type_choose_search_type), 2);
        server.settle();
        assertEquals(0, list(comments, R.id.lv_list).getAdapter().getCount());
        ((EditText) comments.findViewById(R.id.et_search)).setText("13800000001");
        comments.findViewById(R.id.iv_search).performClick();
        server.settle();
        assertEquals(1, list(comments, R.id.lv_list).getAdapter().getCount());
        assertEquals("上酒太慢", field(comments, R.id.lv_list, 0, R.id.tv_comment));
    }

    /** The caption the row of a chooser starts with. */
    private static String caption(View chooser) {
        // Takes child 0 of the chooser's parent, so the caption TextView must be laid out first in
        // that row, or the cast or the text check fails.
        return ((TextView) ((ViewGroup) chooser.getParent()).getChildAt(0)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Each call builds a new row view from the adapter, so rows are read again after every change
     * rather than kept.
     */
    private static View row(Activity a, int listId, int position) {
        ListView list = list(a, listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String field(Activity a, int listId, int position, int id) {
        return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
    }
}
