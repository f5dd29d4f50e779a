package com.lanvotor.merchantyouc.function.technician;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: reads and works the views of these screens as a user would. */
public final class Ui {

    private Ui() {
    }

    /** The bound row view at this position of a screen's list. */
    public static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int count(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    /** Lays a recycler out on a phone-sized area so its rows and headers are bound. */
    public static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(id);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        return recycler;
    }

    /** Opens a TypeChooseView's picker, turns it to this entry and confirms. */
    public static void choose(Activity activity, int chooserId, int position) {
        activity.findViewById(chooserId).findViewById(R.id.ll_choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(position);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    public interface PickAction {
        void pick(Activity picker);
    }

    /** Starts the screen the last click opened for a result, lets it pick, and hands its result back. */
    public static void pick(Activity caller, Class<? extends Activity> screen, PickAction action) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(screen, intent).setup().get();
        action.pick(picker);
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
