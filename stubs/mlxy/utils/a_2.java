// Stands in for mlxy.utils' display helper (a utility library no registry serves): dp to pixels.
package mlxy.utils;

import android.content.Context;

public class a_2 {

    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
