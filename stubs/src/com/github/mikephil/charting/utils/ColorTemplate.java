/*
 * Stand-in for MPAndroidChart 3.0.0 (not served here), written from the app's calls: ready-made
 * colour lists, five colours each (this stand-in's own choice of colours).
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Only these five palettes exist in this stub; the library's class also has MATERIAL_COLORS and
 * helpers such as rgb.
 */
public class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 97, 92), Color.rgb(245, 166, 35), Color.rgb(248, 214, 64),
            Color.rgb(126, 200, 80), Color.rgb(74, 160, 220)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(198, 40, 72), Color.rgb(255, 140, 0), Color.rgb(240, 200, 40),
            Color.rgb(46, 160, 110), Color.rgb(60, 90, 190)
    };

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(200, 230, 232), Color.rgb(150, 205, 210), Color.rgb(110, 180, 190),
            Color.rgb(70, 140, 160), Color.rgb(40, 100, 120)
    };

    public static final int[] PASTEL_COLORS = {
            Color.rgb(120, 100, 160), Color.rgb(160, 110, 150), Color.rgb(190, 140, 130),
            Color.rgb(170, 170, 110), Color.rgb(120, 160, 130)
    };

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 240, 170), Color.rgb(255, 245, 160), Color.rgb(255, 210, 150),
            Color.rgb(150, 220, 250), Color.rgb(255, 170, 170)
    };

    private ColorTemplate() {
    }
}
