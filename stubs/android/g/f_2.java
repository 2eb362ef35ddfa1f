// Stand-in for androidx.appcompat.app.AlertDialog: the shown dialog of H.j_2.
package g;

import android.app.AlertDialog;

public final class f_2 {
    public final AlertDialog dialog;

    public f_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
