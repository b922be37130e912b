/*
 * Sends a member update for the logged-in user and turns the result into an UpdateContactInterface
 * callback. A single MemberUpdatePresenter is created lazily with an anonymous listener. That
 * listener maps success to a Contact carrying the stored user name and sends both error overloads
 * to onError with their message.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.PreferenceManager
import com.bralera.arzoo.interfaces.UpdateContactInterface
import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse
import org.json.JSONObject

class ContactUpdatePresenter(val updateContactInterface: UpdateContactInterface, val context: Context) :
    UpdateContactInterface {

    var memberUpdatePresenter: MemberUpdatePresenter? = null

    fun domobileGetContact(jsonBody: JSONObject) {
        val username = PreferenceManager.getStringForKey(context, "user_name", "")
        if (memberUpdatePresenter == null) {
            memberUpdatePresenter =
                MemberUpdatePresenter(context, username, object : MemberUpdatePresenter.UpdateMemberListener {
                    override fun onMemberUpdated(member: MemberResponse?) {
                        // The member returned by the server is not used; the contact is rebuilt
                        // from the "user_name" preference as read when the callback runs.
                        val contact = Contact("", "", PreferenceManager.getStringForKey(context, "user_name", ""), "", "")
                        updateContactInterface.onContactchange(contact)
                    }

                    override fun onMemberUpdationError(anError: Throwable?, msg: String) {
                        updateContactInterface.onError(msg)
                    }

                    override fun onMemberUpdationError(anError: ANError?, msg: String) {
                        updateContactInterface.onError(msg)
                    }
                })
        }
        // Refreshed on every call, because the reused presenter otherwise keeps the username read
        // when it was first created.
        memberUpdatePresenter?.username = username
        memberUpdatePresenter?.updateMember(jsonBody)
    }

    override fun onContactchange(contact: Contact) {
        updateContactInterface.onContactchange(contact)
    }

    override fun onError(e: String) {
        updateContactInterface.onError(e)
    }

    fun cancelAll() {
        memberUpdatePresenter?.cancelAll()
    }
}
