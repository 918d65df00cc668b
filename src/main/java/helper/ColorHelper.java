/*
 * Looks up a color resource as an ARGB int through ContextCompat, which also covers older API
 * levels.
 */
package helper;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorHelper {
    public static int getColor(final Context context, final int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
