/*
 * Second step of changing the mobile number. It reads the Contact passed under "contact" and shows
 * OtpFragment, passing that contact with type "validation" as arguments. It also acts as that
 * fragment's click listener. When the fragment reports a click, the presenter is sent
 * {"contactDetail":{"mobile":...}} built from the stored contact. Success shows a toast, closes
 * this screen and opens MainActivity with the returned contact, while an error hides the progress
 * bar.
 */
package com.bralera.arzoo.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.fragments.OtpFragment
import com.bralera.arzoo.interfaces.UpdateContactInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.presenter.ContactUpdatePresenter

import kotlinx.android.synthetic.main.activity_contact_update.*

import org.json.JSONObject

class ContactUpdate: BaseActivity(),UpdateContactInterface, OtpFragment.OtpClickListener{


    /**
     * Null if the starting intent had no "contact" extra. In that case the mobile put below is
     * null, and JSONObject.put drops the key.
     */
    var newContact: Contact?=null
    val contactupdatepresenter: ContactUpdatePresenter by lazy {
        ContactUpdatePresenter(this, this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_update)
        newContact=intent.getParcelableExtra<Contact>("contact")
        var bundle = Bundle()
        bundle.putParcelable("contact",newContact)
        bundle.putString("type","validation")
        val fragment = OtpFragment()
        fragment.arguments = bundle

        performTransition(fragment)
    }

    /**
     * No login fragment is shown from this screen, so this callback does nothing.
     */
    override fun onShowLoginFrag() {

    }

    /**
     * The contact argument is not used. The mobile number comes from newContact.
     */
    override fun onLoginButtonClicked(contact: Contact) {
        val jsonBody = JSONObject()
        val contactDetail = JSONObject()
        contactDetail.put("mobile", newContact?.mobile)
        jsonBody.put("contactDetail",contactDetail)
        listProgresschangemobile.visibility= View.VISIBLE
        contactupdatepresenter.domobileGetContact(jsonBody)

    }
    override fun onContactchange(contact: Contact){
        Toast.makeText(this, "Contact Updated ", Toast.LENGTH_SHORT).show()
        listProgresschangemobile.visibility=View.GONE
        // finish() is called first, so this screen is not kept behind MainActivity. startActivity
        // still works from a finishing activity.
        finish()
        val intent= Intent(this, MainActivity::class.java)
        intent.putExtra("contact",contact)

        startActivity(intent)
    }

    override fun onError(message: String) {
        super.onError(message)
        listProgresschangemobile.visibility=View.GONE
    }
    private fun performTransition(nextFrag: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, nextFrag)
        // Allows the commit even after the activity state was saved, at the risk of the change not
        // being restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the update request if the screen goes away before it completes.
        contactupdatepresenter.cancelAll()
    }
}
