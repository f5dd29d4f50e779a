package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipDetailActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private Activity openEdit(String card) {
        // as the member list's edit button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipDetailActivity.class);
        intent.putExtra("VIP_CARD", card);
        intent.putExtra("shop_id", "1");
        intent.putExtra("edit", true);
        Activity detail = VipScreens.start(intent);
        server.settle();
        return detail;
    }

    private JsonObject member(String card) {
        for (int i = 0; i < server.get().table("members").size(); i++) {
            JsonObject row = server.get().table("members").get(i).getAsJsonObject();
            if (card.equals(row.get("vip_card").getAsString())) return row;
        }
        return null;
    }

    /** Job 46: the member detail shows the card, level and accounts; an edit is saved. */
    @Test
    public void detailShowsMemberAndSavesAnEdit() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity detail = openEdit("880001");
        assertEquals("黄金卡", VipScreens.text(detail, R.id.tv_card_name));
        assertEquals("¥500.00", VipScreens.text(detail, R.id.tv_common_amount));
        assertEquals("示例KTV一店", VipScreens.text(detail, R.id.tv_register_shop));

        ((EditText) detail.findViewById(R.id.et_name)).setText("李大会员");
        detail.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("李大会员", member("880001").get("vip_user_name").getAsString());
        assertEquals("修改成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
