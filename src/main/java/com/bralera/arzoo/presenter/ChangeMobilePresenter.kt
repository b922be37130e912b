/*
 * Starts an OTP send for a new mobile number through an OtpSender that reports back to this
 * presenter. The presenter then relays the sent contact, or the error message, to the
 * ChangeMobileInterface.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.bralera.arzoo.interfaces.ChangeMobileInterface
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.models.Contact

class ChangeMobilePresenter(val changeMobileInterface: ChangeMobileInterface, val context: Context) :
    OtpSenderInterface {

    val otpSenderPresenter: OtpSender

    init {
        this.otpSenderPresenter = OtpSender(context, this)
    }

    fun domobileGetContact(mobile: String) {
        // Only the mobile number is filled in on the Contact handed to the OtpSender.
        val contact = Contact("", mobile, "", "", "")
        otpSenderPresenter.doSendOtp(contact)
    }

    override fun onSentOtp(contact: Contact) {
        changeMobileInterface.onSentOtp(contact)
    }

    override fun onOtpValidation() {

    }

    override fun onOtpError(error: String) {
        changeMobileInterface.onError(error)
    }

    fun cancelAll() {
        otpSenderPresenter.cancelAll()
    }
}
