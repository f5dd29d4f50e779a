/*
 * Robolectric tests of the full-screen message screen, which is opened from menu tile 830 through
 * Screens.openTile. Each test signs in as the merchant first. After every step that sends a
 * request, the test calls server.settle before it reads the screen or the server's tables. The
 * tests cover the free-use counter, themes, wishes, the empty-message check and switching shops.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The full-screen message (ba-ping) with its free uses. */
@RunWith(RobolectricTestRunner.class)
public class BaPingTest {

    /**
     * The rule gives the screens their server, and the tests read that server's tables and request
     * log.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        // Sign-in runs before each test, so the screen's requests go out as the merchant.
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void themeMessageIsSentAndUsesOneFreeTime() {
        Activity screen = openTile("830");
        // The free count and the themes come from the server, so they are read only after the
        // requests settle.
        server.settle();
        assertEquals("您的免费霸屏次数：3", text(screen, R.id.tv_times));
        GridView themes = (GridView) screen.findViewById(R.id.gv_item);
        assertEquals(2, themes.getAdapter().getCount());
        // Passing a null view at position 1 picks the second theme, whose text fills et_msg.
        themes.performItemClick(null, 1, 0);
        assertEquals("今晚我最嗨", text(screen, R.id.et_msg));

        click(screen, R.id.btn_sure);
        server.settle();
        assertEquals("霸屏设置成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("您的免费霸屏次数：2", text(screen, R.id.tv_times));
        // One send takes the shop's free count from 3 to 2 and stores the message as row "1" of
        // ba_pings.
        assertEquals("2", server.get().row("ba_ping_shops", "1").get("admin_free_num").getAsString());
        assertEquals("今晚我最嗨", server.get().row("ba_pings", "1").get("des").getAsString());
    }

    @Test
    public void wishesFillTheMessage() {
        Activity screen = openTile("830");
        server.settle();
        click(screen, R.id.btn_sure);
        // An empty message is rejected with a toast before anything is sent.
        assertEquals("请输入您想说的霸屏豪语", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.tv_guess);
        Dialog guess = ShadowDialog.getLatestDialog();
        ((ListView) guess.findViewById(R.id.lv_msg)).performItemClick(null, 1, 0);
        guess.findViewById(R.id.btn_select).performClick();
        assertEquals("干杯朋友们", text(screen, R.id.et_msg));
    }

    @Test
    public void wishChosenInOneShopIsNotReadInAShopWithoutWishes() {
        Activity screen = openTile("830");
        server.settle();
        click(screen, R.id.tv_guess);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_msg)).performItemClick(null, 1, 0);
        clickInDialog(R.id.btn_select);
        click(screen, R.id.ll_choose_merchant);
        // The shop picker is answered with shop_id 2, which reloads the free count for that shop.
        answer(screen, "shop_id", "2", "shop", "示例KTV二店");
        server.settle();
        click(screen, R.id.tv_guess);
        clickInDialog(R.id.btn_select);
        assertEquals("干杯朋友们", text(screen, R.id.et_msg));
    }

    @Test
    public void noFreeTimesLeftInTheOtherShop() {
        Activity screen = openTile("830");
        server.settle();
        click(screen, R.id.ll_choose_merchant);
        answer(screen, "shop_id", "2", "shop", "示例KTV二店");
        server.settle();
        assertEquals("您的免费霸屏次数：0", text(screen, R.id.tv_times));
        type(screen, R.id.et_msg, "生日快乐");
        click(screen, R.id.btn_sure);
        assertEquals("您的免费次数不足~", ShadowToast.getTextOfLatestToast());
        // With no free uses left, the send is refused on the screen, so the server logs no a1604
        // request.
        assertEquals(0, server.get().requests("a1604").size());
    }
}
