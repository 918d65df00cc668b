/*
 * Keeps one process-wide wrapper over the app's default SharedPreferences and writes the purchased
 * flag into it.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {
    private static PreferencesHelper instance;
    private final SharedPreferences preferences;

    private PreferencesHelper(final Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PreferencesHelper getInstance(final Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to an activity
            // that was passed in.
            instance = new PreferencesHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setPurchased(final boolean purchased) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after already sees the new value.
        preferences.edit().putBoolean("purchased", purchased).apply();
    }
}
