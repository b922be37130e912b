/*
 * Checks an OTP with a GET on otp/{mobile}/validate?otp={otp}, passing itself as the listener.
 * Success calls onOtpValidation, a 422 becomes "Invalid OTP.", and every other failure passes its
 * message straight to onOtpError.
 */
package com.bralera.arzoo.presenter

import android.content.Context
import com.androidnetworking.error.ANError
import com.bralera.arzoo.helpers.AppConstants
import com.bralera.arzoo.interfaces.OtpSenderInterface
import com.bralera.arzoo.models.Contact
import org.json.JSONException

class ValidateOTPPresenter(val context: Context, val otpSenderInterface: OtpSenderInterface)  : WebServiceListener {
    private var getWebServicePresenter: GETWebServicePresenter? = null
    private var contact: Contact? = null

    fun doValidateOTP(contact: Contact) {
        this.contact = contact
        // For example, mobile "555" and otp "1234" give BASE_URL + "otp/555/validate?otp=1234".
        val url = AppConstants.BASE_URL + "otp/" + contact.mobile + "/validate?otp=" + contact.otp

        // The presenter is created once and reused; only its url changes from one validation to
        // the next.
        if (getWebServicePresenter == null) {
            getWebServicePresenter = GETWebServicePresenter(context, url, null, this)
        }
        getWebServicePresenter?.url = url
        getWebServicePresenter?.callStringObservableAPI()
    }

    override fun onSuccess(id: Int, resString: String?) {
        try {
            otpSenderInterface.onOtpValidation()
        } catch (e: JSONException) {
            e.printStackTrace()
            // Since ANError is a subtype of Throwable, a null argument selects the more specific
            // ANError? overload.
            onError(id, null, AppConstants.ERROR_MSG)
        }

    }

    override fun onError(id: Int, e: ANError?, msg: String) {
        // Only 422 gets its own text, because the server rejected the code.
        if (e != null && e.errorCode == 422) {
           otpSenderInterface.onOtpError("Invalid OTP.") //re-enter OTP
        } else {
         otpSenderInterface.onOtpError(msg)
        }

    }

    override fun onError(id: Int, e: Throwable?, msg: String) {
        otpSenderInterface.onOtpError(msg)
    }

    fun cancelAll() {
        if (getWebServicePresenter != null) {
            getWebServicePresenter!!.cancelAll()
        }
    }
}
