package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

/** Job 59: coupons of four kinds, their form, scenes and time limit. */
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
        assertFalse("the list opens on enabled coupons", listHas((ListView) list.findViewById(R.id.lv_list), "满50减5"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        type(form, R.id.et_coupon_name, "满200减50");
        type(form, R.id.et_coupon_money, "50");
        type(form, R.id.et_useful_money, "200");
        click(form, R.id.rb_days);
        answer(form, "choose", "15", "type", "0");
        click(form, R.id.ll_choose_coupon_merchant2);
        answer(form, "id", "1", "choose", "示例KTV一店");
        click(form, R.id.ll_space_limited);
        Activity scenes = follow(form);
        server.settle();
        ListView sceneList = (ListView) scenes.findViewById(R.id.lv_choose);
        sceneList.performItemClick(null, 0, 0); // all scenes come preselected: clear them
        sceneList.performItemClick(null, 1, 0);
        click(scenes, R.id.tv_right);
        giveBack(form, scenes);
        assertEquals("开房", text(form, R.id.tv_space_limited));

        click(form, R.id.tv_right);
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.get().row("coupons", "4");
        assertEquals("满200减50", saved.get("name").getAsString());
        assertEquals("1", saved.get("satisfy_scene").getAsString());
        assertEquals("15", saved.get("validity").getAsString());
        giveBack(list, form);
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "满200减50"));
    }
}
