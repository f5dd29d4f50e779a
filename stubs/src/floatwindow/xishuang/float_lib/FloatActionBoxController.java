/*
 * Stand-in for the float_lib floating-window module (a local library, not in the sources): the
 * controller of the floating cashier box. The sources never start its window, so this one only
 * keeps whether the window is running and shown.
 */
package floatwindow.xishuang.float_lib;

import android.content.Context;

public class FloatActionBoxController {

    private static FloatActionBoxController instance;

    private boolean running;
    private boolean shown;

    private FloatActionBoxController() {
    }

    public static synchronized FloatActionBoxController getInstance() {
        if (instance == null) {
            instance = new FloatActionBoxController();
        }
        return instance;
    }

    /**
     * Closes the floating window and stops its service.
     */
    public void stopMonkServer(Context context) {
        running = false;
        shown = false;
    }

    /**
     * Hides the floating window while the app is in the background.
     */
    public void hide() {
        shown = false;
    }

    public boolean isShown() {
        return running && shown;
    }
}
