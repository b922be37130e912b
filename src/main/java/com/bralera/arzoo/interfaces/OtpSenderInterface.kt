/*
 * Callback for OTP sending and validation; onOtpValidation may throw JSONException to callers.
 */
package com.bralera.arzoo.interfaces

import com.bralera.arzoo.models.Contact

import org.json.JSONException

interface OtpSenderInterface {
    @Throws(JSONException::class)
    fun onOtpValidation()
    fun onOtpError(error:String)
    fun onSentOtp(contact: Contact)
}
