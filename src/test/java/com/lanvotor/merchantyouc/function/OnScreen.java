package com.lanvotor.merchantyouc.function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

/**
 * Taps as a person does: only what the window shows, after scrolling it into view the way a
 * finger would (as RoomsTestBase.tapShown does, for tests outside its package).
 */
public final class OnScreen {

    private OnScreen() {
    }

    /** Scrolls the view into the window and checks the window shows all of it. */
    public static View shown(View view) {
        Rect seen = scrollTo(view);
        assertTrue("not on the screen: " + view, seen.height() == view.getHeight() && seen.width() == view.getWidth());
        return view;
    }

    public static void tap(View view) {
        shown(view).performClick();
    }

    /** The row a list shows at position, scrolled into the window (a row taller than its list shows in part). */
    public static View row(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        assertTrue("row " + position + " not on the screen", !scrollTo(row).isEmpty());
        return row;
    }

    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    private static Rect scrollTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(seen)) seen.setEmpty();
        return seen;
    }
}
