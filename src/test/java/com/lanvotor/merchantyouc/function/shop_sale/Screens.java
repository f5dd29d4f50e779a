package com.lanvotor.merchantyouc.function.shop_sale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.ChildMenuManageActivity;
import com.lanvotor.merchantyouc.model.MenusBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Test steps shared by the marketing screens: open a screen from its menu tile, read list rows,
 * follow a started screen and hand its result back.
 */
final class Screens {

    private Screens() {
    }

    /** Opens the child menu that holds this tile (as its parent tile does) and taps the tile. */
    static Activity openTile(String menuId) {
        MenusBean tile = new MenusBean();
        tile.setId(menuId);
        List<MenusBean> menus = new ArrayList<MenusBean>();
        menus.add(tile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildMenuManageActivity.class);
        intent.putExtra("menus", new Gson().toJson(menus));
        intent.putExtra("type", "门店营销");
        Activity menu = Robolectric.buildActivity(ChildMenuManageActivity.class, intent).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.gv_item);
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.rl_item).performClick();
        return follow(menu);
    }

    /** Builds the screen the activity started last (null when it started none). */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the screen the activity started last, for checking or answering it. */
    static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void giveBack(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    /** Answers the screen the parent started last as a picker would, with these extras. */
    static void answer(Activity parent, String... extras) {
        Intent data = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) data.putExtra(extras[i], extras[i + 1]);
        shadowOf(parent).receiveResult(started(parent), Activity.RESULT_OK, data);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row views an adapter view shows (headers and footers left out), bound fresh. */
    static List<View> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
        return rows;
    }

    static List<View> rows(Activity activity, int listId) {
        return rows((AdapterView<?>) activity.findViewById(listId));
    }

    /** All texts of a view and its children, joined with "|". */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The header (first) or footer (last) view added to a list. */
    static View header(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(0, null, list);
    }

    static View footer(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** The texts of every row, one string per row. */
    static List<String> rowTexts(Activity activity, int listId) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(activity, listId)) texts.add(texts(row));
        return texts;
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Clicks a view of the dialog shown last (confirm buttons of alerts and pickers). */
    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    /** Picks entry pos of a TypeChooseView filter through its picker dialog. */
    static void pick(Activity activity, int chooserId, int pos) {
        activity.findViewById(chooserId).findViewById(R.id.ll_choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.picker)).setValue(pos);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Confirms the date dialog shown last on a day this many days from today. */
    static void pickDay(int daysFromToday) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
        ((android.widget.DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(
                day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** A coupon as the coupon picker hands it back (JSON under "gift"). */
    static String gift(String id, String name, String quantity) {
        return "{\"gift_id\":\"" + id + "\",\"gift_name\":\"" + name + "\",\"type_name\":\"优惠券\",\"quantity\":\"" + quantity + "\"}";
    }

    static boolean listHas(ListView list, String text) {
        for (View row : rows(list)) if (texts(row).contains(text)) return true;
        return false;
    }
}
