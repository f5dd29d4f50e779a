/*
 * Checks the first shop's detail screen and the editor screens it opens, each reached from the
 * shop list as a user would. Every test edits a value on a child screen or dialog, hands it back
 * with returnResult where there is a child screen, then reads the detail's JumpSelectView entries
 * and the shop's row on the server. The list field keeps the shop list screen so a rename can be
 * checked there as well as on the detail.
 */
package com.lanvotor.merchantyouc.function.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.user.RebindPhoneActivity;
import com.lanvotor.merchantyouc.function.user.UpdateNameActivity;
import com.lanvotor.merchantyouc.widget.JumpSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** A shop's detail screen and the settings it opens. */
@RunWith(RobolectricTestRunner.class)
public class MerchantDetailActivityTest extends MenuTileTestBase {

    private MerchantListActivity list;

    /** The first shop's detail, opened from the shop list as a user does. */
    private MerchantDetailActivity openDetail() {
        list = openTile(MerchantListActivity.class, "258", "门店管理");
        tapItem((ListView) list.findViewById(R.id.lv_list), 0);
        return follow(list, MerchantDetailActivity.class);
    }

    /**
     * Each detail entry is a JumpSelectView, and getContent returns the value it shows.
     */
    private static String content(MerchantDetailActivity detail, int id) {
        return ((JumpSelectView) detail.findViewById(id)).getContent();
    }

    @Test
    public void renamingAShopShowsTheNewNameHereAndInTheList() {
        MerchantDetailActivity detail = openDetail();
        assertEquals("示例KTV一店", content(detail, R.id.goto_merchant_name));
        assertEquals("13800000001", content(detail, R.id.goto_contact_phone));
        assertEquals("KTV", content(detail, R.id.goto_belong_area));

        click(detail, R.id.goto_merchant_name);
        UpdateNameActivity rename = follow(detail, UpdateNameActivity.class);
        type(rename, R.id.et_name, "示例KTV旗舰店");
        click(rename, R.id.tv_right);
        // Finishing the rename returns the name to the detail; it must also reach the shop row and
        // row 0 of the list.
        returnResult(rename, detail);

        assertEquals("示例KTV旗舰店", content(detail, R.id.goto_merchant_name));
        assertEquals("示例KTV旗舰店", server.get().row("shops", "1").get("name").getAsString());
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // The list screen, still open behind the detail, shows the new name without being
        // reopened.
        assertEquals("示例KTV旗舰店", text(row(lv, 0), R.id.tv_merchant));
    }

    @Test
    public void anEmptyNameIsNotSent() {
        MerchantDetailActivity detail = openDetail();
        click(detail, R.id.goto_merchant_name);
        UpdateNameActivity rename = follow(detail, UpdateNameActivity.class);
        // Confirming with the field empty shows the input_empty string, and nothing is sent under
        // 1025.
        click(rename, R.id.tv_right);
        assertEquals(rename.getString(R.string.input_empty), toast());
        assertTrue(server.get().requests("1025").isEmpty());
    }

    @Test
    public void directorPhoneContactPhoneHoursAndFeeAreSaved() {
        MerchantDetailActivity detail = openDetail();
        click(detail, R.id.goto_director_phone);
        UpdateDirectorActivity director = follow(detail, UpdateDirectorActivity.class);
        // The director entry changes tech_mobile only; tech_name keeps its value, checked at the
        // end.
        type(director, R.id.et_name, "13900000099");
        click(director, R.id.tv_right);
        returnResult(director, detail);
        assertEquals("13900000099", content(detail, R.id.goto_director_phone));

        click(detail, R.id.goto_contact_phone);
        RebindPhoneActivity phone = follow(detail, RebindPhoneActivity.class);
        type(phone, R.id.et_phone, "0755-7654321");
        click(phone, R.id.btn_sure);
        returnResult(phone, detail);
        assertEquals("0755-7654321", content(detail, R.id.goto_contact_phone));

        click(detail, R.id.goto_open_time);
        MerchantOpenTimeActivity hours = follow(detail, MerchantOpenTimeActivity.class);
        // pickTime is shared with MerchantListActivityTest; a close hour earlier in the day than
        // the open hour, 03:00 after 11:00, is accepted and shown as 11:00-03:00.
        MerchantListActivityTest.pickTime(hours, R.id.ll_open_hour, 11, 0);
        MerchantListActivityTest.pickTime(hours, R.id.ll_close_hour, 3, 0);
        click(hours, R.id.tv_right);
        returnResult(hours, detail);
        assertEquals("11:00-03:00", content(detail, R.id.goto_open_time));

        // The fee is edited in a dialog on the detail itself, so there is no child screen to
        // return from.
        click(detail, R.id.goto_content_fee);
        ((EditText) dialog().findViewById(R.id.et_goods_num)).setText("15");
        click(dialog().findViewById(R.id.tv_oks));
        assertEquals("15", content(detail, R.id.goto_content_fee));

        // All four edits are checked on one row at the end, so each save must have reached the
        // server, not only the screen.
        com.google.gson.JsonObject shop = server.get().row("shops", "1");
        assertEquals("13900000099", shop.get("tech_mobile").getAsString());
        assertEquals("王总监", shop.get("tech_name").getAsString()); // the name is left alone
        assertEquals("0755-7654321", shop.get("manager_mobile").getAsString());
        assertEquals("11:00", shop.get("open_hour").getAsString());
        assertEquals("03:00", shop.get("close_hour").getAsString());
        assertEquals("15", shop.get("content_price").getAsString());
    }

