/*
 * Requests an OTP with a GET to the generate endpoint built from the contact's trimmed mobile, and
 * reports success or failure to an OtpSenderInterface. The reply body is not read, so any
 * successful response counts as sent. One GETWebServicePresenter is reused, with its URL reset on
 * each call.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.models.Contact
import org.json.JSONException

class GenerateOTPPresenter(val context: Context, val otpSenderInterface: OtpSenderInterface) : WebServiceListener {

    private var getWebServicePresenter: GETWebServicePresenter? = null
    private lateinit var contact: Contact

    fun doSendOTP(contact: Contact) {
        // Stored for onSuccess, so if a second call comes before the first reply, both replies
        // report the later contact.
        this.contact = contact
        var url = AppConstants.BASE_URL + "otp/" + contact.mobile?.trim() + "/generate"
        if (getWebServicePresenter == null) {
            getWebServicePresenter = GETWebServicePresenter(context, url, null, this)
        }
        getWebServicePresenter?.url = url
        getWebServicePresenter?.callStringObservableAPI()
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {
            otpSenderInterface.onSentOtp(contact)
        } catch (e: JSONException) {
            e.printStackTrace()
            onError(id, null, AppConstants.ERROR_MSG)
        }
    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        otpSenderInterface.onOtpError(msg)
    }

    override fun onError(id: Int, e: Throwable?, msg: String) {
        otpSenderInterface.onOtpError(msg)
    }

    fun cancelAll() {
        getWebServicePresenter?.cancelAll()
    }
}
