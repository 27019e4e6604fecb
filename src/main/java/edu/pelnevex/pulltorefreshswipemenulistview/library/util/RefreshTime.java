package edu.pelnevex.pulltorefreshswipemenulistview.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The last refresh time of a pull-to-refresh list, kept in SharedPreferences ("refresh_time"). */
public class RefreshTime {
    static final String PREFS_NAME = "refresh_time";
    static final String KEY_REFRESH_TIME = "set_refresh_time";

    /** The time last stored, "" if none. */
    public static String getRefreshTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_REFRESH_TIME, "");
    }

    public static void setRefreshTime(Context context, String time) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(KEY_REFRESH_TIME, time).apply();
    }
}
