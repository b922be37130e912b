/*
 * Launch screen that first tries to update the device's security provider through Google Play
 * services, then forwards to LoginActivity once a network connection is present. The two caught
 * Play services errors are only logged or reported, so they do not stop the forward step.
 */
package com.bralera.arzoo.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.helpers.ConnectivityReceiver
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.security.ProviderInstaller

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Runs synchronously on the main thread before any navigation is attempted.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            try {
                GooglePlayServicesUtil.getErrorDialog(e.connectionStatusCode, this, 0)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.e("SecurityException", "Google Play Services not available.")
        }
        openLoginActivity()
    }

    override fun onResume() {
        super.onResume()
        // If there was no connection at creation the splash stays open, so coming back to it
        // checks again.
        openLoginActivity()
    }

    // Moves on only when a connection is available; retried on every resume
    private fun openLoginActivity(){
        if (ConnectivityReceiver.isConnected(this)) {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing removes the splash, so pressing back on the login screen does not return
            // here.
            finish()
        }
    }
}
