// Stand-in for androidx.appcompat.app.AppCompatActivity: an Activity in ui.ThemeMode's night mode that launches for results.
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import contracts.OpenTreeContract;
import result.ActivityResultCallback;
import result.ResultLauncher;

import java.util.ArrayList;

public class BaseActivity extends Activity {
    private static final int FIRST_REQUEST_CODE = 0xF000;
    private final ArrayList<ResultLauncher> launchers = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A forced mode sets the night bits before the DayNight theme is resolved.
        if (ThemeMode.mode == 1 || ThemeMode.mode == 2) {
            Configuration override = new Configuration();
            override.uiMode = ThemeMode.mode == 2 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
            applyOverrideConfiguration(override);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens of an earlier Application (a restarted host) are no longer live.
        ThemeMode.live.removeIf(activity -> activity.getApplication() != getApplication());
        ThemeMode.live.add(this);
    }

    @Override
    protected void onDestroy() {
        ThemeMode.live.remove(this);
        super.onDestroy();
    }

    /** Must be called before the activity starts: the launcher's request code is its registration order. */
    public final ResultLauncher registerForResult(OpenTreeContract contract, ActivityResultCallback callback) {
        ResultLauncher launcher = new ResultLauncher(this, FIRST_REQUEST_CODE + launchers.size(), contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode - FIRST_REQUEST_CODE;
        if (index >= 0 && index < launchers.size()) {
            launchers.get(index).deliver(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
