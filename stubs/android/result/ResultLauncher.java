// Stand-in for androidx.activity.result.ActivityResultLauncher: starts a contract's intent for a result.
package result;

import android.app.Activity;
import android.content.Intent;

import contracts.OpenTreeContract;

public final class ResultLauncher {
    private final Activity activity;
    private final int requestCode;
    private final OpenTreeContract contract;
    private final ActivityResultCallback callback;

    public ResultLauncher(Activity activity, int requestCode, OpenTreeContract contract, ActivityResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    /** launch(input); the input (the picker's starting folder) is unused: callers pass null. */
    public void launch(Object input) {
        activity.startActivityForResult(contract.createIntent(), requestCode);
    }

    /** Hands the parsed result of this launcher's request to its callback. */
    public void deliver(int resultCode, Intent data) {
        callback.onActivityResult(contract.parseResult(resultCode, data));
    }
}
