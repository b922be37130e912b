/*
 * Change-password screen that reuses the member-registration presenter and its callback interface.
 * Submit validates three fields, then builds a JSON body with the new password, its confirmation,
 * the old password and the stored username. That body is sent through doUpdateMember, keyed by the
 * same username. Only the update-success and error callbacks act: success shows a toast and calls
 * AppUtils.logout, and an error hides the progress bar. The remaining callbacks are required by
 * the interface but do nothing here.
 */
package com.bralera.arzoo.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.bralera.arzoo.R
import com.bralera.arzoo.base.BaseActivity
import com.bralera.arzoo.helpers.AppUtils
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.interfaces.MemberRegisterFragmentInterface
import com.bralera.arzoo.models.Item
import com.bralera.arzoo.models.MemberResponse
import com.bralera.arzoo.presenter.MemberRegisterFragmentPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_change_password.*

import org.json.JSONObject

class ChangePasswordActivity : BaseActivity(), MemberRegisterFragmentInterface {

    /**
     * Lazily built with this activity as both the context and the callback target for all
     * interface methods below.
     */
    val memberPresenter: MemberRegisterFragmentPresenter by lazy {
        MemberRegisterFragmentPresenter(this, this)
    }

    /**
     * Fetch, list and save results are not used on this screen, so these callbacks are left empty.
     */
    override fun onMemberSaved(member: MemberResponse?) {

    }

    override fun onListFetched(listItems: ArrayList<Item>) {
    }

    override fun onMemberDataFetched(member: MemberResponse?) {
    }

    override fun onMemberDataUpdated(member: MemberResponse?) {
        Toast.makeText(this, "Password changed successfully!", Toast.LENGTH_LONG).show()
        AppUtils.logout(this)
    }

    override fun onError(error: String) {
        super.onError(error)
        listProgress.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        changePassBtn.setOnClickListener {
            hideKeyboard()
            if (isValidData())
                updatePassword()
        }
    }

    fun isValidData(): Boolean {
        // The old password must be non-blank; the server checks it against the stored one.
        if (oldPassword.length() == 0) {
            Toast.makeText(this, "Old password cannot be blank.", Toast.LENGTH_LONG).show()
            oldPassword.requestFocus()
            return false
        }

        // The new password only has to be non-empty. No length or content rule is applied here.
        if (password.length() == 0) {
            Toast.makeText(this, "Password cannot be blank.", Toast.LENGTH_LONG).show()
            password.requestFocus()
            return false
        }

        // An exact string comparison, so "abc" and "abc " count as different.
        if (reenterPassword.text.toString() != password.text.toString()) {
            Toast.makeText(this, "Re-entered password doesn't match.", Toast.LENGTH_LONG).show()
            reenterPassword.requestFocus()
            return false
        }

        return true
    }

    private fun updatePassword() {
        var jsonBody = JSONObject()
        jsonBody.put("password", password.text)
        jsonBody.put("confirmPassword", reenterPassword.text)
        jsonBody.put("oldPassword", oldPassword.text)
        // If no username is stored, the default passed here is used. The same lookup supplies the
        // request key below.
        jsonBody.put("username", PreferenceManager.getStringForKey(this, PreferenceManager.USER_NAME, ""))

        memberPresenter.doUpdateMember(PreferenceManager.getStringForKey(this, PreferenceManager.USER_NAME, ""), jsonBody)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow is routed through onBackPressed before the default handling.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter's outstanding requests when the activity is destroyed.
        memberPresenter.cancelAll()
    }
}
