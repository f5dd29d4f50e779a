/*
 * Checks the coupon screens behind tiles "5080" and "5081" for a signed-in merchant. It covers
 * creating a coupon with its shops and scenes, disabling one, the date-range time limit and the
 * order of the form's checks. The list opens filtered to enabled coupons, so a disabled seeded
 * coupon only appears once the status filter changes. Fields that open other screens are either
 * stepped through (scenes, dates) or fed a result with answer. Outcomes are read from toasts, the
 * list, the coupons table and the request log.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** Coupons of four kinds, their form, scenes and time limit. */
@RunWith(RobolectricTestRunner.class)
public class ShopSaleCouponTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void newCouponWithScenesIsSavedAndListed() {
        Activity list = openTile("5080");
        server.settle();
        assertEquals("优惠券管理", ((com.lanvotor.merchantyouc.widget.TitleView) list.findViewById(R.id.tl)).getTvTitle());
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "满100减20"));
        // The seeded "满50减5" is disabled, so the default filter hides it. The disable test below
        // finds it under the disabled filter.
        assertFalse("the list opens on enabled coupons", listHas((ListView) list.findViewById(R.id.lv_list), "满50减5"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        type(form, R.id.et_coupon_name, "满200减50");
        type(form, R.id.et_coupon_money, "50");
        type(form, R.id.et_useful_money, "200");
        click(form, R.id.rb_days);
        // The days choice is fed as "choose" 15 with "type" "0", and it is stored as validity
        // "15".
        answer(form, "choose", "15", "type", "0");
        click(form, R.id.ll_choose_coupon_merchant2);
        // The shop answer carries ids and names as matching comma-separated strings, here one
        // shop.
        answer(form, "id", "1", "choose", "示例KTV一店");
        click(form, R.id.ll_space_limited);
        Activity scenes = follow(form);
        server.settle();
        ListView sceneList = (ListView) scenes.findViewById(R.id.lv_choose);
        // Tapping position 1 alone leaves just "开房", which is stored as satisfy_scene "1".
        sceneList.performItemClick(null, 0, 0); // all scenes come preselected: clear them
        sceneList.performItemClick(null, 1, 0);
        click(scenes, R.id.tv_right);
        giveBack(form, scenes);
        assertEquals("开房", text(form, R.id.tv_space_limited));

        click(form, R.id.tv_right);
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        // The new coupon is stored under key "4", after the seeded ones.
        JsonObject saved = server.get().row("coupons", "4");
        assertEquals("满200减50", saved.get("name").getAsString());
        assertEquals("1", saved.get("satisfy_scene").getAsString());
        assertEquals("15", saved.get("validity").getAsString());
        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "满200减50"));
    }

    @Test
    public void disablingMovesACouponToTheDisabledFilter() {
        Activity list = openTile("5080");
        server.settle();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        rows(lv).get(0).findViewById(R.id.btn_del).performClick();
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertEquals("-1", server.get().row("coupons", "1").get("status").getAsString());
        // Disabling takes the coupon out of the enabled list without the filter being changed.
        assertFalse(listHas(lv, "满100减20"));

        // Position 2 of the status filter shows disabled coupons. The coupon just disabled joins
        // the seeded disabled one, which makes exactly two rows.
        pick(list, R.id.type_choose_search_type, 2);
        server.settle();
        assertEquals(2, rows(lv).size());
        assertTrue(listHas(lv, "满100减20"));
        assertTrue(listHas(lv, "满50减5"));
    }

    @Test
    public void switchingToADateRangeLeftUnchosenKeepsTheDays() {
        Activity list = openTile("5080");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.btn_update).performClick();
        Activity form = follow(list);
        click(form, R.id.rb_day);
        // The date screen is cancelled, so no range is chosen for the coupon.
        shadowOf(form).receiveResult(started(form), Activity.RESULT_CANCELED, null);
        click(form, R.id.tv_right);
        server.settle();
        // With the days option dropped and no range picked, saving is refused. The stored validity
        // stays at 30.
        assertEquals("请选择使用的有效期", ShadowToast.getTextOfLatestToast());
        assertEquals("30", server.get().row("coupons", "1").get("validity").getAsString());
    }

    @Test
    public void formChecksComeBeforeSaving() {
        Activity list = openTile("5081");
        server.settle();
        assertTrue("goods coupons list their own kind", listHas((ListView) list.findViewById(R.id.lv_list), "免费啤酒一瓶"));
        click(list, R.id.tv_right);
        Activity form = follow(list);
        // Each check's toast is read before the field it names is filled, which pins the order:
        // name, time type, goods count, then goods.
        click(form, R.id.tv_right);
        assertEquals("请输入券名~", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_coupon_name, "免费果盘");
        // The time-limit row will not open before a time type is picked.
        click(form, R.id.ll_choose_limited);
        assertEquals("请选择适用时间类型", ShadowToast.getTextOfLatestToast());
        click(form, R.id.rb_days);
        answer(form, "choose", "30", "type", "0");
        click(form, R.id.tv_right);
        assertEquals("请输入大于等于1的商品数量", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_num, "1");
        click(form, R.id.tv_right);
        assertEquals("请添加商品~", ShadowToast.getTextOfLatestToast());
        click(form, R.id.rb_day);
        Activity dates = follow(form);
        // The end date is picked before the start date. The form must still show them as start "至"
        // end.
        click(dates, R.id.tv_end_date);
        pickDay(30);
        click(dates, R.id.tv_start_date);
        pickDay(1);
        click(dates, R.id.tv_right);
        giveBack(form, dates);
        assertEquals("the chosen dates show on the form", text(dates, R.id.tv_start_date) + "至" + text(dates, R.id.tv_end_date),
                text(form, R.id.tv_limited));
        // No 170021 request is logged, because every save in this test stops at a form check.
        assertEquals(0, server.get().requests("170021").size());
    }
}
