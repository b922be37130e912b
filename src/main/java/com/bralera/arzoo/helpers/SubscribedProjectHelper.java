/*
 * Keeps per-project subscription flags in their own SharedPreferences file, keyed by project id,
 * with a toggle for one project and a bulk replace from a map.
 */
package com.bralera.arzoo.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Set;

public class SubscribedProjectHelper {

    private static String SHARED_PREF_NAME = "SubscribedProjects";

    /**
     * Flips the stored flag; an id never stored counts as unsubscribed, so its first toggle marks
     * it subscribed.
     */
    public static void updateProjectSubscription(Context context, String projectId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        boolean subscribed = sharedPreferences.getBoolean(projectId, false);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(projectId, !subscribed);
        editor.apply();
    }

    public static Boolean isProjectSubscribed(Context context, String projectId) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(projectId, false);
    }

    /**
     * Replaces all flags: clear drops ids missing from the map, then each entry is written; a null
     * value in the map throws NullPointerException when unboxed at putBoolean.
     */
    public static void updateProjectSubscription(Context context, HashMap<String, Boolean> subscribedProjects) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.apply();

        Set<String> projectIds = subscribedProjects.keySet();
        for (String projectId : projectIds) {
            editor.putBoolean(projectId, subscribedProjects.get(projectId));
        }
        editor.apply();
    }
}
