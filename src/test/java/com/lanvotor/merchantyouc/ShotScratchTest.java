package com.lanvotor.merchantyouc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.util.Constants;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotScratchTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream("/tmp/start2-scratch/" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static Activity open(Intent i) throws Exception {
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    @Test
    public void shots() throws Exception {
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), Constants.UI_TYPE, Integer.parseInt(System.getProperty("ui", "1")));
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), Constants.NEW_UI_ALERT, true);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shot(a, "login");
        ((EditText) a.findViewById(R.id.et_mobile)).setText(StandInServerRule.MERCHANT);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(StandInServerRule.PASSWORD);
        a.findViewById(R.id.btn_login).performClick();
        server.settle();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        Activity m = open(next);
        server.settle();
        shot(m, "main");
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), Constants.UI_TYPE, 2);
        m = open(next);
        server.settle();
        shot(m, "main2");
    }
}
