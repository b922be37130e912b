/*
 * Static helpers that read and write typed values in one private SharedPreferences file, plus
 * string overloads that target a caller-named file. Each call looks the preferences up anew, and
 * each write goes through commit, so it finishes writing to disk before returning. The public
 * constants are the key names shared by callers, and removeAllKey wipes only the default file.
 */
package com.bralera.arzoo.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static final String SHARED_PREFERENCES_FILE = "ArzooDistPref";
    /**
     * The stored key is the string value, not the constant's name, so renaming a constant keeps
     * saved data while changing its string value leaves earlier entries unreachable.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFERSH_TOKEN = "refresh_token";


    public static final String memberhipLevel = "MEMBERSHIPLEVEL";
    public static final String profileCompletionPercentage = "PROFILECOMPLETIONPERCENTAGE";
    public static final String premiumMember = "PREMIUM";

    public static final String EmailAddress = "alternateEmailAdd";

    public static final String MembershipType = "membershipType";

    public static final String USER_NAME = "user_name";

    public static final String USER_DISPLAY_NAME = "user_display_name";

    public static void saveIntForKey(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the disk write ends; its
        // boolean result is not checked.
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored with another type, such as through
     * saveStringForKey, makes getInt throw ClassCastException.
     */
    public static int getIntForKey(Context context, String key, int defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    public static void saveBooleanForKey(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveStringForKey(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Here pre names the preferences file instead of the default one, so the value is visible only
     * through the getStringForKey overload given the same pre.
     */
    public static void saveStringForKey(Context context, String key, String value, String pre) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pre, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getStringForKey(Context context, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static String getStringForKey(Context context, String key, String defaultValue, String pre) {
        SharedPreferences pref = context.getSharedPreferences(pre, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static boolean getBooleanForKey(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    public static void removeForKey(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * clear empties the default file only; files written through the pre overloads keep their
     * contents.
     */
    public static void removeAllKey(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * A key saved here must be read with getLongForKey, since getIntForKey on a long entry throws
     * ClassCastException.
     */
    public static void saveLongForKey(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongForKey(Context context, String key, long defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        return pref.getLong(key, defaultValue);

    }

}
