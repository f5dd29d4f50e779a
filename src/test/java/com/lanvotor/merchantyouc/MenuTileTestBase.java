package com.lanvotor.merchantyouc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the shop, report and device tests: the stand-in server with the merchant
 * signed in, screens opened from their home menu tile as MainGvAdapter opens them, and every
 * screen a test built destroyed afterwards (screens left alive stay on the app-wide EventBus).
 */
public abstract class MenuTileTestBase {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void signIn() {
        server.signIn(StandInServerRule.MERCHANT);
        com.lanvotor.merchantyouc.util.PreferencesUtils.putString(RuntimeEnvironment.getApplication(),
                "default_shop_name", "示例KTV一店");
    }

    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        // every request code the screens sent is one the stand-in server serves
        assertEquals("[]", server.get().unknownCodes().toString());
    }

    /**
     * The home screen with one tile (and its sub-menu ids, as the login answer nests them); taps
     * the tile and returns the intent it started.
     */
    protected Intent tapTile(String id, String name, String... children) {
        JsonArray child = new JsonArray();
        for (String c : children) {
            JsonObject m = new JsonObject();
            m.addProperty("id", c);
            m.addProperty("name", c);
            m.addProperty("parentid", id);
            m.add("child_data", new JsonArray());
            child.add(m);
        }
        JsonObject tile = new JsonObject();
        tile.addProperty("id", id);
        tile.addProperty("name", name);
        tile.addProperty("parentid", "0");
        tile.add("child_data", child);
        JsonArray menus = new JsonArray();
        menus.add(tile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(Constants.MENUS, menus.toString());
        MainActivity main = start(MainActivity.class, intent);
        return tapGrid(main, name);
    }

    /** Taps the grid tile with this label (home grid or a sub-menu grid) and returns what it started. */
    protected Intent tapGrid(Activity screen, String label) {
        GridView grid = (GridView) screen.findViewById(R.id.gv_item);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) tile.findViewById(R.id.tv_item)).getText().toString())) {
                tile.findViewById(R.id.rl_item).performClick();
                server.settle();
                return nextStarted(screen);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Opens the screen the tile starts, checked to be of the expected class. */
    protected <T extends Activity> T openTile(Class<T> expected, String id, String name, String... children) {
        Intent intent = tapTile(id, name, children);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Starts a screen with the intent its caller built and lets its first requests finish. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        server.settle();
        return controller.get();
    }

    protected Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // permission requests are started too; skip them
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        return intent;
    }

    /** Follows the next started screen: starts it with the intent it was given. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /**
     * Hands a finished screen's result back to the screen that started it for a result, as
     * Android does when the started screen finishes.
     */
    protected void returnResult(Activity from, Activity to) {
        assertEquals(true, from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        server.settle();
    }

    /**
     * The user picks a picture from the gallery the screen just opened and crops it: both
     * results come back as Android hands them over, the picture as a content Uri.
     */
    protected void pickPhoto(Activity screen) {
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // permission requests are started too; skip them
        while (gallery != null && gallery.intent.getComponent() == null && !Intent.ACTION_PICK.equals(gallery.intent.getAction())) {
            gallery = shadowOf(screen).getNextStartedActivityForResult();
        }
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/1");
        Bitmap bitmap = Bitmap.createBitmap(500, 240, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("image-path", crop.intent.getStringExtra("image-path")));
        server.settle();
    }

    protected void tapItem(AdapterView<?> list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, list.getAdapter().getItemId(position));
        server.settle();
    }

    /** The row of an adapter view at position, bound as the list binds it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        server.settle();
    }

    protected void click(View view) {
        view.performClick();
        server.settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
