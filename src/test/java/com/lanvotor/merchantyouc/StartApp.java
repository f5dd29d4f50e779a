package com.lanvotor.merchantyouc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test; surefire runs it only when asked):
 * <pre>mvn -B test -Dtest=StartApp</pre>
 * Robolectric is the host: it creates MyApplication; this starts the stand-in merchant server,
 * points REQ_URL / LOGIN_REQ_URL at it (StandInServerRule), launches the launcher activity the
 * manifest declares, opens the screens it starts as the system would, lets them settle and saves
 * the screen shown to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        for (int i = 0; intent != null && intent.getComponent() != null && i < 10; i++) {
            shown = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            server.settle();
            intent = Shadows.shadowOf(shown).getNextStartedActivity();
        }
        View decor = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Start: " + shown.getClass().getName() + " on " + server.url()
                + ", screen saved to " + file.getAbsolutePath());
    }
}
