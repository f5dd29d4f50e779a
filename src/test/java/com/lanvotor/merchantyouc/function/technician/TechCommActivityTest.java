/*
 * Drives the service-review screen under Robolectric against the StandInServerRule: it signs in,
 * opens the screen through its menu tile, and calls settle after each step that sends a request
 * before it reads the list. The one test walks the rating filter, the empty-search toast and a
 * name search, then follows a review row to the member detail screen and checks the card number
 * carried in the start intent.
 */
package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.vip.VipDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechCommActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Service reviews, narrowed by rating and by a searched name; a reviewer opens as a member. */
    @Test
    public void reviewsNarrowByRatingAndSearch() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity reviews = Robolectric.buildActivity(TechCommActivity.class, MenuTiles.open("779", "艺人服务评价")).setup().get();
        server.settle();
        assertEquals(2, Ui.count(reviews, R.id.lv_list));

        // Choosing position 3 of the rating filter sends a new request; after settle only the one
        // review with the text 迟到了 remains.
        Ui.choose(reviews, R.id.type_choose_comment, 3);
        server.settle();
        assertEquals(1, Ui.count(reviews, R.id.lv_list));
        assertEquals("迟到了", Ui.text(Ui.row(reviews, R.id.lv_list, 0), R.id.tv_comment));

        Ui.choose(reviews, R.id.type_choose_comment, 0);
        server.settle();
        // Searching with the field still empty is refused on the client with a toast, which is why
        // no settle comes before this assertion.
        reviews.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reviews.findViewById(R.id.et_search)).setText("小美");
        reviews.findViewById(R.id.iv_search).performClick();
        server.settle();
        assertEquals(1, Ui.count(reviews, R.id.lv_list));

        Ui.row(reviews, R.id.lv_list, 0).findViewById(R.id.btn_show_vip).performClick();
        // The member screen is never built; the test only inspects the intent the click started,
        // whose VIP_CARD extra carries the reviewer's card number.
        Intent vip = shadowOf(reviews).getNextStartedActivity();
        assertEquals(VipDetailActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("880001", vip.getStringExtra("VIP_CARD"));
    }
}
