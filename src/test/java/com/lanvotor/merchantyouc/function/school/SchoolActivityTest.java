/*
 * Tests the academy tile (menu 824): reading articles, getting a free material by mail and sending
 * an ad request, against the server of MenuTileTestBase. Each test opens the tile into the field
 * school. articles() reaches the first fragment's list through reflection, and the assertions read
 * rows, toasts and stored server rows.
 */
package com.lanvotor.merchantyouc.function.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The smart academy (menu 824): articles, a case, a material sent by mail, an ad request. */
@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest extends MenuTileTestBase {

    /**
     * Assigned at the start of each test by openTile; articles() reads from it, so it has to be
     * set first.
     */
    private SchoolActivity school;

    private ListView articles() {
        // The activity's private fragments list is read by reflection; fragment 0 holds the
        // article list, and its view must already be created.
        List<Fragment> fragments = ReflectionHelpers.getField(school, "fragments");
        return (ListView) fragments.get(0).getView().findViewById(R.id.lv_list);
    }

    @Test
    public void articlesOpenAndCountTheirReaders() {
        school = openTile(SchoolActivity.class, "824", "星辰智慧学院");
        ListView lv = articles();
        // Four articles are listed; the one at index 1 is a case.
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("周年庆包厢满减案例", text(row(lv, 1), R.id.tv_title));

        tapItem(lv, 1);
        SchoolCaseDetailActivity detail = follow(school, SchoolCaseDetailActivity.class);
        assertEquals("营销案例/星辰学院", text(detail, R.id.tv_type));
        // The detail list has header views and the adapter counts them, so they are subtracted to
        // leave the two content rows.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_list)).getAdapter().getCount()
                - ((ListView) detail.findViewById(R.id.lv_list)).getHeaderViewsCount());
        // After the case has been opened, the stored page_views of article "2" reads 89.
        assertEquals("89", server.get().row("school_news", "2").get("page_views").getAsString());
    }

    @Test
    public void aFreeMaterialIsMailedToTheGivenAddress() {
        school = openTile(SchoolActivity.class, "824", "星辰智慧学院");
        // Index 2 is a document with a price of 免费, which opens the document page.
        tapItem(articles(), 2);
        SchoolCaseDetailDocActivity doc = follow(school, SchoolCaseDetailDocActivity.class);
        assertEquals("免费", text(doc, R.id.tv_price));
        click(doc, R.id.ll_buy);
        Dialog mail = dialog();
        // Confirming with an empty address shows a toast, and the dialog stays open for the
        // address.
        click(mail.findViewById(R.id.tv_input_ok));
        assertEquals("请输入邮箱地址", toast());
        ((EditText) mail.findViewById(R.id.et_input)).setText("boss@example.com");
        click(mail.findViewById(R.id.tv_input_ok));
        assertEquals("发送成功~", toast());
        // The first a1905 request the server records carries the typed address in its email field.
        assertEquals("boss@example.com", server.get().requests("a1905").get(0).get("email").getAsString());
    }

    @Test
    public void anAdRequestNeedsItsDetailsAndIsStored() {
        school = openTile(SchoolActivity.class, "824", "星辰智慧学院");
        click(school, R.id.tv_right);
        AdReqActivity ad = follow(school, AdReqActivity.class);
        click(ad, R.id.btn_commit);
        // The toast shows the server's own refusal message for the missing name.
        assertEquals("缺少参数: name", toast()); // the server refuses an empty request
        type(ad, R.id.et_name, "陈经理");
        type(ad, R.id.et_mobile, "13900000009");
        type(ad, R.id.et_theme, "五一狂欢");
        type(ad, R.id.et_time, "2024-05-01");
        type(ad, R.id.et_city, "深圳");
        type(ad, R.id.et_desc, "商圈大屏投放");
        click(ad, R.id.btn_commit);
        assertEquals("提交成功~", toast());
        assertTrue(ad.isFinishing());
        // The first stored ad request keeps the theme that was typed.
        JsonObject stored = server.get().table("ad_requests").get(0).getAsJsonObject();
        assertEquals("五一狂欢", stored.get("theme").getAsString());
    }
}
