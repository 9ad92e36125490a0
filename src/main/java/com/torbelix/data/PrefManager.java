/*
 * Keeps two message strings and a first-run flag in one private SharedPreferences file named by
 * Constants.PREF_NAME. Each setter opens its own editor and calls apply(), so a getter called
 * right after on the same file already sees the new value.
 */
package com.torbelix.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbelix.Model.Constants;

public class PrefManager {
    SharedPreferences mPreference;

    public SharedPreferences.Editor mEditor;
    private static final String TAG = "PrefsManager";

    public PrefManager(Context context) {
        mPreference = context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
        mEditor = mPreference.edit();
    }

    public void setcreditmsg(String value) {
        mPreference.edit().putString("credit_msg", value).apply();
    }

    public String getcreditmsg() {
        // Returns the empty string when the key was never written.
        return mPreference.getString("credit_msg", "");
    }

    public void setprofilemsg(String value) {
        mPreference.edit().putString("profile_msg", value).apply();
    }
    public String getprofilemsg() {
        return mPreference.getString("profile_msg", "");
    }

    public void setFirstTime(boolean val) {
        mPreference.edit().putBoolean("is_first_time", val).apply();
    }

    public boolean isFirstTime() {
        // Defaults to true, so a fresh install counts as a first run until setFirstTime(false) is
        // stored.
        return mPreference.getBoolean("is_first_time", true);
    }

}
