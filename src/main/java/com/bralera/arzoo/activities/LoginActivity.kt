/*
 * Chooses at start between a stored session and the login form, then swaps the login, register,
 * forgot-password and OTP fragments in one container as they call back through their listener
 * interfaces. Every swap goes through performTransition, and only the first login form and the one
 * shown by onShowLoginFrag stay off the back stack, so Back from them leaves the activity. A
 * stored user name and a finished login both end in onLoginButtonClicked, which opens MainActivity
 * with the contact and finishes this activity.
 */
package com.bralera.arzoo.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.fragments.ForgotPasswordFragment
import com.bralera.arzoo.fragments.LoginFragment
import com.bralera.arzoo.fragments.OtpFragment
import com.bralera.arzoo.fragments.RegisterFragment
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.models.Contact

/**
 * Hosts the login, register, forgot-password and OTP screens, and opens MainActivity once a
 * contact is known.
 */
class LoginActivity : BaseActivity(), LoginFragment.LoginClickListener, RegisterFragment.RegisterClickListener,
        ForgotPasswordFragment.ForgotPassClickListener, OtpFragment.OtpClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // A session kept by an earlier login goes straight on to the main screen
        val username = PreferenceManager.getStringForKey(this, "user_name", null)
        if (username != null) {
            // The stored name goes in as the second Contact argument, which AppStartTest reads
            // back through getMobile; the other fields stay empty.
            onLoginButtonClicked(Contact("", username, "", "", ""))
        } else if (savedInstanceState == null) {
            performTransition(LoginFragment(), false)
        }
    }

    override fun onLoginButtonClicked(contact: Contact) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("contact", contact)
        startActivity(intent)
        finish()
    }

    override fun onRegisterButtonClicked() {
        performTransition(RegisterFragment(), true)
    }

    override fun onForgotPasswordClicked() {
        performTransition(ForgotPasswordFragment(), true)
    }

    override fun onShowLoginFrag() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the register, forgot and
        // OTP screens are gone before the login form comes back.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        performTransition(LoginFragment(), false)
    }

    // Any type but "forgot" and "validation" takes OtpFragment's contact-update path
    override fun onRegisterOtp(contact: Contact) {
        openOtpFragment(contact, "register")
    }

    override fun onForgotOtp(contact: Contact) {
        openOtpFragment(contact, "forgot")
    }

    private fun openOtpFragment(contact: Contact, type: String) {
        val bundle = Bundle()
        bundle.putParcelable("contact", contact)
        bundle.putString("type", type)
        val fragment = OtpFragment()
        fragment.arguments = bundle
        performTransition(fragment, true)
    }

    private fun performTransition(nextFrag: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, nextFrag)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }
}
