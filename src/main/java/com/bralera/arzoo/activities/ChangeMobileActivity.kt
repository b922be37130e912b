/*
 * Screen where the user enters a new mobile number. On submit it hides the keyboard, checks the
 * length and asks the presenter to look up the contact, showing a progress bar. The presenter
 * answers through onSentOtp, which hides the bar and opens ContactUpdate with the Contact. onError
 * also hides the bar. Requests are cancelled in onDestroy.
 */
package com.bralera.arzoo.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.interfaces.ChangeMobileInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.presenter.ChangeMobilePresenter

import kotlinx.android.synthetic.main.activity_change_mobile.*

  class ChangeMobileActivity: BaseActivity(), ChangeMobileInterface {

    // Created on first use. The activity is passed both as the context and as the
    // ChangeMobileInterface that receives the callbacks.
    val changemobilepresenter: ChangeMobilePresenter by lazy {
        ChangeMobilePresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_mobile)
        setSupportActionBar(toolbarcangemobile)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        changemobilesubmit.setOnClickListener {
            hideKeyboard()
            if (isValidData()) {

                changemobilepresenter.domobileGetContact(newmobilenumber.text.toString())
                listProgresschangemobile.visibility=View.VISIBLE
            }
        }
    }

    fun isValidData(): Boolean{
        // Only the character count is checked. A 9- or 11-character entry is rejected with a
        // toast, and focus returns to the field.
        if (newmobilenumber.length() != 10) {
            Toast.makeText(this, "Enter valid mobile no.", Toast.LENGTH_LONG).show()
            newmobilenumber.requestFocus()
            return false
        }
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onSentOtp(contact: Contact){
        try {
            // Hiding the bar is posted to the UI thread, so it works on whichever thread delivers
            // the callback.
            this@ChangeMobileActivity.runOnUiThread {
                listProgresschangemobile.visibility=View.GONE
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
        // The "contact" key must match the key ContactUpdate reads with getParcelableExtra.
        var i= Intent(this,ContactUpdate::class.java)
        i.putExtra("contact",contact)
        startActivity(i)

    }

    override fun onError(message: String) {
        super.onError(message)
        listProgresschangemobile.visibility=View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Ensures this screen is closed after the back handling.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's pending work once the screen is gone.
        changemobilepresenter.cancelAll()
    }
}
