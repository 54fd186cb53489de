// Stand-in for the Android support library's ContextCompat (not served by any registry here).
package android.support.v4.content;

import android.content.Context;
import android.os.Build;

/**
 * Version-independent access to context resources.
 */
public class ContextCompat {

    private ContextCompat() {
    }

    /**
     * Returns the color of a color resource, resolved against the context's theme where the
     * platform supports themed colors.
     *
     * @param context context whose resources and theme resolve the id
     * @param id      a color resource id (R.color.x)
     * @return the color as an ARGB int
     */
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        //noinspection deprecation
        return context.getResources().getColor(id);
    }
}
