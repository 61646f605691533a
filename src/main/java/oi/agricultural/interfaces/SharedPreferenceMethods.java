package oi.agricultural.interfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SharedPreferenceMethods {

    // This function will set the value passed to it with the key in shared prefernce
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    // This function will set the value passed to it with the key in shared prefernce
    public static void setBoolean(String key, Boolean value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // This function will set the value passed to it with the key in shared prefernce
    public static void setInteger(String key, int value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    // This method will return value corresponding to key from shared preferences
    // Returns an empty string if the value is absent
    public static String getDefaults(String key, Context context) {
        String mKey;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mKey = prefs.getString(key, null);
        if(mKey == null){
            mKey = "";
        }
        return mKey;
    }

    // This method will return the integer value corresponding to key from shared preferences
    // Returns 0 if the value is absent
    public static Integer getInteger(String key, Context context) {
        int mKey;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mKey = prefs.getInt(key, 0);
        return mKey;
    }

    // This method will return the boolean value corresponding to key from shared preferences
    // Returns false if the value is absent
    public static Boolean getBoolean(String key, Context context) {
        boolean mKey;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mKey = prefs.getBoolean(key, false);
        return mKey;
    }

    // This function will remove the value corresponding to key from shared preferces
    public static void removeDefaults(String key, Context context) {
        if (getDefaults(key, context) != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    // This function will remove the integer value corresponding to key from shared preferces
    public static void removeInteger(String key, Context context) {
        if (getInteger(key, context) != 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    // This function will set the string collection with the key in shared preference
    public static void setHashSet(String key, Set<String> value, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.apply();
    }

    // This method will return string collection corresponding to key from shared preferences
    // Returns null if the value is absent
    public static Set<String> getHashSet(String key, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> mKey = prefs.getStringSet(key, null);
        if (mKey == null) {
            return null;
        }
        return mKey;
    }
}
