package com.lanvotor.merchantyouc.function.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.ChildMenuManageActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the orders, bills, bookings and deposits tests: signs in through LoginActivity
 * (so the session and permission preferences are the ones the program writes), opens MainActivity
 * with the intent login starts, and taps a menu tile the way a user does.
 */
public final class MainMenu {

    private final Activity menu;
    private final JSONArray menus;

    private MainMenu(Activity menu, JSONArray menus) {
        this.menu = menu;
        this.menus = menus;
    }

    /** Signs in with the seeded password and opens the main menu. */
    public static MainMenu open(StandInServerRule server, Screens screens, String mobile) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putBoolean(app, Constants.NEW_UI_ALERT, true);
        LoginActivity login = screens.open(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        server.settle();
        Intent next = Screens.started(login, MainActivity.class);
        Activity main = screens.open(MainActivity.class, next);
        server.settle();
        return new MainMenu(main, new JSONArray(next.getStringExtra(Constants.MENUS)));
    }

    /** Opens the child menu screen a parent tile started (its "menus" extra is its grid). */
    public static MainMenu child(Screens screens, Intent started) throws Exception {
        Activity child = screens.open(ChildMenuManageActivity.class, started);
        return new MainMenu(child, new JSONArray(started.getStringExtra("menus")));
    }

    /** Taps the tile of this menu id and answers the intent it starts. */
    public Intent tap(String menuId) throws Exception {
        int position = -1;
        for (int i = 0; i < menus.length(); i++) {
            if (menuId.equals(menus.getJSONObject(i).getString("id"))) position = i;
        }
        if (position < 0) throw new AssertionError("no tile " + menuId);
        GridView grid = (GridView) menu.findViewById(R.id.gv_item);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.rl_item).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }
}
