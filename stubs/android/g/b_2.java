// Stand-in for androidx.appcompat.app.AlertController.AlertParams: what H.j_2 puts into its dialog.
package g;

import android.content.DialogInterface;
import android.view.View;

public final class b_2 {
    /** Title. */
    public CharSequence d;
    /** Message. */
    public CharSequence f;
    /** Items, picked through p. */
    public CharSequence[] n;
    public DialogInterface.OnClickListener p;
    /** Custom view. */
    public View q;
    /** The neutral button. */
    public CharSequence extraButtonText;
    public DialogInterface.OnClickListener extraButtonListener;
}
