/*
 * Stand-in for the float_lib floating-window module (a local library, not in the sources): the
 * controller of the floating task button. This one draws
 * no window and only keeps its state: whether it is running and shown, and the task count it shows.
 */
package floatwindow.xishuang.float_lib;

import android.content.Context;

public class FloatActionController {

    private static FloatActionController instance;

    private boolean running;
    private boolean shown;
    private int obtainNumber;

    private FloatActionController() {
    }

    public static synchronized FloatActionController getInstance() {
        if (instance == null) {
            instance = new FloatActionController();
        }
        return instance;
    }

    /**
     * Starts the floating window's service and shows the window.
     */
    public void startMonkServer(Context context) {
        running = true;
        shown = true;
    }

    /**
     * Closes the floating window and stops its service.
     */
    public void stopMonkServer(Context context) {
        running = false;
        shown = false;
    }

    /**
     * The number of open tasks the floating button shows.
     */
    public void setObtainNumber(int number) {
        obtainNumber = number;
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
