/*
 * Checks personal coupons sent from tile "630" to one chosen member, for a signed-in merchant. The
 * main test first makes a two-shop coupon on the coupon screen so the personal picker has it to
 * offer. It then sends coupons to a member found by card number and checks the record, the list
 * row, the detail screen and expiry times derived from the received time. A second pass does the
 * same for a member with only a nickname. Another test renders a member card at two screen setups
 * and checks each field fits, and the last clears every record of the shop.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import static com.lanvotor.merchantyouc.function.shop_sale.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Personal coupons sent to one chosen member. */
@RunWith(RobolectricTestRunner.class)
public class ShopSalePersonalCouponTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
    }

    @Test
    public void couponsGoToThePickedMember() throws Exception {
        Activity coupons = openTile("5080"); // a coupon made in 优惠券管理, usable in both shops
        click(coupons, R.id.tv_right);
        Activity made = follow(coupons);
        type(made, R.id.et_coupon_name, "满300减60");
        type(made, R.id.et_coupon_money, "60");
        type(made, R.id.et_useful_money, "300");
        click(made, R.id.rb_days);
        answer(made, "choose", "15", "type", "1");
        click(made, R.id.ll_choose_coupon_merchant2);
        // Two shop ids with matching names, so the picker rows show both shops joined by "、".
        answer(made, "id", "1,2", "choose", "示例KTV一店,示例KTV二店");
        click(made, R.id.tv_right);
        server.settle();

        Activity list = openTile("630");
        server.settle();
        assertTrue(listHas((ListView) list.findViewById(R.id.lv_list), "李会员"));

        click(list, R.id.tv_right);
        Activity form = follow(list);
        server.settle();
        type(form, R.id.et_name, "生日补偿");
        click(form, R.id.btn_send);
        // Sending with no member chosen is refused first.
        assertEquals("请选择发券对象", ShadowToast.getTextOfLatestToast());

        click(form, R.id.ll_send_obj);
        Activity members = follow(form);
        type(members, R.id.et_search, "0002");
        click(members, R.id.iv_search);
        server.settle();
        GridView grid = (GridView) members.findViewById(R.id.gv_vip);
        // Searching "0002" must return exactly one card, 王会员.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        giveBack(form, members);
        assertEquals("王会员", text(form, R.id.tv_send_obj));

        click(form, R.id.ll_send_coupon);
        Activity picker = follow(form);
        server.settle();
        assertEquals("优惠券", ((TypeChooseView) picker.findViewById(R.id.type_choose_type)).getTv_typeStr());
        // The picker opens on the 优惠券 kind, listing shops, name and kind per row. The coupon just
        // made is second.
        assertEquals(Arrays.asList("示例KTV一店、示例KTV二店|满100减20|优惠券|", "示例KTV一店、示例KTV二店|满300减60|优惠券|"),
                rowTexts(picker, R.id.lv_list));
        ((ListView) picker.findViewById(R.id.lv_list)).performItemClick(null, 1, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText("2");
        clickInDialog(R.id.tv_oks);
        giveBack(form, picker);
        click(form, R.id.btn_send);
        server.settle();
        clickInDialog(R.id.tv_oks); // the SMS cost against the shop wallet
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.get().row("personal_activities", "2");
        // The record stores the member's id and mobile, not just the shown name.
        assertEquals("2", saved.get("ahead_user_id").getAsString());
        assertEquals("13900000002", saved.get("mobile").getAsString());

        giveBack(list, form);
        server.settle();
        // Row 1 is the new record, after the seeded one at row 0.
        String row = texts(rows(list, R.id.lv_list).get(1));
        assertTrue(row, row.contains("王会员") && row.contains("满300减60"));
        rows(list, R.id.lv_list).get(1).findViewById(R.id.rl_details).performClick();
        Activity detail = follow(list);
        server.settle();
        List<String> sent = rowTexts(detail, R.id.lv_list);
        // got is the received time of the second stored personal coupon, in the yyyy-MM-dd HH:mm
        // form the detail shows.
        String got = server.get().table("personal_coupons").get(1).getAsJsonObject().get("get_time").getAsString();
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(got));
        // Expiry is the received time plus the coupon's 15 days. Calendar carries the sum across
        // month ends.
        expiry.add(Calendar.DAY_OF_MONTH, 15);
        String expected = "未使用|满300减60|领券时间" + got + "|过期时间" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(expiry.getTime()) + "|";
        // Both coupons from the same send share these times, so the two rows are equal.
        assertEquals(Arrays.asList(expected, expected), sent);
        assertEquals("王会员", text(detail, R.id.tv_send_obj));

        // a member with a nickname and no name is named by the nickname, as the member picker names it
        click(list, R.id.tv_right);
        form = follow(list);
        server.settle();
        type(form, R.id.et_name, "路人专享");
        click(form, R.id.ll_send_obj);
        members = follow(form);
        type(members, R.id.et_search, "0003");
        click(members, R.id.iv_search);
        server.settle();
        ((GridView) members.findViewById(R.id.gv_vip)).performItemClick(null, 0, 0);
        giveBack(form, members);
        assertEquals("路人甲", text(form, R.id.tv_send_obj));
        click(form, R.id.ll_send_coupon);
        picker = follow(form);
        server.settle();
        ((ListView) picker.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText("1");
        clickInDialog(R.id.tv_oks);
        giveBack(form, picker);
        click(form, R.id.btn_send);
        server.settle();
        clickInDialog(R.id.tv_oks);
        server.settle();
        giveBack(list, form);
        server.settle();
        // Row 2 comes after the seeded row and the one sent to 王会员.
        row = texts(rows(list, R.id.lv_list).get(2));
        assertTrue(row, row.contains("路人甲") && row.contains("满100减20"));
        rows(list, R.id.lv_list).get(2).findViewById(R.id.rl_details).performClick();
        detail = follow(list);
        server.settle();
        assertEquals("路人甲", text(detail, R.id.tv_send_obj));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyFieldOfAMemberCardLiesWithinTheCardOnBothScreens() {
        for (String screen : new String[]{"w320dp-h470dp", "sw800dp-w1280dp-h800dp-land"}) {
            // The screens below are inflated under each qualifier set in turn: a narrow short
            // screen, then a wide landscape one.
            RuntimeEnvironment.setQualifiers(screen);
            Activity list = openTile("630");
            server.settle();
            click(list, R.id.tv_right);
            Activity form = follow(list);
            server.settle();
            click(form, R.id.ll_send_obj);
            Activity members = follow(form);
            type(members, R.id.et_search, "0002");
            click(members, R.id.iv_search);
            server.settle();
            View card = rows(members, R.id.gv_vip).get(0);
            // The card is measured with no limits and laid out at its own size, so its height
            // comes from its layout alone.
            card.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
            ViewGroup item = (ViewGroup) card.findViewById(R.id.rl_item);
            assertEquals("王会员|880002|小王|13900000002|", texts(item));
            assertEquals(screen.startsWith("w320") ? 101 : 94, item.getHeight()); // the card's height as getView sets it
            // each field lies in the card and gets the height its text (or picture) needs, not a squeezed rest
            for (int id : new int[]{R.id.tv_name, R.id.tv_id_card, R.id.tv_nickname, R.id.tv_mobile, R.id.iv_sex}) {
                View field = item.findViewById(id);
                Rect bounds = new Rect();
                // The field's drawing rect is mapped into the item's coordinates, so its bounds
                // are compared with the card's size.
                field.getDrawingRect(bounds);
                item.offsetDescendantRectToMyCoords(field, bounds);
                // The field is re-measured at its laid-out width with free height to find how tall
                // its content needs to be.
                field.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // Fails when any edge leaves the card, or when the field got less height than it
                // needs.
                assertTrue(screen + " " + bounds + " needs " + field.getMeasuredHeight() + " in " + item.getWidth() + "x" + item.getHeight(),
                        bounds.left >= 0 && bounds.top >= 0 && bounds.right <= item.getWidth() && bounds.bottom <= item.getHeight()
                                && field.getMeasuredHeight() <= bounds.height());
            }
        }
    }

    @Test
    public void clearingEmptiesTheRecordsOfTheShop() {
        Activity list = openTile("630");
        server.settle();
        // A detail screen is opened from the list first, so it shows "未使用" before the clear.
        rows(list, R.id.lv_list).get(0).findViewById(R.id.rl_details).performClick();
        Activity detail = follow(list);
        server.settle();
        assertTrue(listHas((ListView) detail.findViewById(R.id.lv_list), "未使用"));

        // One confirm clears the shop's records. Both the stored table and the list rows must then
        // be empty.
        click(list, R.id.iv_clear);
        clickInDialog(R.id.tv_oks);
        server.settle();
        assertEquals(0, server.get().table("personal_activities").size());
        assertEquals(0, rows(list, R.id.lv_list).size());
    }
}
