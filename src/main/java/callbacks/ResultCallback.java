package callbacks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.speech.BackgroundLoader;

import com.ixvavex.farsitranslator.SettingsActivity;

import kotlin.concurrent.ThreadsKt;

import result.ActivityResultCallback;

/**
 * Receives the keys folder picked on the settings screen (kind 3, the only kind): keeps it with a
 * persistable read grant in keys_tree_uri and imports its keys at once (BackgroundLoader mode 1).
 * A cancelled pick (null) changes nothing.
 */
public final class ResultCallback implements ActivityResultCallback {
    public final SettingsActivity activity;

    public ResultCallback(int kind, SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        Uri tree = (Uri) result;
        if (tree == null) {
            return;
        }
        activity.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("keys_tree_uri", tree.toString()).apply();
        ThreadsKt.thread(true, false, null, null, -1, new BackgroundLoader(1, activity));
    }
}