    @Test
    public void hoursNeedBothEnds() {
        MerchantDetailActivity detail = openDetail();
        click(detail, R.id.goto_open_time);
        MerchantOpenTimeActivity hours = follow(detail, MerchantOpenTimeActivity.class);
        MerchantListActivityTest.pickTime(hours, R.id.ll_open_hour, 11, 0);
        // With only the open hour set, confirming is refused by toast and the screen stays open.
        click(hours, R.id.tv_right);
        assertEquals("请选择结束营业时间", toast());
        assertFalse(hours.isFinishing());
    }

    @Test
    public void movingTheAddressSavesItWithItsMarkedPosition() {
        MerchantDetailActivity detail = openDetail();
        click(detail, R.id.goto_merchant_address);
        MerchantAddressActivity address = follow(detail, MerchantAddressActivity.class);
        type(address, R.id.et_address, "示例路100号");
        click(address, R.id.tv_mark_map);
        MerchantDetailMarkMapActivity map = follow(address, MerchantDetailMarkMapActivity.class);
        // The map screen opens with the shop's stored longitude 114.05.
        assertEquals("114.05", ((EditText) map.findViewById(R.id.et_longitude)).getText().toString());
        type(map, R.id.et_latitude, "95"); // no such latitude
        click(map, R.id.tv_right);
        // Latitude 95 lies outside the valid range of -90 to 90 and is refused; 22.60 is then
        // accepted.
        assertEquals("经纬度格式不正确", toast());
        type(map, R.id.et_latitude, "22.60");
        click(map, R.id.tv_right);
        returnResult(map, address);
        click(address, R.id.tv_right);
        returnResult(address, detail);

        // The detail shows province and city before the street, while the row's address field
        // holds only the street.
        assertEquals("广东省深圳市示例路100号", content(detail, R.id.goto_merchant_address));
        com.google.gson.JsonObject shop = server.get().row("shops", "1");
        assertEquals("示例路100号", shop.get("address").getAsString());
        assertEquals("22.60", shop.get("address_latitude").getAsString());
    }

    @Test
    public void hallRoomsShowTheSavedChoiceAndSaveAllRooms() {
        MerchantDetailActivity detail = openDetail();
        click(detail, R.id.goto_hall_can_open_room_set);
        HallRoomUseableChooseActivity hall = follow(detail, HallRoomUseableChooseActivity.class);
        ListView areas = (ListView) hall.findViewById(R.id.lv_list);
        // Two areas are listed; choose-all then save stores hall rooms, counted by distinct room
        // id so repeated rows for a room don't raise the count of six.
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals("一楼", text(row(areas, 0), R.id.tv_area));

        click(hall, R.id.tv_choose_all);
        click(hall, R.id.tv_right);
        assertEquals("操作成功~", toast());
        Set<String> rooms = new HashSet<String>();
        for (JsonElement e : server.get().table("hall_rooms")) {
            rooms.add(e.getAsJsonObject().get("room_id").getAsString());
        }
        assertEquals(6, rooms.size());
    }

    @Test
    public void publicTvAndDiscoSwitchesReachTheShop() {
        MerchantDetailActivity detail = openDetail();
        click(detail, R.id.goto_tv_set);
        PublicTvSetActivity tv = follow(detail, PublicTvSetActivity.class);
        click(tv, R.id.tv_close);
        assertEquals("关闭成功~", toast());
        // Closing the public TV stores status -1 under public_tv:1, and opening disco below stores
        // 1 under disco:1.
        assertEquals("-1", server.get().settings("public_tv:1").get("status").getAsString());

        click(detail, R.id.goto_disco_set);
        DiscoSetActivity disco = follow(detail, DiscoSetActivity.class);
        click(disco, R.id.tv_open);
        assertEquals("开启成功~", toast());
        assertEquals("1", server.get().settings("disco:1").get("status").getAsString());
    }
}
