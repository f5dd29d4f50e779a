package com.lanvotor.merchantyouc.function.data_control;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.lanvotor.merchantyouc.MenuTileTestBase;
import com.lanvotor.merchantyouc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 99: the data control console (menu 809). */
@RunWith(RobolectricTestRunner.class)
public class DataControlActivityTest extends MenuTileTestBase {

    @Test
    public void consoleShowsTheDayAndNarrowsRoomsByType() {
        DataControlActivity console = openTile(DataControlActivity.class, "809", "数据总控台");
        assertEquals("¥5230.50", text(console, R.id.tv_price));
        assertEquals("8人", text(console, R.id.tv_vip_num));
        assertEquals("2个包厢", text(console, R.id.tv_high_num));
        GridView high = (GridView) console.findViewById(R.id.gv_box_high);
        assertEquals("C01", text(row(high, 0), R.id.tv_box_num)); // biggest spender first
        ListView vips = (ListView) console.findViewById(R.id.lv_vip);
        assertEquals("李会员", text(row(vips, 0), R.id.tv_name)); // highest total spend first

        click(console, R.id.tv_room_type);
        Dialog types = ((android.support.v4.app.DialogFragment)
                console.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ((NumberPicker) types.findViewById(R.id.picker)).setValue(2); // 中包
        click(types.findViewById(R.id.tv_sure));
        assertEquals("中包", text(console, R.id.tv_room_type));
        assertEquals("1个包厢", text(console, R.id.tv_high_num));
        assertEquals("B01", text(row(high, 0), R.id.tv_box_num));

        click(console, R.id.tv_vip_current); // the members by what they spend tonight
        assertEquals("王会员", text(row(vips, 0), R.id.tv_name));
    }
}
