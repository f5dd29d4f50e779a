package com.lanvotor.merchantyouc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShotTmpTest extends MenuTileTestBase {

    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream("target/shot-" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    Intent in(Class<?> c, String... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    @Test
    public void shots() throws Exception {
        String[] names = System.getProperty("shots", "").split(",");
        for (String n : names) {
            if (n.isEmpty()) continue;
            String[] p = n.split(":");
            Class<? extends Activity> c = Class.forName("com.lanvotor.merchantyouc.function." + p[0]).asSubclass(Activity.class);
            String[] kv = new String[p.length - 1];
            System.arraycopy(p, 1, kv, 0, kv.length);
            Activity a = start(c, in(c, kv));
            server.settle();
            shot(a, c.getSimpleName());
        }
    }
}
