/*
 * Robolectric tests drive the flash-sale screens behind menu tile 671 against a server rule that
 * keeps rows and records requests. filledForm fills every field a new sale needs, so each test can
 * change one field or open one picker and then save. The tests check the stored second_kills rows
 * and the toasts for bad times and counts. They also check that an area chosen for one shop is
 * dropped when the shop changes, and that an existing sale lists its buyers and can be disabled
 * and deleted.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Flash sales. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleSecondKillTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    /**
     * Opens the form from the list's tv_right and fills in the name, start and end via pickDay(1)
     * and pickDay(30), the action time confirmed unchanged, a 90 s stay, one goods item answered
     * as JSON, a price of 99 and a count of 10; the caller saves.
     */
    private Activity filledForm(Activity list) {
        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        type(form, R.id.et_name, "红酒秒杀");
        click(form, R.id.tv_start_time);
        pickDay(1);
        click(form, R.id.tv_end_time);
        pickDay(30);
        click(form, R.id.ll_action_time);
        clickInDialog(R.id.tv_sure);
        type(form, R.id.et_time_length, "90");
        click(form, R.id.ll_choose_goods);
        // The goods picker is not run; its answer is a one-item JSON array, and its goods_name
        // together with the price typed next is what the saved goods entry carries.
        answer(form, "goods", "[{\"id\":\"3\",\"goods_name\":\"红酒\",\"goods_type\":\"1\",\"goods_unit_name\":\"瓶\"}]");
        type(form, R.id.et_activity_money, "99");
        type(form, R.id.et_activity_num, "10");
        return form;
    }

    @Test
    public void newFlashSaleIsSavedAndListed() {
        Activity list = openTile("671");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "啤酒秒杀"));

        Activity form = filledForm(list);
        click(form, R.id.ll_week);
        // The week chooser is opened but never answered, yet the saved row below still has seven
        // week_days.
        Activity week = follow(form);
        assertTrue(week instanceof WeekChooseActivity);
        click(form, R.id.tv_right);
        server.settle();
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // Row "1" already exists, so the new sale is read back as row "2".
        JsonObject saved = server.get().row("second_kills", "2");
        assertEquals("红酒", saved.getAsJsonArray("goods").get(0).getAsJsonObject().get("goods_name").getAsString());
        assertEquals("99", saved.getAsJsonArray("goods").get(0).getAsJsonObject().get("price").getAsString());
        assertEquals(7, saved.getAsJsonArray("week_days").size());

        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "红酒秒杀"));
    }

    @Test
    public void areaOfTheFormerShopIsNotSavedForTheNewShop() {
        Activity list = openTile("671");
        server.settle();
        Activity form = filledForm(list);
        click(form, R.id.ll_choose_area);
        ListView areas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_choose);
        // Position 1 of the area dialog's list is 一楼, as the tv_area check shows; position 0 is
        // the all-areas entry.
        areas.performItemClick(null, 1, 0);
        clickInDialog(R.id.tv_sure);
        assertEquals("一楼", text(form, R.id.tv_area));
        click(form, R.id.ll_choose_merchant);
        // Answering the shop picker with shop 2 reloads the same area list, which now holds only
        // its all-areas entry.
        answer(form, "shop_id", "2", "shop", "示例KTV二店");
        server.settle();
        assertEquals(1, areas.getAdapter().getCount()); // only 全部: the new shop has no areas
        click(form, R.id.ll_choose_goods);
        // Goods, price and count are entered again after the shop switch, before saving.
        answer(form, "goods", "[{\"id\":\"3\",\"goods_name\":\"红酒\",\"goods_type\":\"1\",\"goods_unit_name\":\"瓶\"}]");
        type(form, R.id.et_activity_money, "99");
        type(form, R.id.et_activity_num, "10");
        click(form, R.id.tv_right);
        server.settle();
        JsonObject saved = server.get().row("second_kills", "2");
        assertEquals("2", saved.get("shop_id").getAsString());
        // all_room_area "1" together with shop_id "2" shows the save covers every area of the new
        // shop instead of the first shop's 一楼.
        assertEquals("1", saved.get("all_room_area").getAsString());
    }

    @Test
    public void formRefusesBadTimes() {
        Activity list = openTile("671");
        server.settle();
        Activity form = filledForm(list);
        click(form, R.id.tv_start_time);
        // pickDay(40) puts the start after the end set with pickDay(30), and the form rejects that
        // with date_illegal.
        pickDay(40);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.date_illegal), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_time_length, "30");
        click(form, R.id.tv_right);
        // A stay of 30 s is below the 60~300 s range; 120 then passes, so the next check, a count
        // of at least 1, is reached.
        assertEquals("停留时长请设置在60~300s之间", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_time_length, "120");
        type(form, R.id.et_activity_num, "0");
        click(form, R.id.tv_right);
        assertEquals("活动总数需大于等于1", ShadowToast.getTextOfLatestToast());
        // No b801 request is recorded, so none of these refusals reached the server.
        assertEquals(0, server.get().requests("b801").size());
    }

    @Test
    public void buyersThenDisableAndDelete() {
        Activity list = openTile("671");
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // btn_detail on the first sale opens its buyers screen, which lists a buyer's phone
        // number.
        rows(lv).get(0).findViewById(R.id.btn_detail).performClick();
        Activity buyers = follow(list);
        server.settle();
        assertTrue(listHas((ListView) buyers.findViewById(R.id.lv_list), "13900000002"));

        rows(lv).get(0).findViewById(R.id.btn_disable).performClick();
        // Disable and delete each ask first; tv_oks confirms, then settle lets the server change
        // and the list refresh arrive.
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertEquals("禁用", server.get().row("second_kills", "1").get("status_name").getAsString());
        rows(lv).get(0).findViewById(R.id.btn_del).performClick();
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertNull(server.get().row("second_kills", "1"));
        assertEquals(0, rows(lv).size());
    }
}
