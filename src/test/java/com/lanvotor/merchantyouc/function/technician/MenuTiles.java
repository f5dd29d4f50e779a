package com.lanvotor.merchantyouc.function.technician;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.main.ChildMenuManageActivity;
import com.lanvotor.merchantyouc.model.MenusBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: opens screens the way the menu grid does. The tiles sit in the grid of
 * ChildMenuManageActivity (the screen a parent menu such as 艺人管理 opens), whose MainGvAdapter
 * decides in itemClick which screen a tile starts and with which extras.
 */
public final class MenuTiles {

    private MenuTiles() {
    }

    /** A menu entry as the login answer carries it. */
    public static MenusBean menu(String id, String name, MenusBean... children) {
        MenusBean bean = new MenusBean();
        bean.setId(id);
        bean.setName(name);
        List<MenusBean> list = new ArrayList<>();
        for (MenusBean child : children) list.add(child);
        bean.setChild_data(list);
        return bean;
    }

    /** Opens the child menu screen holding these tiles, titled like its parent menu. */
    public static Activity grid(String title, MenusBean... tiles) {
        List<MenusBean> list = new ArrayList<>();
        for (MenusBean tile : tiles) list.add(tile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildMenuManageActivity.class);
        intent.putExtra("menus", new Gson().toJson(list));
        intent.putExtra("type", title);
        return Robolectric.buildActivity(ChildMenuManageActivity.class, intent).setup().get();
    }

    /** Taps the tile at this position of the screen's menu grid; returns the intent it started. */
    public static Intent tap(Activity host, int position) {
        View tile = tile(host, position);
        tile.findViewById(R.id.rl_item).performClick();
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    /** The bound tile view at this position of the screen's menu grid. */
    public static View tile(Activity host, int position) {
        GridView grid = (GridView) host.findViewById(R.id.gv_item);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps a single tile on its parent menu screen and returns the intent it started. */
    public static Intent open(String id, String name) {
        return open(menu(id, name));
    }

    public static Intent open(MenusBean tile) {
        return tap(grid("菜单", tile), 0);
    }
}
