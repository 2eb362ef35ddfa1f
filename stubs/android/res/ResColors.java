// Stand-in for androidx.core.content.ContextCompat.getColor.
package res;

import android.content.Context;

public final class ResColors {
    private ResColors() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
