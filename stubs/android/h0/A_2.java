// Stand-in for androidx.recyclerview.widget.RecyclerView.Adapter: makes and binds the rows of an h0.RecyclerList.
package h0;

import android.view.ViewGroup;

public abstract class A_2 {
    RecyclerList list;

    /** The row count. */
    public abstract int a();

    /** Binds the row at position. */
    public abstract void c(Z_2 holder, int position);

    /** Makes a row for parent. */
    public abstract Z_2 d(ViewGroup parent);

    public final void notifyDataSetChanged() {
        if (list != null) {
            list.rebuild();
        }
    }
}
