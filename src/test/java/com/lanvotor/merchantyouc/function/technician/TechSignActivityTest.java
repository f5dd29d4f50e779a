package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.merchant.MerchantDetailMarkMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TechSignActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Job 88: the sign-in code and its records, the report-in details with their place, and the totals. */
    @Test
    public void signInCodeRecordsDetailsAndTotals() {
        server.signIn(StandInServerRule.MERCHANT);
        Activity sign = Robolectric.buildActivity(TechSignActivity.class, MenuTiles.open("847", "艺人报备")).setup().get();
        server.settle();
        assertTrue(((ImageView) sign.findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((ListView) sign.findViewById(R.id.lv_list)).getAdapter().getCount());

        sign.findViewById(R.id.tv_right).performClick();
        Activity details = Robolectric.buildActivity(TechPrepareDetailActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        server.settle();
        assertEquals(3, ((ListView) details.findViewById(R.id.lv_list)).getAdapter().getCount());
        Ui.row(details, R.id.lv_list, 0).findViewById(R.id.ll_show_map).performClick();
        Intent map = shadowOf(details).getNextStartedActivity();
        assertEquals(MerchantDetailMarkMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("示例路1号", map.getStringExtra("address"));
        Ui.row(details, R.id.lv_list, 1).findViewById(R.id.ll_show_map).performClick();
        assertEquals("暂无位置信息", ShadowToast.getTextOfLatestToast());

        Activity totals = Robolectric.buildActivity(TechPrepareTotalActivity.class, MenuTiles.open("767", "艺人报备汇总")).setup().get();
        server.settle();
        assertEquals(2, ((ListView) totals.findViewById(R.id.lv_list)).getAdapter().getCount());
        totals.findViewById(R.id.tv_right).performClick();
        server.settle();
        assertEquals("操作成功~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.get().requests("00063").size());
    }
}
