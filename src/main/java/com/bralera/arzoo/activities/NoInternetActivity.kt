package com.bralera.arzoo.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.bralera.arzoo.fragments.NoInternetFragment

/**
 * Hosts NoInternetFragment, which closes this screen once the connection is back. Not a
 * BaseActivity, so the fragment stays the connectivity listener while it shows.
 */
class NoInternetActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, NoInternetFragment()).commit()
        }
    }
}
