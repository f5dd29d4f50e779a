package com.lanvotor.merchantyouc.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.After;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared set-up of the personal-center and hall tests: the stand-in server, a login through the
 * login screen (it writes the session and the local file names) and the home screen it leads to.
 * Every screen a test starts is destroyed afterwards, so none stays on the app-wide EventBus.
 */
public abstract class PersonalTestBase {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected MainActivity main;
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    /** Logs the account in on the login screen and opens the home screen it leads to. */
    protected MainActivity login(String mobile) {
        PreferencesUtils.putBoolean(app, Constants.NEW_UI_ALERT, true);
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        server.settle();
        main = follow(login, MainActivity.class);
        return main;
    }

    /** The personal center, opened from the home screen's user button. */
    protected UserActivity openUserCenter() {
        click(main, R.id.tv_user);
        return follow(main, UserActivity.class);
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
    }

    /** Starts a screen with the intent its caller built and lets its first requests finish. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        server.settle();
        return controller.get();
    }

    /** The next screen the activity started (permission requests skipped), or null. */
    protected Intent nextScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** The next screen the activity started, checked to be of the expected class. */
    protected Intent next(Activity from, Class<?> expected) {
        Intent intent = nextScreen(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the next started screen: starts it with the intent it was given. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(expected, next(from, expected));
    }

    /** Returns a result to the screen that started another one for a result. */
    protected void returnResult(Activity from, Intent startedIntent, int resultCode, Intent data) {
        shadowOf(from).receiveResult(startedIntent, resultCode, data);
        server.settle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        server.settle();
    }

    protected void click(View view) {
        view.performClick();
        server.settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Binds the row of an adapter view as the list would show it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the item of an AdapterView as a user would. */
    protected void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        server.settle();
    }
}
