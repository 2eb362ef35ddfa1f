// Stand-in for androidx.recyclerview.widget.RecyclerView.ViewHolder: one row's view.
package h0;

import android.view.View;

public class Z_2 {
    /** The row view. */
    public final View a;

    public Z_2(View a) {
        this.a = a;
    }
}
