package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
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

/** Job 62: personal coupons sent to one chosen member. */
@RunWith(RobolectricTestRunner.class)
public class ShopSalePersonalCouponTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void couponsGoToThePickedMember() {
        Activity list = openTile("630");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "李会员"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        type(form, R.id.et_name, "生日补偿");
        click(form, R.id.btn_send);
        assertEquals("请选择发券对象", ShadowToast.getTextOfLatestToast());

        click(form, R.id.ll_send_obj);
        Activity members = follow(form);
        type(members, R.id.et_search, "0002");
        click(members, R.id.iv_search);
        server.settle();
        GridView grid = (GridView) members.findViewById(R.id.gv_vip);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        giveBack(form, members);
        assertEquals("王会员", text(form, R.id.tv_send_obj));

        click(form, R.id.ll_send_coupon);
        answer(form, "gift", gift("1", "满100减20", "3"));
        click(form, R.id.btn_send);
        server.settle();
        clickInDialog(R.id.tv_oks); // the SMS cost against the shop wallet
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.get().row("personal_activities", "2");
        assertEquals("2", saved.get("ahead_user_id").getAsString());
        assertEquals("13900000002", saved.get("mobile").getAsString());

        giveBack(list, form);
        server.settle();
        String row = texts(rows(list, R.id.lv_list).get(1));
        assertTrue(row, row.contains("王会员") && row.contains("满100减20"));
    }

    @Test
    public void clearingEmptiesTheRecordsOfTheShop() {
        Activity list = openTile("630");
        server.settle();
        rows(list, R.id.lv_list).get(0).findViewById(R.id.rl_details).performClick();
        Activity detail = follow(list);
        server.settle();
        assertTrue(listHas((ListView) detail.findViewById(R.id.lv_list), "未使用"));

        click(list, R.id.iv_clear);
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertEquals(0, server.get().table("personal_activities").size());
        assertEquals(0, rows(list, R.id.lv_list).size());
    }
}
