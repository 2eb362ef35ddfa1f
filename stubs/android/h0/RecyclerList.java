// Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical list of every row its adapter makes (put it in a ScrollView).
package h0;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class RecyclerList extends LinearLayout {
    private A_2 adapter;

    public RecyclerList(Context context) {
        this(context, null);
    }

    public RecyclerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(A_2 adapter) {
        this.adapter = adapter;
        adapter.list = this;
        rebuild();
    }

    void rebuild() {
        removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            Z_2 holder = adapter.d(this);
            adapter.c(holder, position);
            addView(holder.a);
        }
    }
}
