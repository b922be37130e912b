/*
 * Static helpers for session and sharing. logout clears stored preferences and starts the login
 * screen in a fresh task. shareTextUrl sends text plus the store link through a chooser. getOKHTTP
 * builds an OkHttp client with an auth interceptor and an authenticator, and commaSeparated joins
 * values.
 */
package com.bralera.arzoo.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bralera.arzoo.activities.LoginActivity
import okhttp3.OkHttpClient

class AppUtils {
    companion object {
        /**
         * Unlike the Context overload, this one also finishes the calling activity.
         */
        fun logout(activity: Activity) {
            PreferenceManager.removeAllKey(activity)
            val intent = Intent(activity, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // CLEAR_TASK with NEW_TASK wipes the existing task, so Back cannot return to signed-in
            // screens; NEW_TASK also lets the Context overload start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            activity.finish()
        }

        fun logout(context: Context) {
            PreferenceManager.removeAllKey(context)
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        fun shareTextUrl(context: Context, text: String?) {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
            share.putExtra(Intent.EXTRA_SUBJECT, "Arzoo App")
            // With null text, only the store link is shared.
            share.putExtra(Intent.EXTRA_TEXT, if (text != null) "$text\nhttps://play.google.com/store/apps/details?id=com.bralera.arzoo" else "https://play.google.com/store/apps/details?id=com.bralera.arzoo")
            context.startActivity(Intent.createChooser(share, "Refer to a friend"))
        }

        fun getOKHTTP(context: Context): OkHttpClient {
            // The network interceptor runs on each network request, and OkHttp calls the
            // authenticator when a response is 401.
            return OkHttpClient().newBuilder().addNetworkInterceptor(SimpleAuthInterceptor(context)).authenticator(SimpleUserAuthenticator(context)).build()
        }

        /**
         * Skips nulls and trims each value, adding a separator only once the builder has content:
         * ("a ", null, "b") gives "a, b", and ("", "x") gives "x".
         */
        fun commaSeparated(vararg args: Any?): String {
            val builder = StringBuilder()
            args.forEach {
                if (it != null) {
                    if (!builder.isBlank()) {
                        builder.append(", ")
                    }
                    builder.append(it.toString().trim())
                }
            }
            return builder.toString().trim()
        }
    }
}
