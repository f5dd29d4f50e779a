package com.lanvotor.merchantyouc.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.ChildMenuManageActivity;
import com.lanvotor.merchantyouc.model.MenusBean;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers that act as a user does: tapping a menu tile, picking in a type chooser.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Taps the tile of this menu id and returns the intent it started. The tile sits in the grid of
     * ChildMenuManageActivity (the screen a parent menu such as 员工管理 opens), whose
     * MainGvAdapter.itemClick picks the screen and its extras.
     */
    public static Intent tile(String id, String name) {
        MenusBean tile = new MenusBean();
        tile.setId(id);
        tile.setName(name);
        tile.setChild_data(new ArrayList<MenusBean>());
        List<MenusBean> menus = new ArrayList<>();
        menus.add(tile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildMenuManageActivity.class);
        intent.putExtra("menus", new Gson().toJson(menus));
        intent.putExtra("type", "菜单");
        Activity host = Robolectric.buildActivity(ChildMenuManageActivity.class, intent).setup().get();
        GridView grid = (GridView) host.findViewById(R.id.gv_item);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_item).performClick();
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    /** At 账单退款 (BillRefundActivity's list), refunds this amount of the first payment, confirmed. */
    public static void refund(ListView payments, String amount) {
        View row = payments.getAdapter().getView(0, null, payments);
        row.findViewById(R.id.tv_refund_money).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_goods_num)).setText(amount);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
        row.findViewById(R.id.btn_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_oks).performClick();
    }

    /** 交接班's pay-way rows as the screen lists them ("现金 ¥38.00;"), checked to add up to its 营业额. */
    public static String ways(Activity shift) {
        ListView ways = (ListView) shift.findViewById(R.id.lv_pay_info);
        StringBuilder rows = new StringBuilder();
        double sum = 0;
        for (int i = 0; i < ways.getAdapter().getCount(); i++) {
            View row = ways.getAdapter().getView(i, null, ways);
            String money = ((TextView) row.findViewById(R.id.tv_money)).getText().toString();
            rows.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(" ").append(money).append(";");
            sum += Double.parseDouble(money.substring(1));
        }
        Assert.assertEquals(Double.parseDouble(((TextView) shift.findViewById(R.id.tv_money)).getText().toString()), sum, 0.001);
        return rows.toString();
    }

    /** Opens a TypeChooseView's picker, turns it to this position and confirms. */
    public static void pick(View chooser, int position) {
        chooser.findViewById(R.id.ll_choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(position);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Turns a screen's date chooser (datePicker) to this day (yyyy-MM-dd) and confirms it, as a user picks a day. */
    public static void pickDay(Activity screen, String day) {
        screen.findViewById(R.id.datePicker).findViewById(R.id.ll_choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Turns one end (tv_start_date or tv_end_date) of a screen's date range chooser (datePicker) to this day and confirms it. */
    public static void pickDay(Activity screen, int end, String day) {
        screen.findViewById(R.id.datePicker).findViewById(end).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.findViewById(R.id.tv_sure).performClick();
    }
}
