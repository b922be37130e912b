/*
 * Hosts UserFeedbackFragment in its container below a toolbar with an up arrow, and offers a
 * public switch for the progress bar.
 */
package com.bralera.arzoo.activities

import android.os.Bundle
import android.view.View

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.fragments.UserFeedbackFragment

import kotlinx.android.synthetic.main.user_feedback_activity.*

class UserFeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_feedback_activity)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy; commitNow applies the change before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, UserFeedbackFragment.newInstance())
                .commitNow()
        }
    }

    // Shows the bar by default; GONE hides it and also frees its layout space.
    fun showProgress(show: Boolean = true) {
        if (show) {
            progressPB.visibility = View.VISIBLE
        } else {
            progressPB.visibility = View.GONE
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returns true because the up press is fully handled by the back action.
        return true
    }


}
