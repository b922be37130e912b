/*
 * A broadcast receiver that recomputes connectivity on each broadcast and passes it to one global
 * listener kept in the companion. The companion also offers a direct connectivity check and a
 * persisted "INTERNETFLAG" preference. Screens can set, clear and read that flag.
 */
package com.bralera.arzoo.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo

class ConnectivityReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Only one listener is held at a time, so setting it replaces the previous one; while it
         * is null, broadcasts are ignored.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun isConnected(context: Context): Boolean {
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // A connection that is still being set up counts as connected.
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        }

        fun setNoInternet(context: Context) {
            val editor = context.getSharedPreferences("INTERNETFLAG", Context.MODE_PRIVATE).edit()
            editor.putBoolean("flag", true)
            editor.apply()
        }

        fun setHasInternet(context: Context) {
            val editor = context.getSharedPreferences("INTERNETFLAG", Context.MODE_PRIVATE).edit()
            editor.putBoolean("flag", false)
            editor.apply()
        }

        fun isNoInternetOpened(context: Context): Boolean {
            // Reads false when the flag was never written.
            return context.getSharedPreferences("INTERNETFLAG", Context.MODE_PRIVATE).getBoolean("flag", false)
        }
    }

    /**
     * Reads the current state from ConnectivityManager rather than from the intent's extras.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        val isConnected: Boolean = (activeNetwork != null && activeNetwork.isConnectedOrConnecting)
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener!!.onNetworkConnectionChanged(isConnected)
        }
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }
}
