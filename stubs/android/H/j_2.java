// Stand-in for com.google.android.material.dialog.MaterialAlertDialogBuilder: shows an android.app.AlertDialog.
package H;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class j_2 {
    /** The params the callers fill in. */
    public final g.b_2 b = new g.b_2();
    private final AlertDialog.Builder builder;

    public j_2(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** The positive button. */
    public void d(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
    }

    /** A "Cancel" button that only closes the dialog. */
    public void c() {
        builder.setNegativeButton("Cancel", null);
    }

    /** Builds the dialog from b, shows it and returns it. */
    public g.f_2 e() {
        return new g.f_2(builder.setTitle(b.d).setMessage(b.f).setView(b.q).setItems(b.n, b.p)
                .setNeutralButton(b.extraButtonText, b.extraButtonListener).show());
    }
}
