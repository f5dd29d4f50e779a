package com.lanvotor.merchantyouc.function.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipSaleActivityTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Job 44: member data (menu 477) lists the shop's members, searches one, opens its detail. */
    @Test
    public void memberDataListsSearchesAndOpensDetail() {
        server.signIn(StandInServerRule.MERCHANT);
        FragmentActivity screen = (FragmentActivity) VipScreens.start(VipScreens.tap("477"));
        server.settle();
        Fragment members = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) members.getView().findViewById(R.id.lv_record);
        assertEquals(Arrays.asList("昵称：李会员", "昵称：王会员"), VipScreens.column(list, R.id.tv_name));
        assertEquals("今日新增会员0个", VipScreens.text(screen, R.id.tv_new_vip));

        ((EditText) members.getView().findViewById(R.id.et_search)).setText("0002");
        members.getView().findViewById(R.id.iv_search).performClick();
        server.settle();
        assertEquals(Arrays.asList("880002"), VipScreens.column(list, R.id.tv_pay_status));

        list.performItemClick(VipScreens.row(list, 0), 0, 0);
        Intent detail = VipScreens.next(screen);
        assertEquals(VipDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("880002", detail.getStringExtra("VIP_CARD"));
    }
}
