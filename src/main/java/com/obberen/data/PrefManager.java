/*
 * Keeps two message strings and a first-run flag in one private SharedPreferences file. Each
 * setter writes its key with apply(), and each getter reads the key back with a fixed default.
 */
package com.obberen.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String TAG = "PrefsManager";
    SharedPreferences mPreference;
    public SharedPreferences.Editor mEditor;

    public PrefManager(Context context) {
        // Opens the preferences file once, and every getter and setter below goes through this
        // instance, so all keys share one file.
        mPreference = context.getSharedPreferences("jio", Context.MODE_PRIVATE);
        mEditor = mPreference.edit();
    }

    public void setcreditmsg(String message) {
        // apply() updates the in-memory copy at once and saves to disk in the background, so a
        // getcreditmsg call right after this returns the new text.
        mPreference.edit().putString("credit_msg", message).apply();
    }

    public String getcreditmsg() {
        // Returns the empty string when no message was ever stored.
        return mPreference.getString("credit_msg", "");

    }

    public void setprofilemsg(String message) {
        mPreference.edit().putString("profile_msg", message).apply();
    }

    public String getprofilemsg() {
        return mPreference.getString("profile_msg", "");

    }

    public void setFirstTime(boolean value) {
        mPreference.edit().putBoolean("is_first_time", value).apply();
    }

    public boolean isFirstTime() {
        // Defaults to true, so a fresh install reads as a first run until setFirstTime(false) is
        // stored.
        return mPreference.getBoolean("is_first_time", true);
    }
}
