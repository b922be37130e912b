/*
 * Gives the app's screens toast messages, errors shown the same way, and keyboard hiding. Each
 * screen registers itself as the connectivity listener when resumed. The listener is one shared
 * field on ConnectivityReceiver, so the screen resumed last gets the callbacks, and a lost
 * connection starts NoInternetActivity from it.
 */
package com.bralera.arzoo.base

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.bralera.arzoo.activities.NoInternetActivity
import com.bralera.arzoo.helpers.ConnectivityReceiver

/**
 * Base of the app's screens: messages and errors show as toasts, and the screen in front opens the
 * no-internet screen when the connection drops.
 */
open class BaseActivity : AppCompatActivity(), MvpView, ConnectivityReceiver.ConnectivityReceiverListener {

    override fun onResume() {
        super.onResume()
        // Doing this in onResume rather than onCreate lets a screen take the listener back when it
        // returns to the front.
        ConnectivityReceiver.connectivityReceiverListener = this
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        if (!isConnected) {
            ConnectivityReceiver.setNoInternet(this)
            startActivity(Intent(this, NoInternetActivity::class.java))
        }
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(resId: Int) {
        showMessage(getString(resId))
    }

    override fun onError(resId: Int) {
        onError(getString(resId))
    }

    override fun onError(message: String) {
        showMessage(message)
    }

    override fun hideKeyboard() {
        currentFocus?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}
