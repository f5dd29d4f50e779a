package com.lanvotor.merchantyouc.function.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: opens screens the way the program starts them and destroys them after the test,
 * so their EventBus subscriptions (a static bus that outlives one test) do not answer the next
 * test's events with a stale session.
 */
public class Screens extends ExternalResource {

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next screen this one started of the given class (other starts, e.g. permission asks, are skipped). */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /** Opens the screen of the given class that this one started. */
    public <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " did not start " + type.getSimpleName());
        return open(type, intent);
    }

    /** Scrolls the list to this row as a user would and taps the row it shows there. */
    public static void tapShownItem(AbsListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || !row.isShown()) throw new AssertionError("row " + position + " not shown");
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    @Override
    protected void after() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        opened.clear();
    }
}
