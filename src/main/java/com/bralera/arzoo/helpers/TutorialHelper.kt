/*
 * Tracks whether each tutorial has been shown, using boolean flags in the private AppTutorial
 * preferences file.
 */
package com.bralera.arzoo.helpers

import android.content.Context
import android.content.SharedPreferences

object TutorialHelper {
    private const val sharedPrefName:String = "AppTutorial"
    private const val registerTutShown:String = "registertut"
    private const val loginTutShown:String = "logintut"

    private const val mainTutShown:String = "maintut"

    /**
     * Returns whether the flag was set before this call and sets it to true in the same call. The
     * first query for an id therefore returns false and every later one returns true. apply
     * updates the in-memory preferences at once, even though the disk write happens later.
     */
    private fun isTutorialShown(context: Context, id:String):Boolean{
        var preferences = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE)
        val tutShown = preferences.getBoolean(id,false)
        var editor = preferences.edit()
        editor.putBoolean(id,true)
        editor.apply()
        return tutShown
    }

    fun isRegisterTutorialShown(context: Context):Boolean{
        return isTutorialShown(context, registerTutShown)
    }

    fun isLoginTutorialShown(context: Context):Boolean{
        return isTutorialShown(context, loginTutShown)
    }

    fun isMainTutorialShown(context: Context):Boolean{
        return isTutorialShown(context, mainTutShown)
    }

    /**
     * Numeric ids, one per screen or feature; nothing in this object reads them.
     */
    const val registerSV:Long = 1
    const val signinSV:Long = 2
    const val forgotPasswordSV:Long = 3
    const val projectProgressSV:Long = 4
    const val projectSortSV:Long = 5
    const val interestedSV:Long = 6
    const val membershipLevelSV:Long = 7
}
