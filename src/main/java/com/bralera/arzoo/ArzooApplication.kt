/*
 * Sets up app-wide services once when the process starts. It initializes the networking library
 * and registers a connectivity receiver in code. Full request and response body logging is turned
 * on only for debuggable builds. A global RxJava error handler logs errors that reach it instead
 * of leaving them to the default handling, and the companion log helper splits long text into
 * pieces.
 */
package com.bralera.arzoo

import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.support.multidex.MultiDexApplication
import android.util.Log

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interceptors.HttpLoggingInterceptor
import com.bralera.arzoo.helpers.ConnectivityReceiver

import io.reactivex.plugins.RxJavaPlugins

class ArzooApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()

        AndroidNetworking.initialize(applicationContext)
        registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Debug builds are detected by masking the FLAG_DEBUGGABLE bit out of the flags.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY)
        }

        RxJavaPlugins.setErrorHandler { e ->
            log("RxJavaError", "" + e.localizedMessage)
            log("RxJavaError", "" + e.message)
            e.printStackTrace()
        }
    }

    companion object {

        // Logs the message in chunks of at most maxLogSize characters
        fun log(tag: String, message: String) {
            val maxLogSize = 2048
            var start = 0
            // For a 5000-character message this logs [0,2048), [2048,4096) and [4096,5000). An
            // empty message logs nothing.
            while (start < message.length) {
                val end = Math.min(message.length, start + maxLogSize)
                Log.d(tag, message.substring(start, end))
                start += maxLogSize
            }
        }

    }
}
