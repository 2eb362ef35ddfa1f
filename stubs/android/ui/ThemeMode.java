// Stand-in for androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode: the app-wide night mode of ui.BaseActivity.
package ui;

import android.app.Activity;
import android.app.ActivityThread;

import java.util.ArrayList;

public final class ThemeMode {
    /** -1 follows the system, 1 light, 2 dark. */
    static int mode = -1;
    /** The BaseActivity instances between onCreate and onDestroy. */
    static final ArrayList<Activity> live = new ArrayList<>();

    private ThemeMode() {
    }

    /** Keeps the mode for every later screen and recreates the live ones so it applies at once. */
    public static void setNightMode(int nightMode) {
        if (nightMode == mode) {
            return;
        }
        mode = nightMode;
        // Screens of an earlier Application (a restarted host) are no longer live.
        live.removeIf(activity -> activity.getApplication() != ActivityThread.currentApplication());
        for (Activity activity : live) {
            activity.recreate();
        }
    }
}
