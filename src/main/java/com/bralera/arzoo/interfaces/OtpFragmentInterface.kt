/*
 * Callback for the OTP screen, receiving an updated member, an updated contact or an error.
 * onContactUpdated may throw JSONException.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Contact
import com.bralera.arzoo.models.MemberResponse

import org.json.JSONException

interface OtpFragmentInterface {
    fun onMemberUpdated(memberResponse: MemberResponse)
    @Throws(JSONException::class)
    fun onContactUpdated(contact: Contact)
    fun onError(error: String)
}
