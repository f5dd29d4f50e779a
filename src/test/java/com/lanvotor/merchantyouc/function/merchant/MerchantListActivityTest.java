/*
 * Tests the shop list reached from menu tile 258 and the multi-screen flow of adding a shop:
 * picture, name, phone, address with city and map position, area, hours and a shop whose goods to
 * copy. pickTime is a static helper that the detail tests use too. After the add screen finishes,
 * settle lets the list reload, then the server's shops and goods tables are checked for the new
 * shop.
 */
package com.lanvotor.merchantyouc.function.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shop list (menu 258) and adding a shop with its address, area and hours. */
@RunWith(RobolectricTestRunner.class)
public class MerchantListActivityTest extends MenuTileTestBase {

    private MerchantListActivity openList() {
        return openTile(MerchantListActivity.class, "258", "门店管理");
    }

    @Test
    public void listShowsTheShopsAndAnAddedShopJoinsIt() {
        MerchantListActivity list = openList();
        ListView lv = (ListView) list.findViewById(R.id.lv_list);
        // Two shops are listed at first; the new one must become the third row.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("示例KTV一店", text(row(lv, 0), R.id.tv_merchant));
        assertEquals("广东省深圳市示例路1号", text(row(lv, 0), R.id.tv_location));

        click(list, R.id.tv_right);
        MerchantAddActivity add = follow(list, MerchantAddActivity.class);
        click(add, R.id.iv_merchant);
        // The negative button of the picture dialog chooses the album, after which pickPhoto
        // supplies the image.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)); // 相册
        pickPhoto(add);
        type(add, R.id.et_name, "示例KTV三店");
        type(add, R.id.et_contact_tel, "0755-1234567");

        click(add, R.id.ll_merchant_address);
        MerchantAddressActivity address = follow(add, MerchantAddressActivity.class);
        click(address, R.id.tv_city);
        MerchantAddressCityListActivity cities = follow(address, MerchantAddressCityListActivity.class);
        ListView lvCity = (ListView) cities.findViewById(R.id.lv_city);
        tapItem(lvCity, 2); // 广东省
        tapItem(lvCity, 0); // its first city
        returnResult(cities, address);
        type(address, R.id.et_address, "新路8号");
        click(address, R.id.tv_mark_map);
        MerchantDetailMarkMapActivity map = follow(address, MerchantDetailMarkMapActivity.class);
        type(map, R.id.et_longitude, "113.93");
        type(map, R.id.et_latitude, "22.52");
        click(map, R.id.tv_right);
        returnResult(map, address);
        click(address, R.id.tv_right);
        returnResult(address, add);

        click(add, R.id.ll_merchant_area);
        MerchantBelongAreaActivity area = follow(add, MerchantBelongAreaActivity.class);
        tapItem((ListView) area.findViewById(R.id.lv_area), 0); // KTV
        returnResult(area, add);

        click(add, R.id.ll_merchant_open_time);
        MerchantOpenTimeActivity hours = follow(add, MerchantOpenTimeActivity.class);
        // Hours from 18:00 to 02:30 cross midnight and are still accepted, shown as 18:00-02:30.
        pickTime(hours, R.id.ll_open_hour, 18, 0);
        pickTime(hours, R.id.ll_close_hour, 2, 30);
        click(hours, R.id.tv_right);
        returnResult(hours, add);
        assertEquals("18:00-02:30", text(add, R.id.tv_open_time));

        click(add, R.id.ll_merchant_goods_original); // start from the first shop's goods
        android.app.Dialog source = dialog();
        ((android.widget.NumberPicker) source.findViewById(R.id.picker)).setValue(1);
        click(source.findViewById(R.id.tv_sure));
        assertEquals("示例KTV一店商品库", text(add, R.id.tv_goods_original));

        click(add, R.id.btn_sure);
        assertEquals("添加成功！", toast());
        // The add screen finishes itself after success; settle lets the list reload so the new
        // shop appears as row 2.
        assertTrue(add.isFinishing());
        server.settle();
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("示例KTV三店", text(row(lv, 2), R.id.tv_merchant));
        assertTrue(text(row(lv, 0), R.id.tv_num).endsWith("：6")); // the rooms each shop holds
        assertTrue(text(row(lv, 2), R.id.tv_num).endsWith("：0"));
        JsonObject shop = server.get().row("shops", "3");
        assertEquals("0755-1234567", shop.get("manager_mobile").getAsString());
        assertEquals("KTV", shop.get("property_msg").getAsString());
        assertEquals("新路8号", shop.get("address").getAsString());
        // The logo URL holds /files/, so the picked photo was uploaded and its stored path saved
        // with the shop.
        assertTrue(shop.get("logo_url").getAsString().contains("/files/"));
        int goods = 0;
        // Counts the goods rows whose shop_id is the new shop's id, 3.
        for (com.google.gson.JsonElement e : server.get().table("goods")) {
            if ("3".equals(e.getAsJsonObject().get("shop_id").getAsString())) goods++;
        }
        assertEquals(3, goods); // the new shop got the first shop's goods
    }

    /** Opens the hour picker of a row, sets the time and confirms it. */
    static void pickTime(MerchantOpenTimeActivity hours, int row, int hour, int minute) {
        hours.findViewById(row).performClick();
        android.app.Dialog picker = dialog();
        TimePicker timePicker = (TimePicker) picker.findViewById(R.id.timePicker);
        // setHour and setMinute are TimePicker methods from API level 23, so the Robolectric SDK
        // must be at least that.
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        picker.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void addingRefusesAShopWithoutItsPicture() {
        MerchantListActivity list = openList();
        click(list, R.id.tv_right);
        MerchantAddActivity add = follow(list, MerchantAddActivity.class);
        type(add, R.id.et_name, "示例KTV三店");
        // Only a name is given; the missing picture is refused first and nothing is sent under
        // 1024.
        click(add, R.id.btn_sure);
        assertEquals("请上传图片", toast());
        assertTrue(server.get().requests("1024").isEmpty());
    }
}
